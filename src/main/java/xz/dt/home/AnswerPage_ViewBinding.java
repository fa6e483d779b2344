/*
 * Wires AnswerPage's annotated fields and back button to views in the inflated layout, and undoes
 * that wiring in unbind. The constructor looks up v_answer and v_rule as typed views and throws if
 * either is missing. It routes iv_back clicks to clickBack through a debouncing listener. unbind
 * may run only once: it nulls the fields and detaches the click listener.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xz.dt.R;

public class AnswerPage_ViewBinding implements Unbinder {
  private AnswerPage target;

  /**
   * Kept so unbind can remove the back button's click listener.
   */
  private View view2131296376;

  @UiThread
  public AnswerPage_ViewBinding(AnswerPage target) {
    this(target, target);
  }

  @UiThread
  public AnswerPage_ViewBinding(final AnswerPage target, View source) {
    this.target = target;

    View view;
    target.answerView = Utils.findRequiredViewAsType(source, R.id.v_answer, "field 'answerView'", AnswerView.class);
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
    AnswerPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerView = null;
    target.ruleView = null;

    view2131296376.setOnClickListener(null);
    view2131296376 = null;
  }
}
