/*
 * Shows one row per PhoneUtil with its title; tapping a row opens PhoneDetailActivity for that
 * entry's id. Rows are inflated from phone_util_list_item and bound through ButterKnife in the
 * holder.
 */
package es.sydenor.app.core.phoneutil.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.phoneutil.ui.PhoneDetailActivity;
import es.sydenor.app.model.PhoneUtil;

import java.util.List;

import unnamed.CommonUtils;

public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.PhoneViewHolder> {

    public List<PhoneUtil> phones;
    public Context context;

    public PhoneAdapter(List<PhoneUtil> phones, Context context) {
        this.phones = phones;
        this.context = context;
    }

    public static class PhoneViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_node) public RelativeLayout mRootNode;
        @BindView(R.id.text_phone) public TextView mTextPhone;

        public PhoneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(final PhoneViewHolder holder, final int position) {
        // Uses the holder's current adapter position rather than the position argument. The click
        // listener below does the same at tap time, so it acts on whatever item occupies that slot
        // when tapped.
        holder.mTextPhone.setText(phones.get(holder.getAdapterPosition()).getTitle());
        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // With a null or empty list at tap time, the tap does nothing.
                if (phones == null || phones.size() == 0) return;
                Intent intent = new Intent(context, PhoneDetailActivity.class);
                // The detail screen receives the id under the key "id_phone".
                intent.putExtra("id_phone", phones.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public PhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_util_list_item, parent, false);
        return new PhoneViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which must not be null.
        return phones.size();
    }

}
