/*
 * Shows the user's card barcode above a pull-to-refresh list of coupons. onCreate binds views,
 * blocks screenshots, adds the card fragment once, raises brightness, loads the saved user and
 * then sets up the list. Online, the list setup requests coupons from the server; offline, it
 * reads them from the local database. Server results go through couponCallback, which parses and
 * stores them and, on success or failure, rebuilds the list from the database through
 * updateCouponList; that method also writes the coupon count back into the saved user. The user
 * must be loaded before the list setup, since requests need its token.
 */
package es.sydenor.app.core.coupons.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.coupons.adapter.CouponAdapter;
import es.sydenor.app.model.Coupon;
import es.sydenor.app.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.BarcodeGenerator;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;
import unnamed.CommonUtils;
import com.google.gson.Gson;

public class ListCouponActivity extends AppCompatActivity {

    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.coordinator_layout) public CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
    @BindView(R.id.layout_card_no) public LinearLayout mLayoutCardNo;
    @BindView(R.id.frame_container) public FrameLayout mFrameContainer;
    @BindView(R.id.swiperefresh) public SwipeRefreshLayout mSwipeRefresh;

    /**
     * Starts empty. couponCallback appends parsed coupons to it, and updateCouponList replaces it
     * with the list read from the database.
     */
    public List<Coupon> coupons = new ArrayList<>();
    /**
     * Recreated with the current list on every successful updateCouponList call.
     */
    public CouponAdapter adapter;
    public LinearLayoutManager layoutManager;

    public boolean pendingRefresh = false;

    //Cupones
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Set by loadUser; server requests are made only when it and its token are present.
     */
    public User user;
    /**
     * The activity itself, captured for the adapter and the API client used inside callbacks.
     */
    public Context context;




    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @OnClick(R.id.btn_back)
    public void goBack(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and shows it blank
        // in the recent-apps view.
        if (Build.VERSION.SDK_INT >= 11)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_coupons);
        ButterKnife.bind(this);

        context = this;

        // On recreation the fragment manager restores the existing card fragment, so adding it
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_container, new CardBackFragment())
                    .commit();
        }

        //Pantalla
        setFullBrightness();

        //Usuario
        loadUser();

        //Recyclerview
        setupRecyclerView();
    }



    //------------------------
    //Fragment card user
    //------------------------

    public static class CardBackFragment extends Fragment {

        /**
         * Set by ButterKnife.bind in onCreateView and null before then, so showBarcode works only
         * after the view is created.
         */
        @BindView(R.id.image_barcode_card) public ImageView mImageBarcode;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_card_user_back, null);
            ButterKnife.bind(this, view);

            // The barcode is drawn only for a saved user with a non-empty card number; otherwise
            // the image stays as the layout defines it.
            User user = CommonUtils.getSavedUser(getContext());

            if (user != null && !user.getCard_no().equals(""))
                showBarcode(user.getCard_no());

            return view;
        }

        /**
         * Dibuja código de barras
         */
        public final void showBarcode(String card_no) {

            //Bitmap
            Bitmap bitmap;
            BarcodeGenerator barcodeEncoder = new BarcodeGenerator();
            // Caps the image height at 215dp, then asks the generator for a bitmap of the card
            // number with the arguments 600 and 215.
            mImageBarcode.setMaxHeight(CommonUtils.dpToPxRounded(215));
            bitmap = barcodeEncoder.createBitmap(getContext(), card_no, 600, 215);
            mImageBarcode.setImageBitmap(bitmap);

        }

    }















    //------------------------------------------------------
    // Cupones
    //------------------------------------------------------

    /**
     * Actualiza lista de cupones
     */
    public final void updateCouponList() {

        try {
            // Reads the stored coupons through the coupon DAO and replaces the field, so anything
            // the callback appended is swapped for what the database now holds.
            coupons = NotificationRepository.loadCoupons(CommonUtils.getDbHelper(getApplicationContext()).getCouponDao());

            // A null result leaves the current adapter and list on screen.
            if(coupons != null) {
                //Adapter
                adapter = new CouponAdapter(coupons, context, this);
                mRecyclerView.setAdapter(adapter);
            }

            //Actualizamos número de cupones del usuario
            if (coupons != null && user != null) {
                // The count is stored as text (three coupons give "3"), and the whole user is then
                // serialised with Gson back under the "json_user" preference key.
                user.setCoupons(String.valueOf(coupons.size()));
                String json_user = new Gson().toJson(user);
                PreferenceHelper.putString(getApplicationContext(), "json_user", json_user);
            }

        } catch (SQLException e) {
            // A database error is only logged; the shown list and the saved user stay as they
            // were.
            e.printStackTrace();
        }
    }



    //------------------------------------------------------
    //Luminosidad pantalla
    //------------------------------------------------------

    /**
     * Ajusta el brillo al máximo
     */
    public final void setFullBrightness() {
        //Always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Apply brightness
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Full brightness applies to this window only while it is visible; the system setting is
        // left unchanged.
        layoutParams.screenBrightness = 1f;
        getWindow().setAttributes(layoutParams);
    }






    //------------------------------------------------------
    // SETUP RECYCLERVIEW
    //------------------------------------------------------
    /**
     * Carga recyclervier
     */
    public final void setupRecyclerView() {

        //LayoutManager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //Fixed size
        mRecyclerView.setHasFixedSize(true);
        // While a refresh is running, touches on the list are consumed, so it cannot be scrolled
        // or tapped until the spinner stops.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });


        //Listener
        refreshListener = new CouponRefreshListener();
        mSwipeRefresh.setOnRefreshListener(refreshListener);

        //Llamada a servicio Web y devolver lista
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            // The spinner is shown before the request, and couponCallback stops it on both success
            // and failure.
            mSwipeRefresh.setRefreshing(true);

            if (user != null && user.getToken() != null) {
                ApiClient.getService(context).getCoupons(
                        user.getToken(),
                        couponCallback
                );
            } else {
                // Without a token no request is made and nothing is loaded from the database, so
                // the list stays empty until another load.
                mSwipeRefresh.setRefreshing(false);
            }
        } else {
            // Offline, a server error message is shown and the list is filled from the local
            // database instead.
            mSwipeRefresh.setRefreshing(false);
            CommonUtils.showSnackbar(ListCouponActivity.this, getResources().getString(R.string.error_server));
            //Cargamos desde base de datos
            updateCouponList();
        }
    }


    /**
     * Handle Swipe-to-Refresh
     */
    private class CouponRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Pull-to-refresh needs a user token and a network connection; otherwise the spinner
            // is stopped at once and the current list is kept.
            if (user != null && user.getToken() != null && CommonUtils.isNetworkAvailable(getApplicationContext())) {
                ApiClient.getService(context).getCoupons(
                        user.getToken(),
                        couponCallback
                );
            } else {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }


    /**
     * List coupons callback
     */
    public Callback<Response> couponCallback = new Callback<Response>() {
        // Handles a successful HTTP call. The body is read as text and parsed, and only a status
        // of "200" stores coupons. In every case the list is then rebuilt from the database and
        // the spinner stopped.
        @Override
        public void success(Response response, Response response2) {

            //Transform json response to string
            String string = CommonUtils.readTypedInput(response.getBody());

            //Transform result to success list
            try {
                JSONObject jsonObj = new JSONObject(string);

                // getString also returns a numeric 200 as "200", so either form of the status
                // passes.
                if(jsonObj.getString("status").equals("200")) {
                    // The result is read as a string and parsed again, which accepts both a nested
                    // array and an array encoded as a string.
                    JSONArray jsonResult = new JSONArray(jsonObj.getString("result"));

                    //Carga ids
                    ArrayList<String> arrayIds = new ArrayList<>();

                    for (int i = 0; i < jsonResult.length(); i++) {
                        // An element missing any required field throws, which ends the loop and
                        // skips both database writes below; only txt_extra is optional and becomes
                        // an empty string when absent.
                        JSONObject object = jsonResult.getJSONObject(i);

                        String id = object.getString("id");
                        arrayIds.add(id);
                        String expiredAt = object.getString("expired_at");
                        String title = object.getString("title");
                        String barcode = object.getString("barcode");
                        String discount = object.getString("discount");
                        String aplicationCode = object.getString("aplication_code");
                        String importValue = object.getString("import_value");
                        // The minimum purchase value is read from the "importe_min_compra" key.
                        String minValue = object.getString("importe_min_compra");
                        String importCode = object.getString("import_code");
                        String reusable = object.getString("reusable");
                        String txtExtra = object.optString("txt_extra");

                        // Adding to cupons list
                        coupons.add(new Coupon(
                                id,
                                discount,
                                aplicationCode,
                                importValue,
                                minValue,
                                importCode,
                                reusable,
                                expiredAt,
                                title,
                                barcode,
                                txtExtra
                        ));
                    }

                    //Update cupones
                    try {
                        // Saves the whole in-memory list, including any entries it held before
                        // this response. A failure here is only logged, and the id update still
                        // runs.
                        NotificationRepository.saveCoupons(coupons, CommonUtils.getDbHelper(getApplicationContext()).getCouponDao());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Skipped when the response held no coupons; otherwise the ids from this
                        // response alone are passed to the repository.
                        if(arrayIds.size() != 0)
                            NotificationRepository.updateCouponIds(arrayIds, CommonUtils.getDbHelper(getApplicationContext()).getCouponDao());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after a parse or save error too, so the screen is rebuilt from the database
            // whatever happened above.
            updateCouponList();
            mSwipeRefresh.setRefreshing(false);

        }

        @Override
        public void failure(RetrofitError error) {
            // Only errors with a response are inspected: 403 logs the user out and 500 shows the
            // general error dialog. Network errors and other statuses show nothing.
            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                if(error.getResponse().getStatus() == 403) {

                    CommonUtils.logout(ListCouponActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListCouponActivity.this,
                            getApplicationContext(),
                            getResources().getString(R.string.error_general));
                }

            }

            //Cargamos desde base de datos
            updateCouponList();
            // Falls back to the stored coupons and stops the spinner whatever the error was.
            mSwipeRefresh.setRefreshing(false);
        }

    };


    //------------------------------------------------------
    //Load user
    //------------------------------------------------------

    /**
     * Carga datos usuario y cabecera
     */
    public final void loadUser() {
        // When no saved user is returned, the header title is still set but the card views keep
        // their layout state.
        user = CommonUtils.getSavedUser(getApplicationContext());

        mTitleCategory.setText(getString(R.string.card_user));
        if(user != null) {
            // An empty card number hides the card-number layout and disables the card container; a
            // non-empty one enables it.
            if(user.getCard_no().equals("")) {
                mLayoutCardNo.setVisibility(View.GONE);
                mFrameContainer.setEnabled(false);
            } else {
                mFrameContainer.setEnabled(true);
            }
        }
    }




}
