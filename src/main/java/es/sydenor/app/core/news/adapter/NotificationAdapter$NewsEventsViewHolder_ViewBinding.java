/*
 * Binds the five view fields of a NotificationAdapter row holder to views found in the row, and
 * nulls them on unbind. unbind needs a prior constructor call and may run only once, because it
 * clears the holder reference before anything else.
 */
package es.sydenor.app.core.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class NotificationAdapter$NewsEventsViewHolder_ViewBinding implements Unbinder {
  public NotificationAdapter.NewsEventsViewHolder target;

  public NotificationAdapter$NewsEventsViewHolder_ViewBinding(NotificationAdapter.NewsEventsViewHolder target, View source) {
    this.target = target;

    // A lookup throws if the row lacks the id or the view is not of the requested type, so the row
    // layout must provide all five.
    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.rootNode, "field 'mRootNode'", CardView.class);
    target.mImageNotification = Utils.findRequiredViewAsType(source, R.id.imageNotification, "field 'mImageNotification'", ImageView.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'mLayoutInfo'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextEventAt = Utils.findRequiredViewAsType(source, R.id.textEventAt, "field 'mTextEventAt'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.NewsEventsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes a second unbind fail at the null check.
    this.target = null;

    target.mRootNode = null;
    target.mImageNotification = null;
    target.mLayoutInfo = null;
    target.mTextTitle = null;
    target.mTextEventAt = null;
  }
}
