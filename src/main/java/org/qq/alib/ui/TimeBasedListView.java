/*
 * Keeps a list whose pages are fetched by time range, with pull-to-refresh and load-more. init()
 * wires the adapter and refresh header and shows either the given rows or the empty status.
 * doSelect(), pull-to-refresh and load-more all go through doRequest(), which builds a
 * TimeBasedListRequest from the stored max and min times and runs the subclass's onLoad() on one
 * background thread. The subclass reports through getResultListener(). Results are posted to the
 * UI thread, update the time bounds and then append or prepend rows, end paging, or switch the
 * status view, and isRequesting lets only one request run at a time.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;

import org.qq.alib.Defines;
import org.qq.alib.R;
import org.qq.alib.thread.ThreadManager;
import org.qq.alib.ui.list.TimeBasedListRequest;
import org.qq.alib.ui.list.TimeBasedListResult;
import org.qq.alib.ui.list.TimeBasedListResultListener;

/**
 * 基于时间戳的列表
 * 父类统一处理列表状态切换
 */

public abstract class TimeBasedListView<T, K extends BaseViewHolder> extends LinearLayout implements Defines,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private final String TAG = TimeBasedListView.class.getSimpleName();

    private RecyclerView listView;
    private SmoothRefreshLayout listSRL;

    /**
     * Status code passed to showLayout(): 0 while a code-0 request runs, 1 for no rows, 2 after a
     * code-0 request fails and 3 once rows are shown.
     */
    private int showStatus = 1;
    /**
     * Set in doRequest() and cleared in requestComplete() or init(); while it is set, further
     * doRequest() calls are dropped.
     */
    private boolean isRequesting = false;

    private IRefreshView swipeRefreshView;

    /**
     * Largest and smallest valid timestamps seen so far, with 0 meaning none yet; both go into
     * every request.
     */
    private long maxTime = 0;
    private long minTime = 0;

    /**
     * A single thread, so onLoad() calls run one after another and never on the UI thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public TimeBasedListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ll_timebased_list, this);
        listView = findViewById(R.id.timebased_list);
        listSRL = findViewById(R.id.srl_timebased_list);
    }

    public TimeBasedListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ll_timebased_list, this);
        listView = findViewById(R.id.timebased_list);
        listSRL = findViewById(R.id.srl_timebased_list);
    }

    public TimeBasedListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.ll_timebased_list, this);
        listView = findViewById(R.id.timebased_list);
        listSRL = findViewById(R.id.srl_timebased_list);
    }
    /*
    初始化
     */
    public void init(List<T> list) {
        // Clears the in-flight flag, so a re-init is not blocked by an earlier request that was
        // never answered.
        isRequesting = false;

        listView.setLayoutManager(getLayoutManager());
        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnItemChildClickListener(this);
        getAdapter().setOnLoadMoreListener(this, listView);
        int animation = itemAnimation();
        if (animation != -1)
            getAdapter().openLoadAnimation(animation);
        listView.setAdapter(getAdapter());

        swipeRefreshView = getSwipeRefreshView();
        listSRL.setHeaderView(swipeRefreshView);
        listSRL.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Pull-to-refresh sends request code 2; code 3 comes from load-more, and codes 0
                // and 1 from doSelect() and the error view.
                doRequest(2);
            }
        });

        if (list == null || list.isEmpty()) {
            setShowStatus(1);
        } else {
            setShowStatus(3);
            getAdapter().setNewData(list);
        }
    }
    /*
    请求成功
     */
    private void resultSuccess(TimeBasedListRequest request, TimeBasedListResult<T> result) {
        requestComplete();
        updateTS(result.getMaxTime(), result.getMinTime());

        setShowStatus(3);
        int req = request.getReq();
        // Code 3 appends and decides paging from getAllCount(): with dataCountPerPage() of 20, 12
        // source rows trigger loadMoreEnd(), while 20 or more keep load-more open. Other codes
        // insert at the top and scroll there.
        if (req == 3) {
            getAdapter().addData(result.getAvailable());
            int allCount = result.getAllCount();//根据源数据量判断是否加载完毕，避免无效再请求
            if (allCount < dataCountPerPage()) {
                getAdapter().loadMoreEnd();
            } else {
                getAdapter().loadMoreComplete();
            }
        } else {
            getAdapter().addData(0, result.getAvailable());
            scrollToTop();
        }
    }
    /*
     * 请求错误
     * */
    private void resultError(TimeBasedListRequest request, int errorCode) {
        requestComplete();
        BaseQuickAdapter<T, K> listAdapter = getAdapter();

        int req = request.getReq();
        // Only a failed code-0 request shows status 2; failures of codes 1 and 2 keep the current
        // view, and onError() is called for every code.
        if (req == 3) listAdapter.loadMoreFail();
        else if (req == 0) setShowStatus(2);

        onError(errorCode);
    }
    /*
     * 返回空数据
     * */
    private void resultNone(TimeBasedListRequest request) {
        requestComplete();
        int req = request.getReq();

        // While rows are shown, an empty answer only ends load-more for code 3; otherwise status 1
        // is shown.
        if (showStatus == 3) {
            if (req == 3)
                getAdapter().loadMoreEnd();
        } else {
            setShowStatus(1);
        }
    }
    /*
        更新maxTime 和 minTime
        maxTime只取更大的有效值，minTime只取更小的有效值
     */
    private void updateTS(long max,long min){
        // With maxTime 100 and minTime 50, bounds (120, 40) give maxTime 120 and minTime 40, while
        // (90, 0) changes nothing because 90 is not larger and 0 is not valid.
        if (maxTime < max && max > 0)
            maxTime = max;
        if ((minTime > min || minTime == 0) && min > 0 )
            minTime = min;
    }
    /**
     * 列表返回顶部
     */
    public void scrollToTop() {
        listView.scrollToPosition(0);
    }
    /*
        返回结果回调
     */
    private TimeBasedListResultListener<T> resultListener = new TimeBasedListResultListener<T>() {
        @Override
        public void onResult(final TimeBasedListRequest request, final TimeBasedListResult<T> result) {
            post(new Runnable() {
                @Override
                public void run() {
                    final List<T> list;
                    int errorCode = result.getErrorCode();
                    // An error code of -1 marks success; any other value goes to resultError()
                    // without reading the rows.
                    if (errorCode != -1) {
                        resultError(request, errorCode);
                        return;
                    }

                    list = result.getAvailable();
                    if (list == null || list.isEmpty()) {
                        // Timestamps from an empty answer are still kept before resultNone() runs.
                        updateTS(result.getMaxTime(), result.getMinTime());
                        resultNone(request);
                        return;
                    }

                    resultSuccess(request, result);
                }
            });
        }
    };

    protected TimeBasedListResultListener<T> getResultListener() {
        return resultListener;
    }
    /**
     * 列表是否为空
     *
     * @return
     */
    public boolean isDataEmpty() {
        // True for a null or empty adapter list, whatever status is shown.
        BaseQuickAdapter<T, K> listAdapter = getAdapter();
        List<T> data = listAdapter.getData();
        if (data == null || data.isEmpty())
            return true;

        return false;
    }
    /**
     * 切换到当前List时候触发事件
     */
    public void doSelect() {
        // With status 1 or 2 the list does a full code-0 load, and with status 3 it sends code 1
        // and keeps its rows; status 0, set while a load runs, does nothing.
        switch (showStatus) {
            case 1:
            case 2:
                doRequest(0);
                break;
            case 3:
                doRequest(1);
                break;
        }

    }
    /*
        请求数据
     */
    public void doRequest(int req) {
        if (isRequesting) return;//重复请求
        // Only code 0 shows the loading status; the request takes maxTime and minTime as they are
        // at this moment.
        if (req == 0) setShowStatus(0);
        final TimeBasedListRequest request = TimeBasedListRequest.onCreate(
                req,
                maxTime,
                minTime);

        isRequesting = true;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                onLoad(request);
            }
        });
    }
    /*
        收结果后进行回调和设置
     */
    private void requestComplete() {
        isRequesting = false;
        // Both the refresh header and the load-more footer are stopped, whatever the request code.
        listSRL.refreshComplete(true);
        getAdapter().loadMoreComplete();
    }
    /*
        与网络回调同步，屏幕加载的状态
     */
    private void setShowStatus(int status) {
        showStatus = status;

        // Pull-to-refresh works only while rows are shown.
        listSRL.setEnabled((showStatus == 3 ));

        // A showLayout() result of -1 leaves the previous empty view in place; only the status-2
        // view retries a code-0 request when tapped.
        int layout = showLayout(showStatus);
        if (layout != -1) {
            BaseQuickAdapter<T, K> listAdapter = getAdapter();
            listAdapter.setEmptyView(layout);
            View view = listAdapter.getEmptyView();
            view.setOnClickListener(showStatus == 2 ? new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doRequest(0);
                }
            } : null);
        }
    }
    /*
        与网络回调同步，屏幕加载的状态
     */
    public int getShowStatus() {
        return showStatus;
    }
    /*
        加载更多，延迟100毫秒后请求
     */
    @Override
    public void onLoadMoreRequested() {
        // ThreadManager runs doRequest(3) after 100 ms, and if a request is still in flight then,
        // this one is dropped.
        ThreadManager.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                doRequest(3);
            }
        },100);

    }
    /**
     * 数据加载
     * @param request
     */
    public abstract void onLoad(TimeBasedListRequest request);
    /**
     * 返回错误码处理
     * @param errorCode
     */
    public abstract void onError(int errorCode);
    /**
     * 每页数据加载数据
     * 本数据仅用与是否加载完毕进行判定
     * @return
     */
    public abstract int dataCountPerPage();
    /**
     * Adapter
     * @return
     */
    public abstract BaseQuickAdapter<T, K> getAdapter();
    /**
     * 刷新布局
     * 可以实现多种刷新布局接口
     * @return
     */
    public abstract IRefreshView getSwipeRefreshView();
    /**
     * 展示布局
     * @param status
     * @return
     */
    public abstract int showLayout(int status);
    /**
     * List加载动画
     * @return
     */
    public abstract int itemAnimation();
    /**
     * Layout
     * @return
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();
}
