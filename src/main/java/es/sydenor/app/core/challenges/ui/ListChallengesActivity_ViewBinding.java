/*
 * Connects ListChallengesActivity's annotated fields and its back-button handler to views found
 * under a root view, and undoes that on unbind. The constructor looks up each required view by id
 * and assigns it to the matching field. It then wires the back container to goBack through a
 * debouncing click listener. unbind nulls those fields, clears the listener and may run only once.
 */
package es.sydenor.app.core.challenges.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListChallengesActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings were already released and makes a second
   * unbind throw.
   */
  private ListChallengesActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View viewGoBack;

  public ListChallengesActivity_ViewBinding(final ListChallengesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.container_btn_back_headbar, "method 'goBack'");
    viewGoBack = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, on top of goBack's
    // own guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    ListChallengesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
