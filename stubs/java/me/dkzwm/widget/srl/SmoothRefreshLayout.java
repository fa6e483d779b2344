/*
 * Small stand-in for SmoothRefreshLayout of the SmoothRefreshLayout library, which no package
 * registry serves. Written for this project from the calls its code makes.
 */
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * Pull-to-refresh around one content view (its first child). When enabled and the content cannot
 * scroll further up, a downward drag moves the content down (half the finger's distance) and
 * slides the header in above it; let go past 60dp, it stays open at the header's height and
 * onRefreshBegin(true) is called, until refreshComplete closes it. A shorter drag springs back.
 */
public class SmoothRefreshLayout extends FrameLayout {
    private static final int TRIGGER_DP = 60;

    private View content;
    private IRefreshView header;
    private RefreshingListenerAdapter listener;
    private boolean refreshing = false;
    private float downY;
    private float offset = 0;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setHeaderView(IRefreshView headerView) {
        if (header != null)
            removeView(header.getView());
        header = headerView;
        View view = header.getView();
        // INVISIBLE, not GONE: the header keeps its measured height while hidden
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        this.listener = listener;
    }

    /** Ends the refresh and hides the header. */
    public void refreshComplete(boolean isSuccessful) {
        refreshing = false;
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || content == null)
            return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || content == null)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (ev.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
                if (offset >= TRIGGER_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    moveTo(header == null ? 0 : header.getView().getHeight());
                    if (listener != null)
                        listener.onRefreshBegin(true);
                } else {
                    moveTo(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moveTo(0);
                break;
        }
        return true;
    }

    private void moveTo(float y) {
        offset = y;
        if (content != null)
            content.setTranslationY(y);
        if (header != null) {
            View view = header.getView();
            view.setTranslationY(y - view.getHeight());
            view.setVisibility(y > 0 || refreshing ? VISIBLE : INVISIBLE);
        }
    }
}
