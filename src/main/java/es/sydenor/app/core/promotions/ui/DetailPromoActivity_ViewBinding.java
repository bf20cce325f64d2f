/*
 * Wires DetailPromoActivity's views and click handlers from a source view, and clears them again
 * in unbind. The constructor fills the activity's public view fields and attaches debounced
 * listeners for the open-link button and the back area. unbind nulls those fields and listeners,
 * and a second call throws. The two clickable views are kept in their own fields so unbind can
 * detach their listeners without looking them up again.
 */
package es.sydenor.app.core.promotions.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

/**
 * Binds DetailPromoActivity's views and its back and open-link handlers. Each id must exist in
 * activity_detail_promotion or the constructor throws.
 */
public class DetailPromoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a repeated unbind is detected.
   */
  public DetailPromoActivity target;

  public View viewBack;

  public View viewOpenUrl;

  public DetailPromoActivity_ViewBinding(final DetailPromoActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.mImageBackgroundHeadbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.mTitleCategory, "field 'mTitleCategory'", TextView.class);
    target.mImagePromo = Utils.findRequiredViewAsType(source, R.id.promo_picture, "field 'mImagePromo'", ImageView.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'mTextDate'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'mTextDescription'", TextView.class);
    // The open-link button is looked up once and serves both as the mButtonOpenUrl field and as
    // the click target, so its lookup message names both.
    view = Utils.findRequiredView(source, R.id.button_open_url, "field 'mButtonOpenUrl' and method 'openUrl'");
    target.mButtonOpenUrl = Utils.castView(view, R.id.button_open_url, "field 'mButtonOpenUrl'", Button.class);
    viewOpenUrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // openUrl also calls ClickGuard.debounceClick on the same view, so a tap passes two
        // debounce steps.
        target.openUrl(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back_headbar, "method 'goBack'");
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
    DetailPromoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a second unbind stops at the check above instead
    // of calling setOnClickListener on the already null viewOpenUrl.
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mImagePromo = null;
    target.mTextDate = null;
    target.mTextTitle = null;
    target.mTextDescription = null;
    target.mButtonOpenUrl = null;

    viewOpenUrl.setOnClickListener(null);
    viewOpenUrl = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
