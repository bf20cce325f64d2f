/*
 * Connects BookletsPDFActivity's @BindView fields and its @OnClick back handler to the views of an
 * inflated layout, and undoes that in unbind.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class BookletsPDFActivity_ViewBinding implements Unbinder {
  public BookletsPDFActivity target;

  public View backButton;

  public BookletsPDFActivity_ViewBinding(final BookletsPDFActivity target, View source) {
    this.target = target;

    View view;
    // Both views are required; a missing id throws, with the quoted field name in the message.
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.mToolbarTitle, "field 'mTitleCategory'", TextView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.mLoading, "field 'mLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.mBtnBack, "method 'goBack'");
    backButton = view;
    // Clicks are debounced, so rapid repeated taps are filtered before they reach goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BookletsPDFActivity target = this.target;
    // Unbinding twice throws; the target is cleared first so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mLoading = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
