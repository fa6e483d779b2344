/*
 * Connects AnswerView's annotated fields and its three answer click handlers to views in the
 * inflated layout, and disconnects them in unbind. Each answer container is looked up twice. The
 * first lookup takes it as a plain view and attaches a debouncing listener that calls clickQ1,
 * clickQ2 or clickQ3. The second takes it as a PercentRelativeLayout for the answerRLs array.
 * Every view is required, so a missing one makes the constructor throw. unbind works once,
 * clearing the fields and the three click listeners.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xz.dt.R;

public class AnswerView_ViewBinding implements Unbinder {
  private AnswerView target;

  /**
   * The three answer containers are kept so unbind can remove their click listeners.
   */
  private View view2131296534;

  private View view2131296535;

  private View view2131296536;

  @UiThread
  public AnswerView_ViewBinding(AnswerView target) {
    this(target, target);
  }

  @UiThread
  public AnswerView_ViewBinding(final AnswerView target, View source) {
    this.target = target;

    View view;
    target.orderTV = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'orderTV'", TextView.class);
    target.limitTV = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'limitTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.v_answer1, "method 'clickQ1'");
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQ1();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_answer2, "method 'clickQ2'");
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQ2();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_answer3, "method 'clickQ3'");
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQ3();
      }
    });
    // The array runs from v_answer1 to v_answer3, so index 0 is the container that clickQ1 reports
    // as answer 0.
    target.answerRLs = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.v_answer1, "field 'answerRLs'", PercentRelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.v_answer2, "field 'answerRLs'", PercentRelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.v_answer3, "field 'answerRLs'", PercentRelativeLayout.class));
    target.resultVs = Utils.arrayOf(Utils.findRequiredView(source, R.id.v_result1, "field 'resultVs'"), Utils.findRequiredView(source, R.id.v_result2, "field 'resultVs'"), Utils.findRequiredView(source, R.id.v_result3, "field 'resultVs'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerView target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTV = null;
    target.limitTV = null;
    target.answerRLs = null;
    target.resultVs = null;

    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
  }
}
