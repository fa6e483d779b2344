/*
 * Sends one feedback message to a server and reports the outcome through the caller's EventResult.
 * The text is wrapped with device info and serialized to JSON as the POST body. The app id,
 * channel and version code travel as request parameters. The endpoint host depends on whether the
 * library is in debug mode. The parsed reply, or a transport error, becomes a Success or Fail call
 * on the listener.
 */
package org.qq.alib.report;

import com.google.gson.Gson;

import okhttp3.RequestBody;

import org.qq.alib.LibCore;
import org.qq.alib.component.AppCore;
import org.qq.alib.component.EventResult;
import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.component.ParamMap;
import org.qq.http.exception.DuplicateParamException;
import org.qq.http.exception.URLNullException;

public class ReportManager {
    public static void doReport(String content, final EventResult eventResult) {

        try {
            // ******************** 组装反馈内容及请求URL *********************
            ReportContent reportContent = new ReportContent();
            reportContent.setDevice(ReportDeviceInfo.onCreate());
            reportContent.setContent(content);

            String url = LibCore.getInstance().isDebugMode() ?
                    "http://debug.feedback.example/gw/v1/app/feedback" :
                    "http://feedback.example/v1/app/feedback";

            RequestBody body = RequestBody.create(HttpCore.JSON, new Gson().toJson(reportContent));
            // 请求
            ParamMap params = ParamMap.create()
                    .param("app_id", AppCore.getInstance().getMetaValue("cld_id"))
                    .param("channel", AppCore.getInstance().getChannel())
                    .param("version_code", AppCore.getInstance().getVersionCode() + "");

            HttpCore.getInstance().anyPost(url, params, body, ReportRR.class, new HttpRequestListener<ReportRR>() {
                @Override
                public void onResult(ReportRR rr) {
                    // A parsed reply counts as success only when its result field mentions
                    // "success". Any other reply is reported as code -1.
                    if (rr.isSuccessful()) {
                        eventResult.Success(null);
                    } else {
                        // 服务器失败
                        eventResult.Fail(-1, "server error");
                    }
                }

                @Override
                public void onError(int err, String msg) {
                    // Transport or parsing errors pass the library's own code and message straight
                    // through.
                    eventResult.Fail(err, msg);
                }
            });
        } catch (URLNullException e) {
            e.printStackTrace();
        } catch (DuplicateParamException e) {
            e.printStackTrace();
        }
    }
}
