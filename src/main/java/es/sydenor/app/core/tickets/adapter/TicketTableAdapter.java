/*
 * Lists tickets in a RecyclerView, with one inflated row per ticket showing its date,
 * establishment and amount. The adapter passes the click listener to each holder it creates. Each
 * bind re-attaches a row click handler that reports the ticket currently shown, so recycled rows
 * report the right ticket.
 */
package es.sydenor.app.core.tickets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.model.Ticket;

import java.util.List;

public class TicketTableAdapter extends RecyclerView.Adapter <TicketTableAdapter.TicketTableViewHolder> {

  /**
   * The caller's list is kept as given, so item count and binding follow any later change to it,
   * as long as the adapter is notified.
   */
  public List<Ticket> tickets;
  public TicketTableAdapter.OnTicketClickListener listener;

  public interface OnTicketClickListener {

    void onTicketClick(Ticket ticket);

  }

  public TicketTableAdapter(List<Ticket> tickets, TicketTableAdapter.OnTicketClickListener listener) {
    this.tickets = tickets;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(TicketTableViewHolder holder, int position) {
    holder.bind(tickets.get(position));
  }

  @Override
  public TicketTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is not attached to the parent here, because the RecyclerView attaches the rows
    // itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item, parent, false );
    return new TicketTableViewHolder(view, listener);
  }

  @Override
  public int getItemCount() {
    return tickets.size();
  }

  public static class TicketTableViewHolder extends  RecyclerView.ViewHolder {

    public View view;
    public TicketTableAdapter.OnTicketClickListener listener;

    @BindView(R.id.table_date) public TextView date;
    @BindView(R.id.table_market) public TextView market;
    @BindView(R.id.table_amount) public TextView amount;

    public TicketTableViewHolder(View itemView, TicketTableAdapter.OnTicketClickListener listener) {
      super(itemView);
      this.view = itemView;
      this.listener = listener;
      ButterKnife.bind(this, itemView);
    }

    private void onItemClick(Ticket ticket, View view) {
      this.listener.onTicketClick(ticket);
    }

    public void bind(final Ticket ticket) {
      // The handler is replaced on every bind, so a recycled row reports the ticket it now shows,
      // not the one it first held.
      this.view.setOnClickListener(view -> onItemClick(ticket, view));
      this.date.setText(ticket.getFecha());
      this.market.setText(ticket.getEstablecimiento());
      // The amount text is shown as stored, followed by a space and the euro sign, for example
      // "12,50" becomes "12,50 €".
      this.amount.setText(ticket.getImporte().concat(" \u20ac"));
    }
  }
}
