/*
 * Shows online coupons as rows with a checkbox and routes taps back to the screens that own them.
 * Each bind formats the title and mirrors the coupon's selected flag in the checkbox. It also sets
 * two listeners: the checkbox asks AddCouponsActivity to toggle that coupon, and the info area
 * serializes the whole list to JSON and opens the detail screen at the same position. The activity
 * passed in must be an AddCouponsActivity, or the checkbox tap fails on the cast.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.coupons.ui.DetailCouponActivity;
import es.sydenor.app.core.onlineshop.model.CouponOnline;
import es.sydenor.app.core.onlineshop.ui.AddCouponsActivity;

import java.util.List;

import unnamed.CommonUtils;
import com.google.gson.Gson;

public class AddCouponsAdapter extends RecyclerView.Adapter<AddCouponsAdapter.CouponViewHolder>{

    /**
     * Held by reference; the row count and each bind read it directly.
     */
    private List<CouponOnline> coupons;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private int selectedIndex = 0;

    /**
     * Views of one coupon row, bound by ButterKnife from add_coupon_card_view.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_node_offers) LinearLayout mRootNode;
        @BindView(R.id.layout_info) LinearLayout mLayoutInfo;
        @BindView(R.id.layout_info_data) LinearLayout mLayoutInfoData;

        @BindView(R.id.text_title) TextView mTextTitle;
        @BindView(R.id.text_left) TextView mLabelLeft;
        @BindView(R.id.text_expired_at) TextView mTextExpiredAt;

        @BindView(R.id.check_add_coupon_cart) CheckBox mCheckAddCouponCart;

        CouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public AddCouponsAdapter(List<CouponOnline> coupons, Context context, Activity activity) {
        this.coupons = coupons;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    public AddCouponsAdapter.CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_coupon_card_view, parent, false);
        AddCouponsAdapter.CouponViewHolder cvh = new AddCouponsAdapter.CouponViewHolder(itemView);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        // A euro amount puts the description first, e.g. "Welcome 5 Eur". Any other value is read
        // as a percentage, e.g. "10% Welcome".
        if(coupons.get(position).getDiscount_pct().contains("Eur")) {
            holder.mTextTitle.setText(coupons.get(position).getDescription() + " " + coupons.get(position).getDiscount_pct());
        }else {
            holder.mTextTitle.setText(coupons.get(position).getDiscount_pct() + "% " + coupons.get(position).getDescription());
        }
        holder.mTextExpiredAt.setText(coupons.get(position).getDates());

        // Both states are set because a recycled holder keeps the check from its previous row.
        if(coupons.get(position).isSelected()){
            holder.mCheckAddCouponCart.setChecked(true);
        }else{
            holder.mCheckAddCouponCart.setChecked(false);
        }

        // Captures the position at bind time and hands the activity the value from getCoupon
        // rather than the row index.
        holder.mCheckAddCouponCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);
                ((AddCouponsActivity)activity).toggleCouponSelection(coupons.get(position).getCoupon());
            }
        });

        holder.mLayoutInfoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);
                Gson jsonSerializer = new Gson();
                // The detail screen receives the full list plus this row's index rather than the
                // single coupon.
                String couponsData =  jsonSerializer.toJson(coupons);

                Intent detail_coupon = new Intent(activity, DetailCouponActivity.class);
                detail_coupon.putExtra("json_coupons", couponsData);
                detail_coupon.putExtra("position", position);
                activity.startActivity(detail_coupon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.coupons.size();
    }
}
