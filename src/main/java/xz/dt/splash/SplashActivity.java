/*
 * Splash screen that reaches HomeActivity in one of two ways, depending on whether both ad ids are
 * stored.
 */
package xz.dt.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.qq.alib.LibCore;
import org.qq.alib.thread.ThreadManager;
import org.qq.mad.MadCore;
import org.qq.mad.MadReq;

import xz.dt.Defines;
import xz.dt.R;
import xz.dt.home.HomeActivity;

public class SplashActivity extends Activity implements Defines {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_splash);

        String gdt_id = LibCore.getInstance().getStoredString(SP_GDT, KEY_GDT_ID);
        String splash_id = LibCore.getInstance().getStoredString(SP_GDT, KEY_SPLASH_ID);
        // With both ids present, MadCore gets the gdt id and is asked to show the splash ad, given
        // HomeActivity's class name and the splash drawable; the activity is finished before that
        // call.
        if (!TextUtils.isEmpty(gdt_id) && !TextUtils.isEmpty(splash_id)) {
            MadCore.getInstance().gdtID(gdt_id);
            finish();

            MadCore.getInstance().showSplashAD(this, MadReq.onCreate("gdt", splash_id), HomeActivity.class.getName(), R.drawable.splash);
        } else {
            // Otherwise the activity waits 3000 ms, then finishes and starts HomeActivity
            // directly.
            ThreadManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                }
            }, 3000);
        }
    }
}
