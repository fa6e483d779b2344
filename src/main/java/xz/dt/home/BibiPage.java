/*
 * A page that inflates page_bibi and, each time onSelect runs, fills its BibiView and RuleView
 * from LogicManager's current room. The back button calls HomeActivity.backToList, so bindActivity
 * must be called before that button is clicked.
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

public class BibiPage extends LinearLayout {

    @BindView(R.id.v_bibi)
    BibiView bibiView;
    @BindView(R.id.v_rule)
    RuleView ruleView;

    private HomeActivity homeActivity;

    @OnClick(R.id.iv_back)
    void clickBack() {
        homeActivity.backToList();
    }

    public BibiPage(Context context) {
        super(context);
        init(context);
    }

    public BibiPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BibiPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.page_bibi, this);
        ButterKnife.bind(this);
    }

    public void bindActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void onSelect() {
        // With no current room neither view changes, and both keep whatever text they showed
        // before.
        RoomInfo room = LogicManager.getInstance().currentRoomInfo;
        if (room != null) {
            bibiView.setLimitTime(room.limitTime);
            ruleView.setRoomName(room.title, room.limitTime);
        }
    }
}
