/*
 * Small stand-in for SwipeBackActivity of the Fragmentation library (fragmentation_swipeback),
 * which no package registry serves. Written for this project from the calls its code makes.
 * Based on the support library's FragmentActivity.
 */
package me.yokeyword.fragmentation_swipeback;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity that a drag from the set screen edge closes (unless switched off), that routes the
 * back key to onBackPressedSupport, and that loads and switches fragments in a container.
 */
public class SwipeBackActivity extends FragmentActivity {
    private static final int EDGE_DP = 20;

    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean swipeBackEnable = true;

    // swipe in progress: 1 from the left edge, -1 from the right edge, 0 none
    private int swipeDirection = 0;
    private boolean swiping = false;
    private float downX;

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * true: the activity's swipe-back goes before any swipe of its fragments. Fragments here have
     * none of their own, so the activity's swipe always applies.
     */
    public boolean swipeBackPriority() {
        return true;
    }

    /**
     * The animations subclasses choose for fragment transitions. The calls here (root loads,
     * show/hide) switch fragments without animation.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /** Runs the runnable on the UI thread. */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The back key: pops the fragment back stack if it holds anything, else finishes. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    public void loadRootFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
    }

    /** Adds all fragments to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, Fragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, fragments[i]);
            if (i != showPosition)
                transaction.hide(fragments[i]);
        }
        transaction.commitNow();
    }

    public void showHideFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment)
            transaction.hide(hideFragment);
        transaction.commitNow();
    }

    /**
     * A drag that starts within 20dp of the set edge moves the content with the finger; let go
     * past a third of the width, it finishes the activity, otherwise the content springs back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable)
            return super.dispatchTouchEvent(ev);
        View content = findViewById(android.R.id.content);
        int width = content.getWidth();
        float dx = (ev.getX() - downX) * swipeDirection;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = EDGE_DP * getResources().getDisplayMetrics().density;
                int orientation = swipeBackLayout.edgeOrientation;
                downX = ev.getX();
                swiping = false;
                swipeDirection = (orientation & 1) != 0 && downX < edge ? 1
                        : (orientation & 2) != 0 && downX > width - edge ? -1 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeDirection != 0 && !swiping && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    swiping = true;
                    // the views under the finger lose the gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    content.setTranslationX(Math.max(0, dx) * swipeDirection);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    swipeDirection = 0;
                    content.setTranslationX(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > width / 3f)
                        finish();
                    return true;
                }
                swipeDirection = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
