/*
 * Connects the questionnaire activity to its inflated layout and later releases it. The
 * constructor finds each required view by id, stores it in the activity's fields, and wires the
 * finish and back buttons to sendTraining and goBack. It keeps those two buttons in its own fields
 * so that unbind can remove their listeners. unbind may run only once, after the constructor.
 */
package es.sydenor.app.core.training.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class TrainingQuestionnaireActivity_ViewBinding implements Unbinder {
  public TrainingQuestionnaireActivity target;

  public View finishView;

  public View backView;

  /**
   * Each required lookup throws if the layout lacks that id, with the quoted text naming the field
   * or method in the message.
   */
  public TrainingQuestionnaireActivity_ViewBinding(final TrainingQuestionnaireActivity target,
      View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mLayoutParentHeadbar = Utils.findRequiredViewAsType(source, R.id.layout_content_headbar_background, "field 'mLayoutParentHeadbar'", RelativeLayout.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextStartAt = Utils.findRequiredViewAsType(source, R.id.text_start_at, "field 'mTextStartAt'", TextView.class);
    target.mLayoutQuestions = Utils.findRequiredViewAsType(source, R.id.layout_questions, "field 'mLayoutQuestions'", LinearLayout.class);
    // The finish button is both a field and a click target, so it is found once as a plain View
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mButtonFinish' and method 'sendTraining'");
    target.mButtonFinish = Utils.castView(view, R.id.btn_finish, "field 'mButtonFinish'", Button.class);
    finishView = view;
    // The debouncing listener drops repeated clicks in quick succession before they reach
    // sendTraining.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendTraining(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TrainingQuestionnaireActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mLayoutParentHeadbar = null;
    target.mTitleCategory = null;
    target.mTextTitle = null;
    target.mTextStartAt = null;
    target.mLayoutQuestions = null;
    target.mButtonFinish = null;

    // Removing the listeners stops the buttons from keeping the binding and the activity
    // reachable.
    finishView.setOnClickListener(null);
    finishView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
