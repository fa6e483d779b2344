/*
 * Shows a page-by-page list in a RecyclerView where the subclass only fetches data. go() wires the
 * subclass's adapter and layout manager, shows the loading view and, if auto() is true, calls
 * onLoad(). The subclass fetches page getPageIndex() and reports through getResultListener(). The
 * listener posts to the UI thread and either appends the rows and advances the page, or switches
 * to the empty or exception view when the first page yields nothing or fails. Scrolling to the end
 * calls onLoad() again after a short delay, and layout and animation hooks return -1 to mean none.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.qq.alib.R;
import org.qq.alib.component.EventResult;

/**
 * 分页列表
 * <p>
 * 列表加载空、加载中、加载异常三种填充情况父类已经统一处理
 * 列表填充、加载更多操作由本类处理并通知子类列表加载情况：子类只需要处理请求数据即可
 */

public abstract class PagingListView<T, K extends BaseViewHolder> extends LinearLayout implements
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView listView;


    /**
     * Count of pages received with rows so far, and so the index of the next page to request; it
     * starts at 0 and rises by one per non-empty success.
     */
    private int page;
    /**
     * These flags record which placeholder is shown; isException and isLoading stop the same view
     * being set twice, and any result clears isLoading.
     */
    private boolean isException = false;
    private boolean isEmpty = false;
    private boolean isLoading = false;

    public PagingListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ll_paging_list, this);
        init();
    }

    public PagingListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ll_paging_list, this);
        init();
    }

    public PagingListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ll_paging_list, this);
        init();
    }

    private void init() {
        listView = findViewById(R.id.paging_list);
    }

    /**
     * Wiring happens here rather than in the constructor, so subclass overrides run on a fully
     * built subclass; listView gets the adapter before onLoading() sets its empty view.
     */
    public void go() {
        listView.setLayoutManager(getLayoutManager() );
        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnItemChildClickListener(this);
        // Registering with listView lets the adapter call onLoadMoreRequested() when the list is
        // scrolled to its end.
        getAdapter().setOnLoadMoreListener(this, listView);
        int animation = itemAnimation();
        if (animation != -1)
            getAdapter().openLoadAnimation(animation);
        listView.setAdapter(getAdapter());

        onLoading();

        if (auto())
            onLoad();
    }

    private EventResult<List<T>> resultListener = new EventResult<List<T>>() {
        @Override
        public void Success(final List<T> list) {
            // Success can be called from the loading thread; posting makes the adapter and flag
            // changes run on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    BaseQuickAdapter<T, K> listAdapter = getAdapter();
                    isLoading = false;
                    isEmpty = false;
                    isException = false;

                    // Stops the load-more footer spinner before deciding whether more pages exist.
                    listAdapter.loadMoreComplete();

                    // A null or empty first page shows the empty view, while an empty later page
                    // just marks the end of the list.
                    if (list == null || list.isEmpty()) {
                        if (page == 0)
                            onEmpty();
                        else {
                            listAdapter.loadMoreEnd();
                        }
                    } else {
                        // A short page means the source is exhausted: with dataCountPerPage() of
                        // 10 and 7 rows received, loadMoreEnd() stops further requests, page goes
                        // from 0 to 1 and the 7 rows are appended.
                        if (list.size() < dataCountPerPage()) {
                            listAdapter.loadMoreEnd();
                        }
                        page++;
                        listAdapter.addData(list);
                    }
                }
            });
        }

        @Override
        public void Fail(final int errorCode, String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    BaseQuickAdapter<T, K> listAdapter = getAdapter();
                    isLoading = false;

                    // Only a failed first page replaces the list with the exception view; a failed
                    // later page keeps the rows and shows the footer's failed state, and onError()
                    // is called in both cases.
                    if (page == 0)
                        onException();
                    else
                        listAdapter.loadMoreFail();
                    onError(errorCode);
                }
            });
        }
    };


    protected EventResult<List<T>> getResultListener() {
        return resultListener;
    }

    protected int getPageIndex() {
        return page;
    }

    private void onLoading() {
        // A loadingLayout() of -1 means no loading view, and isLoading then stays false.
        if (loadingLayout() == -1 || isLoading)
            return;
        isLoading = true;
        BaseQuickAdapter<T, K> listAdapter = getAdapter();
        listAdapter.setEmptyView(loadingLayout());
        listAdapter.getEmptyView().setOnClickListener(null);
    }

    private void onException() {
        // The status listener is told before the layout check, so it hears of the failure even
        // when exceptionLayout() is -1.
        ListStatusListener listener = statusListener();
        if (listener != null)
            listener.onException();

        if (exceptionLayout() == -1 || isException)
            return;
        isException = true;
        BaseQuickAdapter<T, K> listAdapter = getAdapter();
        listAdapter.setEmptyView(exceptionLayout());
        View view = listAdapter.getEmptyView();
        // Tapping the exception view clears the flag first, so a second failure can show it again,
        // then shows the loading view and asks for the same page, since page was not advanced.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isException = false;
                onLoading();
                onLoad();
            }
        });
    }

    private void onEmpty() {
        ListStatusListener listener = statusListener();
        if (listener != null)
            listener.onEmpty();
        int emptyLayout = emptyLayout();
        if (emptyLayout == -1)
            return;
        isEmpty = true;
        getAdapter().setEmptyView(emptyLayout);
        getAdapter().getEmptyView().setOnClickListener(null);
    }

    /**
     * True while the empty or exception view stands in for rows; the next success clears both
     * flags.
     */
    public boolean isEmptyOrException() {
        return isEmpty || isException;
    }


    @Override
    public void onLoadMoreRequested() {
        // The Handler is bound to the looper of the calling thread, and onLoad() runs 300 ms later
        // with the current page index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 300 );
    }

    /**
     * 是否自动加载
     */
    public abstract boolean auto();
    /**
     * 每页数据量
     */
    public abstract int dataCountPerPage();
    /**
     * 空布局
     */
    public abstract int emptyLayout();
    /**
     * 异常布局
     */
    public abstract int exceptionLayout();
    /**
     * 加载中布局
     */
    public abstract int loadingLayout();
    /**
     * 列表Adapter
     */
    public abstract BaseQuickAdapter<T, K> getAdapter();
    /**
     * 填充列表动画
     */
    public abstract int itemAnimation();
    /**
     * 填充列表Layout
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();
    /**
     * 列表状态回调接口
     */
    public abstract ListStatusListener statusListener();
    /**
     * 加载数据时回调
     */
    public abstract void onLoad();
    /**
     * 错误码回调
     * @param errorCode
     */
    public abstract void onError(int errorCode);
}
