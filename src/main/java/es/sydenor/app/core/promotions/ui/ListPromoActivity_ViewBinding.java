/*
 * Copies ListPromoActivity's header, list, swipe-refresh and empty-text views into its public
 * fields, and links the back view to goBack through a debounced listener. unbind reverses this: it
 * nulls the fields, removes the listener, and throws if it is called a second time.
 */
package es.sydenor.app.core.promotions.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

/**
 * Binds the header, the list views and the back button of ListPromoActivity. ButterKnife.bind(this)
 * in onCreate creates it.
 */
public class ListPromoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this marks a repeated call.
   */
  public ListPromoActivity target;

  /**
   * Kept only so that unbind can remove the back listener.
   */
  public View goBackView;

  public ListPromoActivity_ViewBinding(final ListPromoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing from the layout or the view has
    // another type.
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.mImageBackgroundHeadbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.mTitleCategory, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty_list, "field 'mTextEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mGoBack, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ListPromoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws above instead of touching the
    // already null goBackView.
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mTextEmpty = null;

    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
