/*
 * A tab strip driven by a ViewPager. setViewPager builds one equal-width TextView per adapter
 * page, titled by getPageTitle, and a click on it sets the pager's page. It also registers a
 * page-change listener that recolours the titles and forwards the index. Selection is not stored
 * here: updateTabs reads viewPager.getCurrentItem each time, so the titles follow the pager
 * whether a tap or a swipe moved it.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 与ViewPager联动的标签栏
 * 标签标题取自 PagerAdapter.getPageTitle，点击标签切换页面，页面切换时同步选中标签
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private List<TextView> titles = new ArrayList<TextView>();
    private OnPageSelectListener listener;

    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private int tabPadding = 0; // dp
    private int textSize = 14; // sp

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        // Clearing the old titles lets a later call rebuild the strip for another pager or
        // adapter.
        removeAllViews();
        titles.clear();
        // The pager must already have its adapter. The page count is read once here, so pages
        // added later get no tab until setViewPager is called again.
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView titleTV = new TextView(getContext());
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setText(adapter.getPageTitle(i));
            titleTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the highlight follows through onPageSelected below.
                    viewPager.setCurrentItem(position);
                }
            });
            addView(titleTV, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titles.add(titleTV);
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolours from the pager's current item, then tells the listener the new
                // position.
                updateTabs();
                if (listener != null)
                    listener.onPageSelected(position);
            }
        });
        updateTabs();
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    public void setTabPadding(int dp) {
        tabPadding = dp;
        updateTabs();
    }

    public void setTextsize(int sp) {
        textSize = sp;
        updateTabs();
    }

    /**
     * 按当前页面和属性刷新每个标签
     */
    private void updateTabs() {
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        // Padding is converted from dp with rounding: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        int padding = (int) (tabPadding * getResources().getDisplayMetrics().density + 0.5f);
        // Before setViewPager there are no titles, so the setters only store values, which apply
        // once the strip is built.
        for (int i = 0; i < titles.size(); i++) {
            TextView titleTV = titles.get(i);
            titleTV.setTextColor(i == current ? textSelectColor : textUnselectColor);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            titleTV.setPadding(padding, 0, padding, 0);
        }
    }
}
