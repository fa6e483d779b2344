/*
 * Gives activities a shared frame: a title bar with optional left and right buttons, a separator,
 * a content area filled from the subclass's layout, a tinted status bar and swipe-back. init reads
 * the subclass's abstract answers once during onCreate. After that the bar changes only through
 * updateTitle and the show/hide methods; the click actions are the exception and are asked for
 * again on every click. Helpers post work to the main thread or run it on a pool of ten threads,
 * which is created on first use and shut down in onDestroy. A double-press check supports
 * quitting, and page events go to the analytics agent on resume and pause.
 */
package org.qq.alib.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.qq.alib.R;

/**
 * 基类活动
 */
public abstract class BaseBarActivity extends SwipeBackActivity {
    /** 控件 */
    private LinearLayout titleLL; // 标题栏
    /**
     * Looked up only when hideBar() is false, otherwise it stays null; the same holds for titleTV,
     * the buttons and the separator.
     */
    private RelativeLayout titleRL; // 标题栏容器的容器
    private TextView titleTV; // 标题文本
    private LinearLayout leftBTN; // 左侧按钮容器
    private ImageView leftIcon; // 左侧按钮图标
    private TextView leftText; // 左侧按钮文本
    private LinearLayout rightBTN; // 右侧按钮容器
    private ImageView rightIcon; // 右侧按钮图标
    private TextView rightText; // 右侧按钮文本
    private View spaceV; // 标题栏分隔条
    private FrameLayout contentFL; // 内容容器

    /** 数据 */
    private ScheduledExecutorService scheduledExecutorService; // 子线程
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast rather than quitting.
     */
    private long mBackTs = 0; //上次按下返回按键时间：用于双击退出APP

    /**
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before init, because init finds every bar and content view inside this layout.
        setContentView(R.layout.a_base); // 先实例化 base基类活动布局资源

        //=== 设置滑动返回的边缘方向（左侧边缘）
        getSwipeBackLayout().setEdgeOrientation(1);

        // 再初始化base基类活动布局中的各个控件
        init();

        // Swipe-back stays on unless the subclass returns false.
        if(!swipeBackEnabled()) { // 子类活动是否启用 滑动退出
            setSwipeBackEnable(false);
        }
    }
    @Override
    public boolean swipeBackPriority() { // 调整滑动返回监听器位置
        return super.swipeBackPriority();
    }
    @Override
    public FragmentAnimator onCreateFragmentAnimator() { // 设置横向动画
        // Fragments loaded by this activity use horizontal slide transitions.
        return new DefaultHorizontalAnimator();
    }

    /**
     * 初始化 活动布局中的各个控件
     * 参数id
     *    ll_title --- 标题栏
     *    rl_title --- 标题栏容器
     *    tv_title --- 标题文本
     *    ll_btn_left --- 左按钮
     *    iv_btn_left ------- 图标
     *    tv_btn_left ------- 文本
     *    ll_btn_right --- 右按钮
     *    iv_btn_right ------- 图标
     *    tv_btn_right ------- 文本
     *    v_space --- 分隔条
     *    fl_content --- 内容区
     */
    private void init() {
        // ******************** 标题栏 ********************
        titleLL = findViewById(R.id.ll_title);
        // The bar, the content area and, on API 23 and up, the status bar all take the same
        // bgColor().
        titleLL.setBackgroundColor(bgColor());

        // 是否隐藏标题栏
        if (hideBar()) {
            // When hidden, the title row, the buttons and the separator are never looked up, so
            // methods that touch them need the bar shown.
            titleLL.setVisibility(View.GONE);
        } else {
            // ******************** 标题文本容器 ********************
            titleRL = findViewById(R.id.rl_title);
            // ******************** 标题文本 ********************
            titleTV = findViewById(R.id.tv_title);
            titleTV.setTextColor(titleColor());
            titleTV.setText(title());

            // ******************** 左侧按钮 ********************
            leftBTN = findViewById(R.id.ll_btn_left);
            // -1 means no icon. The button is hidden only when it has neither an icon nor text, so
            // either one alone shows it.
            if (leftButtonIcon() == -1 && TextUtils.isEmpty(leftButtonText())) {
                // 隐藏
                leftBTN.setVisibility(View.GONE);
            } else {
                // 显示，并设置点击事件
                leftBTN.setVisibility(View.VISIBLE);
                leftBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // leftAction() is asked again on each click, so a subclass can change the
                        // action over time. When it is null, the button closes the activity.
                        if (leftAction() != null) {
                            leftAction().run();
                        } else {
                            finish(); // 默认后退
                        }
                    }
                });

