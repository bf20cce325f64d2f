/*
 * Puts the activity's views into its fields when constructed and clears them again in unbind. The
 * constructor looks up four views by id and casts each one to the type of its field. It then gives
 * the back control a debouncing click listener that calls goBack. The binding keeps the target and
 * the back view so that unbind can null the fields and detach the listener. unbind works once; a
 * second call throws.
 */
package es.sydenor.app.core.tickets.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

/**
 * Binds the header, the ticket list and the back button of TicketsTableActivity. Each id must
 * exist in activity_tickets_table or the constructor throws.
 */
public class TicketsTableActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  public TicketsTableActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  public View goBackView;

  public TicketsTableActivity_ViewBinding(final TicketsTableActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.mImageBackgroundHeadbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.mTitleCategory, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty_list, "field 'mTextEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mGoBack, "method 'goBack'");
    goBackView = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first, because this.target is nulled before the fields are cleared.
    TicketsTableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mTextEmpty = null;

    // Removing the listener drops its reference to the activity, so the view no longer keeps it
    // alive.
    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
