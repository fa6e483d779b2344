/*
 * Pairs a ViewPager with a SlidingTabLayout, paging over the views() supplied by the subclass with
 * titles() as tab labels. Nothing is wired until go() runs, and setPage(), getCurrent() and
 * getCurrentIndex() all use the pager that go() looks up. A tab selection records the selected
 * view as current and calls onRefresh(). Before any selection, getCurrent() falls back to the
 * pager's position.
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

import org.qq.alib.R;

/**
 * 分页布局
 * @param <T>
 */
public abstract class SlidingTabPager<T extends View> extends RelativeLayout{
    private ViewPager contentVP;
    private PagerAdapter pagerAdapter;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Page count fixed when go() runs; later changes to the length of views() are not seen by the
     * adapter.
     */
    private int count = 0;
    /**
     * Null until a tab is selected or getCurrent() fills it.
     */
    private T current = null;

    public SlidingTabPager(Context context) {
        super(context);
        initView(context);
    }

    public SlidingTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlidingTabPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sliding_tab_pager, this);
    }

    /**
     * 初始化
     */
    public void go() {
        contentVP = findViewById(R.id.tp_vp);
        slidingTabLayout = findViewById(R.id.st_pager);

        count = views().length;
        // The adapter calls views() and titles() again on each use, so both must return the same
        // view instances and titles in the same order every time, and titles() must hold at least
        // count entries.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles()[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are removed when the pager drops them and re-added from views() when they
                // are needed again.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                T t = views()[position];
                // Default ViewPager params let the page fill the pager.
                t.setLayoutParams(new ViewPager.LayoutParams());
                container.addView(t);
                return t;
            }
        };
        contentVP.setAdapter(pagerAdapter);

        slidingTabLayout.setTextSelectColor(textSelectColor());
        slidingTabLayout.setTextUnselectColor(textUnSelectColor());
        slidingTabLayout.setTabPadding(tabPadding());
        slidingTabLayout.setTextsize(textSize());
        slidingTabLayout.setViewPager(contentVP);
        slidingTabLayout.setOnPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                current = views()[position];
                onRefresh();
            }
        });
    }

    public void setPage(int index){
            contentVP.setCurrentItem(index);
    }

    public T getCurrent() {
        if (current == null) {
            int pos = contentVP.getCurrentItem();
            // The bounds check keeps an empty views() from throwing, and current then stays null.
            if (pos >= 0 && pos < views().length)
                current = views()[pos];
        }

        return current;
    }

    public int getCurrentIndex() {
        return contentVP.getCurrentItem();
    }

    /**
     * 标题
     * @return
     */
    public abstract String[] titles();
    /**
     * 内容
     */
    public abstract T[] views();
    /**
     * 选中标签颜色
     * @return
     */
    public abstract int textSelectColor();
    /**
     * 未选中标签颜色
     * @return
     */
    public abstract int textUnSelectColor();
    /**
     * 字体大小
     * @return
     */
    public abstract int textSize();
    /**
     * 标签间距
     * @return
     */
    public abstract int tabPadding();
    /**
     * 选中事件
     */
    public abstract void onRefresh();
}
