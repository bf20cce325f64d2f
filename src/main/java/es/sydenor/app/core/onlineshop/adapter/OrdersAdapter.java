/*
 * Shows shop orders in a RecyclerView, one row per Order, and opens DetailOrderActivity when a row
 * is tapped. onCreateViewHolder inflates the row layout, and the holder binds its views by ID.
 * onBindViewHolder then fills the status icon and label, reference, dates, address and total from
 * the order at the given position. The orders list is held by reference and read both when a row
 * is bound and when it is clicked. The activity supplies string resources and starts the detail
 * screen.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.model.Order;
import es.sydenor.app.core.onlineshop.ui.DetailOrderActivity;

import java.util.List;

import unnamed.CommonUtils;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    /**
     * This list is indexed on every bind and every row click, and getItemCount reports its size,
     * so changes to it must be followed by RecyclerView notify calls.
     */
    public List<Order> orders;
    public Context context;
    public Activity activity;

    /**
     * The dialog is built in the constructor from the activity.
     */
    public ProgressDialog progressDialog;

    // Pass in the order list into the constructor
    public OrdersAdapter(List<Order> orders, Context context, Activity activity) {
        this.orders = orders;
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The fields are public and non-final so that the binding class can assign them and null
         * them again.
         */
        @BindView(R.id.mRootNode)
        public LinearLayout mRootNode;
        @BindView(R.id.mTextStatus)
        public TextView mTextStatus;
        @BindView(R.id.mTextRef)
        public TextView mTextRef;
        @BindView(R.id.mTextDateOrder)
        public TextView mTextDateOrder;
        @BindView(R.id.mTextTotalOrder)
        public TextView mTextTotalOrder;
        @BindView(R.id.mTextDateDelivery)
        public TextView mTextDateDelivery;
        @BindView(R.id.mTextAddressDelivery)
        public TextView mTextAddressDelivery;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // bind looks up each @BindView ID in itemView, so a row layout without one of these
            // views fails when the holder is created, not when it is bound.
            ButterKnife.bind(this, itemView);
        }
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {

        // A new listener replaces the one left from the holder's previous position. It captures
        // the bind-time position, so the tap reads the order at that index.
        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view goes through the click guard before the intent is built.
                CommonUtils.ClickGuard.debounceClick(view);
                Intent newPage = new Intent(activity, DetailOrderActivity.class);
                // The detail screen receives the order's id and reference under the keys id_order
                // and ref_order.
                newPage.putExtra("id_order", orders.get(position).getId());
                newPage.putExtra("ref_order", orders.get(position).getRef());
                activity.startActivity(newPage);
            }
        });

        // A String switch matches with equals, so codes are exact and case-sensitive, and a null
        // status throws NullPointerException. The check icon marks complete and completed_sync.
        // The cancel icon marks closed, canceled, fraud and distribution_fail. The handyman icon
        // covers every other known code.
        switch (orders.get(position).getStatus()) {
            case "pending":
                // The three zeros leave the top, right and bottom drawables empty, so only a left
                // icon is shown.
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.pending));
                break;
            case "pending_payment":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.pending_payment));
                break;
            case "processing":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.processing));
                break;
            case "complete":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.complete));
                break;
            case "closed":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_base_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.closed));
                break;
            case "canceled":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_base_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.canceled));
                break;
            case "holded":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.holded));
                break;
            case "fraud":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_base_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.fraud));
                break;
            case "preparing":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.preparing));
                break;
            case "distribution_sync":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.distribution_sync));
                break;
            case "distribution_fail":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_base_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.distribution_fail));
                break;
            case "distribution":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.distribution));
                break;
            case "completed_sync":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.completed_sync));
                break;
            case "enviado":
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                holder.mTextStatus.setText(activity.getResources().getString(R.string.enviado));
                break;
            // An unknown status shows the handyman icon and the status string as received.
            default:
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.handyman_circle_black_18dp,0,0,0);
                // For example, a status "returned" shows the literal text returned rather than a
                // translated string.
                holder.mTextStatus.setText(orders.get(position).getStatus());
                break;
        }
        // For example, a reference of 1234 shows as "Nº 1234".
        holder.mTextRef.setText("Nº " + orders.get(position).getRef());
        //formatear la fecha
        holder.mTextDateOrder.setText(CommonUtils.formatUtcTimestamp(orders.get(position).getDate_order()));
        // The delivery date is shown exactly as received, unlike the order date above, which goes
        // through formatUtcTimestamp.
        holder.mTextDateDelivery.setText(orders.get(position).getDate_delivery());
        holder.mTextAddressDelivery.setText(orders.get(position).getAddress_delivery());
        // String.format uses the default locale, so a total of 12.5 shows as 12.50€ in an English
        // locale and 12,50€ in a Spanish one.
        holder.mTextTotalOrder.setText(String.format("%.2f", orders.get(position).getTotal()) + "€");
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used so the row inflates with the parent's theme.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.row_online_shop_order, parent, false);

        // Return a new holder instance
        OrderViewHolder viewHolder = new OrderViewHolder(contactView);

        // The holder's views are already bound here, so onBindViewHolder can use them directly.
        return viewHolder;
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // RecyclerView asks for exactly this many positions, so every position passed to
        // onBindViewHolder is a valid index into orders while the list is unchanged.
        return orders.size();
    }

}
