/*
 * Shows one coupon as a page. newInstance packs the coupon's text values into the fragment
 * arguments, and onCreate copies them back into string fields. onCreateView then binds the layout
 * views and formats those fields into them, drawing a barcode image when a barcode value is
 * present. The fields must be filled before the view is built, which the lifecycle order of
 * onCreate before onCreateView provides.
 */
package es.sydenor.app.core.coupons.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import unnamed.BarcodeGenerator;
import unnamed.CommonUtils;

public class CouponFragment extends Fragment {

    /**
     * Assigned by the generated binding when onCreateView calls ButterKnife.bind; until then every
     * view field is null.
     */
    @BindView(R.id.image_barcode) public ImageView mImageBarcode;
    @BindView(R.id.text_discount) public TextView mTextDiscount;
    @BindView(R.id.text_title) public TextView mTextTitle;
    @BindView(R.id.label_left) public TextView mLabelLeft;
    @BindView(R.id.text_expired_at) public TextView mTextExpiredAt;
    @BindView(R.id.text_import_value) public TextView mTextImportValue;
    @BindView(R.id.text_min_value) public TextView mTextMinValue;
    @BindView(R.id.text_aplication_code) public TextView mTextAplicationCode;
    @BindView(R.id.text_reusable) public TextView mTextReusable;
    @BindView(R.id.text_extra) public TextView mTextExtra;

    public User user;

    /**
     * Copies of the arguments; after onCreate none of them is null, because each read falls back
     * to an empty string when the key is missing or holds null.
     */
    public String id;
    public String expiredAt;
    public String title;
    public String barcode;
    public String discount;
    public String aplicationCode;
    public String importValue;
    public String importCode;
    public String minValue;
    public String reusable;
    public String txtExtra;


    /**
     * Reads the arguments set by newInstance, and getArguments() is non-null only for instances
     * built that way. The key strings here must match those in newInstance exactly, or the value
     * quietly becomes the empty default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Obtenemos datos
        id = this.getArguments().getString("id", "");
        expiredAt = this.getArguments().getString("expired_at", "");
        title = this.getArguments().getString("title", "");
        barcode = this.getArguments().getString("barcode", "");
        discount = this.getArguments().getString("discount", "");
        aplicationCode = this.getArguments().getString("aplication_code", "");
        importValue = this.getArguments().getString("import_value", "");
        importCode = this.getArguments().getString("import_code", "");
        minValue = this.getArguments().getString("min_value", "");
        reusable = this.getArguments().getString("reusable", "");
        txtExtra = this.getArguments().getString("txt_extra", "");

        //Usuario
        user = CommonUtils.getSavedUser(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
        ButterKnife.bind(this, rootView);

        // Percentage discounts get a leading minus, so "10%" shows as "-10%", while any other text
        // such as "5€" is shown unchanged.
        if(discount.contains("%"))
            mTextDiscount.setText("-" + discount);
        else
            mTextDiscount.setText(discount);

        mTextTitle.setText(title);
        mTextExpiredAt.setText(expiredAt);

        //Barcode
        mImageBarcode.setMaxHeight(CommonUtils.dpToPxRounded(245));
        // No image is set for an empty barcode value, leaving whatever the layout shows.
        if(!barcode.equals("")) {
            mImageBarcode.setImageBitmap(createBarcodeBitmap(barcode));
        }

        // Only the codes "min" and "max" change this text, each appending the value and a euro
        // sign; for example "min" with "20" gives the conditioned-voucher label plus " 20€". Any
        // other code keeps the layout's text.
        if(importCode.equals("min")) {
            mTextImportValue.setText(getString(R.string.voucher_conditioned) + " "
                    + importValue + "€");
        } else if(importCode.equals("max")) {
            mTextImportValue.setText(getString(R.string.voucher_maxcost) + " "
                    + importValue + "€");
        }

        // A missing, empty or non-numeric minimum parses as 0 and hides the minimum label. "15"
        // gives 15 and shows the label, with the raw string "15" formatted into voucher_min.
        float valueMin = 0;
        try {
            valueMin = Float.parseFloat(minValue);
        } catch (NumberFormatException e) {
            // Un valor no numérico se trata como 0
        }

        if(valueMin == 0) {
            mTextMinValue.setVisibility(View.GONE);
        } else {
            mTextMinValue.setVisibility(View.VISIBLE);
            mTextMinValue.setText(getString(R.string.voucher_min, minValue));
        }

        mTextAplicationCode.setText("(" + aplicationCode + ")");

        // The reusable flags "N" and "S" pick different labels, and any other value leaves the
        // layout text.
        if(reusable.equals("N")) {
            mTextReusable.setText(R.string.only_see);
        } else if(reusable.equals("S")) {
            mTextReusable.setText(R.string.validate);
        }

        mTextExtra.setText(txtExtra);

        // The extra text line is collapsed when empty, so it takes no space in the page.
        if(txtExtra.equals("")) {
            mTextExtra.setVisibility(View.GONE);
        } else {
            mTextExtra.setVisibility(View.VISIBLE);
        }

        return rootView;
    }




    /**
     * Dibuja código de barras
     */
    public final Bitmap createBarcodeBitmap(String sBarcodeBody) {

        // Builds a new generator on each call and passes the fixed arguments 300 and 108 with the
        // fragment's context, so this must run while the fragment is attached.
        BarcodeGenerator barcodeEncoder = new BarcodeGenerator();
        Bitmap bitmap = barcodeEncoder.createBitmap(getContext(), sBarcodeBody, 300, 108);

        return bitmap;
    }


    /**
     * Crea instancia de fragment
     */
    public static CouponFragment newInstance(String id,
                                             String expiredAt,
                                             String title,
                                             String barcode,
                                             String discount,
                                             String aplicationCode,
                                             String importValue,
                                             String minValue,
                                             String importCode,
                                             String reusable,
                                             String txtExtra) {
        CouponFragment f = new CouponFragment();

        // Values travel in the arguments bundle rather than in constructor fields, because the
        // framework recreates fragments through the no-argument constructor and restores only
        // their arguments.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("expired_at", expiredAt);
        args.putString("title", title);
        args.putString("barcode", barcode);
        args.putString("discount", discount);
        args.putString("aplication_code", aplicationCode);
        args.putString("import_value", importValue);
        args.putString("min_value", minValue);
        args.putString("import_code", importCode);
        args.putString("reusable", reusable);
        args.putString("txt_extra", txtExtra);
        f.setArguments(args);

        return f;
    }






}
