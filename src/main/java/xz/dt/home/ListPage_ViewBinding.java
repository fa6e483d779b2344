/*
 * Binds the RoomList field of a ListPage; unbind clears the field and throws if called a second
 * time.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xz.dt.R;

public class ListPage_ViewBinding implements Unbinder {
  private ListPage target;

  @UiThread
  public ListPage_ViewBinding(ListPage target) {
    // The page is both target and search root, since it inflated its layout into itself.
    this(target, target);
  }

  @UiThread
  public ListPage_ViewBinding(ListPage target, View source) {
    this.target = target;

    target.roomList = Utils.findRequiredViewAsType(source, R.id.list_room, "field 'roomList'", RoomList.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ListPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomList = null;
  }
}
