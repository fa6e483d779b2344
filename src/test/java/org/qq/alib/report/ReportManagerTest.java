/*
 * Tests ReportManager.doReport against the StubServer. A normal report succeeds and is posted with
 * app id and channel. An empty report, and a reply without the result field, both fail with -1
 * "server error". A debuggable build posts to the debug host.
 */
package org.qq.alib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.alib.component.EventResult;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xz.dt.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private final StubServer server = StubServer.start();
    /**
     * volatile because the callback thread writes it and the test thread polls it.
     */
    private volatile String got;

    private void report(String content) throws InterruptedException {
        ReportManager.doReport(content, new EventResult() {
            public void Success(Object o) { got = "ok"; }
            public void Fail(int code, String msg) { got = code + " " + msg; }
        });
        // Waits up to 200 × 50 ms, about 10 s. If no answer comes, got stays null and the test's
        // assertion fails.
        for (int i = 0; got == null && i < 200; i++) Thread.sleep(50);
    }

    @Test
    public void reportReachesFeedbackServer() throws Exception {
        report("答题页卡住了");
        assertEquals("ok", got);
        // A zero wait works because the request was logged before the reply reached the callback.
        assertTrue(server.waitFor("REQ POST feedback.example/v1/app/feedback?app_id=dt&channel=default", 0));
    }

    @Test
    public void replyWithoutSuccessFails() throws Exception {
        report("");
        assertEquals("-1 server error", got);
    }

    @Test
    public void replyWithoutResultFails() throws Exception {
        try {
            // Every reply becomes this JSON, which has no result field. The finally block restores
            // normal replies for the tests that follow.
            StubServer.replyToAll("{\"error_code\":\"1\",\"message\":\"busy\"}");
            report("答题页卡住了");
        } finally {
            StubServer.replyNormally();
        }
        assertEquals("-1 server error", got);
    }

    @Test
    public void debugBuildPostsToDebugServer() throws Exception {
        // Marking the app debuggable before the report makes ReportManager choose the debug
        // server.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        report("调试");
        assertTrue(server.waitFor("REQ POST debug.feedback.example/gw/v1/app/feedback", 0));
    }
}
