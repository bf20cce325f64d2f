/*
 * Connects ChangeCheckingAccountActivity to its layout. The constructor finds each required view
 * under source, stores it in the matching activity field, and attaches debouncing click listeners
 * that call askChange and goBack. unbind clears those fields and listeners and, because it sets
 * target to null, throws if called a second time. Every id used here must exist in the layout, or
 * the lookup fails while the activity is being bound.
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

public class ChangeCheckingAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call finds null and throws.
   */
  public ChangeCheckingAccountActivity target;

  public View backButtonView;

  public View buttonAskView;

  public ChangeCheckingAccountActivity_ViewBinding(final ChangeCheckingAccountActivity target,
      View source) {
    this.target = target;

    View view;
    // Each typed lookup fails if the id is missing or the view is not of the requested class.
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mCurrentNumber = Utils.findRequiredViewAsType(source, R.id.current_number, "field 'mCurrentNumber'", TextView.class);
    target.mEditCC = Utils.findRequiredViewAsType(source, R.id.edit_cc, "field 'mEditCC'", EditText.class);
    target.mEditCI1 = Utils.findRequiredViewAsType(source, R.id.edit_ci1, "field 'mEditCI1'", EditText.class);
    target.mEditCI2 = Utils.findRequiredViewAsType(source, R.id.edit_ci2, "field 'mEditCI2'", EditText.class);
    target.mEditCC1 = Utils.findRequiredViewAsType(source, R.id.edit_cc1, "field 'mEditCC1'", EditText.class);
    target.mEditCC2 = Utils.findRequiredViewAsType(source, R.id.edit_cc2, "field 'mEditCC2'", EditText.class);
    target.mEditCC3 = Utils.findRequiredViewAsType(source, R.id.edit_cc3, "field 'mEditCC3'", EditText.class);
    target.mEditCC4 = Utils.findRequiredViewAsType(source, R.id.edit_cc4, "field 'mEditCC4'", EditText.class);
    // The ask button is looked up once and serves both as the mButtonAsk field and as the click
    // target. The description names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.button_ask, "field 'mButtonAsk' and method 'askChange'");
    target.mButtonAsk = Utils.castView(view, R.id.button_ask, "field 'mButtonAsk'", Button.class);
    buttonAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.askChange(v);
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
    ChangeCheckingAccountActivity target = this.target;
    // Checked first, so that a repeated unbind fails before it touches any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mCurrentNumber = null;
    target.mEditCC = null;
    target.mEditCI1 = null;
    target.mEditCI2 = null;
    target.mEditCC1 = null;
    target.mEditCC2 = null;
    target.mEditCC3 = null;
    target.mEditCC4 = null;
    target.mButtonAsk = null;

    // Removing the listeners stops the views from still calling into the activity after unbinding.
    buttonAskView.setOnClickListener(null);
    buttonAskView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
