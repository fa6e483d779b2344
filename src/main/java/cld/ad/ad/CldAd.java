/*
 * A single ad: display content, lists of tracker URLs, and an action code. It is Parcelable so it
 * can cross component boundaries. doShow, doClick and doClose send GET requests to their tracker
 * lists. doClick then carries out the action chosen by act_type: it opens a web dialog, starts a
 * download, or first fetches a JSON reply whose dstlink is downloaded. Before each download
 * starts, the three download-stage tracker lists are attached to the DownloadInfo.
 */
package cld.ad.ad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cld.ad.ADCore;

import org.qq.download.DownloadCore;
import org.qq.download.DownloadInfo;
import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.exception.URLNullException;

public class CldAd implements Parcelable {
    /**
     * Android uses this to rebuild ads from a Parcel; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<CldAd> CREATOR = new Parcelable.Creator<CldAd>() {
        @Override
        public CldAd createFromParcel(Parcel in) {
            return new CldAd(in);
        }

        @Override
        public CldAd[] newArray(int size) {
            return new CldAd[size];
        }
    };

    private int slot_id;
    private String title;
    private String description;
    private String sub_description;
    private String[] images;
    private String click_url;
    private String[] imp_trackers;
    private String[] clk_trackers;
    private String[] close_trackers;
    private String[] appdownload_trackers;
    private String[] appdownloadfinished_trackers;
    private String[] appinstallfinished_trackers;

    private int act_type;
    private int ad_type;

    /**
     * Limits doShow to one impression report per instance. It is not written to the Parcel, so a
     * copy rebuilt from a Parcel starts at false again.
     */
    private boolean showReported = false;

    public CldAd() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
     * changing both methods in step.
     */
    protected CldAd(Parcel in) {
        slot_id = in.readInt();
        title = in.readString();
        description = in.readString();
        sub_description = in.readString();
        images = in.createStringArray();
        click_url = in.readString();
        imp_trackers = in.createStringArray();
        clk_trackers = in.createStringArray();
        close_trackers = in.createStringArray();
        appdownload_trackers = in.createStringArray();
        appdownloadfinished_trackers = in.createStringArray();
        appinstallfinished_trackers = in.createStringArray();
        act_type = in.readInt();
        ad_type = in.readInt();
    }

    public static CldAd build() {
        return new CldAd();
    }

    /**
     * CldBanner drops ads that fail this check, so an ad without images is never shown.
     */
    public boolean available() {
        return images != null && images.length > 0;
    }

    /**
     * Two ads count as equal when their titles match; no other field is compared.
     */
    public boolean isEqualTo(CldAd cldAd) {
        return title.equals(cldAd.title);
    }

    public int getADType() {
        return ad_type;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public int getImageCount() {
        return images.length;
    }

    public String getImageUrl(int index) {
        return (images != null && images.length > 0) ? images[index] : "";
    }

    public String getNextUrl() {
        return click_url;
    }

    /**
     * Sends every click tracker first and only then runs the act_type action.
     */
    public void doClick(Context context, int screenX, int screenY) {
        if (clk_trackers != null)
            for (String report : clk_trackers) {
                // fill in click coordinates, -999 when unknown
                if (screenX >= 0) {
                    // Down and up get the same value because only one point is passed in. For
                    // example, screenX 120 and screenY -1 put "120" in both X placeholders and
                    // "-999" in both Y placeholders.
                    report = report.replace("%%CLK_DOWN_X%%", "" + screenX);
                    report = report.replace("%%CLK_UP_X%%", "" + screenX);
                } else {
                    report = report.replace("%%CLK_DOWN_X%%", "-999");
                    report = report.replace("%%CLK_UP_X%%", "-999");
                }
                if (screenY >= 0) {
                    report = report.replace("%%CLK_DOWN_Y%%", "" + screenY);
                    report = report.replace("%%CLK_UP_Y%%", "" + screenY);
                } else {
                    report = report.replace("%%CLK_DOWN_Y%%", "-999");
                    report = report.replace("%%CLK_UP_Y%%", "-999");
                }
                try {
                    // Each tracker is a plain GET whose response is ignored. A URLNullException
                    // only prints a stack trace, and the loop goes on to the next tracker.
                    HttpCore.getInstance().simpleGet(report, null, null);
                } catch (URLNullException e) {
                    e.printStackTrace();
                }
            }
        // With act_type 1, click_url opens in a web dialog. With 2, it is downloaded directly.
        // With 300, it is requested as JSON and the returned dstlink is downloaded. Any other
        // value sends the click trackers only.
        switch (act_type) {
            case 1:
                ADCore.getInstance().openBrowser(context, "", getNextUrl());
                break;
            case 2:
                toDownLoad(getNextUrl());
                break;
            case 300:
                try {
                    HttpCore.getInstance().anyGet(getNextUrl(), null, GDTDLResp.class, new HttpRequestListener<GDTDLResp>() {
                        @Override
                        public void onResult(GDTDLResp resp) {
                            // Only ret 0 starts a download. Other ret values, request errors and
                            // URL exceptions are all ignored without a callback.
                            if (resp.ret == 0)
                                toDownLoad(resp.data.dstlink);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                        }
                    });
                } catch (URLNullException e) {
                }
                break;
            default:
                break;
        }
    }

    public void doShow() {
        if (!showReported) {
            showReported = true;
            // Runs only on the first call, so repeated binds of the same page in a looping banner
            // report one impression.
            if (imp_trackers != null)
                for (String report : imp_trackers)
                    try {
                        HttpCore.getInstance().simpleGet(report, null, null);
                    } catch (URLNullException e) {
                        e.printStackTrace();
                    }
        }
    }

    public void doClose() {
        // Unlike doShow this has no guard, so every call sends the close trackers again.
        if (close_trackers != null)
            for (String report : close_trackers) {
                try {
                    HttpCore.getInstance().simpleGet(report, null, null);
                } catch (URLNullException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(slot_id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(sub_description);
        parcel.writeStringArray(images);
        parcel.writeString(click_url);
        parcel.writeStringArray(imp_trackers);
        parcel.writeStringArray(clk_trackers);
        parcel.writeStringArray(close_trackers);
        parcel.writeStringArray(appdownload_trackers);
        parcel.writeStringArray(appdownloadfinished_trackers);
        parcel.writeStringArray(appinstallfinished_trackers);
        parcel.writeInt(act_type);
        parcel.writeInt(ad_type);
    }

    /**
     * A null or empty URL does nothing. The tracker lists are set on the DownloadInfo before
     * start() so they are in place when the download begins.
     */
    private void toDownLoad(String apkUrl) {
        if (!TextUtils.isEmpty(apkUrl)) {
            DownloadInfo dInfo = DownloadInfo.build(apkUrl);
            if (appdownload_trackers != null)
                dInfo.startReport(appdownload_trackers);
            if (appdownloadfinished_trackers != null)
                dInfo.completeReport(appdownloadfinished_trackers);
            if (appinstallfinished_trackers != null)
                dInfo.installReport(appinstallfinished_trackers);
            DownloadCore.getInstance().start(dInfo);
        }
    }

    /**
     * Shape of the JSON reply read for act_type 300: ret is the status, and data.dstlink is the
     * download URL.
     */
    private class GDTDLResp {
        private int ret;
        private GDTDLInfo data;
    }

    private class GDTDLInfo {
        private String dstlink;
        private String clickid;
    }
}
