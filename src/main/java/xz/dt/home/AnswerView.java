/*
 * Shows one question with three answer choices and a countdown in seconds, sends the user's
 * choice, and draws the result bars. onData stores the question and, on the UI thread, clears the
 * highlight and the bars, shows the question order and time limit, and starts the countdown. A
 * Timer thread lowers count each second, and at zero it asks the server for the result through
 * AnswerPage. Clicks are accepted only while count is positive, and setFinalResult later sizes
 * each bar to its share. bindPage must be called before any click or countdown end, since both
 * send through the page.
 */
package xz.dt.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import xz.dt.Defines;
import xz.dt.R;
import xz.dt.ws.get.QuestionResult;
import xz.dt.ws.get.RoomQuestion;
import xz.dt.ws.post.UserGetAnswer;
import xz.dt.ws.post.UserPostAnswer;

public class AnswerView extends LinearLayout implements Defines {

    @BindView(R.id.tv_order)
    TextView orderTV;
    @BindView(R.id.tv_limit)
    TextView limitTV;
    @BindViews({R.id.v_answer1, R.id.v_answer2, R.id.v_answer3})
    PercentRelativeLayout[] answerRLs;
    @BindViews({R.id.v_result1, R.id.v_result2, R.id.v_result3})
    View[] resultVs;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left for the current question; the timer thread writes it and click handlers on the
     * UI thread read it.
     */
    private volatile int count;
    private AnswerPage answerPage;
    /**
     * Question last passed to onData; clicks and the countdown end read its room id and question
     * number from it.
     */
    private RoomQuestion roomQuestion = null;

    @OnClick(R.id.v_answer1)
    void clickQ1() {
        // Choice indexes are 0, 1 and 2, matching the order of answerRLs and resultVs.
        clickQuestion(0);
    }

    @OnClick(R.id.v_answer2)
    void clickQ2() {
        clickQuestion(1);
    }

    @OnClick(R.id.v_answer3)
    void clickQ3() {
        clickQuestion(2);
    }

    public AnswerView(Context context) {
        super(context);
        init(context);
    }

    public AnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.v_answer, this);
        ButterKnife.bind(this);
    }

    public void bindPage(AnswerPage answerPage) {
        this.answerPage = answerPage;
    }

    public void onData(final RoomQuestion roomQuestion) {
        // A null question is ignored, so the previous question and its countdown stay in place.
        if (roomQuestion != null) {
            this.roomQuestion = roomQuestion;
            post(new Runnable() {
                @Override
                public void run() {
                    // -1 matches no index, so all three choices get the normal background.
                    setAnswer(-1);
                    resetResults();

                    int qNo = roomQuestion.questionNo;
                    String[] chs =
                            getContext().getResources().getStringArray(R.array.ch_num);
                    // questionNo is used one-based: question 3 reads chs[2].
                    orderTV.setText(String.format("第%s题", chs[qNo - 1]));
                    // The limit seeds the countdown; startCount first stops any countdown still
                    // running.
                    count = roomQuestion.limitTime;
                    limitTV.setText(String.format("%s秒", count + ""));
                    startCount();
                }
            });
        }
    }

    private void resetResults() {
        for (int i = 0; i < 3; i ++) {
            resultVs[i].setVisibility(GONE);
        }
    }

    private void clickQuestion(int answer) {
        // Once count reaches zero, a click only shows a toast; the choice is neither highlighted
        // nor sent.
        if (count <= 0) {
            Toast.makeText(getContext(), "答题时间已过", Toast.LENGTH_SHORT).show();
        } else {
            // send answer
            setAnswer(answer);
            // The answer sent is the same 0-based index used for the highlight.
            UserPostAnswer postAnswer =
                    UserPostAnswer.onBuild(roomQuestion.roomId, roomQuestion.questionNo, answer);
            answerPage.sendMessage(WS_SEND_ANSWER, postAnswer);
        }
    }

    private void setAnswer(int answer) {
        for (int i = 0; i < 3; i ++) {
            if (answer == i) {
                answerRLs[i].setBackgroundResource(R.drawable.bg_question_user);
            } else {
                answerRLs[i].setBackgroundResource(R.drawable.bg_question_normal);
            }
        }
    }

    /**
     * Synchronized with stopCount and with the check inside the task, so replacing a countdown and
     * ending one do not interleave. A limit of zero or less starts no timer.
     */
    private synchronized void startCount() {
        stopCount();
        if (count > 0) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, and the label update is posted to the UI thread.
                    // With a limit of 3 the label reads 2, 1 and 0 after one, two and three
                    // seconds.
                    count --;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            limitTV.setText(String.format("%s秒", count + ""));
                        }
                    });
                    // The result request goes out from the timer thread on the tick that brings
                    // count to zero.
                    if (count <= 0) {
                        // send server to get result
                        answerPage.sendMessage(WS_SEND_QUESTION_RESULT,
                                UserGetAnswer.onBuild(roomQuestion.questionNo, roomQuestion.roomId));
                        // A newer question's countdown may have replaced this one; it keeps running.
                        synchronized (AnswerView.this) {
                            if (timerTask == this) stopCount();
                        }
                    }
                }
            };
            timer = new Timer();
            // The first tick comes after one second, then one every second.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    private synchronized void stopCount() {
        // Cancels both the task and the timer so the timer thread ends; with no countdown running
        // it just leaves both fields null.
        if (timerTask != null) timerTask.cancel();
        timerTask = null;
        if (timer != null) timer.cancel();
        timer = null;
    }

    /**
     * Called with the server's result; the bars are changed on the UI thread.
     */
    public void setFinalResult(final QuestionResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i ++) {
                    int percent = result.precents[i];
                    // A choice at 0 percent keeps its bar hidden, as resetResults left it.
                    if (percent > 0) {
                        resultVs[i].setVisibility(VISIBLE);
                        PercentRelativeLayout.LayoutParams pllp =
                                new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        // Integer percent to a fraction of the parent width, e.g. 40 gives 0.4.
                        pllp.getPercentLayoutInfo().widthPercent = percent / 100f;
                        // The bar always fills the full height; only its width varies.
                        pllp.getPercentLayoutInfo().heightPercent = 1.0f;
                        resultVs[i].setLayoutParams(pllp);
                    }
                }
            }
        });
    }
}
