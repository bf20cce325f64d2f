/*
 * Lists brands for BrandSearchActivity, highlighting the one that activity reports as selected and
 * handing a tapped brand back to it. The activity passed in must be a BrandSearchActivity, because
 * both binding and taps cast to it.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.model.Brand;
import es.sydenor.app.core.onlineshop.ui.search.BrandSearchActivity;

import java.util.List;

import unnamed.CommonUtils;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder>{

    /**
     * Held by reference; its size is the row count.
     */
    private List<Brand> brands;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;

    public static class BrandViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_node_offers) LinearLayout mRootNode;
        @BindView(R.id.text_brand_title) TextView mTextTitle;

        BrandViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public BrandAdapter(List<Brand> brands, Context context, Activity activity) {
        this.brands = brands;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    public BrandAdapter.BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brands_list_card_view, parent, false);
        BrandAdapter.BrandViewHolder cvh = new BrandAdapter.BrandViewHolder(itemView);
        return cvh;
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, final int position) {

        holder.mTextTitle.setText(brands.get(position).getTitle());
        if(((BrandSearchActivity)activity).getSelectedBrand() == null) {
            holder.mTextTitle.setTextColor(activity.getResources().getColorStateList(R.color.variant_footer));
        }else if(((BrandSearchActivity)activity).getSelectedBrand().getId().equals(brands.get(position).getId())){
            holder.mTextTitle.setTextColor(activity.getResources().getColor(R.color.purple_status_bar));
        }else{
            holder.mTextTitle.setTextColor(activity.getResources().getColorStateList(R.color.variant_footer));
        }

        // Returns the brand at the position captured when this row was bound.
        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);
                ((BrandSearchActivity)activity).returnSelectedBrand(brands.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.brands.size();
    }
}
