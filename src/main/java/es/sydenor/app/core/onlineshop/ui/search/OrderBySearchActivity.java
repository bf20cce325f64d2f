/*
 * Lets the user pick a sort field and direction for a search and returns both to the caller.
 * setupViews presets the direction from the "filterOrder" extra. The direction toggle flips
 * orderDirection without leaving the screen. Choosing one of the three radios finishes with a
 * display label and an id made of the field plus the current direction.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import unnamed.CommonUtils;

public class OrderBySearchActivity extends AppCompatActivity {
    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.image_back) public ImageView mImageBack;
    @BindView(R.id.layout_order_direction) public LinearLayout mLayoutOrderDirection;
    @BindView(R.id.image_order_direction) public ImageView mImageOrderDirection;

    /**
     * Holds "ASC" or "DESC"; it starts as "ASC" and is appended verbatim to the returned id.
     */
    public String orderDirection;

    public ProgressDialog progressDialog;
    public User user;
    public String filterOrder = "";

    public OrderBySearchActivity(){
        filterOrder = "";
        orderDirection = "ASC";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_by_search);

        //ButterKnife
        ButterKnife.bind(this);

        //ProgressDialog
        progressDialog = new ProgressDialog(this);

        setupViews();
    }

    @OnClick(R.id.layout_go_back)
    public void goBack(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        finish();
    }

    public final void setupViews() {
        //Contenido
        mTitleCategory.setText(getString(R.string.ordenar_por));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorWhite));
        mImageBack.setImageResource(R.drawable.ic_back);
        user = CommonUtils.getSavedUser(getApplicationContext());

        //Antiguo filtro de ordenacion
        mLayoutOrderDirection.setVisibility(View.VISIBLE);
        // The check is case-sensitive: only a value containing lowercase "asc" presets ascending,
        // and any other non-null value presets descending. Without the extra, the constructor's
        // "ASC" stays and the icon matches it.
        filterOrder = getIntent().getStringExtra("filterOrder");
        if(filterOrder != null) {
            if(filterOrder.contains("asc")) {
                mImageOrderDirection.setImageResource(R.drawable.ic_sort_ascendant);
                orderDirection = "ASC";
            } else {
                mImageOrderDirection.setImageResource(R.drawable.ic_sort_descendant);
                orderDirection = "DESC";
            }
        } else {
            //Por defecto
            mImageOrderDirection.setImageResource(R.drawable.ic_sort_ascendant);
        }
    }

    //Seleccionar ordenacion por nombre
    @OnCheckedChanged(R.id.radio_order_by_name)
    public void selectOrderByName(CompoundButton buttonView, boolean isChecked) {
        // Runs on every checked-state change, whatever isChecked is. With "DESC", "orderby" holds
        // the localized name label followed by the localized descending word, and "orderbyID"
        // holds "name DESC".
        Intent intent = new Intent();
        String by;
        if(orderDirection.equals("DESC")){
            by = getString(R.string.nombre) + " " + getString(R.string.Desc);
        } else {
            by = getString(R.string.nombre) + " " + getString(R.string.Asc);
        }
        intent.putExtra("orderby", by);
        intent.putExtra("orderbyID", "name " + orderDirection);
        setResult(RESULT_OK, intent);
        finish();
    }

    //Seleccionar ordenacion por novedad
    @OnCheckedChanged(R.id.radio_order_by_is_new)
    public void selectOrderByNew(CompoundButton buttonView, boolean isChecked) {
        // Same scheme with the id prefix "is_new", e.g. "is_new ASC".
        Intent intent = new Intent();
        String by;
        if(orderDirection.equals("DESC")){
            by = getString(R.string.novedad) + " " + getString(R.string.Desc);
        } else {
            by = getString(R.string.novedad) + " " + getString(R.string.Asc);
        }
        intent.putExtra("orderby", by);
        intent.putExtra("orderbyID", "is_new " + orderDirection);
        setResult(RESULT_OK, intent);
        finish();
    }

    //Seleccionar ordenacion por precio
    @OnCheckedChanged(R.id.radio_order_by_price)
    public void selectOrderByPrice(CompoundButton buttonView, boolean isChecked) {
        // Same scheme with "price", e.g. "price DESC" after one tap on the direction toggle.
        Intent intent = new Intent();
        String by;
        if(orderDirection.equals("DESC")){
            by = getString(R.string.precio) + " " + getString(R.string.Desc);
        } else {
            by = getString(R.string.precio) + " " + getString(R.string.Asc);
        }
        intent.putExtra("orderby", by);
        intent.putExtra("orderbyID", "price " + orderDirection);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Swaps the direction and its icon but keeps the screen open; the new direction only takes
     * effect once a radio is chosen.
     */
    @OnClick(R.id.layout_order_direction)
    public void selectOrderDirection() {
        if (orderDirection.equals("ASC")){
            orderDirection = "DESC";
            mImageOrderDirection.setImageResource(R.drawable.ic_sort_descendant);
        } else {
            orderDirection = "ASC";
            mImageOrderDirection.setImageResource(R.drawable.ic_sort_ascendant);
        }
        CommonUtils.showSnackbar(this, getString(R.string.changes_applied));
    }
}
