/*
 * Binds RecipesActivity's header image, title, WebView and progress bar into its fields and sends
 * clicks on layout_back to goBack. unbind clears the four fields, detaches that listener, and may
 * run only once.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class RecipesActivity_ViewBinding implements Unbinder {
  public RecipesActivity target;

  public View viewBack;

  /**
   * If any of the five ids is missing from source, the constructor throws and the later fields
   * stay unset.
   */
  public RecipesActivity_ViewBinding(final RecipesActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view_recipes, "field 'mWebView'", WebView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecipesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mWebView = null;
    target.mLoading = null;

    // viewBack is the only reference to layout_back, so its listener is removed through it before
    // the reference is dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
