/*
 * Edits search filters (keywords, min and max price, category, brand, sort order and an "other"
 * value) and returns them to the activity that started it. onCreate reads "featuredMode" and a
 * "hashFilters" map from the launch intent, and restoreFilters fills the views and the name/id
 * fields from that map. Each picker is opened with its own request code (400 brand, 500 other, 600
 * order, 800 category, 700 barcode), and onActivityResult writes the picked name/id pair back into
 * those same fields. Apply returns RESULT_OK with every filter as an extra, reset returns code 120
 * with no data, and a scanned barcode returns code 100.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.ui.BarcodeProductScannerActivity;
import es.sydenor.app.model.User;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommonUtils;
import androidx.core.content.ContextCompat;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.app.ActivityCompat;
import unnamed.TextNormalizer;

/**
 * The result extras use different keys from the incoming map: for example "other"/"otherID" and
 * "orderby"/"orderbyID" on the way out, but "otherFilter"/"otherFilterID" and
 * "orderFilter"/"orderFilterID" on the way in.
 */
public class SearchFilterActivity extends AppCompatActivity {

    @BindView(R.id.btnCancel)
    ImageView mImageBack;
    @BindView(R.id.btnReset)
    ImageView mImageReset;
    @BindView(R.id.textViewTitle)
    TextView mTitleCategory;
    @BindView(R.id.editTextKeywords)
    EditText mEditTextKeywords;
    @BindView(R.id.editTextMinPrice)
    EditText mEditTextMinPrice;
    @BindView(R.id.editTextMaxPrice)
    EditText mEditTextMaxPrice;
    @BindView(R.id.layoutReset)
    LinearLayout mLayoutReset;
    @BindView(R.id.btnFilterCategory)
    RelativeLayout mLayoutFilterCategory;
    @BindView(R.id.layoutClearKeywords)
    LinearLayout mLayoutClearKeyWords;
    @BindView(R.id.layoutClearMin)
    LinearLayout mLayoutClearMin;
    @BindView(R.id.layoutClearMax)
    LinearLayout mLayoutClearMax;
    @BindView(R.id.layoutClearCategory)
    LinearLayout mLayoutClearCategory;
    @BindView(R.id.layoutClearBrand)
    LinearLayout mLayoutClearBrand;
    @BindView(R.id.layoutClearOrderBy)
    LinearLayout mLayoutClearOrderBy;
    @BindView(R.id.layoutClearOther)
    LinearLayout mLayoutClearOther;
    @BindView(R.id.textViewOther)
    TextView mTextOther;
    @BindView(R.id.textViewOrderBy)
    TextView mTextOrderBy;
    @BindView(R.id.textViewCategory)
    TextView mTextCategory;
    @BindView(R.id.textViewBrand)
    TextView mTextBrand;

    private User user;
    /**
     * Each filter keeps a display name and an id side by side, and "" means nothing is selected.
     * restoreFilters, the pickers, the clear buttons and applyFilters all read and write these
     * pairs.
     */
    private String otherName = "";
    private String otherId = "";
    private String orderByName = "";
    private String orderById = "";
    private String categoryName = "";
    private String categoryId = "";
    private String brandName = "";
    private String brandId = "";

    /**
     * Replaced in restoreFilters by the launch intent's serializable extra, so it becomes null
     * when the caller sends no map.
     */
    private HashMap<String, String> hashFilters = new HashMap<>();

    private ProgressDialog progressDialog;

    /**
     * When true, the category filter is locked. The value comes only from the launch intent.
     */
    private boolean featuredMode = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any view is inflated so that ViewPump can intercept
        // inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_search);
        // The binding has to follow setContentView so that the R.id lookups find views. Until it
        // runs, every @BindView field is null.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        // Defaults to false when the caller does not pass the extra.
        featuredMode = intent.getBooleanExtra("featuredMode",false);

        // Disabling mTextCategory stops its @OnClick from firing, so the category picker cannot
        // open, and the alpha of 0.5 dims the row. The brand picker stays enabled in both modes.
        if (featuredMode) {
            mLayoutFilterCategory.setEnabled(false);
            mLayoutFilterCategory.setAlpha(0.5f);
            mTextCategory.setEnabled(false);
            mLayoutClearCategory.setEnabled(false);
        } else {
            mLayoutFilterCategory.setEnabled(true);
            mLayoutFilterCategory.setAlpha(1f);
            mTextCategory.setEnabled(true);
            mLayoutClearCategory.setEnabled(true);
        }

