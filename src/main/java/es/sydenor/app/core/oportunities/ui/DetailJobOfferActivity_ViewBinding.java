/*
 * Connects the detail screen's views to the fields of DetailJobOfferActivity and wires the share,
 * back and apply views to its handlers through debouncing click listeners. unbind clears the
 * fields and the listeners.
 */
package es.sydenor.app.core.oportunities.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailJobOfferActivity_ViewBinding implements Unbinder {
  public DetailJobOfferActivity target;

  /**
   * The three view fields keep each view that got a listener, so unbind can detach it; the back
   * and apply views have no field in the activity.
   */
  public View viewShare;

  public View viewBack;

  public View viewApply;

  public DetailJobOfferActivity_ViewBinding(final DetailJobOfferActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.imageview_background_main_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.textview_title_category, "field 'mTitleCategory'", TextView.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.edittext_date, "field 'mTextDate'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'mTextTitle'", TextView.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'mTextDescription'", TextView.class);
    // The share view is found once and serves both as the mLayoutShare field and as the shareOffer
    // click target.
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'mLayoutShare' and method 'shareOffer'");
    target.mLayoutShare = Utils.castView(view, R.id.layout_share, "field 'mLayoutShare'", LinearLayout.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareOffer(v);
      }
    });
    // The layout must contain layout_back_headbar and layout_apply even though the activity keeps
    // no field for them; otherwise the lookup throws.
    view = Utils.findRequiredView(source, R.id.layout_back_headbar, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_apply, "method 'applyOffer'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyOffer(v);
      }
    });
  }

  /**
   * Can run only once; a second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    DetailJobOfferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mTextDate = null;
    target.mTextTitle = null;
    target.mTextDescription = null;
    target.mLayoutShare = null;

    // Removing each listener drops its reference to the activity before the stored view is
    // forgotten.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
