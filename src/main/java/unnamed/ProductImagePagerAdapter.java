/*
 * Supplies a ViewPager with one ImageView page per URL in the list. instantiateItem builds the
 * view, starts Picasso loading the URL into it behind a placeholder drawable, adds it to the
 * container and returns the view itself as the page key. isViewFromObject therefore matches by
 * identity, and destroyItem removes that same view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import es.sydenor.app.R;

import java.util.List;

/**
 * One page per product picture, loaded from its URL.
 */
public class ProductImagePagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final Context context;
    /**
     * Stored as given, so the page count and URLs follow whatever this list holds when the pager
     * asks.
     */
    private final List<String> imageUrls;

    public ProductImagePagerAdapter(Activity activity, Context context, List<String> imageUrls) {
        this.activity = activity;
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The load runs asynchronously, and product_default shows until it finishes or fails.
        Picasso.with(context)
                .load(imageUrls.get(position))
                .placeholder(R.drawable.product_default)
                .into(imageView);
        // The view must be in the container before it is returned, or the pager has nothing to
        // show for this position.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
