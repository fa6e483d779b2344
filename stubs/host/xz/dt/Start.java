// Stand-in for the device (host) that runs the app: starts the launcher activity (SplashActivity)
// with its application under Robolectric, follows the app into HomeActivity, waits for the room list
// from the server (the stand-in server in stubs/server must already run), prints the texts on screen
// and writes a picture of the window to target/home.png.
// Run: mvn -o -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package xz.dt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import xz.dt.home.HomeActivity;
import xz.dt.home.RoomList;
import xz.dt.splash.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // the user has granted what the splash ad asks for; the splash leads to HomeActivity after
        // 3 s, directly or through the splash ad's activity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next;
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || i == 3)
                throw new IllegalStateException("the app did not reach HomeActivity: " + next);
            String name = next.getComponent().getClassName();
            System.out.println("== started " + name);
            if (name.equals(HomeActivity.class.getName())) break;
            Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
        }
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        RoomList rooms = home.findViewById(R.id.list_room);
        for (long end = System.currentTimeMillis() + 15000; rooms.getAdapter().getData().isEmpty(); ) {
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("no rooms from the server (is stubs/server/server.js running?)");
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < 40; i++) { // a moment for the pictures
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        View decor = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getName() + ": " + rooms.getAdapter().getData().size() + " rooms");
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream("target/home.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== picture: target/home.png");
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect()))
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
