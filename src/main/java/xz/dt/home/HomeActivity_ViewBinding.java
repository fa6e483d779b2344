/*
 * Binds HomeActivity's homeVP field to the StaticViewPager with id vp_home, and clears the field
 * on unbind. The one-argument constructor searches from the window's decor view, so the activity's
 * content view must be set before binding.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.qq.alib.ui.StaticViewPager;

import xz.dt.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Fails at once if the view is missing or is not a StaticViewPager. The quoted field name
    // appears in that error.
    target.homeVP = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'homeVP'", StaticViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeVP = null;
  }
}
