/*
 * Binds LifeDialog's views: it looks up the invite code text view and attaches click handlers that
 * call doClose and copyToClip, and unbind undoes all of it. DebouncingOnClickListener ignores
 * further clicks until the next frame, so a double tap cannot run an action twice.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xz.dt.R;

public class LifeDialog_ViewBinding implements Unbinder {
  private LifeDialog target;

  private View bgView;
  private View copyClipView;

  @UiThread
  public LifeDialog_ViewBinding(LifeDialog target) {
    // Without an explicit root, views are searched in the dialog window's decor view, which holds
    // the content set in the constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LifeDialog_ViewBinding(final LifeDialog target, View source) {
    this.target = target;

    target.codeTV = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'codeTV'", TextView.class);

    View view;
    // The clicked views are kept only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.v_bg, "method 'doClose'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doClose();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_copy_to_clip, "method 'copyToClip'");
    copyClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.copyToClip();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    LifeDialog target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeTV = null;

    bgView.setOnClickListener(null);
    bgView = null;
    copyClipView.setOnClickListener(null);
    copyClipView = null;
  }
}
