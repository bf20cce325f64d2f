/*
 * Connects MySavingsActivity to its layout. The constructor looks up the two text views and the
 * back button in the source view, stores the text views in the activity's fields and routes button
 * clicks to goBack; unbind undoes this and can run only once.
 */
package es.sydenor.app.core.saving.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class MySavingsActivity_ViewBinding implements Unbinder {
  public MySavingsActivity target;

  public View viewButtonBack;

  public MySavingsActivity_ViewBinding(final MySavingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error message.
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_title_category, "field 'mTitleCategory'", TextView.class);
    target.mTextTotalSavings = Utils.findRequiredViewAsType(source, R.id.text_total_savings, "field 'mTextTotalSavings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'goBack'");
    viewButtonBack = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one, so a double tap normally reaches goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    MySavingsActivity target = this.target;
    // A second call fails here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mTextTotalSavings = null;

    // Detaching the listener drops the button's reference to the activity, which the anonymous
    // listener holds.
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
  }
}
