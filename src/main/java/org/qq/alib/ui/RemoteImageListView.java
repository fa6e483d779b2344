/*
 * Shows a list of remote images, one row per URL, each stretched to the screen width with its
 * aspect ratio kept. The adapter is built inside the constructor. The subclass supplies URLs
 * either by calling fillData() or by reporting to getResultListener() from onLoad(), and each new
 * list replaces the old one wholesale. Row clicks reach the subclass through the adapter listener
 * interfaces it implements.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.qq.alib.R;
import org.qq.alib.component.DisplayCore;
import org.qq.alib.component.EventResult;

/**
 * 根据传入URL列表加载图片
 * 本View最多可加载图片数量受传入URL数量决定
 * 图片默认根据屏幕适配展示
 */

public abstract class RemoteImageListView extends LinearLayout implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView listView;
    private RemoteImageListAdapter listAdapter;

    public RemoteImageListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ll_data_based_list, this);
        init();
    }

    public RemoteImageListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ll_data_based_list, this);
        init();
    }

    public RemoteImageListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.ll_data_based_list, this);
        init();
    }

    /**
     * Runs from every constructor, so getLayoutManager(), itemAnimation(), auto() and onLoad() are
     * called before the subclass's constructor body and field initializers run, and overrides must
     * not depend on subclass fields; resultListener is already set, since this class's field
     * initializers run before its constructor body.
     */
    public void init() {

        listView = findViewById(R.id.data_list);
        listAdapter = new RemoteImageListAdapter();
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemChildClickListener(this);

        listView.setLayoutManager(getLayoutManager());
        int animation = itemAnimation();
        if (animation != -1)
            listAdapter.openLoadAnimation(animation);
        listView.setAdapter(listAdapter);

        // With auto() true, the first load starts during construction.
        if (auto())
            onLoad();
    }

    private EventResult<List<String>> resultListener = new EventResult<List<String>>() {
        @Override
        public void Success(final List<String> strings) {
            // Both outcomes are posted, so setNewData() and onError() run on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // setNewData() replaces all rows at once; the list is handed to the adapter as
                    // it came, null included.
                    listAdapter.setNewData(strings);
                }
            });
        }

        @Override
        public void Fail(final int errorCode, String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    onError(errorCode);
                }
            });
        }
    };

    protected EventResult<List<String>> getResultListener() {
        return resultListener;
    }

    /**
     * Makes the same replacement as a successful result, but on the calling thread and without a
     * post.
     */
    protected void fillData(List<String> list) {
        listAdapter.setNewData(list);
    }

    public abstract boolean auto();

    public abstract void onLoad();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract void onError(int errorCode);

    public abstract int itemAnimation();

    private class RemoteImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public RemoteImageListAdapter() {
            super(R.layout.ll_pd_img);
        }

        @Override
        protected void convert(BaseViewHolder helper, final String item) {
            final ImageView showIV = helper.getView(R.id.iv_pdi_img);
            // A recycled row may still be loading its earlier item's image; that load is cancelled.
            Object earlier = showIV.getTag(R.id.iv_pdi_img);
            if (earlier != null)
                Glide.clear((Target<?>) earlier);

            // The Glide target is stored as the view's tag, keyed by the ImageView's id, so the
            // next bind of this row can find it.
            showIV.setTag(R.id.iv_pdi_img, Glide.with(mContext)
                    .load(item)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Height follows the image's aspect ratio at full screen width: a
                            // 500x250 bitmap on a 1080-pixel-wide screen gets 1080 * 250 / 500 =
                            // 540, and multiplying before dividing keeps integer precision.
                            int w_img = resource.getWidth();
                            int h_img = resource.getHeight();
                            int w_target = DisplayCore.getInstance().getScreenWidth();
                            int h_target = w_target * h_img / w_img;
                            showIV.setLayoutParams(new LinearLayout.LayoutParams(w_target, h_target));
                            // FIT_XY stretches the bitmap to exactly these bounds, which already
                            // match its ratio.
                            showIV.setScaleType(ImageView.ScaleType.FIT_XY);
                            showIV.setImageBitmap(resource);
                        }
                    }));
        }
    }
}
