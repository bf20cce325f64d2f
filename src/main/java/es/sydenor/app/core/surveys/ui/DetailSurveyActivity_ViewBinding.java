/*
 * Binds DetailSurveyActivity's header texts, question container and finish button from an inflated
 * view, and sends clicks on the finish button and the back layout to the activity's sendSurvey and
 * goBack. The constructor looks up every view, failing if one is absent, and keeps the two clicked
 * views so unbind can later detach their listeners. Unbind clears the activity's fields and those
 * listeners, and works only once.
 */
package es.sydenor.app.core.surveys.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailSurveyActivity_ViewBinding implements Unbinder {
  public DetailSurveyActivity target;

  public View buttonFinishView;

  public View backView;

  public DetailSurveyActivity_ViewBinding(final DetailSurveyActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_header, "field 'mTitleCategory'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTextTitle'", TextView.class);
    target.mTextStartAt = Utils.findRequiredViewAsType(source, R.id.txt_start_at, "field 'mTextStartAt'", TextView.class);
    target.mLayoutQuestions = Utils.findRequiredViewAsType(source, R.id.layout_questions, "field 'mLayoutQuestions'", LinearLayout.class);
    // The finish button is fetched once as a plain View so the same reference serves the typed
    // field, the stored listener target and the click handler.
    view = Utils.findRequiredView(source, R.id.button_finish, "field 'mButtonFinish' and method 'sendSurvey'");
    target.mButtonFinish = Utils.castView(view, R.id.button_finish, "field 'mButtonFinish'", Button.class);
    buttonFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendSurvey(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn_layout, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailSurveyActivity target = this.target;
    // Clearing target here is what makes a second call fail instead of clearing already-null
    // fields and listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mTextTitle = null;
    target.mTextStartAt = null;
    target.mLayoutQuestions = null;
    target.mButtonFinish = null;

    buttonFinishView.setOnClickListener(null);
    buttonFinishView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
