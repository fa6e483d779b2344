package org.qq.download;

/**
 * A file to download, with the trackers to hit when its download starts, when it completes and
 * when its package is installed.
 */
public class DownloadInfo {
    String url;
    String[] startReports;
    String[] completeReports;
    String[] installReports;

    public static DownloadInfo build(String url) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        return info;
    }

    public DownloadInfo startReport(String[] reports) {
        startReports = reports;
        return this;
    }

    public DownloadInfo completeReport(String[] reports) {
        completeReports = reports;
        return this;
    }

    public DownloadInfo installReport(String[] reports) {
        installReports = reports;
        return this;
    }
}
