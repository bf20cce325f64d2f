/*
 * Binds ListSurveyActivity's title, recycler view and swipe-refresh layout from an inflated view,
 * and sends clicks on the back layout to goBack through a debounced listener. The constructor
 * stores the back view so that unbind can remove its listener. Unbind nulls the activity's bound
 * fields and may be called only once; a second call throws.
 */
package es.sydenor.app.core.surveys.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListSurveyActivity_ViewBinding implements Unbinder {
  public ListSurveyActivity target;

  public View backView;

  public ListSurveyActivity_ViewBinding(final ListSurveyActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_header, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_news, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn_layout, "method 'goBack'");
    // This reference is kept only so unbind can detach the listener, since the activity has no
    // field for this view.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    ListSurveyActivity target = this.target;
    // The target is nulled just below, so the same binding cannot be unbound twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
