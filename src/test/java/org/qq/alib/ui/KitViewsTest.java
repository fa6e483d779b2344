/*
 * Robolectric tests for the kit's list and tab views. They cover PagingListView's loading, empty,
 * error, footer and retry states, and TimeBasedListView's request codes and time bounds for the
 * first load, load-more and pull-to-refresh. They also check that CommonTabPager and
 * SlidingTabPager keep tab and page in step, and that the remote image views work, including a
 * recycled row not taking a stale picture. The lists get platform layouts with distinct root
 * classes, so a test tells which state is shown by instanceof. The main looper is idled by hand
 * after each step so posted work runs.
 */
package org.qq.alib.ui;

import static android.R.layout.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.chad.library.adapter.base.*;

import java.util.*;
import java.util.concurrent.*;

import me.dkzwm.widget.srl.extra.IRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qq.alib.R;
import org.qq.alib.ui.list.*;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.qq.alib.ui.BarActivityTest.Tab;
import org.robolectric.shadows.ShadowLooper;

import xz.dt.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KitViewsTest {
  /**
   * JUnit makes a new instance for every test, so each test gets a fresh activity.
   */
  private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void pagingListShowsLoadingThenRowsAndLoadsNextPage() {
    Paging p = show(new Paging(a));
    // The loading layout's root is a LinearLayout, and it shows before any data arrives.
    assertTrue(shown(p) instanceof LinearLayout); // loading view
    // Two rows equal dataCountPerPage, a full page, so another page may follow.
    p.getResultListener().Success(asList("a", "b"));
    idle();
    assertEquals("a", txt(list(p).getChildAt(0)));
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the footer asks for more
    // Page indexes requested so far: 0, then 1 from the footer.
    assertEquals(asList(0, 1), p.loads);
    p.getResultListener().Success(asList("c")); // short page: no more
    idle();
    assertEquals(asList("a", "b", "c"), p.ad.getData());
    // The footer is the fourth child, after rows a, b and c.
    assertEquals("没有更多了", txt(list(p).getChildAt(3)));
  }

  @Test
  public void pagingListShowsEmptyAndExceptionViewsAndRetriesOnTap() {
    Paging p = show(new Paging(a));
    p.getResultListener().Success(new ArrayList<String>());
    idle();
    // An empty first page shows the empty layout, whose root is a TwoLineListItem.
    assertTrue(shown(p) instanceof TwoLineListItem);
    assertTrue(p.isEmptyOrException());

    p = show(new Paging(a));
    p.getResultListener().Fail(7, "down");
    idle();
    // Fail shows the exception layout, whose root is a CheckedTextView, and passes the code to
    // onError.
    assertTrue(shown(p) instanceof CheckedTextView);
    assertEquals(7, p.error);
    // Tapping the error view reloads page 0, so loads becomes [0, 0] and the loading view returns.
    p.ad.getEmptyView().performClick();
    idle();
    assertEquals(asList(0, 0), p.loads);
    assertTrue(shown(p) instanceof LinearLayout); // loading again
    p.getResultListener().Success(asList("a", "b"));
    idle();
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    p.getResultListener().Fail(8, "down"); // a later page fails: rows stay
    idle();
    assertEquals(8, p.error);
    assertEquals(asList("a", "b"), p.ad.getData());
    // The retry footer is the third child, after the two kept rows.
    assertEquals("加载失败，点击重试", txt(list(p).getChildAt(2)));
  }

  @Test
  public void timeListReloadsOnPullAddsOlderRowsAndKeepsTimes() throws Exception {
    Timed t = show(new Timed(a));
    t.init(null);
    // With no initial data, doSelect starts the first request, code 0.
    t.doSelect();
    TimeBasedListRequest r = next(t);
    assertEquals(0, r.getReq());
    // Rows spanning times 200 down to 100. Status 3 means the list itself is shown.
    answer(t, r, asList("c", "d"), 200, 100);
    assertEquals(3, t.getShowStatus());
    r = next(t); // the footer asks for older rows
    assertEquals(3, r.getReq());
    // Load-more, code 3, asks for rows older than the current minimum, 100.
    assertEquals(100, r.getMinTime());
    answer(t, r, asList("b"), 150, 50);
    // Older rows go after the existing ones.
    assertEquals(asList("c", "d", "b"), t.ad.getData());

    View srl = t.findViewById(R.id.srl_timebased_list);
    // Each pair is an action and a y value at x 50: down at 10, moves to 100 and 400, then up at
    // 400. This is a pull long enough to refresh.
    for (int[] e : new int[][]{{0, 10}, {2, 100}, {2, 400}, {1, 400}}) {
      srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
    }
    r = next(t);
    // Refresh, code 2, sends the newest time seen as max and the oldest as min.
    assertEquals(2, r.getReq());
    assertEquals(200, r.getMaxTime()); // 150 was older
    assertEquals(50, r.getMinTime());
    answer(t, r, asList("e"), 300, 250);
    // Newer rows go in front of the existing ones.
    assertEquals(asList("e", "c", "d", "b"), t.ad.getData());
    r = next(t);
    // The max rises to 300 from the refresh, and the min stays at 50, the lowest seen.
    assertEquals(300, r.getMaxTime());
    assertEquals(50, r.getMinTime());
  }

  @Test
  public void timeListErrorsAndEmptyAnswers() throws Exception {
    Timed t = show(new Timed(a));
    t.init(null);
    t.doSelect();
    TimeBasedListRequest r = next(t);
    // While a request is pending, doSelect adds no second one. The 200 ms wait gives one time to
    // appear if it would.
    t.doSelect(); // one request at a time
    Thread.sleep(200);
    assertTrue(t.reqs.isEmpty());
    t.getResultListener().onResult(r, TimeBasedListResult.<String>onError(5));
    idle();
    // An error on the first load shows status 2 and passes its code to onError.
    assertEquals(2, t.getShowStatus());
    assertEquals(5, t.error);
    t.ad.getEmptyView().performClick(); // retry
    answer(t, next(t), new ArrayList<String>(), 0, 0);
    // After a retry from the error view, an empty answer shows status 1.
    assertEquals(1, t.getShowStatus());

    t.init(asList("x"));
    r = next(t);
    // Starting with data skips the first load, so the next request is load-more, code 3.
    assertEquals(3, r.getReq());
    t.getResultListener().onResult(r, TimeBasedListResult.<String>onError(6));
    idle();
    assertEquals(6, t.error);
    // A failed load-more keeps the rows and status 3, and only reports the code.
    assertEquals(3, t.getShowStatus());
    assertEquals(asList("x"), t.ad.getData());
  }

  @Test
  public void commonTabPagerKeepsTabAndPageInStep() {
    Tabs p = show(new Tabs(a));
    ViewGroup tabs = p.findViewById(R.id.st_pager);
    // A tab click selects page 2 and calls onRefresh once.
    tabs.getChildAt(2).performClick();
    assertEquals(2, p.getCurrentIndex());
    assertSame(p.v[2], p.getCurrent());
    assertEquals(1, p.refreshed);
    p.setPage(1);
    // setPage moves the page and also calls onRefresh.
    assertEquals(2, p.refreshed);
    // With showIcon true, each tab's first child is the TextView whose color tracks selection: red
    // for the chosen tab, gray otherwise.
    assertEquals(Color.RED, color(((ViewGroup) tabs.getChildAt(1)).getChildAt(0)));
    assertEquals(Color.GRAY, color(((ViewGroup) tabs.getChildAt(2)).getChildAt(0)));
  }

  @Test
  public void slidingTabPagerKeepsTabAndPageInStep() {
    Slides p = show(new Slides(a));
    assertSame(p.v[0], p.getCurrent()); // nothing selected yet: the pager's page
    ViewGroup tabs = p.findViewById(R.id.st_pager);
    // Each tab in the strip is a TextView holding its title.
    assertEquals("t1", txt(tabs.getChildAt(1)));
    tabs.getChildAt(1).performClick();
    assertEquals(1, p.getCurrentIndex());
    assertSame(p.v[1], p.getCurrent());
    assertEquals(1, p.refreshed);
    assertEquals(Color.RED, color(tabs.getChildAt(1)));
    p.setPage(0);
    // setPage(0) refreshes again and turns tab 1 back to gray.
    assertEquals(2, p.refreshed);
    assertEquals(Color.GRAY, color(tabs.getChildAt(1)));
  }

  @Test
  public void remoteImagesShowServerPictures() throws Exception {
    StubServer.start();
    FrameLayout root = new FrameLayout(a);
    RemoteFixedSizeImageView fixed = new RemoteFixedSizeImageView(a);
    root.addView(fixed, 60, 40);
    Images list = new Images(a);
    root.addView(list);
    a.setContentView(root);
    idle();
    fixed.go("");
    // The fixed view must show a.png scaled to its 60x40 box.
    fixed.go("http://img.example/a.png");
    ImageView iv = fixed.findViewById(R.id.iv_remote);
    RecyclerView rows = list.findViewById(R.id.data_list);
    // Waits up to about 10 s until the fixed image and both row images have loaded.
    for (int i = 0; i < 200 && (iv.getDrawable() == null || rows.getChildCount() < 2
        || image(rows, 0).getDrawable() == null || image(rows, 1).getDrawable() == null); i++) {
      Thread.sleep(50);
      idle();
    }
    Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
    assertEquals(60, b.getWidth());
    assertEquals(40, b.getHeight());
    ViewGroup.LayoutParams lp = image(rows, 0).getLayoutParams();
    // Row images take the screen width and are made square.
    assertEquals(a.getResources().getDisplayMetrics().widthPixels, lp.width);
    assertEquals(lp.width, lp.height);
    rows.getChildAt(1).performClick();
    // Clicking row 1 reports position 1.
    assertEquals(asList(1), list.clicks);

    // Keeps the bitmap shown for a.png so the row can be checked by identity after reuse.
    Bitmap shown = ((BitmapDrawable) image(rows, 0).getDrawable()).getBitmap();
    list.fillData(asList("http://img.example/c.png")); // row 0 starts loading c
    idle();
    list.fillData(asList("http://img.example/a.png")); // and, recycled, shows a from the cache
    idle();
    // About 1 s of waiting gives a late c.png result time to arrive, if it were going to replace
    // the picture.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      idle();
    }
    assertSame(shown, ((BitmapDrawable) image(rows, 0).getDrawable()).getBitmap()); // not c's late picture
  }

  /**
   * Sets the view as the content and idles, so layout and posted start-up work run before the test
   * looks.
   */
  private <V extends View> V show(V v) {
    a.setContentView(v);
    idle();
    return v;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static RecyclerView list(View v) {
    return (RecyclerView) ((ViewGroup) v).getChildAt(0);
  }

  private static View shown(Paging p) {
    return ((ViewGroup) p.ad.getEmptyView()).getChildAt(0);
  }

  /**
   * Polls for up to about 5 s. If nothing arrives, remove throws NoSuchElementException and the
   * test fails.
   */
  private static TimeBasedListRequest next(Timed t) throws InterruptedException {
    for (int i = 0; i < 100 && t.reqs.isEmpty(); i++) {
      Thread.sleep(50);
      idle();
    }
    return t.reqs.remove();
  }

  /**
   * Answers with the rows, their count, and the newest and oldest times, then idles so the result
   * is applied.
   */
  private static void answer(Timed t, TimeBasedListRequest r, List<String> rows, long max, long min) {
    t.getResultListener().onResult(r, TimeBasedListResult.onCreate(new ArrayList<String>(rows), rows.size(), max, min));
    idle();
  }

  /**
   * simple_list_item_1's root is a TextView, so convert can set the text on itemView directly.
   */
  static class Rows extends BaseQuickAdapter<String, BaseViewHolder> {
    Rows() { super(simple_list_item_1); }

    protected void convert(BaseViewHolder h, String item) { ((TextView) h.itemView).setText(item); }
  }

  /**
   * The constructor calls go() to start loading. Two rows make a full page, and onLoad records the
   * page index asked for.
   */
  static class Paging extends PagingListView<String, BaseViewHolder> {
    Rows ad = new Rows();
    List<Integer> loads = new ArrayList<Integer>();
    int error;

    Paging(Context c) {
      super(c);
      go();
    }

    public boolean auto() { return true; }
    public int dataCountPerPage() { return 2; }
    public int emptyLayout() { return simple_list_item_2; }
    public int exceptionLayout() { return simple_list_item_checked; }
    public int loadingLayout() { return activity_list_item; }
    public Rows getAdapter() { return ad; }
    public int itemAnimation() { return 1; }
    public LinearLayoutManager getLayoutManager() { return new LinearLayoutManager(getContext()); }
    public ListStatusListener statusListener() { return null; }
    public void onLoad() { loads.add(getPageIndex()); }
    public void onError(int e) { error = e; }
    public void onItemClick(BaseQuickAdapter q, View v, int i) {}
    public void onItemChildClick(BaseQuickAdapter q, View v, int i) {}
  }

  static class Timed extends TimeBasedListView<String, BaseViewHolder> {
    Rows ad = new Rows();
    /**
     * A thread-safe queue, so next can poll for requests while they are added.
     */
    LinkedBlockingQueue<TimeBasedListRequest> reqs = new LinkedBlockingQueue<TimeBasedListRequest>();
    int error;

    Timed(Context c) { super(c); }

    public void onLoad(TimeBasedListRequest request) { reqs.add(request); }
    public void onError(int e) { error = e; }
    public int dataCountPerPage() { return 2; }
    public Rows getAdapter() { return ad; }
    public IRefreshView getSwipeRefreshView() {
      final View header = new TextView(getContext());
      return new IRefreshView() {
        public View getView() { return header; }
      };
    }
    /**
     * Status 3 gets -1, no layout, so the list shows. Statuses 0, 1 and 2 pick the loading, empty
     * and error layouts, and any other status would index past the array.
     */
    public int showLayout(int status) {
      return status == 3 ? -1 : new int[]{activity_list_item, simple_list_item_2,
          simple_list_item_checked}[status];
    }
    public int itemAnimation() { return -1; }
    public LinearLayoutManager getLayoutManager() { return new LinearLayoutManager(getContext()); }
    public void onItemClick(BaseQuickAdapter q, View v, int i) {}
    public void onItemChildClick(BaseQuickAdapter q, View v, int i) {}
  }

  private static String txt(View v) {
    return ((TextView) v).getText().toString();
  }

  private static int color(View v) {
    return ((TextView) v).getCurrentTextColor();
  }

  private static ImageView image(RecyclerView rows, int i) {
    return rows.getChildAt(i).findViewById(R.id.iv_pdi_img);
  }

  /**
   * Creates the three pages once and returns the same array after that, so the views the pager
   * shows are the ones the test compares.
   */
  private static TextView[] pages(Context c, TextView[] v) {
    if (v == null) {
      v = new TextView[3];
      for (int i = 0; i < 3; i++) v[i] = new TextView(c);
    }
    return v;
  }

  static class Tabs extends CommonTabPager<TextView, Tab> {
    TextView[] v;
    int refreshed;

    Tabs(Context c) { super(c); }

    public TextView[] views() { return v = pages(getContext(), v); }
    public void onRefresh() { refreshed++; }
    public List<Tab> tabs() { return asList(new Tab(), new Tab(), new Tab()); }
    public int tabPadding() { return 4; }
    public int textSize() { return 12; }
    public boolean showIcon() { return true; }
    public int textSelectColor() { return Color.RED; }
    public int textUnSelectColor() { return Color.GRAY; }
  }

  /**
   * Unlike Tabs, it calls go() itself to build its tabs and pages.
   */
  static class Slides extends SlidingTabPager<TextView> {
    TextView[] v;
    int refreshed;

    Slides(Context c) {
      super(c);
      go();
    }

    public String[] titles() { return new String[]{"t0", "t1", "t2"}; }
    public TextView[] views() { return v = pages(getContext(), v); }
    public int textSelectColor() { return Color.RED; }
    public int textUnSelectColor() { return Color.GRAY; }
    public int textSize() { return 12; }
    public int tabPadding() { return 4; }
    public void onRefresh() { refreshed++; }
  }

  static class Images extends RemoteImageListView {
    final List<Integer> clicks = new ArrayList<>();
    Images(Context c) { super(c); }

    public boolean auto() { return true; }
    /**
     * Answers every load at once with two image URLs.
     */
    public void onLoad() { getResultListener().Success(asList("http://img.example/a.png", "http://img.example/b.png")); }
    public LinearLayoutManager getLayoutManager() { return new LinearLayoutManager(getContext()); }
    public void onError(int e) {}
    public int itemAnimation() { return -1; }
    public void onItemClick(BaseQuickAdapter q, View v, int i) { clicks.add(i); }
    public void onItemChildClick(BaseQuickAdapter q, View v, int i) {}
  }
}
