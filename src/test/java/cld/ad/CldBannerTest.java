/*
 * Robolectric tests drive CldBanner against the StubServer and check the requests it logs. Slot
 * 2001 checks impression, click, download tracking and the APK fetch. Slot 2002 checks a GDT
 * click-link lookup. An unknown slot must give onNone, and a proxy on a closed port must give
 * onError. The test class itself is the banner's listener: each callback is recorded as a string
 * in events, and await polls that list while advancing the main looper.
 */
package cld.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cld.ad.banner.CldBanner;
import cld.ad.banner.CldBannerListener;
import cld.ad.utils.CldWebDialog;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.http.HttpCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xz.dt.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CldBannerTest implements CldBannerListener {
    private final StubServer server = StubServer.start();
    /**
     * Vector because callbacks may land on HTTP threads while the test thread reads the list.
     */
    private final List<String> events = new Vector<>();
    private CldBanner banner;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new CldBanner(activity);
        activity.setContentView(banner);
        // Clearing the log makes req match only the requests made by this test.
        server.clearLog();
    }

    @Test
    public void bannerShowsAdsReportsAndActs() {
        // Page 0 is the first ad, drawn in icon style. Page 1 is the second ad, drawn as a full
        // image.
        View icon = load(2001), full = page(1);
        // One impression report per ad, for ad indexes 0 and 1.
        req("track.example/cld/imp?slot=2001&ad=0");
        req("track.example/cld/imp?slot=2001&ad=1");
        assertEquals("知识竞赛 每晚八点，百万奖金等你来拿", text(icon, R.id.tv_title) + " " + text(icon, R.id.tv_description));
        // Each page hides the other style's layout: the icon page hides iv_full, and the full page
        // hides ll_banner.
        assertEquals(View.GONE, icon.findViewById(R.id.iv_full).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.ll_banner).getVisibility());
        icon.performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof CldWebDialog && web.isShowing());
        // The dialog's content root holds the WebView as its second child, which loads the icon
        // ad's landing URL.
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://api.adserver.example/landing/contest", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        full.performClick();
        int[] xy = new int[2];
        full.getLocationOnScreen(xy);
        // A positive x keeps the coordinates in the expected click report apart from zero
        // defaults.
        assertTrue(xy[0] > 0);
        // The click report carries down and up coordinates that both equal the full page's screen
        // position.
        req("cld/clk?slot=2001&ad=1&down_x=" + xy[0] + "&down_y=" + xy[1] + "&up_x=" + xy[0] + "&up_y=" + xy[1] + " ");
        // After the click come download tracking and the APK GET.
        req("track.example/cld/download?slot=2001&ad=1");
        req("GET api.adserver.example/dl/bank.apk");
    }

    @Test
    public void gdtLinkIsFetchedThenDownloaded() {
        load(2002).performClick();
        // For slot 2002, the click first fetches the GDT click link, then tracks the download and
        // fetches the APK.
        req("GET api.adserver.example/v1/gdt/click?slot=2002&ad=2");
        req("track.example/cld/download?slot=2002&ad=2");
        req("GET api.adserver.example/dl/brain.apk");
    }

    @Test
    public void unknownSlotGetsNone() {
        // Slot 9999 is one the stub does not serve, so the banner must report none.
        banner.doInit(this, 9999);
        await("None");
    }

    @Test
    public void serverDownGetsError() {
        HttpCore.getInstance().getClient().connectionPool().evictAll();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            banner.doInit(this, 2001);
            await("Error 网络或数据异常");
        } finally {
            // Clearing both properties in finally lets later tests connect directly, even when the
            // assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    private View load(int slot) {
        banner.doInit(this, slot);
        await("Loaded");
        // One more tick after Loaded lets the pages be laid out before page(0) reads them.
        tick();
        return page(0);
    }

    private View page(int i) {
        // The path is cb_banner, then its first child (the pager), then page i.
        return ((ViewGroup) ((ViewGroup) banner.findViewById(R.id.cb_banner)).getChildAt(0)).getChildAt(i);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void req(String line) {
        // Idling first runs queued main-thread work that sends the request. The wait then lasts up
        // to 10 s and keeps idling the looper between checks.
        ShadowLooper.idleMainLooper();
        assertTrue(line, server.waitFor(line, 10000, new Runnable() {
            @Override
            public void run() {
                ShadowLooper.idleMainLooper();
            }
        }));
    }

    private void await(String event) {
        // Up to 200 ticks of 50 ms, about 10 s of real time. The failure message lists every event
        // received.
        for (int i = 0; i < 200 && !events.contains(event); i++) tick();
        assertTrue(event + events, events.contains(event));
    }

    private static void tick() {
        try {
            // A real sleep lets background threads make progress. Advancing the looper 50 ms then
            // runs any delayed posts that fall due.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    @Override public void onLoaded() { events.add("Loaded"); }
    @Override public void onNone() { events.add("None"); }
    @Override public void onError(String errorMsg) { events.add("Error " + errorMsg); }
}
