/*
 * Extends the bar activity with a set of fragments in one container, switched by a
 * CommonTabLayout. After the base onCreate builds the frame, init loads all fragments with the
 * first one shown and fills the tab bar from tabs() and its style methods. Each tab switch shows
 * the chosen fragment, hides the previous one, marks the chosen one current and calls its
 * onSelected. commonLayout() must be the id of a CommonTabLayout among the activity's views, such
 * as inside contentLayout().
 */
package org.qq.alib.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class MultiFragmentActivity<T extends BaseFragment, K extends BaseTab> extends BaseBarActivity {
    /** 控件 */
    private CommonTabLayout commonTabLayout;

    /** 数据 */
    private T[] fragments;

    private boolean firstResume = true;

    /**
     * Stays null until a tab is selected, so getCurrentFragment returns null at first even though
     * fragment 0 is visible.
     */
    private T current;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // <- Fragments ->
        // 初始化容器
        fragments = fragments();
        // Fragments go into the container fragmentLayout(); position 0 is shown and the rest start
        // hidden.
        loadMultipleRootFragment(fragmentLayout(), 0, fragments);

        // <- Tabs ->
        commonTabLayout = findViewById(commonLayout());
        // 填充数据
        commonTabLayout.setTabData(tabs());
        // 设置添加属性
        commonTabLayout.setTextSelectColor(textSelectColor());
        commonTabLayout.setTextUnselectColor(textUnSelectColor());
        commonTabLayout.setTabPadding(tabPadding());
        commonTabLayout.setTextsize(textSize());
        commonTabLayout.setIconVisible(showIcon());
        // 设置切换监听
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, int lastPosition) {
                // Tab positions index the fragments directly, so tabs() and fragments() need the
                // same length and order.
                showHideFragment(fragments[position], fragments[lastPosition]);
                current = fragments[position];
                current.onSelected(); // 当选择某个选项卡的时候做的事
            }
            @Override
            public void onTabReselect(int position) {
                T f = fragments[position];
                // Reselecting the current fragment does nothing. Otherwise, for example
                // reselecting tab 0 while current is still null, that fragment becomes current and
                // onSelected runs.
                if(current != null && current.equals(f)) {
                    // do nothing
                } else {
                    current = f;
                    current.onSelected(); // 当再次选择某个选项卡的时候做的事
                }

            }
        });
    }

    public T getCurrentFragment() {
        return current;
    }

    public void setCurrentFragment(int index) {
        commonTabLayout.selectTab(index);
    }

    /**
     * 在指定选项卡显示标志
     * @param index
     */
    public void showDot(int index) {
        commonTabLayout.showDot(index);
    }

    /**
     * 隐藏指定选项卡标志
     * @param index
     */
    public void hideDot(int index) {
        commonTabLayout.hideDot(index);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(firstResume) {
            firstResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** 用于继承的抽象方法 */
    // <- Fragments ->
    public abstract int fragmentLayout();
    public abstract int commonLayout();
    public abstract T[] fragments();

    // <- Tabs ->
    public abstract List<K> tabs();
    public abstract int tabPadding();
    public abstract int textSize();
    public abstract boolean showIcon();
    public abstract int textSelectColor();
    public abstract int textUnSelectColor();
}
