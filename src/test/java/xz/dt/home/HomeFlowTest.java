/*
 * Drives HomeActivity under Robolectric against a local server steered by text commands, and
 * checks the room cards, dialogs, toasts, the current ViewPager page and what the app sends back.
 * Every test starts from a reset server and a freshly built activity that has already sent its
 * app-entry message and bound room 3's card; the activity is destroyed after each test. All
 * waiting is by polling the shared tick, which sleeps 10 ms of real time and then idles the main
 * looper by 10 ms, so work on other threads gets time while posted UI work runs. The helpers find
 * a view either on a room's card (at position room − 1) or, for room 0, anywhere in the activity.
 */
package xz.dt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xz.dt.Loading;
import xz.dt.R;
import xz.dt.StubServer;

/** The room list and the live room pages of HomeActivity against the stand-in server (rooms 1 doing, 2 prepare, 3 over). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeFlowTest {
    /**
     * JUnit builds a new instance for every test method, so this runs once per test.
     */
    private final StubServer server = StubServer.start();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of letting the wait loop go on
                // silently.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    };
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openList() {
        // a ButterKnife click left by an earlier test keeps its debounce closed: its reopening post died with that looper
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The reset comes before the log is cleared, so the log holds only this test's traffic and
        // the app-entry message awaited below.
        server.command("reset");
        server.clearLog();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        assertTrue(server.waitFor("WS user-enter-app", 10000, tick));
        // Room 3 is the last card, so its text showing means the whole list was loaded and bound;
        // the tests rely on all three cards being there.
        until(3, R.id.tv_rate, "答案准确度：95%");
    }

    @After
    public void closeHome() {
        // Running the full teardown lets the activity release what it holds before the next test
        // builds a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void listShowsServedRoomCards() {
        assertFalse(Loading.isShowing());
        until(1, R.id.tv_award, "100万");
        until(1, R.id.tv_startTime, "开播时间 20:00");
        until(1, R.id.tv_desc, "每晚一场，十二道题全对瓜分奖金");
        // The dot is escaped because an unescaped "." would match any character, which would let
        // "12x5元" pass too.
        until(1, R.id.tv_award_average, "人均奖金：12\\.5元");
        until(1, R.id.tv_questions, "共12题");
        until(1, R.id.tv_persons, "0人使用共享答案");
        until(1, R.id.tv_timer, "进行中");
        // The countdown changes every second, so the minutes and seconds are matched by pattern
        // rather than by exact value.
        until(2, R.id.tv_timer, "距离开始 00:[0-5]\\d:[0-5]\\d");
        assertEquals(R.drawable.label_doing, label(1));
        assertEquals(R.drawable.label_to_start, label(2));
        assertEquals(R.drawable.label_over, label(3));
        // A finished room swaps its available block for the unavailable one.
        assertEquals(View.VISIBLE, find(3, R.id.rl_unavailable).getVisibility());
        assertEquals(View.GONE, find(3, R.id.ll_available).getVisibility());
    }

    @Test
    public void backToLifeShowsInviteCodeAndBackgroundCloses() {
        find(2, R.id.btn_back_to_life).performClick();
        // One tick gives the click's posted work a turn before the latest dialog is read.
        tick.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("QZ2002", ((TextView) dialog.findViewById(R.id.tv_invite_code)).getText().toString());
        dialog.findViewById(R.id.v_bg).performClick();
        assertFalse(dialog.isShowing());
        tick.run(); // lets ButterKnife take clicks again
    }

    @Test
    public void downloadOpensAndroidDownUrl() {
        find(1, R.id.btn_download).performClick();
        // Robolectric records the started intent instead of opening another app, so the download
        // link can be read from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://quiz.example/download/app.apk", intent.getDataString());
    }

    @Test
    public void shareAnswerEntersStartedRoomAndToastsOtherwise() {
        find(2, R.id.btn_share_answer).performClick();
        // The toast may arrive only after the server replies, so this polls for up to 1000 ticks
        // before the check below.
        for (int i = 0; i < 1000 && !"房间尚未开始".equals(ShadowToast.getTextOfLatestToast()); i++) tick.run();
        assertEquals("房间尚未开始", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.PAGE_LIST, pager().getCurrentItem());
        enterRoom(1);
        assertTrue(server.waitFor("{\"roomId\":1}", 100));
        until(0, R.id.tv_bibi, "题目即将出现，每题限时10秒，请做好准备");
    }

    @Test
    public void liveEventsMoveCardsPagesAndOnlineCounts() {
        // The server makes room 2 live, and its card must update without the list being reloaded.
        server.command("start 2");
        until(2, R.id.tv_timer, "进行中");
        assertEquals(R.drawable.label_doing, label(2));
        enterRoom(1);
        // Entering room 1 raises its card's count of shared-answer users from 0 to 1.
        until(1, R.id.tv_persons, "1人使用共享答案");
        server.command("question 1 3");
        untilPage(HomeActivity.PAGE_ANSWER);
        until(0, R.id.tv_order, "第三题");
        until(0, R.id.tv_limit, "9秒");
        ((TextView) home.findViewById(R.id.tv_bibi)).setText("");
        server.command("bibi 1");
        untilPage(HomeActivity.PAGE_BIBI);
        until(0, R.id.tv_bibi, "题目即将出现，每题限时10秒，请做好准备");
        server.command("close 1");
        untilPage(HomeActivity.PAGE_LIST);
        // rl_unavailable is not a TextView, so until ignores the empty pattern and waits for the
        // view to be shown.
        until(1, R.id.rl_unavailable, "");
        assertEquals(R.drawable.label_over, label(1));
        // on the list a room's question is not shown
        server.command("question 1 4");
        // This is a fixed 30-tick wait, because it checks that something does not happen, and a
        // poll would have nothing to stop on.
        for (int i = 0; i < 30; i++) tick.run();
        assertEquals(HomeActivity.PAGE_LIST, pager().getCurrentItem());
    }

    @Test
    public void answerIsSentAndSharesShownAtZero() {
        enterRoom(1);
        server.command("question 1 1");
        untilPage(HomeActivity.PAGE_ANSWER);
        until(0, R.id.tv_order, "第一题");
        View answerB = home.findViewById(R.id.v_answer2);
        answerB.performClick();
        // Choosing an answer paints it in the user's style at once, before any server reply.
        assertEquals(R.drawable.bg_question_user, shadowOf(answerB.getBackground()).getCreatedFromResId());
        // The expected string fixes the key order of the JSON body as well as its values.
        assertTrue(server.waitFor("{\"answer\":\"b\",\"questionNo\":1,\"roomId\":1}", 5000, tick));
        assertTrue(server.waitFor("WS user-get-question-result", 15000, tick));
        until(0, R.id.tv_limit, "0秒");
        View bar = home.findViewById(R.id.v_result2);
        for (int i = 0; i < 1000 && bar.getVisibility() != View.VISIBLE; i++) tick.run();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With b as the only answer given, its bar spans the full width (widthPercent 1), and
        // answer a's bar stays hidden.
        assertEquals(1f, ((PercentRelativeLayout.LayoutParams) bar.getLayoutParams()).getPercentLayoutInfo().widthPercent, 0.001f);
        assertEquals(View.GONE, home.findViewById(R.id.v_result1).getVisibility());
        home.findViewById(R.id.v_answer1).performClick();
        // Once the limit reaches zero, a click only gives a toast and changes no choice.
        assertEquals("答题时间已过", ShadowToast.getTextOfLatestToast());
        // the next question clears the bars and the choice
        server.command("question 1 2");
        until(0, R.id.tv_order, "第二题");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.drawable.bg_question_normal, shadowOf(answerB.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backOnRoomPagesConfirmsAndReturnsToList() {
        enterRoom(1);
        home.onBackPressed();
        // The negative button keeps the user in the room.
        answerConfirm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.PAGE_BIBI, pager().getCurrentItem());
        page(BibiPage.class).findViewById(R.id.iv_back).performClick();
        answerConfirm(AlertDialog.BUTTON_POSITIVE);
        untilPage(HomeActivity.PAGE_LIST);
        // Room 2 must be started first; otherwise share-answer only toasts that the room has not
        // begun, as the earlier test shows.
        server.command("start 2");
        enterRoom(2);
        server.command("question 2 1");
        untilPage(HomeActivity.PAGE_ANSWER);
        page(AnswerPage.class).findViewById(R.id.iv_back).performClick();
        answerConfirm(AlertDialog.BUTTON_POSITIVE);
        untilPage(HomeActivity.PAGE_LIST);
    }

    private void enterRoom(int room) {
        // The log is cleared so that waitFor matches this room's entry message and not an earlier
        // one.
        server.clearLog();
        find(room, R.id.btn_share_answer).performClick();
        assertTrue(server.waitFor("WS user-enter-room", 10000, tick));
        untilPage(HomeActivity.PAGE_BIBI);
    }

    private void answerConfirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定要退出答题吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // The tick lets the dialog's dismissal and any page change posted by the button run.
        tick.run();
    }

    private ViewPager pager() {
        return home.findViewById(R.id.vp_home);
    }

    private View page(Class<?> type) {
        // Pages are matched by class, because the order of a ViewPager's children need not follow
        // the page indexes.
        for (int i = 0; i < pager().getChildCount(); i++) {
            if (type.isInstance(pager().getChildAt(i))) return pager().getChildAt(i);
        }
        throw new AssertionError(type + " not in pager");
    }

    /** A view of the card of the given room (1-3, listed in that order), or of the activity for 0. */
    private View find(int room, int id) {
        if (room == 0) return home.findViewById(id);
        RecyclerView list = home.findViewById(R.id.data_list);
        // findViewByPosition gives null for a card that is not laid out; the h2000dp screen is
        // tall enough to lay out all three cards.
        View card = list.getLayoutManager().findViewByPosition(room - 1);
        // A missing card gives null, and until treats null as "not yet".
        return card == null ? null : card.findViewById(id);
    }

    private int label(int room) {
        // Reads which drawable resource the status icon was created from, for example
        // R.drawable.label_over.
        return shadowOf(((ImageView) find(room, R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the view's text to match regex (for a plain view: to be visible). */
    private void until(int room, int id, String regex) {
        for (int i = 0; i < 1000; i++) {
            View v = find(room, id);
            // String.matches must match the whole text, so "共12题" fails against "共12题x"; a null
            // view is not a TextView and fails the null check, so the loop keeps waiting.
            if (v instanceof TextView ? ((TextView) v).getText().toString().matches(regex)
                    : v != null && v.isShown()) return;
            tick.run();
        }
        // Reached after 1000 ticks, about 10 s of looper time.
        fail("view " + id + " of room " + room + " never showed " + regex);
    }

    private void untilPage(int page) {
        for (int i = 0; i < 1000 && pager().getCurrentItem() != page; i++) {
            tick.run();
        }
        assertEquals(page, pager().getCurrentItem());
        // After the page switch, 20 more ticks let the new page finish binding before the caller
        // asserts on it.
        for (int i = 0; i < 20; i++) tick.run();
    }
}
