/*
 * Response wrapper carrying a single MadAD in its data field, exposed by getData.
 */
package org.qq.mad.response;

import org.qq.http.component.BaseResp;
import org.qq.mad.mad.MadAD;

/**
 * 广告信息返回
 */
public class MadADResp extends BaseResp {
    private MadAD data;

    public MadADResp() {
    }

    public MadAD getData() {
        return data;
    }
}
