package es.sydenor.app.core.onlineshop.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.model.OtherCategory;
import es.sydenor.app.core.onlineshop.ui.search.OtherDataSearchActivity;

import java.util.List;

/**
 * Shows each category as a checkbox and forwards toggles to the hosting search activity.
 */
public class OtherCategoryAdapter extends RecyclerView.Adapter<OtherCategoryAdapter.OtherCategoryViewHolder> {

    public List<OtherCategory> items;
    public Context context;
    public Activity activity;

    public ProgressDialog progressDialog;

    // Pass in the category list into the constructor
    public OtherCategoryAdapter(List<OtherCategory> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class OtherCategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mRootNode)
        public LinearLayout mRootNode;
        @BindView(R.id.mCheckOther)
        public CheckBox mCheckOther;

        public OtherCategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(OtherCategoryViewHolder holder, final int position) {
        holder.mCheckOther.setText(items.get(position).getTitle());
        // The checked state is set both ways because recycled rows keep the last item's state.
        holder.mCheckOther.setOnCheckedChangeListener(null);
        if(items.get(position).isChecked()) {
            holder.mCheckOther.setChecked(true);
        }else{
            holder.mCheckOther.setChecked(false);
        }
        // The activity must be an OtherDataSearchActivity, or the cast throws ClassCastException
        // on the first toggle. Only the id and title are passed, not the new checked state, so
        // toggleSelection must track that state itself.
        holder.mCheckOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((OtherDataSearchActivity)activity).toggleSelection(items.get(position).getId(), items.get(position).getTitle());
            }
        });
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public OtherCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.row_other_category_item, parent, false);

        // Return a new holder instance
        OtherCategoryViewHolder viewHolder = new OtherCategoryViewHolder(contactView);

        return viewHolder;
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // A null list throws NullPointerException here.
        return items.size();
    }

}
