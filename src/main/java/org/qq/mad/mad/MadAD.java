/*
 * Holds one ad's title, image URLs, report URLs and click action, and carries out the show and
 * click side effects. doShow sends the view reports at most once per instance. doClick sends the
 * click reports on every call, then opens a web dialog or starts a download depending on
 * click_type.
 */
package org.qq.mad.mad;

import android.content.Context;

import cld.ad.utils.CldWebDialog;

import java.util.ArrayList;
import java.util.List;

import org.qq.download.DownloadCore;
import org.qq.download.DownloadInfo;
import org.qq.http.HttpCore;
import org.qq.http.exception.URLNullException;
import org.qq.mad.Defines;

public class MadAD implements Defines {
    private String title;
    /**
     * The lists start empty rather than null, so a fresh instance reports zero images.
     */
    private List<String> image = new ArrayList<>();
    private List<String> view_reports = new ArrayList<>();
    private List<String> click_reports = new ArrayList<>();
    private String click_type;
    private String click_url;

    public String getTitle() {
        return title;
    }

    public int getImageCount() {
        return image.size();
    }

    /**
     * An index at or beyond the size gives null. A negative index still reaches List.get and
     * throws.
     */
    public String getImageUrl(int index) {
        return index < image.size() ? image.get(index) : null;
    }

    // 展示上报只发送一次
    private boolean showReported = false;

    public void doShow() {
        if (!showReported) {
            // The flag is set before sending, so a second call sends nothing even if every report
            // failed.
            showReported = true;
            for (String view_report : view_reports)
                try {
                    HttpCore.getInstance().simpleGet(view_report, null, null);
                } catch (URLNullException e) {
                    e.printStackTrace();
                }
        }
    }

    public void doClick(Context ctx) {
        // With a null context nothing happens, not even the click reports.
        if (ctx != null) {
            for (String click_report : click_reports) {
                try {
                    HttpCore.getInstance().simpleGet(click_report, null, null);
                } catch (URLNullException e) {
                    e.printStackTrace();
                }
            }
            // Only "web" and "download" lead to an action; any other type just sends the reports.
            if (click_type.equals("web")) {
                // webview
                CldWebDialog.showDialog(ctx, title, click_url);
            } else {
                if (click_type.equals("download")) {
                    // download
                    DownloadCore.getInstance().start(DownloadInfo.build(click_url));
                }
            }
        }
    }
}
