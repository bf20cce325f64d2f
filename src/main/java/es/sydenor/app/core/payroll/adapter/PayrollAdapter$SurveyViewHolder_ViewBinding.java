/*
 * Finds the row's root layout and date text view in an inflated item view and assigns them to the
 * view holder's fields. unbind clears both fields and can run only once.
 */
package es.sydenor.app.core.payroll.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class PayrollAdapter$SurveyViewHolder_ViewBinding implements Unbinder {
  public PayrollAdapter.SurveyViewHolder target;

  public PayrollAdapter$SurveyViewHolder_ViewBinding(PayrollAdapter.SurveyViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.root_node, "field 'mRootNode'", LinearLayout.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'mTextDate'", TextView.class);
  }

  @Override
  public void unbind() {
    PayrollAdapter.SurveyViewHolder target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mTextDate = null;
  }
}
