/*
 * RecyclerView adapter that shows the products of one shopping list, each row with a name, an
 * image and, unless readOnly, a delete control. Tapping delete opens a non-cancelable confirmation
 * dialog whose OK button gets a ProductListsAdapter$DeleteConfirmListener. That listener and its
 * callback share this adapter's progressDialog, user token, activity and products list, and they
 * remove the row once the server replies. The activity must be a DetailListActivity, since the
 * delete callback casts it to report that the list changed.
 */
package es.sydenor.app.core.buylist.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.model.Product;
import es.sydenor.app.model.User;

import java.util.List;

import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;

public class ProductListsAdapter extends RecyclerView.Adapter<ProductListsAdapter.ProductViewHolder> {

    public Context context;
    public Activity activity;
    /**
     * Holds the caller's own list, not a copy, so removals made by the delete callback also change
     * the caller's list.
     */
    public List<Product> products;

    /**
     * One progress dialog per adapter, reused by every delete request from its rows.
     */
    public ProgressDialog progressDialog;

    /**
     * Read once at construction; its token is sent with every delete request.
     */
    public User user;

    /**
     * When true, rows hide the delete control, so no delete dialog can be opened.
     */
    public boolean readOnly = false;

    public ProductListsAdapter(List<Product> products, Context context, Activity activity, boolean readOnly) {
        this.products = products;
        this.context = context;
        this.activity = activity;
        this.readOnly = readOnly;

        this.progressDialog = new ProgressDialog(activity);

        this.user = CommonUtils.getSavedUser(context);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_product_list, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        holder.mTextNameProduct.setText(products.get(position).getName());

        // A null or empty image URL gets the placeholder drawable directly; otherwise Picasso
        // loads the URL and shows the same drawable while loading. Both branches set the image
        // because a recycled holder would otherwise keep the image of a previous row.
        if (products.get(position).getImage() != null && !products.get(position).getImage().equals("")) {
            Picasso.with(activity.getApplicationContext()).load(products.get(position).getImage())
                    .placeholder(R.drawable.vector_background)
                    .into(holder.mImageProduct);
        } else {
            holder.mImageProduct.setImageResource(R.drawable.vector_background);
        }
        // Click para abrir el modal de borrar de la lista
        if (!readOnly) {
            // Visibility is set in both branches because a recycled holder may still carry the
            // other state.
            holder.mLayoutDelete.setVisibility(View.VISIBLE);
            holder.mLayoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.ClickGuard.debounceClick(view);
                    // The position is read at click time instead of using the bound position, so
                    // after earlier rows are removed the tap still maps to the product now shown
                    // in this row.
                    openDeleteDialog(products.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            });
        } else {
            holder.mLayoutDelete.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nodeRoot)
        public LinearLayout mRootNode;

        @BindView(R.id.product_image)
        public ImageView mImageProduct;

        @BindView(R.id.text_name_product)
        public TextView mTextNameProduct;

        @BindView(R.id.layout_delete)
        public LinearLayout mLayoutDelete;

        public ProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Builds a new dialog for each tap; because it is not cancelable, it closes only through
     * Cancel or a successful delete.
     */
    public final void openDeleteDialog(Product product, int pos) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.maingeneric_dialog);

        LinearLayout rootElement = dialog.findViewById(com.google.android.material.R.id.content);
        // Completamos los datos del diálogo para borrar un producto de la lista
        TextView textTitle = dialog.findViewById(R.id.text_dialog_title);
        textTitle.setText(activity.getResources().getString(R.string.title_dialog_delete_product_list));

        TextView textDescription = dialog.findViewById(R.id.text_dialog_description);
        textDescription.setText(activity.getResources().getString(R.string.text_dialog_delete_product_list));

        // Botón cancelar
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button button_ok = dialog.findViewById(R.id.button_ok);
        // The listener carries pos and this dialog, so the callback can remove that row and
        // dismiss the dialog once the server replies.
        button_ok.setOnClickListener(new ProductListsAdapter$DeleteConfirmListener(this, product, pos, dialog));

        dialog.show();
    }
}
