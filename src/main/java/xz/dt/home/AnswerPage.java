/*
 * A page for answering the current room's question: it inflates page_answer, binds an AnswerView
 * and a RuleView, and links them to the hosting HomeActivity. onSelect pulls the current room and
 * question from LogicManager and pushes them into the child views. AnswerView sends its messages
 * back through sendMessage, which forwards to the activity. bindActivity must be called before the
 * back button is clicked or any message is sent, because both use the activity reference.
 */
package xz.dt.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import xz.dt.R;
import xz.dt.logic.LogicManager;
import xz.dt.ws.get.QuestionResult;
import xz.dt.ws.get.RoomQuestion;
import xz.dt.ws.post.WSMessage;

public class AnswerPage extends LinearLayout {

    @BindView(R.id.v_answer)
    AnswerView answerView;
    @BindView(R.id.v_rule)
    RuleView ruleView;

    private HomeActivity homeActivity;

    @OnClick(R.id.iv_back)
    void clickBack() {
        homeActivity.backToList();
    }

    public AnswerPage(Context context) {
        super(context);
        init(context);
    }

    public AnswerPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.page_answer, this);
        ButterKnife.bind(this);
        // Lets AnswerView send answer clicks and its countdown-end request through this page.
        answerView.bindPage(this);
    }

    public void bindActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void onSelect() {
        RoomInfo roomInfo = LogicManager.getInstance().currentRoomInfo;
        if (roomInfo != null) {
            ruleView.setRoomName(roomInfo.title, roomInfo.limitTime);
        }
        RoomQuestion roomQuestion = LogicManager.getInstance().currentRoomQuestion;
        // Passed even when null; AnswerView ignores a null question and keeps what it already
        // shows.
        answerView.onData(roomQuestion);
    }

    public <T extends WSMessage> void sendMessage(String event, T msg) {
        homeActivity.sendMessage(event, msg);
    }

    public void setFinalResult(QuestionResult questionResult) {
        answerView.setFinalResult(questionResult);
    }
}
