/*
 * Response wrapper whose data field holds an array of MadAD; getList returns that array itself.
 */
package org.qq.mad.response;

import org.qq.http.component.BaseResp;
import org.qq.mad.mad.MadAD;

public class MadADListResp extends BaseResp {
    private MadAD[] data;

    public MadADListResp() {
    }

    public MadAD[] getList() {
        return data;
    }
}