        // restoreFilters runs after setupListeners so that the setText calls on the price and
        // keyword fields fire the TextWatchers, which show the clear buttons for restored values.
        setupViews();
        setupListeners();
        restoreFilters();

    }

    private void setupViews() {

        mTitleCategory.setText(getString(R.string.search));
        mTitleCategory.setTextColor(getResources().getColor(R.color.black));
        mImageBack.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        mLayoutReset.setVisibility(View.VISIBLE);
        mImageReset.setImageResource(R.drawable.ic_search_refresh_black_24dp);

        user = CommonUtils.getSavedUser(getApplicationContext());

    }

    private void setupListeners() {

        // Shows the keyword clear button only while the field has text. Clearing through
        // setText("") fires afterTextChanged again and hides it.
        mEditTextKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    mLayoutClearKeyWords.setVisibility(View.VISIBLE);
                } else {
                    mLayoutClearKeyWords.setVisibility(View.GONE);
                }
            }
        });

       // Only empties the field; the watcher above takes care of hiding this button.
       mLayoutClearKeyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextKeywords.setText("");
            }
        });

        // Same show/hide rule as the keyword field, applied to the minimum price clear button.
        mEditTextMinPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    mLayoutClearMin.setVisibility(View.VISIBLE);
                } else {
                    mLayoutClearMin.setVisibility(View.GONE);
                }
            }
        });

        mEditTextMaxPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    mLayoutClearMax.setVisibility(View.VISIBLE);
                } else {
                    mLayoutClearMax.setVisibility(View.GONE);
                }
            }
        });

        // Emptying the price field makes its watcher hide this clear button.
        mLayoutClearMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextMinPrice.setText("");
            }
        });

        mLayoutClearMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextMaxPrice.setText("");
            }
        });

        // Puts the label back to the not_selected text rather than "", which matches what
        // restoreFilters shows for an empty category.
        mLayoutClearCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextCategory.setText(getString(R.string.not_selected));
                categoryName = "";
                categoryId = "";
                mLayoutClearCategory.setVisibility(View.GONE);
            }
        });

        mLayoutClearBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextBrand.setText(getString(R.string.not_selected));
                brandName = "";
                brandId = "";
                mLayoutClearBrand.setVisibility(View.GONE);
            }
        });

        // Sets the label to "" rather than not_selected, so selectFilterOther then sends no
        // current selection to its picker.
        mLayoutClearOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextOther.setText("");
                otherName = "";
                otherId = "";
            }
        });

        mLayoutClearOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextOrderBy.setText("");
                orderByName = "";
                orderById = "";
            }
        });

    }

    @OnClick(R.id.layoutBack)
    public void goBack(View v){
        CommonUtils.clickGuard.debounceClick(v);
        finish();
    }

    @OnClick(R.id.btnApplyFilter)
    public void applyFilters(View v){
        // Price fields are returned as raw text with no numeric parsing, so an unset bound arrives
        // as "". Unselected pickers send their empty name and id.
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.putExtra("keywords",mEditTextKeywords.getText().toString());
        intent.putExtra("min",mEditTextMinPrice.getText().toString());
        intent.putExtra("max",mEditTextMaxPrice.getText().toString());
        intent.putExtra("category", categoryName);
        intent.putExtra("categoryID", categoryId);
        intent.putExtra("brand", brandName);
        intent.putExtra("brandID", brandId);
        intent.putExtra("other", otherName);
        intent.putExtra("otherID", otherId);
        intent.putExtra("orderby", orderByName);
        intent.putExtra("orderbyID", orderById);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btnScanBarcode)
    public void goScanBarcode(View v){
        CommonUtils.clickGuard.debounceClick(v);
        // Comprobar permisos
        int cameraPermission = ContextCompat.checkSelfPermission(SearchFilterActivity.this, Manifest.permission.CAMERA);
        // If permission is missing, this call only requests it (request code 1) and does not open
        // the scanner. A later tap after permission is granted takes the else branch.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Preguntar por el permiso
            String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(SearchFilterActivity.this, PERMISSIONS_CAMERA, 1);
        } else {
            // Abrir lector de códigos de barras
            Intent intent = new Intent();
            intent.setClass(this, BarcodeProductScannerActivity.class);
            // Request code 700 is handled in onActivityResult, which forwards the scanned barcode
            // to the caller.
            startActivityForResult(intent, 700);
        }
    }

    @OnClick(R.id.textViewBrand)
    public void selectFilterBrand(View v){
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(this, BrandSearchActivity.class);
        // The check looks at the label, not the id. An unselected category shows the not_selected
        // text, which is not empty, so "filterIdCategory" is still sent with categoryId "".
        if (!mTextCategory.getText().toString().isEmpty()) {
            intent.putExtra("filterIdCategory", categoryId);
        }
        // Same label-based check. With no brand the label reads not_selected, so "filterIdBrand"
        // is sent as "".
        if (!mTextBrand.getText().toString().isEmpty()) {
            intent.putExtra("filterIdBrand", brandId);
        }
        startActivityForResult(intent, 400);
    }

    @OnClick(R.id.textViewCategory)
    public void selectFilterCategory(View v){
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(this, CategorySearchActivity.class);
        // Passes the current category id (possibly "") so the picker can mark the current choice.
        if (!mTextCategory.getText().toString().isEmpty()) {
            intent.putExtra("filterIdCategory", categoryId);
        }
        startActivityForResult(intent, 800);
    }

    @OnClick(R.id.textViewOrderBy)
    public void selectFilterOrderBy(View v){
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(this, OrderBySearchActivity.class);
        // The displayed order label is sent, not orderById. An empty label after a clear or at
        // start sends no extra.
        if (!mTextOrderBy.getText().toString().isEmpty()) {
            intent.putExtra("filterOrder", mTextOrderBy.getText().toString());
        }
        startActivityForResult(intent, 600);
    }

    @OnClick(R.id.textViewOther)
    public void selectFilterOther(View v){
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(this, OtherDataSearchActivity.class);
        // Both the displayed text and its id are sent, and only when the label is non-empty.
        if (!mTextOther.getText().toString().isEmpty()) {
            intent.putExtra("filterOther", mTextOther.getText().toString());
            intent.putExtra("filterIdOther", otherId);
        }
        startActivityForResult(intent, 500);
    }

    /**
     * Keys "key" and "keywords" both fill the keyword field. Each key writes its own field, so the
     * unspecified HashMap iteration order does not change the outcome. Unknown keys are ignored.
     */
    private void restoreFilters() {
        Intent intent = getIntent();
        // Unchecked cast. If the extra is absent, the loop is skipped and every field keeps its ""
        // default.
        hashFilters = (HashMap<String, String>) intent.getSerializableExtra("hashFilters");
        if (hashFilters != null) {
            for (Map.Entry<String, String> entry : hashFilters.entrySet()) {
                switch (entry.getKey()) {
                    case "key":
                    case "keywords":
                        mEditTextKeywords.setText(entry.getValue());
                        break;
                    case "min":
                        mEditTextMinPrice.setText(entry.getValue());
                        break;
                    case "max":
                        mEditTextMaxPrice.setText(entry.getValue());
                        break;
                    case "category":
                        // An empty category shows the not_selected text and does not make the
                        // clear button visible.
                        if (entry.getValue().equals("")) {
                            mTextCategory.setText(getResources().getString(R.string.not_selected));
                        } else {
                            mTextCategory.setText(entry.getValue());
                            mLayoutClearCategory.setVisibility(View.VISIBLE);
                        }
                        categoryName = entry.getValue();
                        break;
                    case "categoryID":
                        categoryId =  entry.getValue();
                        break;
                    case "brand":
                        if (entry.getValue().equals("")) {
                            mTextBrand.setText(getResources().getString(R.string.not_selected));
                        } else {
                            // The label is lowercased and then passed through
                            // TextNormalizer.normalize, but brandName keeps the raw value, so
                            // applyFilters returns the original text.
                            mTextBrand.setText(TextNormalizer.normalize(entry.getValue().toLowerCase()));
                            mLayoutClearBrand.setVisibility(View.VISIBLE);
                        }
                        brandName = entry.getValue();
                        break;
                    case "brandID":
                        brandId =  entry.getValue();
                        break;
                    case "otherFilter":
                        // Shown as-is without normalizing, and this branch does not change the
                        // clear button's visibility.
                        mTextOther.setText(entry.getValue());
                        otherName = entry.getValue();
                        break;
                    case "otherFilterID":
                        otherId =  entry.getValue();
                        break;
                    case "orderFilter":
                        // An empty order leaves the label as it is and the clear button unchanged,
                        // while orderByName still becomes "".
                        if (!entry.getValue().equals("")) {
                            mTextOrderBy.setText(TextNormalizer.normalize(entry.getValue().toLowerCase()));
                            mLayoutClearOrderBy.setVisibility(View.VISIBLE);
                        }
                        orderByName = entry.getValue();
                        break;
                    case "orderFilterID":
                        orderById =  entry.getValue();
                        break;
                }
            }
        }
    }

    @OnClick(R.id.layoutReset)
    public void resetFields(View v){
        // Clears every view and field, then finishes with code 120 and no intent. The caller
        // learns about the reset only from the code, not from returned values.
        CommonUtils.clickGuard.debounceClick(v);
        mEditTextKeywords.setText("");
        mEditTextMinPrice.setText("");
        mEditTextMaxPrice.setText("");
        mTextCategory.setText(getString(R.string.not_selected));
        mLayoutClearCategory.setVisibility(View.GONE);
        mTextBrand.setText(getString(R.string.not_selected));
        mLayoutClearBrand.setVisibility(View.GONE);
        mTextOther.setText("");
        mTextOrderBy.setText("");
        mLayoutClearOther.setVisibility(View.GONE);
        mLayoutClearOrderBy.setVisibility(View.GONE);
        categoryName = "";
        categoryId = "";
        brandName = "";
        brandId = "";
        otherName = "";
        otherId = "";
        orderByName = "";
        orderById = "";
        // Hides the soft keyboard, using the reset layout as the view it is anchored to.
        CommonUtils.hideKeyboard(getApplicationContext(), mLayoutReset);
        setResult(120);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the call to super lets the framework deliver results to any fragments.
        super.onActivityResult(requestCode,resultCode,data);

        if (requestCode == 600) { // ORDENAR

            // A cancelled picker leaves the current selection untouched. The return comes before
            // data is read because data can be null on cancel.
            if (resultCode != RESULT_OK) return;

            String order = data.getStringExtra("orderby");
            String orderID = data.getStringExtra("orderbyID");

            // Requires the picker to supply a non-null "orderby". The label is normalized for
            // display while the raw value is stored. An empty string from the picker means the
            // order was cleared.
            mTextOrderBy.setText(TextNormalizer.normalize(order.toLowerCase()));
            orderByName = order;
            orderById = orderID;

            if (!order.equals("")) {
                mLayoutClearOrderBy.setVisibility(View.VISIBLE);
            } else {
                mLayoutClearOrderBy.setVisibility(View.GONE);
            }

        } else if (requestCode == 500) { // SELECCIONAR OTRO DATO

            if (resultCode != RESULT_OK) return;

            String other = data.getStringExtra("other");
            String otherID = data.getStringExtra("otherID");

            // The "other" value is displayed unchanged, unlike brand and order.
            mTextOther.setText(other);
            otherName = other;
            otherId = otherID;

            if (!other.equals("")) {
                mLayoutClearOther.setVisibility(View.VISIBLE);
            } else {
                mLayoutClearOther.setVisibility(View.GONE);
            }

        } else if (requestCode == 400) { // SELECCIONAR MARCA ASOCIADA A CATEGORIA

            if (resultCode != RESULT_OK) return;

            String brand = data.getStringExtra("brand");
            String brandID = data.getStringExtra("brandID");

            // The brand label goes through the same lowercase-then-normalize path as in
            // restoreFilters.
            mTextBrand.setText(TextNormalizer.normalize(brand.toLowerCase()));
            brandName = brand;
            brandId = brandID;

            if (!brand.equals("")) {
                mLayoutClearBrand.setVisibility(View.VISIBLE);
            } else {
                mLayoutClearBrand.setVisibility(View.GONE);
            }

        } else if (requestCode == 800) { // SELECCIONAR CATEGORIA

            // The category picker replies with "filterCategory"/"filterCategoryID". After the
            // category is stored, the brand is cleared by a performClick on its clear layout,
            // because selectFilterBrand passes categoryId to the brand picker and a brand chosen
            // under the old category would no longer match.
            if (resultCode != RESULT_OK) return;

            String categ = data.getStringExtra("filterCategory");
            String categID = data.getStringExtra("filterCategoryID");

            mTextCategory.setText(categ);
            categoryName = categ;
            categoryId = categID;

            if (!categ.equals("")) {
                mLayoutClearCategory.setVisibility(View.VISIBLE);
            } else {
                mLayoutClearCategory.setVisibility(View.GONE);
            }

            // Resetear marca
            mLayoutClearBrand.performClick();

        } else if (requestCode == 700) { // LEER CODIGO DE BARRAS

            if (resultCode != RESULT_OK) return;

            // Finishes immediately with code 100 and only the barcode. Any filter edits made on
            // this screen are not returned.
            String barcode = data.getStringExtra("barcode");
            Intent intent = new Intent();
            intent.putExtra("barcode", barcode);
            setResult(100, intent);
            finish();
        }

    }

}
