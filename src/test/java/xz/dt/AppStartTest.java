/*
 * Checks the app's start path against the shared StubServer: which screen SplashActivity opens
 * with and without kept ids, that a config reply without data leaves the kept ids alone, that the
 * home room card shows a rounded picture from the server, and that the invite code reaches the
 * clipboard. The config loads asynchronously when the application starts, so tests that depend on
 * it call awaitConfig first. until is the common wait for all of them.
 */
package xz.dt;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.alib.LibCore;
import org.qq.alib.data.DataRequestListener;
import org.qq.mad.splash.GDTSplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xz.dt.config.AppConfigManager;
import xz.dt.home.HomeActivity;
import xz.dt.home.LifeDialog;
import xz.dt.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Later calls to start in this JVM return the process already running.
     */
    @BeforeClass
    public static void server() {
        StubServer.start(); // up before App.onCreate asks for the config
    }

    /**
     * Each miss sleeps 20 ms and advances the looper 50 ms; the 200th miss fails, after about four
     * seconds of sleep and ten seconds of looper time.
     */
    private static void until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; !cond.call(); i++) {
            assertTrue("timed out", i < 200);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
        }
    }

    /**
     * Every id is kept in the gdt store, and a missing key reads as empty, which awaitConfig tests
     * for.
     */
    private static String stored(String key) {
        return LibCore.getInstance().getStoredString("gdt", key);
    }

    private static void awaitConfig() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() { return !stored("splash_id").isEmpty(); }
        });
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        awaitConfig();
        // a start before any config was kept
        RuntimeEnvironment.getApplication().getSharedPreferences("gdt", 0).edit().clear().commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started; the next 100 ms reach the three-second mark, and
        // HomeActivity must be started.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void keptConfigTakesSplashAdPath() throws Exception {
        awaitConfig();
        assertEquals("1101152570", stored("gdt_id"));
        assertEquals("8863364436303842593", stored("splash_id"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(GDTSplashActivity.class.getName(), next(splash));
    }

    @Test
    public void configReplyWithoutDataKeepsTheIds() throws Exception {
        awaitConfig();
        final List<Object> got = new Vector<>();
        try {
            // Every HttpCore request now gets this body, which has a result but no data; the
            // returned list records each request sent.
            final List<Request> asked = StubServer.replyToAll("{\"result\":\"SUCCESS\"}");
            AppConfigManager.getInstance().load(new DataRequestListener() {
                public void onResult(Object config) { got.add(String.valueOf(config)); }
            });
            // Waits until the reload has been sent, then 300 ms more so that a late onResult would
            // already have arrived.
            until(new Callable<Boolean>() {
                public Boolean call() { return !asked.isEmpty(); }
            });
            Thread.sleep(300);
        } finally {
            // Restores normal replies even if the wait fails; replyNormally clears HttpCore's
            // singleton so the next getInstance builds a new client.
            StubServer.replyNormally();
        }
        // No onResult at all, and splash_id still holds the value from the earlier config.
        assertEquals("[]", got.toString());
        assertEquals("8863364436303842593", stored("splash_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roomCardShowsRoundedServerPicture() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                ImageView icon = home.findViewById(R.id.icon_room);
                Drawable d = icon == null ? null : icon.getDrawable();
                if (!(d instanceof BitmapDrawable)) return false;
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                // >>> 24 takes the alpha byte of the ARGB pixel: the top-left corner must be fully
                // transparent (0) and the pixel at 60,60 fully opaque (255), as a rounded picture
                // leaves them.
                return b.getPixel(0, 0) >>> 24 == 0 && b.getPixel(60, 60) >>> 24 == 255;
            }
        });
        // A timeout of 0 checks the log once: the picture must already have been requested from
        // img.example/room/.
        assertTrue(StubServer.start().waitFor("REQ GET img.example/room/", 0));
    }

    @Test
    public void inviteCodeCopyFillsClipboard() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Pressing the copy button must put this exact code into the first item of the primary
        // clip.
        LifeDialog.showDialog(a, "QZ3003");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy_to_clip).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QZ3003", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
