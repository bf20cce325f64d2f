/*
 * Connects a DetailTrainingLinkPptActivity to its layout. The constructor looks up four required
 * views in source and stores them in the activity's fields. It then attaches debouncing click
 * listeners that forward taps on the back and questionnaire areas to goBack and doQuestionnaire.
 * The two clicked views are kept here so that unbind can detach their listeners later. unbind
 * nulls target first, so a second call throws IllegalStateException.
 */
package es.sydenor.app.core.training.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class DetailTrainingLinkPptActivity_ViewBinding implements Unbinder {
  public DetailTrainingLinkPptActivity target;

  /**
   * Held only so unbind can remove this view's listener, since the activity has no field for this
   * view.
   */
  public View viewGoBack;

  public View viewDoQuestionnaire;

  public DetailTrainingLinkPptActivity_ViewBinding(final DetailTrainingLinkPptActivity target,
      View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view_training, "field 'mWebView'", WebView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_questionnaire, "method 'doQuestionnaire'");
    viewDoQuestionnaire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doQuestionnaire(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailTrainingLinkPptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mWebView = null;
    target.mLoading = null;

    // The listeners capture the activity, so removing them stops these views from holding on to
    // it.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewDoQuestionnaire.setOnClickListener(null);
    viewDoQuestionnaire = null;
  }
}
