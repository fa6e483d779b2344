/*
 * Recycler list of rooms that loads itself from the room list endpoint and keeps rows in step with
 * socket events. onLoad fetches the list behind a loading indicator, swaps it into the single
 * adapter and then sends enter-app over the socket through ListPage. Later roomStart, roomClose
 * and roomOnLine calls find the row by id, change its status or online count in a posted runnable
 * and refresh only that row. Row button clicks are routed to the matching RoomInfo action.
 */
package xz.dt.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.qq.alib.ui.DataBasedListView;
import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.component.BaseResp;
import org.qq.http.exception.URLNullException;

import xz.dt.Defines;
import xz.dt.Loading;
import xz.dt.R;
import xz.dt.ws.post.EnterApp;

public class RoomList extends DataBasedListView<RoomInfo, BaseViewHolder> implements Defines {

  private LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
  private RoomListAdapter listAdapter;
  private ListPage listPage;

  public RoomList(Context context) {
    super(context);
  }

  public RoomList(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public RoomList(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void bindPage(ListPage listPage) {
    this.listPage = listPage;
  }

  @Override
  public boolean auto() {
    return true;
  }

  @Override
  public int itemAnimation() {
    return -1;
  }

  @Override
  public void onError(int errorCode) {

  }

  @Override
  public void onLoad() {
    Loading.show(getContext(), new Runnable() {
      @Override
      public void run() {
        try {
          HttpCore.getInstance().get(
              "http://quiz.example/answer/api/room/list",
              null,
              RoomListRR.class,
              new HttpRequestListener<RoomListRR>() {
                @Override
                public void onResult(final RoomListRR roomListRR) {
                  // The indicator is hidden in both callbacks.
                  Loading.hide();

                  // Data is swapped in before enter-app is sent; findRoomInfo only sees rooms
                  // already in the adapter, so events for unlisted rooms are ignored.
                  post(new Runnable() {
                    @Override
                    public void run() {
                      listAdapter.setNewData(roomListRR.data);
                      listPage.sendMessage(WS_SEND_ENTER_APP, EnterApp.onBuild());
                    }
                  });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                  Loading.hide();
                }
              });
        } catch (URLNullException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return layoutManager;
  }

  @Override
  public BaseQuickAdapter<RoomInfo, BaseViewHolder> getAdapter() {
    // One adapter is created on first request and reused; findRoomInfo and the update methods read
    // listAdapter directly, so this must have run first.
    if (null == listAdapter) {
      listAdapter = new RoomListAdapter(this);
    }

    return listAdapter;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

  }

  @Override
  public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    return false;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int viewID = view.getId();
    // The row's RoomInfo is picked by position, then the clicked child id chooses the action;
    // other child ids do nothing.
    RoomInfo roomInfo = listAdapter.getItem(position);

    if (viewID == R.id.btn_back_to_life) {
      roomInfo.backToLife(getContext());
    } else if (viewID == R.id.btn_download) {
      roomInfo.download(getContext());
    } else if (viewID == R.id.btn_share_answer) {
      roomInfo.shareAnswer(listPage);
    }
  }

  class RoomListRR extends BaseResp {
    public List<RoomInfo> data;
  }

  /**
   * An id missing from the list resolves to null, which the RoomInfo overload ignores.
   */
  public void roomStart(int roomId) {
    roomStart(findRoomInfo(roomId));
  }

  public void roomClose(int roomId) {
    final RoomInfo info = findRoomInfo(roomId);

    if (null != info) {
      post(new Runnable() {
        @Override
        public void run() {
          // indexOf matches this exact object, since RoomInfo does not override equals; the row is
          // redrawn after its status becomes ROOM_OVER.
          int position = listAdapter.getData().indexOf(info);
          info.setStatus(ROOM_OVER);
          listAdapter.notifyItemChanged(position);
        }
      });
    }
  }

  public void roomOnLine(int roomId, final int onlineNum) {
    final RoomInfo info = findRoomInfo(roomId);

    if (null != info) {
      post(new Runnable() {
        @Override
        public void run() {
          int position = listAdapter.getData().indexOf(info);
          // Only onlineNum changes; for example an update of 12 for a listed room redraws that
          // single row showing 12.
          info.onlineNum = onlineNum;
          listAdapter.notifyItemChanged(position);
        }
      });
    }
  }

  /**
   * Linear scan returning the first room with the id, or null when none matches; with ids 3, 5, 9
   * a lookup of 5 stops at the second entry.
   */
  public RoomInfo findRoomInfo(int id) {
    RoomInfo info = null;
    List<RoomInfo> list = listAdapter.getData();
    for (RoomInfo i : list) {
      if (i.id == id) {
        info = i;
        break;
      }
    }

    return info;
  }

  /**
   * Marks the room ROOM_DOING inside a posted runnable, like the other updates, then redraws its
   * row.
   */
  public void roomStart(final RoomInfo info) {
    if (null != info) {
      post(new Runnable() {
        @Override
        public void run() {
          int position = listAdapter.getData().indexOf(info);
          info.setStatus(ROOM_DOING);
          listAdapter.notifyItemChanged(position);
        }
      });
    }
  }

}
