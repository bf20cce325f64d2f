/*
 * Connects DetailNotificationActivity to its layout: it looks up each annotated view by id, stores
 * it in the matching field, and routes clicks on the back area to goBack. Lookups are required, so
 * a missing view or one of the wrong type fails during binding. unbind reverses this by clearing
 * the fields and the click listener.
 */
package es.sydenor.app.core.news.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; set to null on unbind to mark the bindings as
   * cleared.
   */
  public DetailNotificationActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  public View backView;

  public DetailNotificationActivity_ViewBinding(final DetailNotificationActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup names the target field in its message so a binding failure points to the field
    // involved.
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mImageNotification = Utils.findRequiredViewAsType(source, R.id.img_notification, "field 'mImageNotification'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextEventAt = Utils.findRequiredViewAsType(source, R.id.text_event_at, "field 'mTextEventAt'", TextView.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'goBack'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks before calling goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DetailNotificationActivity target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mImageBackgroundHeadbar = null;
    target.mImageNotification = null;
    target.mTextTitle = null;
    target.mTextEventAt = null;
    target.mTextDescription = null;
    target.mWebView = null;

    // Removing the listener drops its reference to the activity along with the cleared fields.
    backView.setOnClickListener(null);
    backView = null;
  }
}
