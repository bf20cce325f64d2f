/*
 * Fills a ticket row holder's date, market and amount text views from its item view and clears
 * them again on unbind. Each lookup fails at once if the row layout lacks the view. Unbind may run
 * once; a second call throws.
 */
package es.sydenor.app.core.tickets.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class TicketTableAdapter$TicketTableViewHolder_ViewBinding implements Unbinder {
  public TicketTableAdapter.TicketTableViewHolder target;

  public TicketTableAdapter$TicketTableViewHolder_ViewBinding(TicketTableAdapter.TicketTableViewHolder target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.table_date, "field 'date'", TextView.class);
    target.market = Utils.findRequiredViewAsType(source, R.id.table_market, "field 'market'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.table_amount, "field 'amount'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketTableAdapter.TicketTableViewHolder target = this.target;
    // A repeated call finds the target already cleared and throws instead of touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.market = null;
    target.amount = null;
  }
}
