// Stand-in for the GDT (Guangdiantong) ad SDK's splash ad; the SDK is served by no registry.
// It shows a plain placeholder in the container for about 3 s, ticking once a second, then
// dismisses; without an app id or position id it reports no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MS = 3000;

    private final Activity activity;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long left = SHOW_MS;
    private boolean dismissed = false;

    /**
     * fetchDelay is ignored here; in the SDK it limits how long fetching the ad may take before
     * the ad fails.
     */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError());
                }
            });
            return;
        }

        TextView adView = new TextView(activity);
        adView.setText("广告");
        adView.setTextSize(32);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (skipContainer != null) {
            skipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                tick();
            }
        });
    }

    private void tick() {
        if (dismissed || activity.isFinishing()) return;
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
        } else {
            left -= 1000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000);
        }
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
