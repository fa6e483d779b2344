/*
 * One room entry from the room list response, with display fields plus the actions behind the list
 * row buttons: show the invite-code dialog, open the Android download link, or ask to enter.
 * Entering first asks the server whether the room has started, and only then records this room in
 * LogicManager and moves to the bibi page.
 */
package xz.dt.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.qq.alib.thread.ThreadManager;
import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.component.BaseResp;
import org.qq.http.component.ParamMap;
import org.qq.http.exception.DuplicateParamException;
import org.qq.http.exception.URLNullException;

import xz.dt.Defines;
import xz.dt.logic.LogicManager;

public class RoomInfo implements Defines {
  public int id;
  public String summary;
  public String headUrl;
  public String android_down_url;
  public String ios_down_url;
  public String title;
  public long begin_time; // 开始时间
  public int status; // 活动状态 1-进行中,2-已结束
  public String begin_date;
  public String moneyAward;
  public String airTime;
  public String personAward;
  public String invite_code;
  public String answerAccuracy;
  public int onlineNum;
  public int limitTime;
  public int subjectNum;

  public void backToLife(Context context) {
    LifeDialog.showDialog(context, invite_code);
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is required whenever the context is not an activity.
   */
  public void download(Context context) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(android_down_url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public void shareAnswer(ListPage listPage) {
    try {
      // Ask the server whether the room has started before entering it
      HttpCore.getInstance().get(
              "http://quiz.example/answer/api/room/isstart",
              ParamMap.create().param("roomId", "" + id),
              RoomStatusRR.class,
              new HttpRequestListener<RoomStatusRR>() {
                @Override
                public void onResult(RoomStatusRR roomStatusRR) {
                  // A missing data block ends quietly, as do errors in onError. The room must be
                  // stored before toPage, since selecting the bibi page sends enter-room with
                  // currentRoomInfo.id.
                  RoomStatus roomStatus = roomStatusRR.data;
                  if (roomStatus == null) return;
                  if (roomStatus.started == 1) {
                    LogicManager.getInstance().currentRoomInfo = RoomInfo.this;
                    listPage.toPage(HomeActivity.PAGE_BIBI);
                  } else {
                    // A not-started reply shows the server's message in a toast, posted through
                    // ThreadManager rather than shown from the callback.
                    ThreadManager.getInstance().post(new Runnable() {
                      @Override
                      public void run() {
                        Toast.makeText(listPage.getContext(), roomStatus.message, Toast.LENGTH_SHORT).show();
                      }
                    });
                  }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {}
              });
    } catch (URLNullException e) {
      e.printStackTrace();
    } catch (DuplicateParamException e) {
      e.printStackTrace();
    }
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * Response shape: data.started equal to 1 means the room has begun; any other value is handled
   * as not started.
   */
  class RoomStatusRR extends BaseResp {
    public RoomStatus data;
  }

  class RoomStatus {
    public int started;
    public String message;
  }
}
