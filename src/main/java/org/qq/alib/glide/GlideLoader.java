/*
 * Loads a url with Glide as a Bitmap through a SimpleTarget rather than straight into the
 * ImageView. The target's callbacks set the placeholder, the error drawable and the final bitmap
 * on the view themselves. On success the bitmap is also wrapped in a GlideResult for the optional
 * listener. make binds a Context to a new Loader, and each load call starts its own request.
 */
package org.qq.alib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 用 Glide 加载网络图片：图片设到 ImageView 上，再把 Bitmap 交给监听器（可另行处理，如圆角）。
 * 用法：GlideLoader.getInstance().make(context).load(url, imageView, ...)
 */
public class GlideLoader {
    private static GlideLoader mInstance;

    public static GlideLoader getInstance() {
        if (mInstance == null) {
            mInstance = new GlideLoader();
        }
        return mInstance;
    }

    /**
     * Returns a new Loader on each call; nothing is shared between loaders except the Glide
     * instance reached through the Context.
     */
    public Loader make(Context context) {
        return new Loader(context);
    }

    public static class Loader {
        private Context context;

        private Loader(Context context) {
            this.context = context;
        }

        public void load(String url, ImageView imageView) {
            load(url, imageView, 0, 0, 0, null);
        }

        public void load(String url, ImageView imageView, GlideLoaderListener listener) {
            load(url, imageView, 0, 0, 0, listener);
        }

        /**
         * placeholderRes 加载中显示，errorRes 加载失败显示，fallbackRes url 为空时显示；0 表示不设。
         */
        public void load(String url, final ImageView imageView, int placeholderRes, int errorRes, int fallbackRes,
                         final GlideLoaderListener listener) {
            // Because the target is a new SimpleTarget and not the ImageView itself, Glide does
            // not size the image to the view, and the callbacks below must set the view by hand.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(placeholderRes)
                    .error(errorRes)
                    .fallback(fallbackRes)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // With no placeholder resource set, Glide passes null here and the
                            // view keeps whatever it already showed.
                            if (placeholder != null) {
                                imageView.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The view changes only when Glide supplies a drawable. The listener
                            // is called only on success, so a caller waiting on it hears nothing
                            // when the load fails.
                            if (errorDrawable != null) {
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The view is set before the listener runs, so a listener that
                            // processes the bitmap, for example by rounding it, can overwrite what
                            // is shown.
                            imageView.setImageBitmap(resource);
                            if (listener != null) {
                                GlideResult result = new GlideResult();
                                result.bitmap = resource;
                                listener.onLoaded(result);
                            }
                        }
                    });
        }
    }

    public interface GlideLoaderListener {
        void onLoaded(GlideResult result);
    }

    public static class GlideResult {
        /**
         * The same bitmap Glide delivered and that is already shown in the ImageView.
         */
        public Bitmap bitmap;
    }
}