                // ********************  左侧按钮 图标/文本 ********************
                // 图标
                leftIcon = findViewById(R.id.iv_btn_left);
                // The icon and the text are decided separately, so a button can show both side by
                // side.
                if(leftButtonIcon() != -1) {
                    leftIcon.setVisibility(View.VISIBLE);
                    leftIcon.setImageResource(leftButtonIcon());
                } else {
                    leftIcon.setVisibility(View.GONE);
                }
                // 文本
                leftText = findViewById(R.id.tv_btn_left);
                if(!TextUtils.isEmpty(leftButtonText())) {
                    leftText.setVisibility(View.VISIBLE);
                    leftText.setTextColor(leftButtonTextColor());
                    leftText.setText(leftButtonText());
                } else {
                    leftText.setVisibility(View.GONE);
                }
            }

            // ******************** 右侧按钮 ********************
            rightBTN = findViewById(R.id.ll_btn_right);
            // Same visibility rule as the left button.
            if (rightButtonIcon() == -1 && TextUtils.isEmpty(rightButtonText())) {
                // 隐藏
                rightBTN.setVisibility(View.GONE);
            } else {
                // 显示，并设置点击事件
                rightBTN.setVisibility(View.VISIBLE);
                rightBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the left button, a null action here does nothing at all.
                        if (rightAction() != null) {
                            rightAction().run();
                        }
                        // 默认无动作
                    }
                });

                // ******************** 右侧按钮 图标/文本 ********************
                // 图标
                rightIcon = findViewById(R.id.iv_btn_right);
                if(rightButtonIcon() != -1) {
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setImageResource(rightButtonIcon());
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
                // 文本
                rightText = findViewById(R.id.tv_btn_right);
                if(!TextUtils.isEmpty(rightButtonText())) {
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setTextColor(rightButtonTextColor());
                    rightText.setText(rightButtonText());
                } else {
                    rightText.setVisibility(View.GONE);
                }
            }
            // ******************** 标题栏分隔条 ********************
            spaceV = findViewById(R.id.v_space);
            // Tinted only when the bar is shown; a hidden bar has no separator to colour.
            spaceV.setBackgroundColor(separatorColor());
        }

        // ******************** 内容容器 ********************
        contentFL = findViewById(R.id.fl_content);
        contentFL.setBackgroundColor(bgColor());
        // Inflated with a null parent, so the layout_ attributes on the root of contentLayout()
        // are dropped and the FrameLayout's default parameters apply.
        contentFL.addView(LayoutInflater.from(this).inflate(contentLayout(), null));

        // 状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (darkStatusBar()) {
                // The light-status-bar flag draws dark icons, meant for a light bgColor().
                // LAYOUT_STABLE is kept in both branches.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                // Clears the light flag, so the status bar icons are light.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.setStatusBarColor(bgColor());
        }
    }

    /**
     * 更新标题栏文本
     * @param text 文本
     */
    public void updateTitle(String text) {
        // Needs hideBar() to be false, since titleTV is only set then.
        titleTV.setText(text);
    }

    /**
     * 隐藏标题导航
     */
    public void hideTitleBar() {
        // INVISIBLE keeps the row's space. Only the inner container is hidden, so titleLL's
        // background and the separator stay in place. Like showTitleBar, it needs the bar not
        // hidden.
        titleRL.setVisibility(View.INVISIBLE);
    }
    /**
     * 显示标题导航
     */
    public void showTitleBar() {
        titleRL.setVisibility(View.VISIBLE);
    }

    /**
     * 发布消息到UI线程
     * @param runnable
     */
    @Override
    public void post(Runnable runnable) {
        // Null is ignored. A fresh main-looper Handler is used each time, so this can be called
        // from any thread and the task runs later on the UI thread.
        if(runnable != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 发布消息到UI线程
     * @param runnable
     * @param delayedMillis
     */
    public void postDelayed(Runnable runnable, long delayedMillis) {
        if(runnable != null) {
            // The delay counts in milliseconds from this call.
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delayedMillis);
        }
    }

    /**
     * 运行子线程任务
     * @param runnable
     */
    public void run(Runnable runnable) {
        // 为了减少线程的创建，使用线程池
        if(scheduledExecutorService == null) {
            // One pool is shared by run and runDelayed and made on first use, with ten core
            // threads.
            scheduledExecutorService = Executors.newScheduledThreadPool(10);
        }

        if(runnable != null) {
            // submit keeps any exception the task throws inside the discarded Future, so failures
            // are not reported anywhere.
            scheduledExecutorService.submit(runnable);
        }
    }

    /**
     * 延时运行子线程任务
     * @param runnable
     * @param ms
     */
    public void runDelayed(Runnable runnable, long ms) {
        // 为了减少线程的创建，使用线程池
        if(scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(10);
        }

        if(runnable != null) {
            // ms is the delay in milliseconds before the task starts on a pool thread.
            scheduledExecutorService.schedule(runnable, ms, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 再次按下退出
     * @param appName
     */
    public void backToQuit(String appName) {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 gives
        // 1500, which is not more than 2000, so the activity finishes. A press at 12500 instead
        // gives 2500 and shows the toast again.
        if (System.currentTimeMillis() - mBackTs > 2000) {
            // appName fills the %s in the message.
            Toast.makeText(this, String.format("再按后退键退出%s", appName), Toast.LENGTH_SHORT).show();
            mBackTs = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume report is paired with the onPause report below, for per-activity
        // analytics.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already given to run and runDelayed still run; then the pool's threads end.
        if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
    }

    /** 用于覆盖的属性（接口） */

    // 导航背景色
    public abstract int bgColor();

    // 是否隐藏导航栏
    public abstract boolean hideBar();

    // 标题文本颜色
    public abstract int titleColor();
    // 标题文本
    public abstract String title();

    // 左侧按钮点击事件
    public abstract Runnable leftAction();
    // 左侧按钮图标
    public abstract int leftButtonIcon();
    // 左侧按钮文本
    public abstract String leftButtonText();
    // 左侧按钮文本颜色
    public abstract int leftButtonTextColor();
    // 右侧按钮点击事件
    public abstract Runnable rightAction();
    // 右侧按钮图标
    public abstract int rightButtonIcon();
    // 右侧按钮文本
    public abstract String rightButtonText();
    // 右侧按钮文本颜色
    public abstract int rightButtonTextColor();

    // 分隔条 颜色
    public abstract int separatorColor();

    // 是否启用 滑动返回
    public abstract boolean swipeBackEnabled();

    // 返回子类的内容布局布局id
    public abstract int contentLayout();

    // 是否为黑色状态栏
    public abstract boolean darkStatusBar();
}
