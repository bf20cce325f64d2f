/*
 * Connects AskAdvanceActivity to its layout. The constructor finds each required view under
 * source, stores it in the matching activity field, and attaches debouncing click listeners that
 * call askAdvance and goBack. unbind undoes this by clearing the fields and listeners, and it can
 * succeed only once.
 */
package es.sydenor.app.core.requests.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class AskAdvanceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call finds null and throws.
   */
  public AskAdvanceActivity target;

  public View backButtonView;

  public View buttonAskView;

  public AskAdvanceActivity_ViewBinding(final AskAdvanceActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mEditQuantity = Utils.findRequiredViewAsType(source, R.id.edit_quantity, "field 'mEditQuantity'", EditText.class);
    // The ask button is looked up once and serves both as the mButtonAsk field and as the click
    // target. The description names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.button_ask, "field 'mButtonAsk' and method 'askAdvance'");
    target.mButtonAsk = Utils.castView(view, R.id.button_ask, "field 'mButtonAsk'", Button.class);
    buttonAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.askAdvance(v);
      }
    });
    // The back button has no field; its view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back_bar_button, "method 'goBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    AskAdvanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mEditQuantity = null;
    target.mButtonAsk = null;

    // Removing the listeners stops the views from still calling into the activity after unbinding.
    buttonAskView.setOnClickListener(null);
    buttonAskView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
