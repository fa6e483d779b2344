/*
 * Hosts the home screen: a three-page StaticViewPager (room list, bibi, answer) plus a Socket.IO
 * connection whose server events drive page changes and list updates. The adapter builds each page
 * lazily and binds it back to this activity so pages can call sendMessage and toPage. Each
 * incoming event is parsed from JSON with Gson and routed to the page fields, and the room,
 * question or bibi it carries goes into LogicManager. Selecting the bibi page sends an enter-room
 * message for LogicManager's current room, so that room must be set before moving there.
 */
package xz.dt.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.qq.alib.ui.BaseBarActivity;
import org.qq.alib.ui.StaticViewPager;

import xz.dt.Defines;
import xz.dt.R;
import xz.dt.logic.LogicManager;
import xz.dt.ws.get.QuestionResult;
import xz.dt.ws.get.RoomBibi;
import xz.dt.ws.get.RoomClose;
import xz.dt.ws.get.RoomOnLine;
import xz.dt.ws.get.RoomQuestion;
import xz.dt.ws.get.RoomStart;
import xz.dt.ws.post.EnterRoom;
import xz.dt.ws.post.WSMessage;

public class HomeActivity extends BaseBarActivity implements Defines {

  /**
   * Page indices in ViewPager order; getCount's 3 and the instantiateItem switch both rely on
   * these being 0, 1 and 2.
   */
  public static final int PAGE_LIST = 0;
  public static final int PAGE_BIBI = 1;
  public static final int PAGE_ANSWER = 2;

  @BindView(R.id.vp_home)
  StaticViewPager homeVP;
  private PagerAdapter pagerAdapter;

  private Socket socket;

  /**
   * Holds this activity so the anonymous adapter and listeners, where this means the inner object,
   * can hand the activity to the pages.
   */
  private HomeActivity mInstance = null;
  /**
   * Filled in when the adapter instantiates each page and null until then, which is why the
   * question handlers check answerPage before use.
   */
  private ListPage listPage;
  private BibiPage bibiPage;
  private AnswerPage answerPage;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mInstance = this;
    // Binding must come before init, which uses homeVP straight away.
    ButterKnife.bind(this);

