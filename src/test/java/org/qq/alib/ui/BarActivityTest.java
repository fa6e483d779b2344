/*
 * Robolectric tests for the kit's activity base classes. They cover HomeActivity's list page and
 * its double-back exit, BaseBarActivity's title-bar buttons and actions, the end of worker threads
 * on destroy, and fragment placement and tab switching in SingleFragmentActivity and
 * MultiFragmentActivity. The nested Bar, Single and Multi subclasses fill every abstract hook with
 * fixed values. Frag counts its onSelected calls.
 */
package org.qq.alib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.alib.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import xz.dt.StubServer;
import xz.dt.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class BarActivityTest {

  @Test
  public void homeShowsListPageAndBackAsksTwiceBeforeQuitting() throws Exception {
    // The stub server supplies the rows that the home list loads.
    StubServer.start();
    HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Advances 600 ms of looper time so delayed start-up work on the main thread runs.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    RecyclerView list = a.findViewById(R.id.list_room).findViewById(R.id.data_list);
    // Polls for up to about 10 s until the list has rows, idling the main looper each time.
    for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The stub serves three rooms.
    assertEquals(3, list.getAdapter().getItemCount());

    // The first back press only warns with a toast, and the activity stays open.
    a.onBackPressed();
    assertEquals("再按后退键退出答题助手", ShadowToast.getTextOfLatestToast());
    assertFalse(a.isFinishing());
    Thread.sleep(2100); // the kit reads the wall clock
    a.onBackPressed(); // too late: asks again
    // The press after the window counts as a new first press, so it shows a second toast.
    assertEquals(2, ShadowToast.shownToastCount());
    assertFalse(a.isFinishing());
    // A press right after a toast, inside the window, finishes the activity.
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void titleBarShowsButtonsAndRunsActions() {
    final int[] runs = {0};
    // Static so it can be set before Robolectric creates the activity. Bar returns it from
    // leftAction.
    Bar.left = new Runnable() {
      public void run() { runs[0]++; }
    };
    Bar b = Robolectric.buildActivity(Bar.class).setup().get();
    TextView title = b.findViewById(R.id.tv_title);
    assertEquals("T", title.getText().toString());
    assertEquals("Back", ((TextView) b.findViewById(R.id.tv_btn_left)).getText().toString());
    // leftButtonIcon of -1 hides the left image and leaves only the "Back" text.
    assertEquals(View.GONE, b.findViewById(R.id.iv_btn_left).getVisibility());
    // rightButtonText is null, so the right text view is hidden and the icon is used instead.
    assertEquals(View.GONE, b.findViewById(R.id.tv_btn_right).getVisibility());
    // The right action is bound to the ll_btn_right container, not to the icon itself.
    b.findViewById(R.id.ll_btn_right).performClick();
    assertEquals(1, b.rightClicks);
    b.updateTitle("New");
    assertEquals("New", title.getText().toString());
    b.hideTitleBar();
    // hideTitleBar makes the bar INVISIBLE, not GONE, so its space stays in the layout.
    assertEquals(View.INVISIBLE, b.findViewById(R.id.rl_title).getVisibility());
    View left = b.findViewById(R.id.ll_btn_left);
    left.performClick();
    assertEquals(1, runs[0]);
    // With a left action set, clicking runs it instead of going back.
    assertFalse(b.isFinishing());
    // With left cleared after setup, the next click must fall back to back navigation, so the
    // action is read at click time.
    Bar.left = null;
    left.performClick(); // no left action: back
    assertTrue(b.isFinishing());
  }

  @Test
  public void workerThreadsEndWithTheActivity() throws Exception {
    ActivityController<Bar> c = Robolectric.buildActivity(Bar.class).setup();
    final Thread[] worker = new Thread[1];
    // run executes the task on a worker thread that the activity owns. The test captures that
    // thread.
    c.get().run(new Runnable() {
      public void run() { worker[0] = Thread.currentThread(); }
    });
    // Waits up to about 2 s for the worker to start.
    for (int i = 0; i < 100 && worker[0] == null; i++) Thread.sleep(20);
    c.pause().stop().destroy();
    worker[0].join(2000);
    // Destroying the activity must end its worker within the 2 s join.
    assertFalse(worker[0].isAlive());
  }

  @Test
  public void fragmentActivitiesShowTheirFragments() {
    Single s = Robolectric.buildActivity(Single.class).setup().get();
    // The fragment's view must sit directly inside the container id that fragmentLayout returns.
    assertSame(s.findViewById(R.id.fl_content), s.f.getView().getParent());
    assertEquals(View.GONE, s.findViewById(R.id.ll_title).getVisibility()); // hideBar

    Multi m = Robolectric.buildActivity(Multi.class).setup().get();
    Frag[] f = m.f;
    // At start only the first fragment is visible.
    assertTrue(f[1].isHidden());
    ViewGroup tabs = m.findViewById(R.id.st_pager);
    tabs.getChildAt(1).performClick();
    assertTrue(f[0].isHidden());
    assertFalse(f[1].isHidden());
    assertSame(f[1], m.getCurrentFragment());
    tabs.getChildAt(1).performClick(); // the current tab again: nothing more
    assertEquals(1, f[1].selected);
    // Switching back to tab 0 in code shows f[0] and counts one onSelected for it.
    m.setCurrentFragment(0);
    assertFalse(f[0].isHidden());
    assertEquals(1, f[0].selected);
    // The tab's second child is its dot. showDot and hideDot toggle it between VISIBLE and GONE.
    View dot = ((ViewGroup) tabs.getChildAt(1)).getChildAt(1);
    m.showDot(1);
    assertEquals(View.VISIBLE, dot.getVisibility());
    m.hideDot(1);
    assertEquals(View.GONE, dot.getVisibility());
  }

  /**
   * A tab with a fixed title and icon 0. It serves Multi, where showIcon is false, and Tabs in
   * KitViewsTest.
   */
  static class Tab implements BaseTab {
    public String getTabTitle() { return "tab"; }
    public int getTabSelectedIcon() { return 0; }
    public int getTabUnselectedIcon() { return 0; }
  }

  /**
   * Counts onSelected calls and uses a plain TextView as its view.
   */
  public static class Frag extends BaseFragment {
    int selected;
    public void onSelected() { selected++; }
    public View onCreateView(LayoutInflater i, ViewGroup c, android.os.Bundle b) {
      return new TextView(getContext());
    }
  }

  /**
   * Fills every title-bar hook. The left icon of -1 means no icon, and the right button has an
   * icon but no text. contentLayout reuses an existing kit layout.
   */
  public static class Bar extends BaseBarActivity {
    static Runnable left;
    int rightClicks;
    public int bgColor() { return Color.BLUE; }
    public boolean hideBar() { return false; }
    public int titleColor() { return Color.WHITE; }
    public String title() { return "T"; }
    public Runnable leftAction() { return left; }
    public int leftButtonIcon() { return -1; }
    public String leftButtonText() { return "Back"; }
    public int leftButtonTextColor() { return Color.RED; }
    /**
     * Returns a new Runnable on each call, but every one increments the same rightClicks field.
     */
    public Runnable rightAction() {
      return new Runnable() {
        public void run() { rightClicks++; }
      };
    }
    public int rightButtonIcon() { return android.R.drawable.ic_menu_add; }
    public String rightButtonText() { return null; }
    public int rightButtonTextColor() { return 0; }
    public int separatorColor() { return Color.GRAY; }
    public boolean swipeBackEnabled() { return true; }
    public int contentLayout() { return R.layout.v_remote_image; }
    public boolean darkStatusBar() { return true; }
  }

  /**
   * Hides the bar and returns empty values for all the bar hooks.
   */
  public static class Single extends SingleFragmentActivity<Frag> {
    Frag f;
    /**
     * mainFragment keeps the fragment it creates so the test can find its view. fragmentLayout
     * returns the container's view id.
     */
    public Frag mainFragment() { return f = new Frag(); } public int fragmentLayout() { return R.id.fl_content; }
    public int bgColor() { return 0; } public boolean hideBar() { return true; } public int titleColor() { return 0; }
    public String title() { return null; } public Runnable leftAction() { return null; }
    public int leftButtonIcon() { return -1; } public String leftButtonText() { return null; }
    public int leftButtonTextColor() { return 0; } public Runnable rightAction() { return null; }
    public int rightButtonIcon() { return -1; } public String rightButtonText() { return null; }
    public int rightButtonTextColor() { return 0; } public int separatorColor() { return 0; }
    public boolean swipeBackEnabled() { return false; } public int contentLayout() { return R.layout.v_remote_image; }
    public boolean darkStatusBar() { return false; }
  }

  /**
   * Two fragments paired with two tabs. fragments() stores the array so the test can check which
   * ones are hidden.
   */
  public static class Multi extends MultiFragmentActivity<Frag, Tab> {
    Frag[] f;
    public int fragmentLayout() { return R.id.fl_content; } public int commonLayout() { return R.id.st_pager; }
    public Frag[] fragments() { return f = new Frag[]{new Frag(), new Frag()}; } public List<Tab> tabs() { return Arrays.asList(new Tab(), new Tab()); }
    public int tabPadding() { return 4; } public int textSize() { return 12; } public boolean showIcon() { return false; }
    public int textSelectColor() { return Color.RED; } public int textUnSelectColor() { return Color.GRAY; }
    public int bgColor() { return 0; } public boolean hideBar() { return true; } public int titleColor() { return 0; }
    public String title() { return null; } public Runnable leftAction() { return null; }
    public int leftButtonIcon() { return -1; } public String leftButtonText() { return null; }
    public int leftButtonTextColor() { return 0; } public Runnable rightAction() { return null; }
    public int rightButtonIcon() { return -1; } public String rightButtonText() { return null; }
    public int rightButtonTextColor() { return 0; } public int separatorColor() { return 0; }
    public boolean swipeBackEnabled() { return false; } public int contentLayout() { return R.layout.layout_common_tab_pager; }
    public boolean darkStatusBar() { return false; }
  }
}
