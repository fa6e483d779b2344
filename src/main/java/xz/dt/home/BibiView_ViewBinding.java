/*
 * Sets BibiView's bibiTV field to the tv_bibi text view and throws if the layout lacks it. It
 * clears the field in unbind, which can run only once; a second call throws because target is
 * already null.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xz.dt.R;

public class BibiView_ViewBinding implements Unbinder {
  private BibiView target;

  @UiThread
  public BibiView_ViewBinding(BibiView target) {
    this(target, target);
  }

  @UiThread
  public BibiView_ViewBinding(BibiView target, View source) {
    this.target = target;

    target.bibiTV = Utils.findRequiredViewAsType(source, R.id.tv_bibi, "field 'bibiTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BibiView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bibiTV = null;
  }
}
