/*
 * Connects the digital ticket screen's confirm and cancel buttons to onConfirmClicked and
 * onCancelClicked, each through a debouncing listener. Both buttons are kept so unbind can detach
 * those listeners. Each lookup fails if its id is missing from the source view.
 */
package es.sydenor.app.core.digitalTicket;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DigitalTicketActivity_ViewBinding implements Unbinder {
  public DigitalTicketActivity target;

  public View cancelView;

  public View confirmView;

  public DigitalTicketActivity_ViewBinding(final DigitalTicketActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onConfirmClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null; the check and clear run before the
    // listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
