/*
 * Runs the home screen: a card and coupon summary for the saved user, a grid of category tiles
 * that open the app's other screens, and a horizontal strip of promotion pages. onCreate binds the
 * views, loads the saved user through updateUserUi, builds the tiles from CategoryProvider and
 * sets up an empty pager. Each onResume refreshes the session with an auto-login call, which
 * rewrites and saves the user, and requests promotions, whose callback refills the shared
 * promotions list and rebuilds the pager adapter over it. The user field is the shared gate: while
 * it is null, tiles, promotions, session refresh and the see-more link do nothing.
 */
package es.sydenor.app.core.base;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.core.buylist.ui.MyBuyListActivity;
import es.sydenor.app.core.coupons.ui.ListCouponActivity;
import es.sydenor.app.core.digitalTicket.DigitalTicketActivity;
import es.sydenor.app.core.map.ui.MapActivity;
import es.sydenor.app.core.news.ui.ListNotificationsActivity;
import es.sydenor.app.core.onlineshop.ui.ShopWebActivity;
import es.sydenor.app.core.promotions.fragment.PromotionFragment;
import es.sydenor.app.core.promotions.ui.ListPromoActivity;
import es.sydenor.app.core.store.ui.DetailMyStoreActivity;
import es.sydenor.app.core.store.ui.MyStoreActivity;
import es.sydenor.app.core.surveys.ui.ListSurveyActivity;
import es.sydenor.app.core.tickets.ui.TicketsTableActivity;
import es.sydenor.app.model.Advertiser;
import es.sydenor.app.model.Booklet;
import es.sydenor.app.model.Category;
import es.sydenor.app.model.Promotion;
import es.sydenor.app.model.Training;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ApiClient;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.app.ActivityCompat;
import unnamed.CategoryProvider;
import unnamed.AdjustEventTokens;
import unnamed.PreferenceHelper;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {


    public static int requestCode = 1000;
    /**
     * Assigned only in updateUserUi, from CommonUtils.getSavedUser, and changed in place by the
     * refreshSession success handler; null means there is no saved user.
     */
    User user;
    ArrayList<Category> categories = new ArrayList<>();
    /**
     * Replaced wholesale by loadCategories with the list from CategoryProvider; the order of this
     * list decides tile placement, two per row.
     */
    ArrayList<Category> filteredCategories = new ArrayList<>();
    /**
     * Backing list of PromotionPagerAdapter; promotionsCallback replaces its contents and then
     * rebuilds the pager, so the adapter always reads the current list.
     */
    List<Promotion> promotions = new ArrayList<>();
    List<Training> trainings = new ArrayList<>();
    /**
     * Created in onCreate so it exists before any booklets tile click; only loadBooklets shows it.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced by a new adapter on every setupViewPager call rather than refreshed.
     */
    PromotionPagerAdapter pagerAdapter;
    /**
     * Stays null until a session refresh returns "screen_ticket_digital"; once set it is never
     * read from the server again for this activity instance, so the digital ticket screen opens at
     * most once per instance.
     */
    String screenTicketDigital;

    /**
     * These view fields are filled by ButterKnife.bind(this) in onCreate, after setContentView,
     * and are null before that call.
     */
    @BindView(R.id.layoutCategories)
    LinearLayout mLayoutCategories;
    @BindView(R.id.labelSeeMore)
    TextView mLabelSeeMore;
    @BindView(R.id.imageCard)
    ImageView mImageCard;
    @BindView(R.id.textCountOptionUser)
    TextView mTextCountOptionUser;
    @BindView(R.id.imageBg)
    ImageView mImageBg;
    @BindView(R.id.imageAboutUs)
    ImageView mLogoAboutUs;
    @BindView(R.id.textOptionUser)
    TextView mTextOptionUser;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Debounced, then opens the about screen; unlike the other handlers it does not require a
     * saved user.
     */
    @OnClick(R.id.imageAboutUs)
    void goAboutUs(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        Intent nextScreenIntent = new Intent();

        nextScreenIntent.setClass(this, AboutUsActivity.class);
        startActivity(nextScreenIntent);
    }

    /**
     * Routes the same way as the "coupons" tile: an empty card number leads to GetCardActivity
     * with "frommain" set to true, any other number to the coupon list. With no user the tap is
     * ignored.
     */
    @OnClick(R.id.layoutProfile)
    void goProfileLayout(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        if (user == null) {
            return;
        }
        Intent nextScreenIntent = new Intent();
        if (user.getCard_no().equals("")) {
            nextScreenIntent.setClass(MainActivity.this, GetCardActivity.class);
            nextScreenIntent.putExtra("frommain", true);
        } else {
            nextScreenIntent.setClass(MainActivity.this, ListCouponActivity.class);
        }

        startActivity(nextScreenIntent);
    }

    /**
     * The Adjust event and the navigation both happen only when a user is loaded; otherwise the
     * tap only runs the debounce.
     */
    @OnClick(R.id.labelSeeMore)
    void goMore(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        Intent nextScreenIntent = new Intent();
        if (user != null) {
            AdjustEvent event = new AdjustEvent(AdjustEventTokens.EVENT_SEE_MORE_PROMOS);
            Adjust.trackEvent(event);
            nextScreenIntent.setClass(MainActivity.this, ListPromoActivity.class);
            startActivity(nextScreenIntent);
        }
    }


    /**
     * Handles the promotions response: the body is read as text, parsed as a JSON envelope and, on
     * success, converted into Promotion objects that feed the pager.
     */
    private Callback<Response> promotionsCallback = new Callback<Response>() {


        @Override
        public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject jsonResponse = new JSONObject(json);

                // The status is compared as the string "200". Any other status leaves the list as
                // it was, but setupViewPager below still runs and rebuilds the pager over the
                // previous promotions.
                if (jsonResponse.getString("status").equals("200")) {

                    // The items are collected first and then replace the list, so repeated onResume
                    // loads replace the promotions instead of appending to them.
                    List<Promotion> parsed = new ArrayList<>();

                    // "result" is read as a string and parsed again as an array, so the server may
                    // send it either as a nested array or as an array encoded in a string.
                    String listResult = jsonResponse.getString("result");
                    JSONArray jsonArray = new JSONArray(listResult);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String sent_at = jsonObject.getString("sent_at");
                        String title = jsonObject.getString("title");
                        String desc = jsonObject.getString("desc");
                        String short_desc = jsonObject.getString("short_desc");
                        String image = jsonObject.getString("image");
                        String url = jsonObject.getString("url");
                        parsed.add(new Promotion(id, sent_at, title, desc, short_desc, image, url));
                    }
                    // Replacing only after the whole loop succeeded means a missing field in any
                    // item throws before this point, keeping the previous promotions and also
                    // skipping setupViewPager, since the catch bypasses it.
                    promotions.clear();
                    promotions.addAll(parsed);


                }

                // Rebuilds the adapter over the current promotions list and shows the pager only
                // if that list is non-empty.
                setupViewPager();


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A 403 response logs the user out. Other statuses, and failures with no HTTP response at
        // all such as a lost connection, are ignored and leave the pager unchanged.
        @Override
        public void failure(RetrofitError error) {
            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(MainActivity.this);
                    return;
                }
                return;
            }


        }


    };
    /**
     * Parses a training list in the same envelope as promotions. Here the list is emptied before
     * parsing and items are appended as they are read, so a response that fails midway leaves only
     * the items read before the failing one.
     */
    private Callback<Response> trainingsCallback = new Callback<Response>() {


        @Override
        public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject jsonResponse = new JSONObject(json);

                if (jsonResponse.getString("status").equals("200")) {

                    trainings.clear();

                    String listResult = jsonResponse.getString("result");
                    JSONArray jsonArray = new JSONArray(listResult);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String sent_at = jsonObject.getString("sent_at");
                        String type = jsonObject.getString("type");
                        String title = jsonObject.getString("title");
                        String post = jsonObject.getString("post");
                        String url = jsonObject.getString("url");
                        String image = jsonObject.getString("image");
                        String version = jsonObject.getString("version");
                        // Arguments follow the Training constructor's order, with image before url
                        // and a fixed "training" as the last value, not the order in which the
                        // fields were read.
                        trainings.add(new Training(id, sent_at, type, title, post, image, url, version, "training"));
                    }


                }

                // The pager is rebuilt from promotions; trainings are not part of its adapter.
                setupViewPager();


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // Same handling as the promotions failure: 403 logs out, everything else is ignored.
        @Override
        public void failure(RetrofitError error) {
            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(MainActivity.this);
                    return;
                }
                return;
            }


        }


    };

    /**
     * The base context is wrapped here because it is attached before onCreate, so ViewPump's
     * interceptors apply to every view this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Context context = ViewPumpContextWrapper.wrap(base);
        super.attachBaseContext(context);
    }

    /**
     * Only defers to the superclass; the requestCode parameter shadows the static field of the
     * same name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters: setContentView must come before ButterKnife.bind, and refreshAll runs
     * updateUserUi before loadCategories because the tiles need a loaded user. setupViewPager runs
     * while promotions is still empty, so the pager starts hidden until onResume's request
     * returns. The recipes and shop_online tiles read the advertiser through getSavedAdvertiser
     * and do nothing while it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        refreshAll();
        setupViewPager();
        CommonUtils.fetchAdvertiserInfo(getApplicationContext(), this);
    }

    /**
     * Both requests are asynchronous and may finish in either order. The promotions call uses the
     * token held before the refresh replaces it. The arguments "0", "5" and "" are passed as
     * given.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSession();

        if (user != null && CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ApiClient.getPromotionService(getApplicationContext()).getPromotions(user.getToken(), "0", "5", "", promotionsCallback);
        }
    }

    /**
     * With a user and a network connection, sends the stored token, the platform "android", a
     * fixed version string and the saved "registration_id" (default "") to the auto-login service.
     * Without either, it only refreshes the header from the saved user.
     */
    public void refreshSession() {
        if (user != null && CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ApiClient.getUserService(this.getApplicationContext()).loginAutoUser(user.getToken(), "android", "1.2.5",
                    PreferenceHelper.getString(getApplicationContext(), "registration_id", ""), new Callback<Response>() {

                        @Override
                        public void success(Response result, Response response) {
                            String json = CommonUtils.readTypedInput(result.getBody());

                            try {
                                JSONObject jsonResponse = new JSONObject(json);

                                // Every field read with getString is required. A missing one
                                // throws JSONException before any setter below runs, so nothing is
                                // saved to preferences, and only the digital ticket screen and
                                // setDigitalTicket may already have taken effect.
                                JSONObject jsonObject = jsonResponse.getJSONObject("result");
                                String id = jsonObject.getString("id");
                                String email = jsonObject.getString("email");
                                String name = jsonObject.getString("name");
                                String first_surname = jsonObject.getString("first_surname");
                                String second_surname = jsonObject.getString("second_surname");
                                String card_no = jsonObject.getString("card_no");
                                String address_type = jsonObject.getString("address_type");
                                String address_name = jsonObject.getString("address_name");
                                String address_number = jsonObject.getString("address_number");
                                String address_extra = jsonObject.getString("address_extra");
                                String address_zip = jsonObject.getString("address_zip");
                                String province = jsonObject.getString("province");
                                String city = jsonObject.getString("city");
                                String phone = jsonObject.getString("phone");
                                String mobile_phone = jsonObject.getString("mobile_phone");
                                String role_id = jsonObject.getString("role_id");
                                String shop = jsonObject.getString("shop");
                                // Checked only while the field is still null; the value "1" opens
                                // the digital ticket screen. Any other value is stored and stops
                                // further checks.
                                if (screenTicketDigital == null) {
                                    if (jsonObject.has("screen_ticket_digital")) {
                                        screenTicketDigital = jsonObject.getString("screen_ticket_digital");

                                        if (screenTicketDigital.equals("1")) {
                                            startActivity(new Intent(MainActivity.this, DigitalTicketActivity.class));
                                        }
                                    }
                                }

                                // Optional field; applied to the user at once, before the
                                // remaining required fields are read.
                                if (jsonObject.has("ticket_digital")) {
                                    String digital_ticket = jsonObject.getString("ticket_digital");
                                    user.setDigitalTicket(digital_ticket);
                                }

                                // optString yields "" when the key is absent, and an empty value
                                // stays empty. A non-empty relative path such as "img/a.jpg"
                                // becomes the base URL followed by "img/a.jpg".
                                String image = jsonObject.optString("image");
                                if (!image.equals("")) {
                                    image = ApiClient.baseUrl(getApplicationContext()) + image;
                                }
                                String image_tmb = jsonObject.optString("image_tmb");
                                if (!image_tmb.equals("")) {
                                    image_tmb = ApiClient.baseUrl(getApplicationContext()) + image_tmb;
                                }
                                String newsletter = jsonObject.getString("newsletter");
                                String promo = jsonObject.getString("promo");
                                String token = jsonObject.getString("token");
                                String coupons = jsonObject.getString("coupons");
                                String nif = jsonObject.getString("nif");
                                String child = jsonObject.getString("child");
                                String facebook = jsonObject.getString("facebook");

                                user.setId(id);
                                user.setEmail(email);
                                user.setName(name);
                                user.setFirst_surname(first_surname);
                                user.setSecond_surname(second_surname);
                                user.setCard_no(card_no);
                                user.setAddress_type(address_type);
                                user.setAddress_name(address_name);
                                user.setAddress_number(address_number);
                                user.setAddress_extra(address_extra);
                                user.setAddress_zip(address_zip);
                                user.setProvince(province);
                                user.setCity(city);
                                user.setPhone(phone);
                                user.setMobile_phone(mobile_phone);
                                user.setImage(image);
                                user.setImage_tmb(image_tmb);
                                user.setNewsletter(newsletter);
                                user.setPromo(promo);
                                // The token from the response replaces the one used for this
                                // request, and it is also stored on its own under
                                // "pref_token_user".
                                user.setToken(token);
                                user.setShop(shop);
                                PreferenceHelper.putString(getApplicationContext(), "pref_token_user", token);
                                user.setCoupons(coupons);
                                user.setRole_id(role_id);
                                user.setNif(nif);
                                user.setChild(child);
                                user.setFacebook(facebook);

                                // The whole updated user is serialized with Gson and stored under
                                // "json_user", and "is_logged" is set to true, so the saved copy
                                // and the in-memory user match after a successful refresh.
                                Gson serializer = new Gson();
                                final String jsonSerialized = serializer.toJson(user);
                                PreferenceHelper.putString(getApplicationContext(), "json_user", jsonSerialized);

                                PreferenceHelper.putBoolean(getApplicationContext(), "is_logged", true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch so the header is redrawn even after a
                            // parse error; updateUserUi also replaces the user field with what
                            // getSavedUser returns.
                            updateUserUi();
                        }

                        // A failed refresh does nothing, so the header keeps whatever the last
                        // updateUserUi call drew.
                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        } else {
            updateUserUi();
        }

    }

    /**
     * Does nothing without a user. addCategoryViews appends to mLayoutCategories without clearing
     * it, and only onCreate, through refreshAll, reaches this method, so each tile is added once
     * per activity instance.
     */
    private void loadCategories() {
        if (this.user != null) {

            CategoryProvider c = new CategoryProvider();
            filteredCategories = c.getCategories();

            addCategoryViews(filteredCategories);

        }

    }

    /**
     * Método para añadir las vistas de las categorías
     */
    private void addCategoryViews(final ArrayList<Category> filteredCategories) {
        // Tile height is half the screen width: on a 1080 px wide screen each tile is 540 px tall,
        // and with two tiles per row each is about 540 px wide, giving near-square cells.
        int heightScreen = CommonUtils.getScreenWidth(this) / 2;
        LinearLayout.LayoutParams layoutParamsViewSeparatorH = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(1));

        LinearLayout.LayoutParams layoutParamsViewSeparatorV = new LinearLayout.LayoutParams(
                CommonUtils.dpToPxRounded(1), LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        // Width 0 with weight 1 makes the tiles in a row share its width equally after the 1 dp
        // vertical separators.
        LinearLayout.LayoutParams layoutParamsCategory = new LinearLayout.LayoutParams(
                0, heightScreen, 1f);


        LinearLayout lastLayoutImages = null;

        for (int i = 0; i < filteredCategories.size(); i++) {
            final Category option = filteredCategories.get(i);

            // Each even index starts a new horizontal row, and a 1 dp horizontal separator is
            // added under it. With 5 categories, rows start at indexes 0, 2 and 4, and the last
            // row holds a single tile that fills the row.
            if (i % 2 == 0) {

                lastLayoutImages = new LinearLayout(getApplicationContext());
                lastLayoutImages.setLayoutParams(layoutParams);
                mLayoutCategories.addView(lastLayoutImages);
                View viewSeparator = new View(getApplicationContext());
                viewSeparator.setLayoutParams(layoutParamsViewSeparatorH);
                viewSeparator.setBackgroundColor(getResources().getColor(R.color.colorGrayLight));
                mLayoutCategories.addView(viewSeparator);
            }
            LayoutInflater lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final LinearLayout categoryView = (LinearLayout) lInflater.inflate(
                    R.layout.view_category, null);

            // The category key is stored as the tag, and the click handler switches on it.
            categoryView.setTag(option.getKey());
            categoryView.setLayoutParams(layoutParamsCategory);

            categoryView.setGravity(Gravity.CENTER);
            ImageView iconCategory = categoryView.findViewById(R.id.imageCategory);
            iconCategory.setImageResource(option.getIcon());

            TextView titleCategory = categoryView.findViewById(R.id.textCategory);
            titleCategory.setText(option.getName());

            // lastLayoutImages is never null here, because index 0 is even and always creates the
            // first row.
            lastLayoutImages.addView(categoryView);

            // A vertical separator follows every tile, including the second tile of a row.
            View viewSeparator = new View(getApplicationContext());
            viewSeparator.setLayoutParams(layoutParamsViewSeparatorV);
            viewSeparator.setBackgroundColor(getResources().getColor(R.color.colorGrayLight));
            lastLayoutImages.addView(viewSeparator);


            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.ClickGuard.debounceClick(v);
                    Intent nextScreenIntent = new Intent();


                    // Cases that end in break reach the shared startActivity at the bottom. Cases
                    // that return either start their own screen, show a message, or stop without
                    // navigating.
                    switch (categoryView.getTag().toString()) {

                        case "promos":

                            nextScreenIntent.setClass(MainActivity.this, ListPromoActivity.class);

                            break;
                        case "recipes":
                            // Opens the recipes web screen only when a saved advertiser has a
                            // non-empty recipes URL, which is passed as "recipe_url"; otherwise
                            // the tap does nothing.
                            Advertiser adv = CommonUtils.getSavedAdvertiser(getApplicationContext());
                            if (adv != null && !adv.getRecipes().equals("")) {
                                AdjustEvent event = new AdjustEvent(AdjustEventTokens.EVENT_RECIPES);
                                Adjust.trackEvent(event);
                                nextScreenIntent.setClass(MainActivity.this, RecipesActivity.class);
                                nextScreenIntent.putExtra("recipe_url", adv.getRecipes());
                            } else {
                                return;
                            }
                            break;
                        case "list":
                            AdjustEvent event = new AdjustEvent(AdjustEventTokens.EVENT_BUY_LIST);
                            Adjust.trackEvent(event);
                            nextScreenIntent.setClass(MainActivity.this, MyBuyListActivity.class);
                            break;
                        case "poll":
                            event = new AdjustEvent(AdjustEventTokens.EVENT_SURVEYS);
                            Adjust.trackEvent(event);
                            nextScreenIntent.setClass(MainActivity.this, ListSurveyActivity.class);
                            break;
                        case "news":
                            event = new AdjustEvent(AdjustEventTokens.EVENT_NEWS);
                            Adjust.trackEvent(event);
                            nextScreenIntent.setClass(MainActivity.this, ListNotificationsActivity.class);
                            break;
                        case "store":
                            // Location is requested only when neither fine nor coarse access is granted
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    &&
                                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // Requests both location permissions with request code 1 and ends
                                // the tap, so no screen opens on this tap and the user has to tap
                                // again after granting.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                                return;
                            }
                            // The event is tracked only once a location permission is present,
                            // unlike the map tile.
                            event = new AdjustEvent(AdjustEventTokens.EVENT_MY_STORE);
                            Adjust.trackEvent(event);
                            // A user with no shop goes to the store picker; one with a shop goes
                            // to the store detail.
                            if (user.getShop().equals("")) {

                                nextScreenIntent.setClass(MainActivity.this, MyStoreActivity.class);
                            } else {

                                // Reads the preference stored under the key "{}", defaulting to
                                // "{}". If it still holds "{}" and there is no network, an offline
                                // error is shown instead of the detail screen.
                                String response = PreferenceHelper.getString(getApplicationContext(), "{}", "{}");

                                if (response.equals("{}") && !CommonUtils.isNetworkAvailable(getApplicationContext())) {
                                    CommonUtils.showErrorDialog(MainActivity.this, MainActivity.this.getApplicationContext(), getString(R.string.error_my_store_offline));
                                    return;
                                } else {
                                    nextScreenIntent.setClass(MainActivity.this, DetailMyStoreActivity.class);
                                }
                            }
                            break;
                        case "coupons":
                            // Same routing as the profile header: no card number leads to card
                            // registration, otherwise to the coupon list.
                            if (user.getCard_no().equals("")) {
                                nextScreenIntent.setClass(MainActivity.this, GetCardActivity.class);
                                nextScreenIntent.putExtra("frommain", true);
                            } else {
                                nextScreenIntent.setClass(MainActivity.this, ListCouponActivity.class);
                            }
                            break;
                        case "shop_online":
                            // Starts ShopWebActivity itself with null options and then returns,
                            // skipping the shared startActivity. It first logs an analytics event
                            // whose bundle has fixed content type, content id and currency values.
                            // Without a saved advertiser or shop URL nothing happens.
                            Advertiser advertiser = CommonUtils.getSavedAdvertiser(getApplicationContext());
                            if (advertiser != null && !advertiser.getShop_url().equals("")) {
                                AdjustEvent eventShop = new AdjustEvent(AdjustEventTokens.EVENT_SHOP_ONLINE);
                                Adjust.trackEvent(eventShop);

                                Bundle params = new Bundle();
                                params.putString("fb_content_type", "product_group");
                                params.putString("fb_content_id", "Tienda Online");
                                params.putString("fb_currency", "EUR");

                                CommonUtils.logAnalyticsEvent(MainActivity.this, "fb_mobile_content_view", params);
                                startActivity(new Intent(MainActivity.this, ShopWebActivity.class), null);
                            }
                            return;
                        case "booklets":

                            // The event is tracked before the network check, so offline taps are
                            // counted too. loadBooklets opens its dialog when the response
                            // arrives, so this case returns without navigating.
                            AdjustEvent adjustEvent = new AdjustEvent(AdjustEventTokens.EVENT_BOOKLETS);
                            Adjust.trackEvent(adjustEvent);
                            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                                loadBooklets();
                            } else {
                                CommonUtils.showSnackbar(MainActivity.this, getResources().getString(R.string.error_no_internet));
                            }
                            return;
                        case "map":
                            // Unlike "store", the event is tracked before the permission check, so
                            // it is counted even when the tap only triggers the permission
                            // request.
                            AdjustEvent mapEvent = new AdjustEvent(AdjustEventTokens.EVENT_MAP);
                            Adjust.trackEvent(mapEvent);
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    &&
                                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                                return;
                            }
                            nextScreenIntent.setClass(MainActivity.this, MapActivity.class);
                            break;
                        case "tickets":

                            nextScreenIntent.setClass(MainActivity.this, TicketsTableActivity.class);
                            break;
                        case "profile":

                            nextScreenIntent.setClass(MainActivity.this, ProfileActivity.class);
                            break;
                        // Keys not listed above start nothing.
                        default:
                            return;


                    }
                    startActivity(nextScreenIntent);
                }
            });

        }
    }

    /**
     * Does nothing without a user. Otherwise shows a blocking progress dialog, fetches booklets
     * with the user's token and, on success, opens the selection dialog.
     */
    private void loadBooklets() {
        if (user != null) {
            // Made non-cancelable so it stays until the request ends; both the success and failure
            // handlers dismiss it.
            progressDialog.setMessage(getString(R.string.msg_pprogress_dialog));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.getBookletService(this.getApplicationContext()).getBooklets(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    String json = CommonUtils.readTypedInput(result.getBody());
                    try {
                        JSONObject jsonResponse = new JSONObject(json);

                        // "result" must be a JSON array here, and each item needs "id", "title"
                        // and "url", or the whole list is dropped by the catch.
                        JSONArray jsonArray = jsonResponse.getJSONArray("result");
                        List<Booklet> booklets = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Booklet b = new Booklet();
                            b.setId(jsonObject.getString("id"));
                            b.setTitle(jsonObject.getString("title"));
                            b.setUrl(jsonObject.getString("url"));
                            booklets.add(b);

                        }

                        // An empty array shows an error dialog instead of an empty selection
                        // dialog.
                        if (jsonArray.length() != 0) {
                            showBookletsDialog(booklets);
                        } else {
                            CommonUtils.showErrorDialog(MainActivity.this, MainActivity.this.getApplicationContext(), getString(R.string.error_booklets_empty));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Placed after the try/catch so the progress dialog also closes after a parse
                    // error.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                }

                @Override
                public void failure(RetrofitError error) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // With no HTTP response, only the progress dialog is closed. A 403 logs out, a
                    // 500 shows an error dialog, and other statuses are silent.
                    if (error.getResponse() != null) {
                        CommonUtils.readTypedInput(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(MainActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(
                                    MainActivity.this,
                                    MainActivity.this.getApplicationContext(), getResources().getString(R.string.error_500_is_showed));

                        }

                    }

                }
            });
        }
    }

    /**
     * Builds a cancelable dialog with one tappable row per booklet. Rows are inflated in list
     * order, each followed by a 1 dp separator.
     */
    private void showBookletsDialog(List<Booklet> booklets) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_booklets);


        LinearLayout content = dialog.findViewById(com.google.android.material.R.id.content);

        TextView title = dialog.findViewById(R.id.label_title);
        title.setText(getResources().getString(R.string.title_dialog_booklets));

        // The button with id btn_ok only closes the dialog.
        Button btnCancel = dialog.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout.LayoutParams layoutParamsViewSeparator = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(1));

        final LinearLayout layoutBooklets = dialog.findViewById(R.id.layoutBooklets);
        // A null list still shows the dialog, just with no rows.
        if (booklets != null) {


            for (int i = 0; i < booklets.size(); i++) {
                final Booklet booklet = booklets.get(i);
                LayoutInflater lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout bookletView = (LinearLayout) lInflater.inflate(R.layout.view_booklet, null);

                bookletView.setGravity(Gravity.CENTER);

                // An empty URL shows an error dialog. Otherwise the PDF screen opens with
                // "booklet_url" and "booklet_title" as extras.
                bookletView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.ClickGuard.debounceClick(view);

                        if (!booklet.getUrl().equals("")) {
                            Intent intent = new Intent();

                            intent.setClass(MainActivity.this, BookletsPDFActivity.class);
                            intent.putExtra("booklet_url", booklet.getUrl());
                            intent.putExtra("booklet_title", booklet.getTitle());
                            startActivity(intent);
                        } else {
                            CommonUtils.showErrorDialog(MainActivity.this, MainActivity.this.getApplicationContext(), getResources().getString(R.string.error_booklet_empty));
                        }
                    }
                });

                TextView titleBooklet = bookletView.findViewById(R.id.textBookletTitle);
                // The title is shown upper-cased in the device's default locale.
                titleBooklet.setText(booklet.getTitle().toUpperCase());

                layoutBooklets.addView(bookletView);

                View viewSeparator = new View(getApplicationContext());
                viewSeparator.setLayoutParams(layoutParamsViewSeparator);
                viewSeparator.setBackgroundColor(getResources().getColor(R.color.colorGrayLight));
                layoutBooklets.addView(viewSeparator);
            }


        }
        dialog.show();
    }

    /**
     * Redraws the header from the saved user. It is called from onCreate and after every
     * refreshSession, whether or not the refresh succeeded.
     */
    private void updateUserUi() {
        // The only assignment to user in this class; a null result leaves the header in its
        // signed-out look.
        user = CommonUtils.getSavedUser(getApplicationContext());
        // The background image is hidden on every call, even when no user is saved.
        mImageBg.setVisibility(View.GONE);
        if (user != null) {
            mLogoAboutUs.setImageResource(R.drawable.logo_about_us);
            mLabelSeeMore.setText(R.string.ver_mas);
            mLabelSeeMore.setBackground(getResources().getDrawable(R.drawable.rounded_gray_light));
            Window window = getWindow();

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorRedDark));

            mTextCountOptionUser.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTextCountOptionUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_red, 0, 0, 0);

            // Only the exact string "1" selects the singular label; any other value, including
            // "0", selects the plural.
            mTextOptionUser.setText(user.getCoupons().equals("1") ? getResources().getString(R.string.coupon) : getResources().getString(R.string.coupons));

            // Shown only when the launching intent carries "register" as true. Writing false back
            // into the same intent keeps later calls, such as the one after each onResume refresh,
            // from showing the dialog again. A user without a card gets the card-registration
            // title and text, any other user the profile and welcome text.
            if (getIntent().getBooleanExtra("register", false)) {
                String title = user.getCard_no().isEmpty() ? getString(R.string.title_register_card) : getString(R.string.title_complete_profile);
                String text = user.getCard_no().isEmpty() ? getString(R.string.add_miclub_to_app) : getString(R.string.message_dialog_welcome);
                showMessageDialog(title, text);
                getIntent().putExtra("register", false);

            }

            // Without a card, the option label is hidden and the count view shows a registration
            // prompt instead of the coupon count.
            if (user.getCard_no().isEmpty()) {
                mTextOptionUser.setVisibility(View.GONE);
                mTextCountOptionUser.setText(R.string.regist_card_name);
            } else {
                mTextCountOptionUser.setText(user.getCoupons());
            }


        }

    }

    /**
     * Supplies one PromotionFragment per entry in the promotions list; its count follows that
     * list's size.
     */
    private class PromotionPagerAdapter extends FragmentPagerAdapter {

        public PromotionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The value -2 is ViewPager's POSITION_NONE, so every existing page is treated as removed
         * whenever the data set changes and is rebuilt from the list.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated
            return -2;
        }

        /**
         * The index is always below getCount, so it stays within promotions as long as the list is
         * not changed while the pager is laid out.
         */
        @Override
        public Fragment getItem(int index) {
            // Regresamos el fragmento correspondiente a la posición
            final Promotion promo = promotions.get(index);
            return PromotionFragment.newInstance(promo.getId(), promo.getSent_at(), promo.getTitle(), promo.getDescription(), promo.getDescription_short(), promo.getImage(), promo.getUrl());
        }

        @Override
        public int getCount() {
            // Regresamos el total de Tabs que tenemos

            return promotions.size();

        }

        /**
         * Pages have no titles; the pager shows no tab strip.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return "";
        }


    }

    /**
     * Rebuilds the promotions pager: fixed size, a new adapter, visibility based on the list, and
     * padding that lets neighbouring pages show at the edges.
     */
    private void setupViewPager() {

        // The pager is 144 dp tall with a 16 dp bottom margin.
        LinearLayout.LayoutParams layoutParamsViewPager = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(144));
        layoutParamsViewPager.setMargins(0, 0, 0, CommonUtils.dpToPxRounded(16));


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(223));
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPxRounded(16));


        // A new adapter replaces the old one on each call, so pages are rebuilt from the current
        // promotions list.
        pagerAdapter = new PromotionPagerAdapter(getSupportFragmentManager());
        mViewPager.setLayoutParams(layoutParamsViewPager);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps every page alive by setting the offscreen limit to the page count.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // promotions is initialised at declaration, so this effectively checks only for an empty
        // list, which hides the pager.
        if (promotions != null && promotions.size() != 0) {
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            mViewPager.setVisibility(View.GONE);
        }

        // With clipToPadding off, pages are drawn inside the padding. On a 1080 px wide screen at
        // density 3, 276 dp is 828 px, so the right padding is 252 px and the left padding is 72
        // px. Each page is then 756 px wide, about 252 dp, and the next page peeks in on the
        // right, 4 dp away.
        mViewPager.setClipToPadding(false);
        mViewPager.setPageMargin(CommonUtils.dpToPxRounded(4));
        int paddingRight = (int) (getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(276));
        mViewPager.setPadding(CommonUtils.dpToPxRounded(24), 0, paddingRight, 0);
        // The listener has empty bodies, so page changes trigger no action.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }


    /**
     * updateUserUi must run first, because loadCategories skips everything while user is null.
     */
    private void refreshAll() {
        updateUserUi();
        loadCategories();
    }

    /**
     * Shows a cancelable dialog with a title, an optional message and an OK button that closes it.
     */
    private void showMessageDialog(String title, String text) {

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_success);

        TextView txtTitle = dialog.findViewById(R.id.textTitle);
        TextView txtText = dialog.findViewById(R.id.textText);

        Button btnOk = dialog.findViewById(R.id.btn_ok);

        txtTitle.setText(title);
        txtText.setText(text);

        // The message is shown only when it is the add_miclub_to_app text, which updateUserUi
        // passes to users without a card. For other users only the title appears.
        if (!text.equals(getString(R.string.add_miclub_to_app))) {
            txtText.setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
