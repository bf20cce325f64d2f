/*
 * Shows a horizontal pager of coupons passed in as JSON, opening on the coupon the caller
 * selected. onCreate sets the content view and binds views before anything else. It then keeps the
 * screen on at full brightness, fills the header from the saved user and finally parses the
 * coupons. The pager and its adapter are created only when parsing yields a list, and each page is
 * a CouponFragment that the inner adapter builds from the coupon at that index in the shared
 * coupons field.
 */
package es.sydenor.app.core.coupons.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.coupons.fragment.CouponFragment;
import es.sydenor.app.model.Coupon;
import es.sydenor.app.model.User;
import es.sydenor.app.util.WrapContentHeightViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.google.gson.reflect.TypeToken;
import unnamed.CommonUtils;
import com.google.gson.Gson;

public class DetailCouponActivity extends FragmentActivity {

    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.text_count_option_user) public TextView mTextCountOptionUser;
    @BindView(R.id.viewpager) public WrapContentHeightViewPager mViewPager;


    /**
     * Filled by loadCoupons and read by the adapter; setupViewPager runs only when this is
     * non-null, so getCount and getItem can rely on it.
     */
    public ArrayList<Coupon> coupons;
    /**
     * Index of the page shown first, taken from the "position" extra (0 when absent) and applied
     * with setCurrentItem after the adapter is attached.
     */
    public int position = 0;
    public CouponPagerAdapter adapter;

    public User user;


    /**
     * Wraps the base context so views inflated by this activity pass through ViewPump's inflation
     * interceptors.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Bound to the back button by the generated binding; finishing the activity returns to the
     * screen that opened it.
     */
    @OnClick(R.id.btn_back)
    public void goBack(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_coupon);
        // Binding must come before the calls below, since setupHeader and loadCoupons write to
        // bound views.
        ButterKnife.bind(this);

        //Pantalla
        setFullBrightness();

        //Datos de usuario y cabecera
        setupHeader();

        //Cupones
        loadCoupons();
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
        // A window brightness of 1f shows this window at full brightness, without changing the
        // system setting, only while it is visible; the keep-screen-on flag above stops the
        // display from timing out.
        layoutParams.screenBrightness = 1f;
        getWindow().setAttributes(layoutParams);
    }


    //------------------------------------------------------
    // Cupones
    //------------------------------------------------------

    /**
     * Carga los cupones recibidos vía Intent y activa el ViewPager salvo que no haya cupones
     */
    public final void loadCoupons() {

        //Obtenemos datos
        String sJsonCoupons = getIntent().getStringExtra("json_coupons");
        // The TypeToken carries the generic List<Coupon> type that Gson needs. Gson builds an
        // ArrayList for it, which the cast relies on, and returns null when the extra is missing.
        Type listType = new TypeToken<List<Coupon>>() {}.getType();

        //Objeto json a coupons
        coupons = (ArrayList<Coupon>) new Gson().fromJson(sJsonCoupons, listType);

        //Obtenemos position
        position = getIntent().getIntExtra("position", 0);

        // With no coupons the pager is hidden and no adapter is ever created.
        if(coupons != null) {
            setupViewPager();
        } else {
            mViewPager.setVisibility(View.GONE);
        }
    }





    //------------------------------------------------------
    //Load user
    //------------------------------------------------------

    /**
     * Carga datos usuario y cabecera
     */
    public final void setupHeader() {
        user = CommonUtils.getSavedUser(getApplicationContext());

        mTitleCategory.setText(getString(R.string.coupons));
        // Uses the user loaded just above and shows the user's stored coupon count text.
        mTextCountOptionUser.setText(user.getCoupons());
    }











    //------------------------------------------------------------------
    // SETUP VIEW_PAGER
    //------------------------------------------------------------------

    public final void setupViewPager() {

        // Created only after coupons is set, because the adapter reads it for its count and pages;
        // that count then also sets the offscreen limit so every page stays loaded.
        adapter = new CouponPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        // To preload all pages
        mViewPager.setOffscreenPageLimit(adapter.getCount());

        // With 50dp side padding and clipping turned off, the neighbouring pages show at the edges
        // of the current one, separated by a 4dp margin.
        mViewPager.setClipToPadding(false);
        mViewPager.setPageMargin(CommonUtils.dpToPxRounded(4));
        mViewPager.setPadding(CommonUtils.dpToPxRounded(50),0,CommonUtils.dpToPxRounded(50),0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Displaying selected coupon first
        mViewPager.setCurrentItem(position);
    }











    //------------------------------------------------------------------
    // PAGER ADAPTER
    //------------------------------------------------------------------

    public class CouponPagerAdapter extends FragmentPagerAdapter {


        /**
         * Fragments are kept in the given manager, and getItem is called only for positions that
         * have no fragment there yet.
         */
        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }




        @Override
        public int getCount() {
            return coupons.size();
        }

        /**
         * Reporting every page as changed makes notifyDataSetChanged drop and re-request all pages
         * instead of keeping their positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Pages have no titles; every index gets an empty string.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * Devuelve fragment con los datos de un cupón
         */
        @Override
        public Fragment getItem(int position) {
            // Passes one coupon's getters into newInstance in its parameter order, where minValue
            // comes before importCode.
            Coupon coupon = coupons.get(position);
            return CouponFragment.newInstance(
                    coupon.getId(),
                    coupon.getExpired_at(),
                    coupon.getTitle(),
                    coupon.getBarcode(),
                    coupon.getDiscount(),
                    coupon.getAplication_code(),
                    coupon.getImport_value(),
                    coupon.getMinValue(),
                    coupon.getImport_code(),
                    coupon.getReusable(),
                    coupon.getTxt_extra()
            );
        }
    }
}
