/*
 * Exercises HttpCore against the shared StubServer: config loading at app start, a report posted
 * with query params and a JSON body, error codes handed to the listener, and the exceptions for an
 * empty URL or a repeated param. waitFor matches substrings of the server's logged request lines.
 * Asynchronous callbacks put their results on the got queue, which the tests read with a
 * ten-second poll.
 */
package org.qq.http;

import static org.junit.Assert.*;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.alib.LibCore;
import org.qq.alib.component.EventResult;
import org.qq.alib.report.ReportManager;
import org.qq.http.component.BaseResp;
import org.qq.http.component.ParamMap;
import org.qq.http.exception.DuplicateParamException;
import org.qq.http.exception.URLNullException;
import org.robolectric.RobolectricTestRunner;

import xz.dt.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCoreTest {
    /**
     * Every instance shares the one server of the JVM; start launches the process only on its
     * first call.
     */
    private final StubServer server = StubServer.start();
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();

    /** App start loads the config: the reply is parsed into AppConfigRR and its ids stored. */
    @Test
    public void configReplyParsedIntoItsClass() throws Exception {
        // The config is fetched when the app starts, so this polls up to 200 times at 50 ms, about
        // ten seconds, until splash_id is no longer empty.
        for (int i = 0; i < 200 && LibCore.getInstance().getStoredString("gdt", "splash_id").isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("1101152570", LibCore.getInstance().getStoredString("gdt", "gdt_id"));
        assertEquals("8863364436303842593", LibCore.getInstance().getStoredString("gdt", "splash_id"));
    }

    /** Feedback goes out by anyPost: params in the query, the report as JSON body, the reply read. */
    @Test
    public void reportPostsQueryParamsAndJsonBody() throws Exception {
        server.clearLog();
        // Success queues the string ok and Fail queues its code, so a failure shows up as an
        // Integer and fails the equality below.
        ReportManager.doReport("no sound", new EventResult<Object>() {
            public void Success(Object o) { got.add("ok"); }
            public void Fail(int code, String msg) { got.add(code); }
        });
        assertEquals("ok", got.poll(10, TimeUnit.SECONDS));
        // The query carries app_id, channel and version_code, and the body opens with a device
        // object; content is matched separately because other fields sit between them.
        assertTrue(server.waitFor("feedback.example/v1/app/feedback?app_id=dt&channel=default&version_code=1 {\"device\":{", 1000));
        assertTrue(server.waitFor(",\"content\":\"no sound\"}", 1000));
    }

    /** No answer, an HTTP status and an unparsable body each reach onError with their code. */
    @Test
    public void failuresReachOnError() throws Exception {
        // The three URLs map to the three cases in order: the request to port 9 yields -1, the
        // unknown path yields the status 404, and the reply that cannot be parsed yields -2.
        assertEquals(-1, errorOf("http://quiz.example:9/answer/api/config"));
        assertEquals(404, errorOf("http://quiz.example/answer/api/none"));
        assertEquals(-2, errorOf("http://track.example/x"));
    }

    @Test(expected = URLNullException.class)
    public void emptyUrlThrows() throws Exception {
        HttpCore.getInstance().simpleGet("", null, null);
    }

    @Test(expected = DuplicateParamException.class)
    public void repeatedParamThrows() throws Exception {
        ParamMap.create().param("app_id", "1").param("app_id", "2");
    }

    /**
     * Returns the first value the listener queues; if onResult fires instead, the string result
     * makes the Integer cast throw, and if nothing comes within ten seconds the null fails to
     * unbox.
     */
    private int errorOf(String url) throws Exception {
        HttpCore.getInstance().get(url, null, BaseResp.class, new HttpRequestListener<BaseResp>() {
            public void onResult(BaseResp r) { got.add("result"); }
            public void onError(int code, String msg) { got.add(code); }
        });
        return (Integer) got.poll(10, TimeUnit.SECONDS);
    }
}
