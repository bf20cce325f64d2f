/*
 * Shows coupons in a RecyclerView, with one item_coupon_with_info row per coupon holding its title
 * and expiry date. Tapping a row opens DetailCouponActivity with the whole list serialized as JSON
 * and the tapped position. The list passed in is used as it stands, so the item count and row
 * contents follow that list.
 */
package es.sydenor.app.core.coupons.adapter;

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
import es.sydenor.app.core.coupons.ui.DetailCouponActivity;
import es.sydenor.app.model.Coupon;

import java.util.List;

import unnamed.CommonUtils;
import com.google.gson.Gson;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private List<Coupon> coupons;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;

    public CouponAdapter(List<Coupon> Coupons, Context context, Activity activity) {
        this.coupons = Coupons;
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        // Controls
        @BindView(R.id.linear_root_node)
        LinearLayout mRootNode;
        @BindView(R.id.layout_info) LinearLayout mLayoutInfo;
        @BindView(R.id.text_title) TextView mTextTitle;
        @BindView(R.id.label_left) TextView mLabelLeft;
        @BindView(R.id.text_expired) TextView mTextExpiredAt;

        CouponViewHolder(View v) {
            super(v);
            // Fills the @BindView fields from the row view.
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached; the RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_with_info, parent, false);
        CouponViewHolder couponViewHolder = new CouponViewHolder(v);
        return couponViewHolder;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder couponViewHolder, final int position) {
        // A discount containing "%" gets a leading minus. With title "Shoes", discount "20%" shows
        // "-20% Shoes", while discount "5" shows "5 Shoes".
        if (coupons.get(position).getDiscount().contains("%")) {
            couponViewHolder.mTextTitle.setText("-" + coupons.get(position).getDiscount() + " " + coupons.get(position).getTitle());
        } else {
            couponViewHolder.mTextTitle.setText(coupons.get(position).getDiscount() + " " + coupons.get(position).getTitle());
        }
        couponViewHolder.mTextExpiredAt.setText(coupons.get(position).getExpired_at());
        couponViewHolder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);

                // The full list, not only the tapped coupon, is sent along with the index. The
                // index is the position captured when this row was bound.
                String json = new Gson().toJson(coupons);
                Intent intent = new Intent(activity, DetailCouponActivity.class);
                intent.putExtra("json_coupons", json);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the list passed to the constructor.
        return coupons.size();
    }
}
