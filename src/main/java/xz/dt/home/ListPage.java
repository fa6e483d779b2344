/*
 * Room list page of the home pager: it inflates its layout into itself, hands itself to the
 * RoomList and starts loading. Socket events from HomeActivity are forwarded down to the RoomList,
 * and page changes and socket messages from the list go up to HomeActivity.
 */
package xz.dt.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import xz.dt.R;
import xz.dt.ws.post.WSMessage;

public class ListPage extends LinearLayout {

  @BindView(R.id.list_room)
  RoomList roomList;

  /**
   * Set by bindActivity right after HomeActivity creates the page; sendMessage and toPage need it,
   * although loading already starts in the constructor.
   */
  private HomeActivity homeActivity;

  public ListPage(Context context) {
    super(context);

    init(context);
  }

  public ListPage(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  public ListPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.page_list, this);
    ButterKnife.bind(this);

    roomList.bindPage(this);
    roomList.go();
  }

  public void bindActivity(HomeActivity homeActivity) {
    this.homeActivity = homeActivity;
  }

  public <T extends WSMessage> void sendMessage(String event, T msg) {
    homeActivity.sendMessage(event, msg);
  }

  public void roomStart(int roomId) {
    roomList.roomStart(roomId);
  }

  public void toPage(int page) {
    homeActivity.toPage(page);
  }

  public void roomClose(int roomId) {
    roomList.roomClose(roomId);
  }

  public void roomOnLine(int roomId, int onlineNum) {
    roomList.roomOnLine(roomId, onlineNum);
  }

}
