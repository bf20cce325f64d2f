/*
 * Connects DetailListActivity's annotated fields and click handlers to the views of its layout.
 * The constructor looks up each view by id, assigns the activity's fields and installs click
 * listeners that forward to the activity's methods. It keeps each clicked view in a field so that
 * unbind can detach its listener and clear every reference. unbind works once; a second call
 * throws.
 */
package es.sydenor.app.core.buylist.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailListActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    public DetailListActivity target;

    /**
     * Kept only so unbind can remove the click listeners; backLayout and layoutEditName have no
     * matching field on the activity.
     */
    public View searchView;
    public View addToCartView;
    public View scanView;
    public View backView;
    public View editNameView;

    /**
     * Inicializa los valores de las vistas de esta Activity.
     *
     * @param target instancia de la clase Activity.
     * @param source vista de la Activity.
     */
    public DetailListActivity_ViewBinding(final DetailListActivity target, View source) {

        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the layout lacks the id or the
        // view has another type, so the layout and the annotations must stay in step.
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.mTitleCategory, "field 'mTitleCategory'", TextView.class);
        target.mTextNameList = Utils.findRequiredViewAsType(source, R.id.mTextNameList, "field 'mTextNameList'", TextView.class);

        // One lookup serves both the field cast and the click binding; the description names both
        // for the error message.
        View view = Utils.findRequiredView(source, R.id.mLayoutSearch, "field 'mLayoutSearch' and method 'searchProducts'");
        target.mLayoutSearch = Utils.castView(view, R.id.mLayoutSearch, "field 'mLayoutSearch'", LinearLayout.class);
        searchView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself, so a quick double tap reaches searchProducts once.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.searchProducts(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.mLayoutAddToCart, "field 'mLayoutAddToCart' and method 'addListFromCart'");
        target.mLayoutAddToCart = Utils.castView(view, R.id.mLayoutAddToCart, "field 'mLayoutAddToCart'", LinearLayout.class);
        addToCartView = view;
        addToCartView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.addListFromCart(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.mLayoutScan, "field 'mLayoutScan' and method 'scanProduct'");
        target.mLayoutScan = Utils.castView(view, R.id.mLayoutScan, "field 'mLayoutScan'", LinearLayout.class);
        scanView = view;
        scanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.scanProduct(view);
            }
        });

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);

        // backLayout is bound only for its click method; there is no field to assign.
        view = Utils.findRequiredView(source, R.id.backLayout, "method 'goBack'");
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goBack(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.layoutEditName, "method 'editNameList'");
        editNameView = view;
        editNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.editNameList(view);
            }
        });
    }

    /**
     * Libera los valores de las vistas de esta Activity.
     */
    @Override
    public void unbind() {
        DetailListActivity target = this.target;
        // The first call cleared target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clears the view references held by the activity, then removes each listener so none of
        // them keeps calling into it.
        target.mTitleCategory = null; target.mTextNameList = null; target.mLayoutSearch = null; target.mLayoutAddToCart = null; target.mLayoutScan = null; target.mRecyclerView = null;
        searchView.setOnClickListener(null); searchView = null;
        addToCartView.setOnClickListener(null); addToCartView = null;
        scanView.setOnClickListener(null); scanView = null;
        backView.setOnClickListener(null); backView = null;
        editNameView.setOnClickListener(null); editNameView = null;
    }
}
