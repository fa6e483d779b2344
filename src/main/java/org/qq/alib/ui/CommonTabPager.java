/*
 * A RelativeLayout that pairs a ViewPager with a CommonTabLayout, both inflated from one layout,
 * and keeps the two in step. Picking a tab moves the pager. A page change selects the matching
 * tab, records that page as current and calls onRefresh. Pages come from views() and tab data from
 * tabs(). Both are called from the constructor, before a subclass's own fields are set, so their
 * answers must not depend on those fields.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import org.qq.alib.R;

// 泛型默认继承 View
// 在java中,泛型类的实现方式只支持extends(继承),implement(实现)不能用于泛型类
public abstract class CommonTabPager<T extends View, K extends BaseTab> extends RelativeLayout {
    /** 控件 */
    private ViewPager contentVP;
    private CommonTabLayout commonTabLayout;

    /** 数据 */
    private PagerAdapter pagerAdapter;
    /**
     * Fixed at construction from views().length; the adapter never sees a later change in the
     * number of pages.
     */
    private int count = 0;
    /**
     * Stays null until the first page change or the first getCurrent call.
     */
    private T current = null;

    /**
     * 初始化
     */
    public CommonTabPager(Context context) {
        super(context);
        // Inflating into this view attaches the layout's children here, which lets init find them
        // by id.
        LayoutInflater.from(context).inflate(R.layout.layout_common_tab_pager, this);
        init();
    }
    public CommonTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_common_tab_pager, this);
        init();
    }
    public CommonTabPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_common_tab_pager, this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        contentVP = findViewById(R.id.tp_vp);
        commonTabLayout = findViewById(R.id.st_pager);
        // ViewPager
        count = views().length;
        // Page i is views()[i]. views() is called again for each page and on each page change, so
        // it should return the same instances every time, or current and the shown page can
        // differ.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A removed page is added back by instantiateItem when the user scrolls back to
                // it.
                container.removeView((View) object);
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                T t = views()[position];
                // Replaces any layout params the view had with ViewPager defaults before adding
                // it.
                t.setLayoutParams(new ViewPager.LayoutParams());
                container.addView(t);
                return t;
            }
        };
        contentVP.setAdapter(pagerAdapter);
        // Tab
        commonTabLayout.setTabData(tabs());
        commonTabLayout.setTextSelectColor(textSelectColor());
        commonTabLayout.setTextUnselectColor(textUnSelectColor());
        commonTabLayout.setTabPadding(tabPadding());
        commonTabLayout.setTextsize(textSize());
        commonTabLayout.setIconVisible(showIcon());
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, int lastPosition) {
                // Moves the pager; the page-change listener below then updates the tab and the
                // current page.
                contentVP.setCurrentItem(position);
            }
            @Override
            public void onTabReselect(int position) {}
        });
        // 联动监听
        contentVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int i) {
                commonTabLayout.setCurrentTab(i);
                current = views()[i];
                // Runs after current is updated, so the subclass can read getCurrent() inside
                // onRefresh.
                onRefresh();
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * 设置页面
     * @param index
     */
    public void setPage(int index) {
        // Goes through the pager, so the tab and current follow through the page-change listener.
        contentVP.setCurrentItem(index);
    }

    /**
     * 获取当前页面
     */
    public T getCurrent() {
        if(current == null) {
            // Before any page change, current is filled from the pager's current item, which
            // starts at 0.
            current = views()[contentVP.getCurrentItem()];
        }
        return current;
    }

    /**
     * 获取当前页面索引
     */
    public int getCurrentIndex() {
        return contentVP.getCurrentItem();
    }

    /** 需要实现或重写的方法 */

    // 滑动切换时的回调
    public abstract void onRefresh();

    // <- Tabs属性 ->
    public abstract List<K> tabs();
    /**
     * These tab style values are passed unchanged to the CommonTabLayout setters in init.
     */
    public abstract int tabPadding();
    public abstract int textSize();
    public abstract boolean showIcon();
    public abstract int textSelectColor();
    public abstract int textUnSelectColor();

    // <- ViewPager属性 ->
    public abstract T[] views();
}
