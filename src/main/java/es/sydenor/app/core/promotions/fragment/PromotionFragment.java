/*
 * Shows a single promotion as a card whose data arrives as seven string arguments. newInstance
 * packs them into the argument bundle. onCreate reads them back into fields, with missing keys
 * becoming empty strings, and loads the saved user. onCreateView inflates the layout, binds the
 * views and picks one of three display cases from whether image and url are empty. Clicks follow
 * the same scheme as the list adapter: debounce, Adjust event, then either open an http/https url
 * externally, show an error for any other url, or rebuild a Promotion from the fields and pass it
 * as JSON to DetailPromoActivity.
 */
package es.sydenor.app.core.promotions.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.core.promotions.ui.DetailPromoActivity;
import es.sydenor.app.model.Promotion;
import es.sydenor.app.model.User;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

public class PromotionFragment extends Fragment {

    /**
     * Filled in onCreate. getString with a default yields an empty string when a key is absent or
     * holds null, so these fields are never null afterwards and the equals checks in onCreateView
     * cannot throw.
     */
    public String promotionId;
    public String sentAt;
    public String title;
    public String description;
    public String descriptionShort;
    public String image;
    public String url;

    public User user;

    @BindView(R.id.coordinatorRootNode) public CardView mRootNode;
    @BindView(R.id.promo_picture) public ImageView mImagePromo;
    @BindView(R.id.layout_info) public LinearLayout mLayoutInfo;
    @BindView(R.id.promo_title) public TextView mTextTitle;
    @BindView(R.id.promo_text_description) public TextView mTextDescription;

    /**
     * The framework recreates fragments through this constructor, so the data travels in the
     * arguments bundle, which is restored along with the fragment.
     */
    public PromotionFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys here must match the ones read in onCreate; a mismatched key silently yields
     * an empty string.
     */
    public static PromotionFragment newInstance(String promoId, String sentAt, String title, String description, String descriptionShort, String image, String url) {

        PromotionFragment fragment = new PromotionFragment();
        Bundle args = new Bundle();
        args.putString("id", promoId);
        args.putString("sent_at", sentAt);
        args.putString("title", title);
        args.putString("description", description);
        args.putString("description_short", descriptionShort);
        args.putString("image", image);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through newInstance or given
        // arguments some other way; without them these reads throw.
        promotionId = getArguments().getString("id", "");
        sentAt = getArguments().getString("sent_at", "");
        title = getArguments().getString("title", "");
        description = getArguments().getString("description", "");
        descriptionShort = getArguments().getString("description_short", "");
        image = getArguments().getString("image", "");
        url = getArguments().getString("url", "");

        user = CommonUtils.getSavedUser(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_promotion, container, false);
        // Binding must happen before the view fields are used, because they are null until then.
        ButterKnife.bind(this, view);

        // Same three cases as the list adapter, chosen by whether image and url are empty.
        if (image.equals("")) {

            mImagePromo.setImageResource(R.drawable.mas_logo);
            mLayoutInfo.setVisibility(View.GONE);
            mImagePromo.setVisibility(View.VISIBLE);

            mTextTitle.setText(title);
            mTextDescription.setText(descriptionShort);

            if (!url.equals("")) {

                mRootNode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonUtils.ClickGuard.debounceClick(v);
                        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                        if(URLUtil.isHttpUrl(getUrl(PromotionFragment.this)) || URLUtil.isHttpsUrl(getUrl(PromotionFragment.this))) {

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(getUrl(PromotionFragment.this)));
                            startActivity(i);

                        } else {

                            CommonUtils.showErrorDialog(getActivity(), getContext(), getContext().getString(R.string.error_invalid_url));
                        }
                    }
                });

            } else {

                mRootNode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonUtils.ClickGuard.debounceClick(v);
                        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                        // The fragment keeps only loose fields, so the promotion is rebuilt from
                        // them, passed in the order newInstance takes them.
                        Promotion promotion = new Promotion(getPromotionId(PromotionFragment.this), getSentAt(PromotionFragment.this),
                                getTitle(PromotionFragment.this), getDescription(PromotionFragment.this),
                                getDescriptionShort(PromotionFragment.this), getImage(PromotionFragment.this), getUrl(PromotionFragment.this));

                        String promotionJson = new Gson().toJson(promotion);

                        Intent i = new Intent(getActivity(), DetailPromoActivity.class);
                        i.putExtra("json_promotion", promotionJson);
                        startActivity(i);
                    }
                });
            }

        } else if (!image.equals("") && url.equals("")) {

            // Image address built by plain concatenation of the base address and the image path;
            // this local shadows the url field inside this block.
            String url = ApiClient.baseUrl(getContext()) + image;

            Picasso.with(getContext())
                    .load(url)
                    .into(mImagePromo);

            mLayoutInfo.setVisibility(View.GONE);
            mImagePromo.setVisibility(View.VISIBLE);

            mImagePromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.ClickGuard.debounceClick(v);
                    Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                    Promotion promotion = new Promotion(getPromotionId(PromotionFragment.this), getSentAt(PromotionFragment.this),
                            getTitle(PromotionFragment.this), getDescription(PromotionFragment.this),
                            getDescriptionShort(PromotionFragment.this), getImage(PromotionFragment.this), getUrl(PromotionFragment.this));

                    String promotionJson = new Gson().toJson(promotion);

                    Intent i = new Intent(getActivity(), DetailPromoActivity.class);
                    i.putExtra("json_promotion", promotionJson);
                    startActivity(i);
                }
            });

        } else if (!image.equals("") && !url.equals("")) {

            // This local url holds the image address and shadows the field. The listener below
            // reads the promotion link through getUrl, which returns the field, not this value.
            String url = ApiClient.baseUrl(getContext()) + image;

            Picasso.with(getContext())
                    .load(url)
                    .into(mImagePromo);

            mLayoutInfo.setVisibility(View.GONE);
            mImagePromo.setVisibility(View.VISIBLE);

            mImagePromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.ClickGuard.debounceClick(v);
                    Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                    if (URLUtil.isHttpUrl(getUrl(PromotionFragment.this)) || URLUtil.isHttpsUrl(getUrl(PromotionFragment.this))) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getUrl(PromotionFragment.this)));
                        startActivity(i);
                    } else {
                        CommonUtils.showErrorDialog(getActivity(), getContext(), getContext().getString(R.string.error_invalid_url));
                    }
                }
            });
        }

        return view;
    }

    /**
     * The static getters take the fragment explicitly and return its current field values, which
     * are empty strings for absent arguments.
     */
    public static String getUrl(PromotionFragment promotionFragment) {

        return promotionFragment.url;
    }

    public static String getPromotionId(PromotionFragment promotionFragment) {

        return promotionFragment.promotionId;
    }

    public static String getSentAt(PromotionFragment promotionFragment) {

        return promotionFragment.sentAt;
    }

    public static String getTitle(PromotionFragment promotionFragment) {

        return promotionFragment.title;
    }

    public static String getDescription(PromotionFragment promotionFragment) {

        return promotionFragment.description;
    }

    public static String getDescriptionShort(PromotionFragment promotionFragment) {

        return promotionFragment.descriptionShort;
    }

    public static String getImage(PromotionFragment promotionFragment) {

        return promotionFragment.image;
    }
}
