// Stand-in for the TuiA ad SDK's ad view; the SDK is served by no registry.
// loadAd shows a plain placeholder for a valid slot id (> 0) and reports it received and
// exposed; a tap reports a click. An id <= 0 fails to receive an ad.
package com.db.ta.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TMAwView extends TextView {
    private TMShTmListener listener;

    public TMAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(TMShTmListener l) {
        listener = l;
    }

    public void loadAd(final int slotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (slotId <= 0) {
                    listener.onFailedToReceiveAd();
                    return;
                }
                setText("广告");
                setTextColor(Color.WHITE);
                setBackgroundColor(Color.rgb(0xFB, 0x8C, 0x00));
                setGravity(Gravity.CENTER);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                listener.onReceiveAd();
                listener.onAdExposure();
            }
        });
    }
}
