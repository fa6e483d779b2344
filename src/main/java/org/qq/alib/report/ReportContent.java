/*
 * Pairs the feedback text with the device it came from; both are set through setters.
 */
package org.qq.alib.report;

/**
 * 反馈内容，整个对象以 JSON 作为请求体发送。
 */
public class ReportContent {
    private ReportDeviceInfo device;
    private String content;

    public void setDevice(ReportDeviceInfo device) {
        this.device = device;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
