/*
 * Looks up the title, start-date and root views of a survey row by id and stores them in a
 * SurveyViewHolder. unbind clears all three fields and may only be called once.
 */
package es.sydenor.app.core.surveys.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class SurveyAdapter$SurveyViewHolder_ViewBinding implements Unbinder {

  public SurveyAdapter.SurveyViewHolder target;

  public SurveyAdapter$SurveyViewHolder_ViewBinding(SurveyAdapter.SurveyViewHolder target, View source) {
    this.target = target;

    // This throws if offer_row is missing or is not a LinearLayout.
    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.offer_row, "field 'mRootNode'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextStartAt = Utils.findRequiredViewAsType(source, R.id.text_start_at, "field 'mTextStartAt'", TextView.class);
  }

  @Override
  public void unbind() {
    SurveyAdapter.SurveyViewHolder target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mTextTitle = null;
    target.mTextStartAt = null;
  }
}
