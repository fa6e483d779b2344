/*
 * A LinearLayout wrapping a RecyclerView whose layout manager, adapter and loading come from the
 * subclass. Nothing is set up until go() is called: it registers this view for item clicks, child
 * clicks and long clicks, sets an optional load animation, attaches the adapter and, if auto() is
 * true, calls onLoad. The subclass loads in onLoad and reports through getResultListener().
 * Success replaces the adapter's data on the UI thread, and failure passes the error type to
 * onError.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.qq.alib.R;
import org.qq.alib.component.EventResult;

/**
 * The three adapter listener methods are left to concrete subclasses.
 */
public abstract class DataBasedListView<T, K extends BaseViewHolder> extends LinearLayout implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /** 控件 */
    private RecyclerView listView;

    public DataBasedListView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.ll_data_based_list, this);

        // Only the RecyclerView is found here; the layout manager and adapter wait for go().
        listView = findViewById(R.id.data_list);
    }
    public DataBasedListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ll_data_based_list, this);

        listView = findViewById(R.id.data_list);
    }
    public DataBasedListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.ll_data_based_list, this);

        listView = findViewById(R.id.data_list);
    }

    public void go() {
        listView.setLayoutManager(getLayoutManager());
        // getAdapter() is called several times, so it must return the same instance each time, or
        // listeners and data land on different adapters.
        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnItemChildClickListener(this);
        getAdapter().setOnItemLongClickListener(this);

        int animation = itemAnimation();
        // -1 means no animation; any other value is passed on as the adapter's animation type.
        if(animation != -1) {
            getAdapter().openLoadAnimation(animation);
        }

        listView.setAdapter(getAdapter());
        if(auto()) {
            // With auto() false, the subclass must start loading itself.
            onLoad();
        }
    }

    /** 获取结果监听器 */
    protected EventResult<List<T>> getResultListener() {
        return resultListener;
    }
    /** 填充数据 */
    protected void fillData(List<T> data) {
        // Sets data on the calling thread, unlike Success below, so this must be called on the UI
        // thread.
        getAdapter().setNewData(data);
    }
    private EventResult<List<T>> resultListener = new EventResult<List<T>>() {
        @Override
        public void Success(final List<T> t) {
            // View.post hands the update to the UI thread; if the view is not yet attached, it is
            // queued until attachment.
            DataBasedListView.this.post(new Runnable() {
                @Override
                public void run() {
                    getAdapter().setNewData(t);
                }
            });
        }
        @Override
        public void Fail(int type, String msg) {
            // Runs on whatever thread called Fail, and msg is dropped; only the type reaches
            // onError.
            DataBasedListView.this.onError(type);
        }
    };

    /** 需要实现或重写的方法 */
    // 设置页面布局参数
    public abstract RecyclerView.LayoutManager getLayoutManager();

    // ListViewApdater
    public abstract BaseQuickAdapter<T, K> getAdapter();

    // 自动加载
    public abstract boolean auto();

    public abstract int itemAnimation();

    // 加载
    public abstract void onLoad();
    // 加载失败
    public abstract void onError(int type);
}
