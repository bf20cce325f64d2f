/*
 * Shows one shop product, loaded from the server by SKU or by scanned barcode, and lets the user
 * add it to the remote cart, change its quantity there, pick an option and mark it as a favourite
 * locally. onCreateView binds the views, creates the shared progress dialog and reads the saved
 * user, then calls loadBySku or loadByBarcode; both hand the reply to productCallback.
 * productCallback parses the reply into product and sets the option flags and optionSelected, then
 * calls showProduct, which fills the views and wires the quantity and favourite listeners. The
 * parsing has to finish before showProduct runs, since showProduct reads those flags. Cart
 * requests serialize listProducts, whose entry is currentProduct; the quantity buttons record
 * qtyStep before calling addToCart(true), so a failed reply can undo the change.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.AuxProductToAdd;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.Category;
import es.sydenor.app.core.onlineshop.model.OptionProduct;
import es.sydenor.app.core.onlineshop.model.OptionProductSelectable;
import es.sydenor.app.core.onlineshop.model.Product;
import es.sydenor.app.core.onlineshop.ui.ShopActivity;
import es.sydenor.app.model.User;
import es.sydenor.app.util.NestedWebView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import androidx.appcompat.app.AlertDialog;
import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import unnamed.PreferenceHelper;
import unnamed.ProductImagePagerAdapter;
import unnamed.ShopConstants;

public class FragmentDetailProduct extends Fragment {


    @BindView(R.id.mImageProduct)
    public ImageView mImageProduct;

    @BindView(R.id.mImageOffer)
    public ImageView mImageOffer;

    @BindView(R.id.vpImages)
    public ViewPager vpImages;

    @BindView(R.id.tlIndicator)
    public TabLayout tlIndicator;

    @BindView(R.id.mTextTitleProduct)
    public TextView mTextTitleProduct;

    @BindView(R.id.mTextPrice)
    public TextView mTextPrice;

    @BindView(R.id.mTextOldPrice)
    public TextView mTextOldPrice;

    @BindView(R.id.mLayoutOptions)
    public LinearLayout mLayoutOptions;

    @BindView(R.id.mLayoutSelector)
    public LinearLayout mLayoutSelector;

    @BindView(R.id.btnAddProduct)
    public Button mBtnAddProduct;

    @BindView(R.id.mWebDescription)
    public NestedWebView mWebDescription;

    @BindView(R.id.mChipGroup)
    public ChipGroup mChipGroup;

    @BindView(R.id.mLayoutMoreQuantity)
    public LinearLayout mLayoutMoreQuantity;

    @BindView(R.id.mLayoutLessQuantity)
    public LinearLayout mLayoutLessQuantity;

    @BindView(R.id.mTextQuantitySelected)
    public TextView mTextQuantitySelected;

    @BindView(R.id.mImageMoreAmount)
    public ImageView mImageMoreAmount;

    @BindView(R.id.mImageLessAmount)
    public ImageView mImageLessAmount;

    @BindView(R.id.mTextOptionSelected)
    public TextView mTextOptionSelected;

    @BindView(R.id.mTextPriceUnit)
    public TextView mTextPriceUnit;

    @BindView(R.id.mLayoutActions)
    public LinearLayout mLayoutActions;

    @BindView(R.id.mLayoutFavourite)
    public LinearLayout mLayoutFavourite;

    @BindView(R.id.mImageFavorite)
    public ImageView mImageFavorite;

    @BindView(R.id.mImageAndalusianExtremadura)
    public ImageView mImageAndalusianExtremadura;

    @BindView(R.id.mLayoutTags)
    public LinearLayout mLayoutTags;

    @BindView(R.id.mLayoutOtherTags)
    public LinearLayout mLayoutOtherTags;

    @BindView(R.id.mLayoutPreparation)
    public LinearLayout mLayoutPreparation;

    @BindView(R.id.mLabelPreparation)
    public TextView mLabelPreparation;

    /**
     * productCallback sets its tag to the option_id of the option whose title equals shop_cuerpo.
     * addToCart reads that tag as the option id of the free-text entry.
     */
    @BindView(R.id.mEditTextPreparation)
    public EditText mEditTextPreparation;

    @BindView(R.id.mTextBrand)
    public TextView mTextBrand;

    @BindView(R.id.mLayoutMain)
    public LinearLayout mLayoutMain;

    /**
     * Null until productCallback parses a reply. showProduct and getProductSku check for null
     * before using it.
     */
    public Product product = null;

    public String title = "";
    /**
     * Read from the "sku" argument in onCreateView. A null or empty value makes the fragment load
     * by barcode instead.
     */
    public String sku = "";

    /**
     * Filled from the "barcode_scanned" preference only when no sku argument is present, so it
     * stays empty after a load by SKU.
     */
    public String barcode = "";

    /**
     * One dialog shared by every request this fragment sends. Each method shows it before sending,
     * and every callback dismisses it only if it is still showing.
     */
    public ProgressDialog progressDialog;

    public ShopDatabase database = null;

    /**
     * Maps each option title to its value id; showProduct builds it and selectOptionProduct reads
     * it. Because it is a HashMap, two options with the same title both resolve to the value id of
     * the later one.
     */
    public HashMap<String, Integer> optionsIdsTitle = new HashMap<>();
    /**
     * Holds the token that is sent as the first argument of every product and cart request.
     */
    public User user;
    /**
     * Items of the option dialog, in the same order as the product's option list. It stays an
     * empty array until showProduct fills it, so an earlier dialog shows no entries.
     */
    public String[] optionTitles = new String[0];

    /**
     * Value id of the chosen option, sent as the option_value string of the single option entry.
     */
    public int option_id_selected = 0;
    /**
     * Option group id taken from the default option in showProduct. selectOptionProduct reuses it
     * for whichever value the user picks.
     */
    public int option_id = 0;
    public String sku_tmp = "";

    // Index of the default (zero-price) option
    public int optionSelected = 0;

    /**
     * Gson serializes this whole list as the cart payload. showProduct adds currentProduct to it,
     * and addToCart edits the options of the element at index 0.
     */
    public   ArrayList<AuxProductToAdd> listProducts = new ArrayList<>();

    /**
     * Never reassigned, so each entry showProduct adds to listProducts is this same object. Any
     * change the buttons or the option dialog make to its qty or options therefore shows up in the
     * next payload.
     */
    public AuxProductToAdd currentProduct = new AuxProductToAdd();

    /**
     * Set to true after any successful cart change and after any favourite toggle.
     */
    public boolean changeCarts = false;

    /**
     * Set by productCallback when an option title equals shop_cuerpo. showProduct then makes the
     * preparation field visible.
     */
    public boolean mHasCampoTexto = false;
    /**
     * Set by productCallback when an option title equals shop_option. It decides whether
     * showProduct shows the option selector or the quantity actions.
     */
    public boolean mHasSelectOpt = false;

    // Unit change made by the quantity button that sent the current request.
    private int qtyStep = 1;

    /**
     * The add button calls addToCart with sumar false. Its reply therefore only reloads the cart
     * and sets changeCarts; a failure leaves currentProduct's quantity as it was.
     */
    @OnClick(R.id.btnAddProduct)
    public void addProductCart(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        addToCart(false);
    }

    /**
     * Sends listProducts as the new cart line. sumar is true when a quantity button calls it: the
     * caller has already changed currentProduct's qty, the success reply writes the server's
     * quantity into the counter, and a failure undoes the change by qtyStep.
     */
    public void addToCart(final boolean sumar) {

            // The payload is first built without the preparation text, which covers the case of an
            // empty text field.
            String payload = new Gson().toJson(listProducts);

            // When preparation text is present, a text option is added to the first item for one
            // serialization only. Example: options [{5, "12"}] and text "sliced" with tag "7" give
            // a payload with both entries, and the list is back to [{5, "12"}] afterwards.
            if (!mEditTextPreparation.getText().toString().trim().isEmpty()) {
                OptionProductSelectable optionProductSelectable = new OptionProductSelectable();
                // Integer.valueOf throws NumberFormatException if the tag is not a number. That
                // exception is not a JSONException, so the catch below does not handle it.
                optionProductSelectable.setOption_id(Integer.valueOf(mEditTextPreparation.getTag().toString()));
                optionProductSelectable.setOption_value(mEditTextPreparation.getText().toString().trim());

                // Products without options leave the options list null, so a new list is created
                // before the text entry is added.
                if (listProducts.get(0).getOptions() == null) {
                    ArrayList<OptionProductSelectable> optionProductSelectables = new ArrayList<>();
                    listProducts.get(0).setOptions(optionProductSelectables);
                }

                listProducts.get(0).getOptions().add(optionProductSelectable);

                payload = new Gson().toJson(listProducts);
                // Removing the last entry undoes the add just above. Without it, each call would
                // keep one more text option in currentProduct.
                listProducts.get(0).getOptions().remove(listProducts.get(0).getOptions().size() - 1);
            }

        try {

            // The Gson string is parsed back into a JSONArray. A JSONException goes to the outer
            // catch, which only logs it, and no request is sent.
            final JSONArray jsonArray = new JSONArray(payload);

            // When offline, only a snackbar is shown and the quantity is not undone. The quantity
            // buttons check the network before changing the qty, so in practice this branch is
            // reached only from the add button.
            if (CommonUtils.isNetworkAvailable(getContext())) {

                // The dialog cannot be cancelled, which keeps the user from starting another
                // request until a callback dismisses it.
                progressDialog.setMessage(getString(R.string.adding_cart));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Sends the user token, the cart id held in ShopConstants and the serialized
                // lines. The reply arrives in one of the two methods below.
                ShopApiClient.getCartService(getContext()).addItem(user.getToken(), ShopConstants.cartId, jsonArray.toString(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {

                        if (sumar) {

                            String respuesta = CommonUtils.readTypedInput(response.getBody());
                            JSONArray jsonResponse = null;
                            try {
                                JSONObject jsonObj = new JSONObject(respuesta);
                                // optJSONArray returns null when "result" is missing or is not an
                                // array. In that case nothing on screen changes and the quantity
                                // is kept.
                                jsonResponse = jsonObj.optJSONArray("result");

                                if (jsonResponse != null && jsonResponse.length() != 0) {

                                    // getActivity is null once the fragment is detached, so the
                                    // activity's cart is reloaded only while the fragment is
                                    // attached.
                                    if (getActivity() != null) {
                                        ((ShopActivity) getActivity()).loadCart(true);
                                    }

                                    // The counter shows the qty field of the first result element
                                    // as the server sent it; currentProduct's qty is not
                                    // overwritten with that value.
                                    JSONObject obj = jsonResponse.getJSONObject(0);
                                    mTextQuantitySelected.setText(String.valueOf(obj.getInt("qty")));
                                    // A positive quantity switches the plus and minus icons to
                                    // their active drawables and the counter to black.
                                    mImageLessAmount.setImageResource(R.drawable.ic_minus);
                                    mImageMoreAmount.setImageResource(R.drawable.ic_plus);
                                    mTextQuantitySelected.setTextColor(mTextQuantitySelected.getResources().getColor(R.color.black));

                                    changeCarts = true;
                                }

                            } catch (JSONException e) {
                                // Only a JSON parse error in the reply lands here, and it undoes
                                // the quantity button's change.
                                currentProduct.setQty(currentProduct.getQty() - qtyStep);
                            }
                        }else{
                            // On the add-button path the reply body is not read; the cart is
                            // reloaded in any case.
                            if (getActivity() != null) {
                                ((ShopActivity) getActivity()).loadCart(true);
                            }

                            changeCarts = true;
                        }

                        // The dialog is dismissed after the reply has been handled, on both paths.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A failure also dismisses the dialog, so it is never left blocking the
                        // screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // In the quantity path the caller has already changed currentProduct's
                        // quantity; a failed request undoes that change.
                        if(sumar)
                            currentProduct.setQty(currentProduct.getQty() - qtyStep);

                        // getResponse is null when there was no HTTP reply, as with a connection
                        // error. Then no dialog is shown.
                        if (retrofitError != null && retrofitError.getResponse() != null) {
                            String responseString = CommonUtils.readTypedInput(retrofitError.getResponse().getBody());
                            try {
                                JSONObject json = new JSONObject(responseString);
                                // 404 shows the server's "message", 403 logs the user out and 500
                                // shows error_add_cart. Any other status shows nothing. A body
                                // that is not JSON skips all three cases, the logout included.
                                if (retrofitError.getResponse().getStatus() == 404) {
                                    CommonUtils.showErrorDialog(getActivity(), getContext(), json.getString("message"));
                                } else if (retrofitError.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(getActivity());
                                } else if (retrofitError.getResponse().getStatus() == 500) {
                                    CommonUtils.showErrorDialog(getActivity(), getContext(), getString(R.string.error_add_cart));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                CommonUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the tag icons from the special category labels. The two regional labels share one
     * ImageView, so when both appear the later one in the list is shown. Labels with no icon are
     * ignored. productCallback always passes a list, which may be empty.
     */
    public void showSpecialTags(List<String> categories) {

        // Old icons are removed first, so showing a product a second time does not stack icons.
        mLayoutOtherTags.removeAllViews();
        mImageAndalusianExtremadura.setVisibility(View.GONE);

        // An empty list hides the whole tag row and returns before any icon is built.
        if (categories.size() != 0) {
            mLayoutTags.setVisibility(View.VISIBLE);
        } else {
            mLayoutTags.setVisibility(View.GONE);
            return;
        }

        // Tag icons are 19 dp squares, converted to pixels by CommonUtils.dpToPxRounded.
        int widthImageHomeDp = 19;

        // One LayoutParams object is shared by every icon this call adds.
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
                CommonUtils.dpToPxRounded(widthImageHomeDp),
                CommonUtils.dpToPxRounded(widthImageHomeDp));

        for (int i = 0; i < categories.size(); i++) {


            // Labels are matched with equals, so case and accents must match exactly.
            if (categories.get(i).equals("Andaluz")) {
                mImageAndalusianExtremadura.setImageResource(R.drawable.ic_andaluz);
                mImageAndalusianExtremadura.setVisibility(View.VISIBLE);
            } else if (categories.get(i).equals("Producto Extremeño")) {
                mImageAndalusianExtremadura.setImageResource(R.drawable.ic_extremeno);
                mImageAndalusianExtremadura.setVisibility(View.VISIBLE);
            } else {

                ImageView icon;

                if (categories.get(i).equals("Sin lactosa")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_sin_lactosa);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Sin gluten")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_sin_gluten);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Ecológico")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_ecologico);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Sin azúcar")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_sin_azucar);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Light (bajo en calorías)")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_light);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Congelados")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_congelados);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Bajo en sal")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_bajo_en_sal);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Sin sal")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_sin_sal);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Vegano")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_vegano);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                } else if (categories.get(i).equals("Masa Madre")) {
                    icon = new ImageView(getContext());
                    icon.setImageResource(R.drawable.ic_masamadre);
                    icon.setLayoutParams(paramsImage);
                    mLayoutOtherTags.addView(icon);
                }
            }
        }
    }

    /**
     * Returns the scanned barcode, or an empty string when the product was loaded by SKU.
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     * Shows the loading dialog and requests the product by barcode. The reply goes to
     * productCallback.
     */
    public void loadByBarcode(String value) {

        if (CommonUtils.isNetworkAvailable(getContext())) {

            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ShopApiClient.getProductService(getContext()).getDetailByBarcode(user.getToken(), value, productCallback);
        } else {
            CommonUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Same as loadByBarcode, but the product is looked up by SKU.
     */
    public void loadBySku(String value) {

        if (CommonUtils.isNetworkAvailable(getContext())) {

            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ShopApiClient.getProductService(getContext()).getDetailBySku(user.getToken(), value, productCallback);
        } else {
            CommonUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Returns the SKU of the parsed product, which is null until productCallback has run.
     * getSkuArgument returns the SKU the fragment was created with instead.
     */
    public String getProductSku() {

        if (product != null) {
            return product.getSku();
        } else {
            return null;
        }
    }

    public String getSkuArgument() {
        return this.sku;
    }

    /**
     * Builds a new fragment. onCreateView reads the "sku" argument it stores and loads by SKU.
     */
    public FragmentDetailProduct newInstanceBySku(String areaId) {
        FragmentDetailProduct frag = new FragmentDetailProduct();
        Bundle args = new Bundle();
        args.putString("sku", areaId);
        frag.setArguments(args);
        return frag;
    }

    public FragmentDetailProduct newInstanceByBarcode(String barcode, boolean startedFromSingle) {

        FragmentDetailProduct frag = new FragmentDetailProduct();
        Bundle args = new Bundle();
        args.putString("barcode", barcode);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Deletes the cart line whose id is cartId. The minus button calls it with sumar true once the
     * quantity reaches zero; in that case a success resets the counter to zero, and any failure
     * adds back the one unit that was removed.
     */
    public void removeCartItem(final int cartId, final boolean sumar) {

        if (CommonUtils.isNetworkAvailable(getContext())) {

            progressDialog.setMessage(getString(R.string.removing_item));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ShopApiClient.getCartService(getContext()).removeItem(user.getToken(), String.valueOf(cartId), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    if(sumar) {
                        String respuesta = CommonUtils.readTypedInput(response.getBody());
                        try {

                            int response_code = 0;

                            JSONObject jsonObj = new JSONObject(respuesta);
                            // getInt throws when "status" is missing or not a number. The catch
                            // then restores the unit, just as a status other than 200 does.
                            response_code = jsonObj.getInt("status");

                            if (response_code != 200) {
                                currentProduct.setQty(currentProduct.getQty() + 1);
                            } else {
                                if (getActivity() != null) {
                                    ((ShopActivity) getActivity()).loadCart(true);
                                }
                                // A zero quantity switches the icons to their inactive drawables
                                // and the counter to the default quantity colour.
                                mTextQuantitySelected.setText("0");
                                mImageLessAmount.setImageResource(R.drawable.ic_minus_inactive);
                                mImageMoreAmount.setImageResource(R.drawable.ic_plus_inactive);
                                mTextQuantitySelected.setTextColor(mTextQuantitySelected.getResources().getColor(R.color.product_quantity_default_color));

                                changeCarts = true;
                            }
                        } catch (JSONException e) {
                            currentProduct.setQty(currentProduct.getQty() + 1);
                        }
                    }

                    // The dialog is dismissed on both paths, whether or not the body was read.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // The +1 undoes the single decrement the minus button made before calling this
                    // method.
                    if(sumar)
                        currentProduct.setQty(currentProduct.getQty() + 1);

                    if(retrofitError != null && retrofitError.getResponse() != null) {

                        // Same status handling as in addToCart, but a 500 shows error_remove_cart.
                        String responseString = CommonUtils.readTypedInput(retrofitError.getResponse().getBody());
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (retrofitError.getResponse().getStatus() == 404) {
                                CommonUtils.showErrorDialog(getActivity(), getContext(), json.getString("message"));
                            } else if (retrofitError.getResponse().getStatus() == 403) {
                                CommonUtils.logout(getActivity());
                            } else if (retrofitError.getResponse().getStatus() == 500) {
                                CommonUtils.showErrorDialog(getActivity(), getContext(), getString(R.string.error_remove_cart));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } else {
            CommonUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_product, container, false);
        ButterKnife.bind(this, rootView);

        progressDialog = new ProgressDialog(getActivity());

        user = CommonUtils.getSavedUser(getContext());

        database = ShopDatabase.getInstance();

        // getArguments must not be null, so the fragment has to be created with an arguments
        // Bundle, as both factory methods do.
        sku = getArguments().getString("sku");

        // A non-empty SKU argument takes priority. Only without one is the barcode read from the
        // "barcode_scanned" preference.
        if (sku != null && !sku.equals("")) {
            loadBySku(sku);
        } else {
            barcode = PreferenceHelper.getString(getContext(), "barcode_scanned", "");
            loadByBarcode(barcode);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The stored scan is cleared, so a later instance created without a SKU does not load this
        // barcode again.
        super.onDestroyView();

        if (getContext() != null) {
            PreferenceHelper.putString(getContext(), "barcode_scanned", "");
        }
    }


    /**
     * Rebuilds the category chips. For a null or empty list it clears the group and returns,
     * leaving the group's visibility as it was. Each name is upper-cased with the default locale.
     */
    public final void showChips(List<String> listCategories) {

         mChipGroup.removeAllViews();

        if (listCategories == null || listCategories.size() == 0) {
            return;
        }else
            mChipGroup.setVisibility(View.VISIBLE);

        for (int i = 0; i < listCategories.size(); i++) {
            // Each chip is inflated from item_chip with no parent; addView then places it in the
            // ChipGroup.
            Chip chip = (Chip) getActivity().getLayoutInflater().inflate(R.layout.item_chip, null);
            chip.setText(listCategories.get(i).toUpperCase());
            mChipGroup.addView(chip);
        }

    }

    public final void showProduct() {

        // Fills every view from product and wires the listeners. productCallback calls it once
        // parsing has succeeded.
        if (product != null) {

            mLayoutMain.setVisibility(View.VISIBLE);

            // productCallback has already turned a missing offer price into 0, so 0 means no
            // offer. new BigDecimal(double) keeps the exact binary value before rounding, so with
            // an offer of 2.999 and a price of 3.5 the screen shows "3.00€" and "3.50€" struck
            // through.
            if ( product.getPrice_offer() != 0) {
                mImageOffer.setVisibility(View.VISIBLE);
                mTextPrice.setText(new BigDecimal(product.getPrice_offer()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() + "\u20AC");
                mTextOldPrice.setText(new BigDecimal(product.getPrice()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() + "\u20AC");
                mTextOldPrice.setPaintFlags(mTextOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                mTextOldPrice.setVisibility(View.VISIBLE);
            }else{
                mImageOffer.setVisibility(View.GONE);
                mTextPrice.setText(new BigDecimal(product.getPrice()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() + "\u20AC");

                mTextOldPrice.setVisibility(View.GONE);
            }
            mTextPriceUnit.setText(product.getPrice_unit());

            showChips(product.getCategories());

            // The brand id is looked up in the local brand table. An id that is not found leaves
            // the brand text unchanged, while an empty id shows shop_no_brand. optString makes a
            // missing brand an empty string.
            if (!product.getBrand().equals("")) {
                if (ShopDatabase.getInstance().getBrandDao().findById(product.getBrand()) != null)
                    mTextBrand.setText(ShopDatabase.getInstance().getBrandDao().findById(product.getBrand()).getTitle());
            } else
                mTextBrand.setText(getResources().getString(R.string.shop_no_brand));

            mTextTitleProduct.setText(product.getName());

            // Special tags.
            showSpecialTags(product.getSpecialCategory());

            // The favourite icon reflects whether the local product table holds the product as a
            // favourite: findById finds only rows with favourite "1".
            if (database.getProductDao().findById(product.getId()) == null) {
                mImageFavorite.setImageResource(R.drawable.ic_favorite_line);
            } else {
                mImageFavorite.setImageResource(R.drawable.ic_favorite_fill);
            }

            // productCallback sets images only for a non-empty array, so null means the reply had
            // none. The single image field is then used, and a missing image falls back to the
            // default drawable with the pager hidden.
            if (product.getImages() != null) {
                if (product.getImages().size() != 0) {
                    // The tab indicator is tied to the pager and shows one tab for each image
                    // page.
                    tlIndicator.setupWithViewPager(vpImages);
                    vpImages.setAdapter(new ProductImagePagerAdapter(getActivity(), getContext(), product.getImages()));
                }
            } else {
                if (!product.getImage().equals("")) {
                    List<String> listImages = new ArrayList<>();
                    listImages.add(product.getImage());
                    tlIndicator.setupWithViewPager(vpImages);
                    vpImages.setAdapter(new ProductImagePagerAdapter(getActivity(), getContext(), listImages));
                } else {
                    mImageProduct.setVisibility(View.VISIBLE);
                    vpImages.setVisibility(View.GONE);
                    mImageProduct.setImageResource(R.drawable.image_default_product);
                }
            }

            // Non-empty custom properties are joined into HTML, each followed by two line breaks.
            // Example: ["Es fresco", "", "x"] becomes "Es fresco<br><br>x<br><br>".
            String tempString = "";
            for (int i = 0; i < product.getCustom_properties().size(); i++) {
                if(!product.getCustom_properties().get(i).equals("")){
                    tempString += product.getCustom_properties().get(i) + "<br><br>";
                }
            }

            String line = "<html><head>"
                    + "<style>img{max-width: 100%; width:auto; height: auto;}@font-face {font-family: 'OpenSans-Light';"
                    + "src: url('file:///android_asset/fonts/OpenSans-Light.ttf');}body {font-family: 'OpenSans-Light';"
                    + "color: #666366;font-size: 16sp;}</style></head><body>"
                    + tempString // Get from server.
                    + "</body></html>";

            // The base URL is null, so the asset font resolves only because its URL is absolute.
            mWebDescription.loadDataWithBaseURL(null, line, "text/html", "UTF-8", null);
            mWebDescription.setHorizontalScrollBarEnabled(false);
            mWebDescription.setVerticalScrollBarEnabled(false);

            mWebDescription.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A tapped link opens in another app through ACTION_VIEW. Returning true keeps
                    // the WebView from loading the link itself.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                }
            });

            // currentProduct starts at qty 0 with the product's SKU before it is added to
            // listProducts. The cart lookups below then set the real quantity.
            currentProduct.setQty(0);
            currentProduct.setSku(product.getSku());
            listProducts.add(currentProduct);
            
            if (product.isHasOptions()) {

                mLayoutOptions.setVisibility(View.VISIBLE);

                // The selector is shown only if the reply had an option titled shop_option.
                // Otherwise the quantity actions are shown and the options area is hidden again,
                // although it was made visible just above.
                if(mHasSelectOpt) {
                    mLayoutSelector.setVisibility(View.VISIBLE);
                    mLayoutActions.setVisibility(View.GONE);
                    mLayoutOptions.setVisibility(View.VISIBLE);
                }else{
                    mLayoutActions.setVisibility(View.VISIBLE);
                    mLayoutSelector.setVisibility(View.GONE);
                    mLayoutOptions.setVisibility(View.GONE);
                }

                // productCallback sets this list only when the reply had a non-empty options
                // array.
                if (product.getmListOptionsProduct() != null) {

                    // The local cart table, looked up by SKU, supplies the quantity already in the
                    // cart.
                    CartItem cartItem = ShopDatabase.getInstance().getCartItemDao().getBySku(currentProduct.getSku());

                    if (cartItem != null) {
                        mTextQuantitySelected.setText(String.valueOf(cartItem.getQty()));
                        currentProduct.setQty(cartItem.getQty());
                        mImageLessAmount.setImageResource(R.drawable.ic_minus);
                        mImageMoreAmount.setImageResource(R.drawable.ic_plus);
                        mTextQuantitySelected.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        mTextQuantitySelected.setText("0");
                        currentProduct.setQty(0);
                        mImageLessAmount.setImageResource(R.drawable.ic_minus_inactive);
                        mImageMoreAmount.setImageResource(R.drawable.ic_plus_inactive);
                        mTextQuantitySelected.setTextColor(getResources().getColor(R.color.product_quantity_default_color));
                    }


                    // With at least one option, qty becomes 1 after the cart lookup, and the
                    // default option at index optionSelected becomes the chosen one, stored as
                    // currentProduct's only option entry.
                    if (product.getmListOptionsProduct().size() != 0) {

                        currentProduct.setQty(1);
                        mTextOptionSelected.setText(product.getmListOptionsProduct().get(optionSelected).getTitle());
                        // The ids arrive as strings. Integer.valueOf throws NumberFormatException
                        // if one is not a number.
                        option_id = Integer.valueOf(product.getmListOptionsProduct().get(optionSelected).getOption_id());
                        option_id_selected = Integer.valueOf(product.getmListOptionsProduct().get(optionSelected).getOption_id_value());
                        OptionProductSelectable opso = new OptionProductSelectable();
                        opso.setOption_id(option_id);
                        opso.setOption_value(String.valueOf(option_id_selected));
                        ArrayList<OptionProductSelectable> opCat = new ArrayList<>();
                        opCat.add(opso);
                        currentProduct.setOptions(opCat);

                        // An option's price is a percentage of the base price. Example: base 4.00
                        // with option price 25 gives 1.00 extra, so the total is 5.00.
                        // String.format uses the default locale, so the separator may show as
                        // "5,00€".
                        if (product.getPrice() != null) {
                            Double pvpOpt = product.getmListOptionsProduct().get(optionSelected).getPrice() * product.getPrice() / 100.0;
                            Double pvpBase = product.getPrice();
                            Double pvpTotal = pvpBase + pvpOpt;
                            mTextPrice.setText(String.format("%.2f", pvpTotal) + "\u20AC");
                        }

                        // The array is filled in list order, so a dialog position is also an index
                        // into getmListOptionsProduct.
                        optionTitles = new String[product.getmListOptionsProduct().size()];

                        for (int i = 0; i < product.getmListOptionsProduct().size(); i++) {
                            optionsIdsTitle.put(product.getmListOptionsProduct().get(i).getTitle(), Integer.valueOf(product.getmListOptionsProduct().get(i).getOption_id_value()));
                            optionTitles[i] = product.getmListOptionsProduct().get(i).getTitle();
                        }

                    }
                }
            }else {
                // Products without options always show the quantity actions and hide both option
                // views.
                mLayoutActions.setVisibility(View.VISIBLE);
                mLayoutOptions.setVisibility(View.GONE);
                mLayoutSelector.setVisibility(View.GONE);

                // The same cart lookup as in the option branch, but here its quantity is kept.
                CartItem cartItem = ShopDatabase.getInstance().getCartItemDao().getBySku(currentProduct.getSku());

                if (cartItem != null) {
                    mTextQuantitySelected.setText(String.valueOf(cartItem.getQty()));
                    currentProduct.setQty(cartItem.getQty());
                    mImageLessAmount.setImageResource(R.drawable.ic_minus);
                    mImageMoreAmount.setImageResource(R.drawable.ic_plus);
                    mTextQuantitySelected.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mTextQuantitySelected.setText("0");
                    currentProduct.setQty(0);
                    mImageLessAmount.setImageResource(R.drawable.ic_minus_inactive);
                    mImageMoreAmount.setImageResource(R.drawable.ic_plus_inactive);
                    mTextQuantitySelected.setTextColor(getResources().getColor(R.color.product_quantity_default_color));
                }
            }

            // Quantity.

            mLayoutLessQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.ClickGuard.debounceClick(view);
                    if (CommonUtils.isNetworkAvailable(getContext())) {

                        if(currentProduct.getQty() == 0){
                            return;
                        } else {
                            currentProduct.setQty(currentProduct.getQty() - 1);

                            if(currentProduct.getQty() == 0){

                                CartItem cartItem = ShopDatabase.getInstance().getCartItemDao().getBySku(currentProduct.getSku());

                                if (cartItem != null) {
                                    int cartItemId = cartItem.getId();
                                    removeCartItem(cartItemId, true);
                                }

                            }else{
                                qtyStep = -1;
                                addToCart(true);
                            }
                        }

                    }
                }
            });

            mLayoutMoreQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.ClickGuard.debounceClick(view);
                    if (CommonUtils.isNetworkAvailable(getContext())) {
                        currentProduct.setQty(currentProduct.getQty() + 1);
                        qtyStep = 1;
                        addToCart(true);
                    }
                }
            });

            // Favourite.

            mLayoutFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.ClickGuard.debounceClick(view);
                    // The favourite state is toggled by whether the local table holds the product
                    // as a favourite. Unfavouriting updates the row with favourite "0" instead of
                    // deleting it; the insert replaces such a row.
                    if (database.getProductDao().findById(product.getId()) != null) {
                        product.setFavourite("0");
                        database.getProductDao().update(product);
                        mImageFavorite.setImageResource(R.drawable.ic_favorite_line);
                    } else {
                        mImageFavorite.setImageResource(R.drawable.ic_favorite_fill);
                        product.setFavourite("1");
                        database.getProductDao().insert(product);
                    }

                    // changeCarts is set on both branches, favourite or not.
                    changeCarts = true;
                }
            });

            // Preparation
            if(mHasCampoTexto){
                mLayoutPreparation.setVisibility(View.VISIBLE);
            }

        } else {

            // Without a product, only the no_product snackbar is shown, and only while the
            // fragment is attached.
            if(getActivity() != null)
                CommonUtils.showSnackbar(getActivity(), getString(R.string.no_product));
        }
    }

    @OnClick(R.id.mTextOptionSelected)
    public void selectOptionProduct(View view) {

        CommonUtils.ClickGuard.debounceClick(view);

        // Dialog listing the product options
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        //Setting options dialog title
        alertDialogBuilder.setTitle(getString(R.string.option_required_title));

        alertDialogBuilder.setItems(optionTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {

                mTextOptionSelected.setText(optionTitles[position]);
                // The title comes from optionTitles, which holds the same titles as the map's
                // keys, so the lookup finds a value. When titles repeat, it finds the value id of
                // the later option.
                option_id_selected = optionsIdsTitle.get(optionTitles[position]);
                OptionProductSelectable opso = new OptionProductSelectable();
                opso.setOption_id(option_id);
                opso.setOption_value(String.valueOf(option_id_selected));
                ArrayList<OptionProductSelectable> opCat = new ArrayList<>();
                opCat.add(opso);
                currentProduct.setOptions(opCat);

                if (currentProduct.getOptions() != null) {
                    currentProduct.getOptions().get(0).setOption_value(String.valueOf(option_id_selected));
                }
                // The same percentage formula as in showProduct, taken from the option at the
                // picked position. Example: base 2.00 with option price 50 gives "3.00€", or
                // "3,00€" depending on the locale.
                Double pvpOpt = product.getmListOptionsProduct().get(position).getPrice() * product.getPrice() / 100.0;
                Double pvpBase = product.getPrice();
                Double pvpTotal = pvpBase + pvpOpt;
                mTextPrice.setText(String.format("%.2f", pvpTotal) + "\u20AC");

                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Handles the reply of both load methods. Parsing copies the "result" object into a new
     * Product, then calls showProduct. If a required key (id, sku, name, offer_text, barcode,
     * price_unit, custom_properties, an option's title or values) is missing, a JSONException ends
     * the parse: the dialog is dismissed and nothing is shown.
     */
    public Callback<Response> productCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {

            String responseString = CommonUtils.readTypedInput(response.getBody());

            JSONObject json = null;

                try {
                    json = new JSONObject(responseString);
                    // All product fields are read from the "result" object inside the reply.
                    json = json.getJSONObject("result");

                    product = new Product();
                    product.setId(json.getString("id"));
                    product.setSku(json.getString("sku"));
                    product.setBrand(json.optString("brand"));
                    product.setName(json.getString("name"));
                    product.setOffer(json.getString("offer_text"));
                    // optDouble returns NaN when the key is missing. price, price_offer and weight
                    // are turned into 0 below.
                    product.setPrice(json.optDouble("price"));
                    product.setPrice_offer(json.optDouble("price_offer"));

                    if (product.getPrice_offer().isNaN()) {
                        product.setPrice_offer(0d);
                    }
                    if (product.getPrice().isNaN()) {
                        product.setPrice(0d);
                    }
                    // Every load starts as not favourite. showProduct takes the shown favourite
                    // state from the local table instead.
                    product.setFavourite("0");
                    product.setDescription("");
                    product.setImage(json.optString("image"));
                    // optBoolean returns false when "hasOptions" is missing, which sends
                    // showProduct down the no-options branch.
                    product.setHasOptions(json.optBoolean("hasOptions"));

                    JSONArray jsonArrayImages = json.optJSONArray("images");
                    // Images are stored only for a non-empty array. The first image also becomes
                    // the main image when "image" is missing or empty.
                    if(jsonArrayImages != null && jsonArrayImages.length() != 0) {
                        List<String> listImages = new ArrayList<>();
                        for (int i = 0; i < jsonArrayImages.length(); i++) {
                            String imageUrl = jsonArrayImages.getString(i);
                            listImages.add(imageUrl);
                        }

                        product.setImages(listImages);

                        if (product.getImage() == null || product.getImage().equals(""))
                            product.setImage(product.getImages().get(0));
                    }

                    // A missing "special_category" gives an empty list rather than null, so
                    // showSpecialTags can call size on it.
                    JSONArray jsonArraySpecial = json.optJSONArray("special_category");
                    List<String> listSpecial = new ArrayList<>();
                    if (jsonArraySpecial != null) {
                        for (int i = 0; i < jsonArraySpecial.length(); i++) {
                            String category = jsonArraySpecial.getString(i);
                            listSpecial.add(category);
                        }
                    }
                    product.setSpecialCategory(listSpecial);

                    product.setBarcode(json.getString("barcode"));

                    product.setPrice_unit(json.getString("price_unit"));
                    product.setWeight(json.optDouble("weight"));
                    if (product.getWeight().isNaN()) {
                        product.setWeight(0d);
                    }
                    product.setProduct_type(json.optString("product_type"));

                    // The key "is_fresh" is skipped. "is_new" adds the text "Es fresco" unless its
                    // value is the string "false". Every other key adds its value as a string, and
                    // these texts become the HTML description.
                    JSONObject customProperties = json.getJSONObject("custom_properties");
                    List<String> listCustomProperties = new ArrayList<>();
                    Iterator<String> iter = customProperties.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (!key.equals("is_fresh")) {
                            if (key.equals("is_new")) {
                                String value = customProperties.optString(key);
                                if (!value.equals("false")) {
                                    listCustomProperties.add("Es fresco");
                                }
                            } else {
                                listCustomProperties.add(customProperties.optString(key));
                            }
                        }
                    }
                    product.setCustom_properties(listCustomProperties);

                    // The values of every option are flattened into one list, and each value
                    // carries its parent's option_id. Example: option 5 with values 12 (price 0)
                    // and 13 (price 10) gives two entries and sets optionSelected to 0.
                    JSONArray jsonArrayOptions = json.optJSONArray("options");
                    List<OptionProduct> listOptions = new ArrayList<>();

                    if (jsonArrayOptions != null && jsonArrayOptions.length() != 0) {
                        for (int j = 0; j < jsonArrayOptions.length(); j++) {

                            JSONObject obj = jsonArrayOptions.getJSONObject(j);

                            String optTitle = obj.getString("title");

                            // Titles are compared with string resources, so these flags depend on
                            // the server's titles matching the app's text exactly.
                            if ( optTitle.equals(getResources().getString(R.string.shop_cuerpo))) {
                                mHasCampoTexto = true;
                                // The tag set here is the option id that addToCart attaches to the
                                // preparation text.
                                mEditTextPreparation.setTag(obj.getString("option_id"));
                            }

                            if ( optTitle.equals(getResources().getString(R.string.shop_option))) {
                                mHasSelectOpt = true;
                            }

                            // getJSONArray throws when an option has no "values", and that ends
                            // the whole parse.
                            JSONArray jsonArrayValues = obj.getJSONArray("values");

                            for (int i = 0; i < jsonArrayValues.length(); i++) {
                                JSONObject jobj = jsonArrayValues.getJSONObject(i);
                                OptionProduct option = new OptionProduct();
                                option.setOption_id(obj.getString("option_id"));
                                option.setTitle(jobj.getString("title"));
                                option.setOption_id_value(jobj.getString("option_id"));
                                option.setPrice_type(jobj.getString("price_type"));
                                option.setPrice(jobj.getDouble("price"));
                                // When several values cost 0, the last one wins. The index is
                                // taken in the list of all values.
                                if (option.getPrice() == 0) {
                                    optionSelected = listOptions.size();
                                }
                                listOptions.add(option);
                            }
                        }
                        // Set only for a non-empty options array, so showProduct's null check
                        // covers products without options.
                        product.setmListOptionsProduct(listOptions);
                    }

                    // Category ids are resolved to names through the local category table. Ids
                    // that are not found are left out.
                    JSONArray jsonArrayCategories = json.optJSONArray("categories");
                    List<String> listCategories = new ArrayList<>();

                    for (int i = 0; jsonArrayCategories != null && i < jsonArrayCategories.length(); i++) {
                        String cat = jsonArrayCategories.getString(i);
                        Category category = ShopDatabase.getInstance().getCategoryDao().findById(cat);
                        if (category != null)
                            listCategories.add(category.getName());
                    }

                    product.setCategories(listCategories);


                    // The dialog is dismissed before showProduct builds the screen.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    showProduct();

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
        }

        @Override
        public void failure(RetrofitError retrofitError) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(retrofitError != null && retrofitError.getResponse() != null) {
                String responseString = CommonUtils.readTypedInput(retrofitError.getResponse().getBody());
                try {
                    JSONObject json = new JSONObject(responseString);
                    // 404 shows the server's "message" and 403 logs the user out. A body that is
                    // not JSON skips both.
                    if (retrofitError.getResponse().getStatus() == 404) {
                        CommonUtils.showErrorDialog(getActivity(), getContext(), json.getString("message"));
                    } else if (retrofitError.getResponse().getStatus() == 403) {
                        CommonUtils.logout(getActivity());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        }
    };


}
