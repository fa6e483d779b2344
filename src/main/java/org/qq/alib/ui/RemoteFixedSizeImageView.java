/*
 * Loads an image from a URL with Glide and shows it scaled to this view's own size. go(url) is the
 * only entry point, and nothing is loaded until it is called with a non-empty URL.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.qq.alib.R;
import org.qq.alib.component.DisplayCore;

/**
 * 根据传入URL加载图片，根据View尺寸适配图片展示
 * 使资源图片不浪费流量
 * 本View不处理任何数据，需要调用go方法
 */

public class RemoteFixedSizeImageView extends LinearLayout{
    /**
     * Width and height of this view as last read when a bitmap arrived, before DisplayCore
     * conversion.
     */
    private int definedWidth = 0;
    private int definedHeight = 0;

    private ImageView showIV;

    public RemoteFixedSizeImageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_remote_image, this);
        init();
    }

    public RemoteFixedSizeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v_remote_image, this);
        init();
    }

    public RemoteFixedSizeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.v_remote_image, this);
        init();
    }

    private void init() {
        showIV = findViewById(R.id.iv_remote);
    }

    public void go(String url) {
        // A null or empty URL returns at once and leaves whatever image is already shown.
        if (TextUtils.isEmpty(url))
            return;
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The size is read inside post(), so it is taken on the UI thread after
                        // queued work, such as a pending layout, has run.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                definedWidth = getWidth();
                                definedHeight = getHeight();

                                // The bitmap is rescaled to the DisplayCore fit values of the
                                // view's width and height, with filtering on, instead of being
                                // shown at the size Glide delivered.
                                showIV.setImageBitmap(
                                        Bitmap.createScaledBitmap(resource,
                                                DisplayCore.getInstance().getFitValue(definedWidth,true),
                                                DisplayCore.getInstance().getFitValue(definedHeight,true),
                                                true
                                        )
                                );
                                // The ImageView becomes visible only once a bitmap has been set.
                                showIV.setVisibility(VISIBLE);
                                postInvalidate();
                            }
                        });
                    }
                });
    }
}
