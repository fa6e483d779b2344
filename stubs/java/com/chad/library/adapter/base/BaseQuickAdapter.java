/*
 * Small stand-in for BaseQuickAdapter of the BaseRecyclerViewAdapterHelper library (v2 API), which
 * no package registry serves. Written for this project from the calls its code makes.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that inflates one row layout per item and hands each row to convert().
 * While the data is empty it shows the empty view (if one is set); otherwise, once a load-more
 * listener is set, a footer row follows the items: binding it in its default state asks the
 * listener for more, and loadMoreComplete / loadMoreEnd / loadMoreFail set what it shows
 * (a failed footer retries on tap).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 0x555;
    private static final int TYPE_FOOTER = 0x222;

    private static final int LOAD_DEFAULT = 1;
    private static final int LOAD_LOADING = 2;
    private static final int LOAD_FAIL = 3;
    private static final int LOAD_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData = new ArrayList<T>();

    private RecyclerView recyclerView;
    private FrameLayout emptyLayout;
    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreStatus = LOAD_DEFAULT;
    private int animationType = 0;
    private int lastAnimatedPosition = -1;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loadMoreStatus = LOAD_DEFAULT;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Both addData overloads refresh the whole list here, where the library notifies only the
     * inserted range, so no insert animation runs.
     */
    public void addData(List<T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(int position, List<T> newData) {
        mData.addAll(position, newData);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreStatus = LOAD_DEFAULT;
    }

    /** Ready for the next load: the footer asks again when it is bound. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_DEFAULT);
    }

    /** Nothing more to load: the footer says so and asks no more. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_END);
    }

    /** The load failed: the footer says so and retries on tap. */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_FAIL);
    }

    /**
     * Animates each row the first time it appears: 1 fade in, 2 scale in, 3 slide in from the
     * bottom, 4 from the left, 5 from the right.
     */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    /** Replaces the view shown while the data is empty with the given layout. */
    public void setEmptyView(int layoutResId) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(recyclerView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, emptyLayout, false));
        if (mData.isEmpty())
            notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    @Override
    public int getItemCount() {
        if (mData.isEmpty())
            return emptyLayout == null ? 0 : 1;
        return mData.size() + (loadMoreListener == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty())
            return TYPE_EMPTY;
        // This stub supports no header or footer views, unlike the library's adapter, so a row's
        // position is always its data index and the load-more row sits exactly at mData.size().
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final BaseViewHolder holder;
        if (viewType == TYPE_EMPTY) {
            holder = new BaseViewHolder(emptyLayout);
        } else if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreStatus == LOAD_FAIL)
                        loadMoreComplete();
                }
            });
            holder = new BaseViewHolder(footer);
        } else {
            holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener != null
                            && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                }
            });
        }
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ITEM) {
            convert(holder, mData.get(position));
        } else if (type == TYPE_FOOTER) {
            if (loadMoreStatus == LOAD_DEFAULT) {
                loadMoreStatus = LOAD_LOADING;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMoreRequested();
                    }
                });
            }
            ((TextView) holder.itemView).setText(loadMoreStatus == LOAD_END ? "没有更多了"
                    : loadMoreStatus == LOAD_FAIL ? "加载失败，点击重试" : "正在加载...");
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        int position = holder.getLayoutPosition();
        if (animationType == 0 || holder.getItemViewType() != TYPE_ITEM || position <= lastAnimatedPosition)
            return;
        lastAnimatedPosition = position;
        View v = holder.itemView;
        v.setAlpha(animationType == 1 ? 0f : 1f);
        v.setScaleX(animationType == 2 ? 0.5f : 1f);
        v.setScaleY(animationType == 2 ? 0.5f : 1f);
        v.setTranslationY(animationType == 3 ? recyclerView.getHeight() : 0);
        v.setTranslationX(animationType == 4 ? -recyclerView.getWidth() : animationType == 5 ? recyclerView.getWidth() : 0);
        v.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(300).start();
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (loadMoreListener != null && !mData.isEmpty())
            notifyItemChanged(mData.size());
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
