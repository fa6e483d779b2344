/*
 * Wires BibiPage's bibiView and ruleView fields and its back-button click to views in the inflated
 * layout, and clears them again in unbind. Both views and the back button are required, so the
 * constructor throws if any of them is missing. The button's listener debounces clicks before it
 * calls clickBack.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xz.dt.R;

public class BibiPage_ViewBinding implements Unbinder {
  private BibiPage target;

  private View view2131296376;

  @UiThread
  public BibiPage_ViewBinding(BibiPage target) {
    this(target, target);
  }

  @UiThread
  public BibiPage_ViewBinding(final BibiPage target, View source) {
    this.target = target;

    View view;
    target.bibiView = Utils.findRequiredViewAsType(source, R.id.v_bibi, "field 'bibiView'", BibiView.class);
    target.ruleView = Utils.findRequiredViewAsType(source, R.id.v_rule, "field 'ruleView'", RuleView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BibiPage target = this.target;
    // unbind runs once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bibiView = null;
    target.ruleView = null;

    view2131296376.setOnClickListener(null);
    view2131296376 = null;
  }
}
