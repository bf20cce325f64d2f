/*
 * Lists featured entries in a RecyclerView as upper-cased titles over images. Tapping an image
 * asks the hosting ShopActivity to filter products by that entry's title and id. Rows are inflated
 * from item_featured, and the holder's constructor binds their views with ButterKnife.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.model.Featured;
import es.sydenor.app.core.onlineshop.ui.ShopActivity;

import java.util.List;

import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.FeaturedViewHolder> {

    //OBJECTS
    public List<Featured> items;

    public Context context;

    /**
     * Must be a ShopActivity, because the click handler casts it.
     */
    public Activity activity;

    //LOADING
    public ProgressDialog progressDialog;


    public FeaturedAdapter(List<Featured> items, Context context, Activity mActivity) {
        this.items = items;
        this.context = context;
        activity = mActivity;
        progressDialog = new ProgressDialog(mActivity);
    }

    @Override
    public FeaturedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured, parent, false);
        return new FeaturedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FeaturedViewHolder holder, final int position) {

        // toUpperCase uses the default locale, so casing can differ by device language. For
        // example, "Sale" shows as "SALE".
        holder.mTextTitleFeatured.setText(items.get(position).getTitle().toUpperCase());

        // The placeholder stays in place until the image finishes loading.
        Picasso.with(context)
            .load(items.get(position).getImage())
            .placeholder(R.drawable.image_default_product)
            .into(holder.mImageFeatured);

        // position is the index at bind time. The click passes that entry's title and id to the
        // activity.
        holder.mImageFeatured.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);
                ((ShopActivity) activity).filterProductsByCategory(items.get(position).getTitle(),
                        items.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one featured row's title and image, filled by ButterKnife.bind in the constructor.
     */
    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {

        //TITLE
        @BindView(R.id.text_title_featured)
        public TextView mTextTitleFeatured;

        //IMAGE
        @BindView(R.id.image_featured)
        public ImageView mImageFeatured;

        public FeaturedViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
