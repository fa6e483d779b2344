/*
 * A horizontal tab bar built from a list of BaseTab. setTabData creates one equal-width
 * FrameLayout per tab, holding a centred title TextView and a hidden red dot, and keeps the titles
 * and dots in lists parallel to tabs. The index current marks the selected tab: selectTab changes
 * it and reports to the listener, while setCurrentTab changes it silently. Each style setter
 * stores its value and calls updateTabs, which re-applies color, text size, padding and top icon
 * to every title. Setters therefore work both before and after setTabData.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡栏
 * 每个选项卡：标题文本（可带图标）+ 右上角的小红点
 */
public class CommonTabLayout extends LinearLayout {
    /**
     * Once setTabData has run, tabs, titles and dots have the same size and order, so index i in
     * each belongs to the same tab.
     */
    private List<? extends BaseTab> tabs = new ArrayList<BaseTab>();
    private List<TextView> titles = new ArrayList<TextView>();
    private List<View> dots = new ArrayList<View>();

    /**
     * The index is not range-checked; an index with no tab leaves every title drawn as unselected.
     */
    private int current = 0;
    private OnTabSelectListener listener;

    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private int tabPadding = 0; // dp
    private int textSize = 14; // sp
    private boolean iconVisible = true;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 填充选项卡，选中第一个
     */
    public void setTabData(List<? extends BaseTab> tabData) {
        tabs = tabData;
        // Old views and lists are dropped first, so a repeated call rebuilds the bar instead of
        // adding to it. An empty list leaves a bar with no tabs.
        removeAllViews();
        titles.clear();
        dots.clear();
        current = 0;
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so that each click handler keeps its own tab index.
            final int position = i;
            FrameLayout tabFL = new FrameLayout(getContext());
            tabFL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });

            TextView titleTV = new TextView(getContext());
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setText(tabs.get(i).getTabTitle());
            tabFL.addView(titleTV, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // 小红点，默认隐藏
            View dotV = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dotV.setBackground(dot);
            dotV.setVisibility(GONE);
            // The dot is 8 dp square, so at density 3.0 it is 24 px (24.5 truncated).
            int size = dp(8);
            tabFL.addView(dotV, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));

            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            addView(tabFL, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titles.add(titleTV);
            dots.add(dotV);
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 只切换选中状态，不回调监听器（用于页面联动）
     */
    public void setCurrentTab(int index) {
        current = index;
        updateTabs();
    }

    /**
     * 与点击选项卡相同：切换选中状态并回调监听器
     */
    public void selectTab(int index) {
        // Tapping the already selected tab fires onTabReselect instead. For example, with current
        // at 1, tapping 1 gives onTabReselect(1) and tapping 2 gives onTabSelect(2, 1).
        if (index != current) {
            int last = current;
            setCurrentTab(index);
            if (listener != null)
                listener.onTabSelect(index, last);
        } else if (listener != null) {
            listener.onTabReselect(index);
        }
    }

    public void showDot(int index) {
        // index must fall within the tabs given to setTabData, or the list lookup throws
        // IndexOutOfBoundsException.
        dots.get(index).setVisibility(VISIBLE);
    }

    public void hideDot(int index) {
        dots.get(index).setVisibility(GONE);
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

    public void setIconVisible(boolean visible) {
        iconVisible = visible;
        updateTabs();
    }

    /**
     * 按当前属性刷新每个选项卡
     */
    private void updateTabs() {
        for (int i = 0; i < titles.size(); i++) {
            TextView titleTV = titles.get(i);
            boolean selected = i == current;
            titleTV.setTextColor(selected ? textSelectColor : textUnselectColor);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            titleTV.setPadding(dp(tabPadding), 0, dp(tabPadding), 0);
            BaseTab tab = tabs.get(i);
            // A resource id of 0 clears the top drawable, so turning icons off removes them
            // instead of leaving the last ones shown.
            int icon = iconVisible ? (selected ? tab.getTabSelectedIcon() : tab.getTabUnselectedIcon()) : 0;
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    private int dp(int value) {
        // Converts dp to px with rounding to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5 =
        // 8 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
