/*
 * Binding object for RuleView: construction finds tv_view under the source view and stores it in
 * ruleTV, and unbind clears that field and the target. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package xz.dt.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xz.dt.R;

public class RuleView_ViewBinding implements Unbinder {
    private RuleView target;

    @UiThread
    public RuleView_ViewBinding(RuleView target) {
        // Uses the RuleView itself as the search root.
        this(target, target);
    }

    @UiThread
    public RuleView_ViewBinding(RuleView target, View source) {
        this.target = target;

        target.ruleTV = Utils.findRequiredViewAsType(source, R.id.tv_view, "field 'ruleTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RuleView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ruleTV = null;
    }
}