    init();
  }

  private void init() {
    pagerAdapter = new PagerAdapter() {
      @Override
      public int getCount() {
        return 3;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // Each case creates the page view, binds it to the activity, adds it to the container and
        // returns the view itself as the key that isViewFromObject compares.
        switch (position) {
          case PAGE_LIST: {
            listPage = new ListPage(mInstance);
            listPage.setLayoutParams(new ViewPager.LayoutParams());
            listPage.bindActivity(mInstance);
            container.addView(listPage);
            return listPage;
          }

          case PAGE_BIBI: {
            bibiPage = new BibiPage(mInstance);
            bibiPage.setLayoutParams(new ViewPager.LayoutParams());
            bibiPage.bindActivity(mInstance);
            container.addView(bibiPage);
            return bibiPage;
          }

          case PAGE_ANSWER: {
            answerPage = new AnswerPage(mInstance);
            answerPage.setLayoutParams(new ViewPager.LayoutParams());
            answerPage.bindActivity(mInstance);
            container.addView(answerPage);
            return answerPage;
          }
        }

        // Positions beyond the three pages fall through to the base PagerAdapter.
        return super.instantiateItem(container, position);
      }
    };

    homeVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Entering the bibi page also announces the room to the server, using the room that
        // RoomInfo.shareAnswer stored in LogicManager just before the switch.
        switch (position) {
          case PAGE_BIBI:
            bibiPage.onSelect();
            sendMessage(WS_SEND_ENTER_ROOM, EnterRoom.onBuild(LogicManager.getInstance().currentRoomInfo.id));
            break;
          case PAGE_ANSWER:
            answerPage.onSelect();
            break;
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    homeVP.setAdapter(pagerAdapter);
    homeVP.setCurrentItem(PAGE_LIST);

    try {
      socket = IO.socket("http://quiz.example/answer");
    } catch (URISyntaxException ex) {
      ex.printStackTrace();
    }

    socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
      @Override
      public void call(Object... args) {
      }
    }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
      @Override
      public void call(Object... args) {
      }
    }).on("room-start", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          // Every handler takes the first argument as a JSON string and maps it with Gson onto the
          // matching event class.
          RoomStart roomStart = new Gson().fromJson(args[0].toString(), RoomStart.class);
          listPage.roomStart(roomStart.roomId);
        }
      }).on("get-question-result", new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        QuestionResult questionResult = new Gson().fromJson(args[0].toString(), QuestionResult.class);
        // Results are dropped unless the answer page exists and is showing.
        if (homeVP.getCurrentItem() == PAGE_ANSWER && null != answerPage) {
          answerPage.setFinalResult(questionResult);
        }
      }
    }).on("room-display-question", new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        RoomQuestion roomQuestion = new Gson().fromJson(args[0].toString(), RoomQuestion.class);
        int currentPage = homeVP.getCurrentItem();
        // Questions are ignored on the room list. From bibi the stored question is followed by a
        // switch to the answer page, whose selection calls onSelect; when the answer page is
        // already showing, onSelect is called directly for the new question.
        if (currentPage != PAGE_LIST) {
          LogicManager.getInstance().currentRoomQuestion = roomQuestion;
          if (currentPage == PAGE_BIBI) {
            toPage(PAGE_ANSWER);
          } else if (currentPage == PAGE_ANSWER) {
            if (null != answerPage) {
              answerPage.onSelect();
            }
          }
        }
      }
    }).on("room-display-bibi", new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        RoomBibi roomBibi = new Gson().fromJson(args[0].toString(), RoomBibi.class);
        int currentPage = homeVP.getCurrentItem();
        // Bibi events are ignored on the room list; from the answer page they switch back to bibi,
        // while on bibi toPage does nothing and only the stored payload changes.
        if (currentPage != PAGE_LIST) {
          toPage(PAGE_BIBI);
          LogicManager.getInstance().currentRoomBibi = roomBibi;
        }
      }
    }).on("room-close", new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        RoomClose roomClose = new Gson().fromJson(args[0].toString(), RoomClose.class);
        // The list row is updated whatever page is showing.
        listPage.roomClose(roomClose.roomId);
        int currentPage = homeVP.getCurrentItem();
        if (currentPage != PAGE_LIST) {
          // 结束房间, 返回列表
          toPage(PAGE_LIST);
        }
      }
    }).on("update-room-onlineNum", new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        // The payload is an array, so two entries give two roomOnLine calls, one per room id.
        RoomOnLine[] roomOnLines = new Gson().fromJson(args[0].toString(), RoomOnLine[].class);
        for (RoomOnLine roomOnLine : roomOnLines) {
          listPage.roomOnLine(roomOnLine.roomId, roomOnLine.onlineNum);
        }
      }
    });

    // Connecting only after every listener is registered means no early event arrives without a
    // handler.
    socket.connect();
  }

  /**
   * Silently drops the message when the socket was never created or is not connected; nothing is
   * queued for later.
   */
  public <T extends WSMessage> void sendMessage(String event, T msg) {
    if (null != socket && socket.connected()) {
      socket.emit(event, msg.getJsonString());
    }
  }

  /**
   * Does nothing when the target page is already showing, so repeated server events cause no extra
   * switch; otherwise the smooth switch is queued with post and onPageSelected then runs the
   * page's side effects.
   */
  public void toPage(int page) {
    int currentPage = homeVP.getCurrentItem();
    if (currentPage != page) {
      post(new Runnable() {
        @Override
        public void run() {
          homeVP.setCurrentItem(page, true);
        }
      });
    }
  }

  @Override
  public int bgColor() {
    return Color.parseColor("#e1e3e7");
  }

  /**
   * The bar is hidden, so the title and button hooks below return null or 0.
   */
  @Override
  public boolean hideBar() {
    return true;
  }

  @Override
  public String title() {
    return null;
  }

  @Override
  public int titleColor() {
    return 0;
  }

  @Override
  public Runnable leftAction() {
    return null;
  }

  @Override
  public Runnable rightAction() {
    return null;
  }

  @Override
  public int leftButtonIcon() {
    return 0;
  }

  @Override
  public String leftButtonText() {
    return null;
  }

  @Override
  public int leftButtonTextColor() {
    return 0;
  }

  @Override
  public int rightButtonIcon() {
    return 0;
  }

  @Override
  public String rightButtonText() {
    return null;
  }

  @Override
  public int rightButtonTextColor() {
    return 0;
  }

  @Override
  public int separatorColor() {
    return Color.parseColor("#e1e3e7");
  }

  @Override
  public int contentLayout() {
    return R.layout.a_home;
  }

  @Override
  public boolean darkStatusBar() {
    return false;
  }

  @Override
  public boolean swipeBackEnabled() {
    return false;
  }

  @Override
  protected void onDestroy() {
    // Closes the server connection when the screen is destroyed.
    socket.disconnect();
    super.onDestroy();
  }

  @Override
  public void onBackPressedSupport() {
    // Back on the room list leaves via backToQuit; on any other page it asks for confirmation
    // first.
    int currentPage = homeVP.getCurrentItem();
    if (currentPage == PAGE_LIST) {
      backToQuit(getString(R.string.app_name));
    } else {
      backToList();
    }
  }

  /**
   * Confirming returns to the list page; cancelling or tapping outside only closes the dialog.
   */
  public void backToList() {
    new AlertDialog.Builder(this)
        .setMessage("您确定要退出答题吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            toPage(PAGE_LIST);
          }
        })
        .setNegativeButton("取消", null)
        .setCancelable(true)
        .show();
  }

}
