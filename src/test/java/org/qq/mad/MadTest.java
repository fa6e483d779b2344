/*
 * Covers the ad code end to end under Robolectric: the splash flow to home, the interstitial
 * dialog's countdown and clicks, icon views, MultiAD over both ad kinds, and the cases with no ad.
 * The test class is itself every listener. Each callback appends its name to events, and onLoaded
 * also stores the ad array in ads. await polls events while advancing the main looper, and req
 * waits for a request line in the StubServer log. setUp builds a fresh host activity holding an
 * empty RelativeLayout and clears the server log, so req sees only this test's requests.
 */
package org.qq.mad;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cld.ad.ADCore;
import cld.ad.ad.CldAd;
import cld.ad.ad.CldAdListener;
import cld.ad.utils.CldWebDialog;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.alib.LibCore;
import org.qq.http.HttpCore;
import org.qq.mad.iconic.MadIcon;
import org.qq.mad.iconic.TuaIcon;
import org.qq.mad.interstitial.MadInterstitialDialog;
import org.qq.mad.mad.MadAD;
import org.qq.mad.mad.MadADListener;
import org.qq.mad.multi.MultiAD;
import org.qq.mad.splash.GDTSplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xz.dt.StubServer;
import xz.dt.home.HomeActivity;
import xz.dt.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MadTest implements IconListener, InterstitialListener, MadADListener, CldAdListener<CldAd> {
    private final StubServer server = StubServer.start();
    /**
     * A Vector, because callbacks may add from other threads while await reads it.
     */
    private final List<String> events = new Vector<>();
    /**
     * Set by onLoaded from either kit and returned by await, so callers cast its first element to
     * the type they fetched.
     */
    private volatile Object[] ads;
    private Activity activity;
    private RelativeLayout box;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = new RelativeLayout(activity);
        activity.setContentView(box);
        server.clearLog();
    }

    /**
     * Stores the two ids the start screen looks for, builds SplashActivity, and returns the intent
     * it starts after asserting that it targets GDTSplashActivity.
     */
    private static Intent gdtSplash() {
        LibCore.getInstance().storeString("gdt", "gdt_id", "1101152570");
        LibCore.getInstance().storeString("gdt", "splash_id", "8863364436303842593");
        Intent gdt = shadowOf(Robolectric.buildActivity(SplashActivity.class).create().get()).getNextStartedActivity();
        assertEquals(GDTSplashActivity.class.getName(), gdt.getComponent().getClassName());
        return gdt;
    }

    @Test
    public void startShowsGdtSplashThenHome() {
        Intent gdt = gdtSplash();
        // Granted up front here, unlike the denied case below, where the activity is paused for
        // the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(GDTSplashActivity.class, gdt).setup().get();
        // Runs the posted tasks so the ad view is added to fl_gdt_ad and the skip label shows its
        // first count.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.fl_gdt_ad)).getChildCount());
        assertEquals("点击跳过 3", text(splash.findViewById(R.id.skip_view)));
        // Four seconds of looper time let the countdown shown as 3 run out, after which the splash
        // must have started HomeActivity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsStillLeadHomeAfterTheAdWasOpened() {
        ActivityController<GDTSplashActivity> c = Robolectric.buildActivity(GDTSplashActivity.class, gdtSplash()).setup();
        c.pause(); // the permission dialog
        // Both permissions come back denied under request code 1024; the flow must still reach the
        // ad and then home.
        c.get().onRequestPermissionsResult(1024, new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        c.resume();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) c.get().findViewById(R.id.fl_gdt_ad)).getChildAt(0).performClick();
        // After leaving for the ad's target and returning, the activity must be finishing and must
        // have started HomeActivity.
        c.pause().resume(); // back from the ad
        assertTrue(c.get().isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialCountsDownAndClosesOnlyAtZero() {
        // Count 1 makes the close button start on the count1 drawable; a press before the count
        // runs out leaves the dialog open.
        Dialog d = interstitial("1003", 1);
        View title = d.findViewById(R.id.tv_title);
        assertEquals("每日一题", text(title));
        // The title's left edge must equal its parent's left padding, so it is laid out from the
        // padding and not cut off.
        assertEquals(((View) title.getParent()).getPaddingLeft(), title.getLeft()); // shows whole, from the card's padding
        req("mad/view?adid=1003");
        assertNotNull(((ImageView) d.findViewById(R.id.iv_show)).getDrawable());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_add_show).getVisibility());
        req("img.example/mad/add-1003.png");
        ImageView close = d.findViewById(R.id.iv_close);
        assertEquals(R.drawable.cld_interstitial_count1, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        assertTrue(d.isShowing());
        // Advances at most 60 ticks of 50 ms, about three seconds, until the close drawable
        // switches to cld_interstitial_close.
        for (int i = 0; i < 60 && shadowOf(close.getDrawable()).getCreatedFromResId() != R.drawable.cld_interstitial_close; i++) tick();
        close.performClick();
        assertFalse(d.isShowing());
        assertTrue(events.contains("InterstitialClosed"));
    }

    @Test
    public void interstitialClicksDownloadOrOpenWeb() {
        // Count 0, so the close state is not waited for; clicking the image of ad 1002 fetches
        // camp.apk and both clicked and closed are reported.
        Dialog d = interstitial("1002", 0);
        assertEquals("新人答题送复活卡", text(d.findViewById(R.id.tv_add_show)));
        d.findViewById(R.id.iv_show).performClick();
        req("GET api.madserver.example/dl/camp.apk");
        assertTrue(events.contains("InterstitialClicked") && events.contains("InterstitialClosed"));
        // A second dialog for the same ad: clicking rl_add opens the landing page in a
        // CldWebDialog instead of downloading.
        interstitial("1002", 0).findViewById(R.id.rl_add).performClick();
        assertWeb("复活卡", "http://api.madserver.example/landing/card");
    }

    @Test
    public void iconsShowAndReportClicks() {
        MadIcon icon = new MadIcon(box, this, "1001");
        box.addView(icon);
        icon.load();
        await("ADShow");
        assertEquals(View.VISIBLE, icon.findViewById(R.id.icon_normal).getVisibility());
        req("mad/view?adid=1001");
        icon.findViewById(R.id.icon_normal).performClick();
        await("ADClicked");
        req("mad/click?adid=1001");
        assertWeb("答题助手", "http://api.madserver.example/landing/helper");
        // await removed the earlier ADShow and ADClicked, so these waits need fresh callbacks from
        // the TuaIcon.
        TuaIcon tua = new TuaIcon(box, this, "7");
        box.addView(tua);
        tua.load();
        await("ADShow");
        tua.findViewById(R.id.icon_ta).performClick();
        await("ADClicked");
    }

    @Test
    public void multiADGivesTheAdOfEitherKit() {
        // The two fetches run in turn: await returns ads before the second fetch can overwrite it.
        MadCore.getInstance().fetch(this, "1001");
        MultiAD mad = MultiAD.onBuild((MadAD) await("Loaded")[0]);
        req("POST https://api.madserver.example/"); // the ad request went over TLS
        ADCore.getInstance().fetch(this, 2002);
        MultiAD cld = MultiAD.onBuild((CldAd) await("Loaded")[0]);
        // The mad ad exposes an image URL and the cld ad an image count, read from the sample
        // replies.
        assertEquals("答题助手 http://img.example/mad/icon-1001.png", mad.getTitle() + " " + mad.getImageUrl(0));
        assertEquals("脑力游戏 1", cld.getTitle() + " " + cld.getImageCount());
        // Each kit fires its own impression and click trackers; the cld click URL carries the
        // touch point twice, as the down and up positions.
        mad.doShow();
        cld.doShow();
        req("mad/view?adid=1001");
        req("cld/imp?slot=2002&ad=2");
        mad.doClick(activity, 5, 6);
        cld.doClick(activity, 5, 6);
        req("mad/click?adid=1001");
        req("cld/clk?slot=2002&ad=2&down_x=5&down_y=6&up_x=5&up_y=6");
    }

    @Test
    public void unknownIdGetsNoAd() {
        noAd();
    }

    @Test
    public void serverDownGetsNoAd() {
        HttpCore.getInstance().getClient().connectionPool().evictAll();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            noAd();
        } finally {
            // Cleared in finally, so later tests in this JVM reach the server directly even if an
            // await fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * Shared by both no-ad tests: an icon and an interstitial with id 9999 must report ADNone and
     * InterstitialNone, and the icon must not remain in box.
     */
    private void noAd() {
        MadIcon icon = new MadIcon(box, this, "9999");
        box.addView(icon);
        icon.load();
        MadInterstitialDialog.showInterstitial(activity, "9999", 3, this);
        await("ADNone");
        await("InterstitialNone");
        assertEquals(0, box.getChildCount());
    }

    /**
     * Clears events first so await sees only this dialog's callbacks, then returns the latest
     * dialog, which is the interstitial.
     */
    private Dialog interstitial(String adid, int count) {
        events.clear();
        MadInterstitialDialog.showInterstitial(activity, adid, count, this);
        await("InterstitialShow");
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Expects the latest dialog to be a showing CldWebDialog whose content root holds the title
     * TextView first and the WebView second.
     */
    private void assertWeb(String title, String url) {
        Dialog w = ShadowDialog.getLatestDialog();
        assertTrue(w instanceof CldWebDialog && w.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(title, text(root.getChildAt(0)));
        assertEquals(url, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Idles the main looper before and during the wait so requests posted on the main thread get
     * sent; the line doubles as the failure message.
     */
    private void req(String line) {
        ShadowLooper.idleMainLooper();
        assertTrue(line, server.waitFor(line, 10000, new Runnable() {
            @Override
            public void run() {
                ShadowLooper.idleMainLooper();
            }
        }));
    }

    /**
     * Polls up to 200 ticks, about ten seconds, then removes the event so it cannot satisfy a
     * later await; the assertion names the event if it never came.
     */
    private Object[] await(String event) {
        for (int i = 0; i < 200 && !events.contains(event); i++) tick();
        assertTrue(event, events.remove(event));
        return ads;
    }

    /**
     * Sleeps so background threads can run, then runs main-looper tasks due in the next 50 ms, so
     * network callbacks and delayed UI posts both make progress.
     */
    private static void tick() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    @Override public void onADClicked() { events.add("ADClicked"); }
    @Override public void onADShow() { events.add("ADShow"); }
    @Override public void onADNone() { events.add("ADNone"); }
    @Override public void onInterstitialClicked() { events.add("InterstitialClicked"); }
    @Override public void onInterstitialClosed() { events.add("InterstitialClosed"); }
    @Override public void onInterstitialNone() { events.add("InterstitialNone"); }
    @Override public void onInterstitialShow() { events.add("InterstitialShow"); }
    @Override public void onLoaded(MadAD[] data) { ads = data; events.add("Loaded"); }
    @Override public void onLoaded(CldAd[] data) { ads = data; events.add("Loaded"); }
    @Override public void onNone() { events.add("None"); }
    @Override public void onError() { events.add("Error"); }
}
