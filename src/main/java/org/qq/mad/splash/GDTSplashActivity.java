/*
 * Shows a full-screen splash ad, then starts the activity named by the caller and finishes itself.
 * doOpen passes the ad id, the next class name and an optional background through intent extras.
 * onCreate reads them, checks runtime permissions on Android 6.0 and later, and then fetchAD loads
 * the ad. Dismissal, no ad, a skip tap and a later resume all lead to doNext, which does nothing
 * while adClicked is true.
 */
package org.qq.mad.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.qq.mad.MadCore;
import org.qq.mad.R;

/**
 * 广点通开屏
 */
public class GDTSplashActivity extends Activity {
    private RelativeLayout hostRL;
    private TextView skipView;
    private FrameLayout adFL;
    /**
     * %d is filled with the rounded seconds left, in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Set when the user taps the ad; while true, doNext will not leave this screen.
     */
    private boolean adClicked;
    private String adid;
    private String nextClassName;
    private int bgRes;

    public static void doOpen(Activity ctx, String adid, String next, int bgRes) {
        ctx.startActivity(new Intent(ctx, GDTSplashActivity.class).putExtra("ad", adid).putExtra("next", next).putExtra("bg", bgRes));
        // Zero animations make the splash appear with no transition.
        ctx.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adid = getIntent().getStringExtra("ad");
        nextClassName = getIntent().getStringExtra("next");
        // -1 means no background was passed, so the layout's own background stays.
        bgRes = getIntent().getIntExtra("bg", -1);
        setContentView(R.layout.a_splash);
        hostRL = findViewById(R.id.host);
        if (bgRes != -1) hostRL.setBackgroundResource(bgRes);
        adFL = findViewById(R.id.fl_gdt_ad);
        skipView = findViewById(R.id.skip_view);
        first = true;
        adClicked = false;
        /**
         * Android 6.0 及以上先检查并申请权限，否则直接调用fetchAD。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionChecked = false;
            checkAndRequestPermission();
        } else {
            permissionChecked = true;
            fetchAD();
        }
    }

    private boolean permissionChecked = false;
    /**
     * first swallows the initial resume; any later resume, such as coming back from an opened ad,
     * moves on.
     */
    private boolean first = true;

    @Override
    protected void onResume() {
        super.onResume();
        // While the permission dialog is pending, permissionChecked is false, so resumes around
        // that dialog neither clear first nor leave. The resume after the result is the one that
        // clears first.
        if (permissionChecked) {
            if (first) {
                first = false;
            } else {
                // adClicked is cleared first because doNext refuses to leave while it is set.
                adClicked = false;
                doNext();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 开屏期间屏蔽返回键
    }

    private SplashAD splashAD;

    public void fetchAD() {
        /**
         * 拉取开屏广告：展示的Activity、广告容器、跳过按钮、应用ID、广告位ID、监听器、超时时长。
         */
        splashAD = new SplashAD(this, adFL, skipView, MadCore.getInstance().getGdtID(), adid, new SplashADListener() {
            @Override
            public void onADDismissed() {
                doNext();
            }

            @Override
            public void onNoAD(AdError error) {
                // With no ad, the screen waits 2000 ms on the main looper before moving on.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doNext();
                    }
                }, 2000);
            }

            @Override
            public void onADPresent() {
                skipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                adClicked = true;
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Rounds to the nearest second: 4400 ms shows 4 and 4600 ms shows 5, and anything
                // under 500 ms gives 0.
                int sec = Math.round(millisUntilFinished / 1000f);
                // This code attaches its own skip listener only once the count reaches zero. It
                // also clears adClicked so that the tap can leave.
                if (sec <= 0) {
                    skipView.setText("点击跳过");
                    adClicked = false;
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doNext();
                        }
                    });
                } else {
                    skipView.setText(String.format(SKIP_TEXT, sec));
                }
            }
        }, 0);
    }

    private void doNext() {
        if (!adClicked) {
            // Class.forName needs the fully qualified name. If the class is not found, the error
            // is printed and the splash still finishes.
            try {
                startActivity(new Intent(GDTSplashActivity.this, Class.forName(nextClassName)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    private Handler mHandler;

    /**
     * Created lazily and bound to the main looper, so delayed tasks run on the UI thread.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Each missing permission is collected, so that a single request covers all of them.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            permissionChecked = true;
            fetchAD();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code checked in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionGranted(int[] grantResults) {
        // An empty result array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches set permissionChecked and load the ad. A denial or a different request
        // code only adds a toast.
        if (requestCode == 1024 && hasAllPermissionGranted(grantResults)) {
            permissionChecked = true;
            fetchAD();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！可能会导致某些功能无法正常使用！", Toast.LENGTH_LONG).show();
            permissionChecked = true;
            fetchAD();
        }
    }
}
