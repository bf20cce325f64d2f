/*
 * Shows a vertical list of brands and returns the one the user picks to the caller as a result.
 * onCreate reads the category and brand filters from the launching intent, and setupRecyclerView
 * must run before loadBrands, which fills brands and attaches the adapter. With a category filter,
 * collectCategoryIds gathers the category, its children and its grandchildren, and loadBrands
 * queries brands for each id, drops repeats and sorts them by title. Without a category filter,
 * every brand in the database is shown. returnSelectedBrand ends the screen with the chosen
 * brand's title and id.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.BrandAdapter;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.Brand;
import es.sydenor.app.core.onlineshop.model.Category;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import unnamed.CommonUtils;

public class BrandSearchActivity extends AppCompatActivity {
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.image_back)
    public ImageView mImageBack;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public LinearLayoutManager mLayoutManager;
    public BrandAdapter adapter;

    /**
     * Brands handed to the adapter; loadBrands either refills this list or replaces it with the
     * DAO result, which may be null.
     */
    public List<Brand> brands;

    public ProgressDialog progressDialog;
    public User user;
    /**
     * Reassigned from intent extras in onCreate, so either can become null when the extra is
     * absent; later checks test null before empty.
     */
    public String filterIdCategory = "", filterIdBrand = "";

    public Brand selectedBrand;
    /**
     * Working collections for the category filter: categoryIds may hold repeats, uniqueCategoryIds
     * removes them, and matchingBrands accumulates every brand found before de-duplication.
     */
    public ArrayList<String> categoryIds;
    public HashSet<Brand> brandSet;
    public HashSet<String> uniqueCategoryIds;
    public List<Brand> matchingBrands;


    public BrandSearchActivity(){
        brands = new ArrayList<>();
        selectedBrand = null;
        categoryIds = new ArrayList<>();
        brandSet = new HashSet<>();
        uniqueCategoryIds = new HashSet<>();
        matchingBrands = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);

        //ButterKnife
        ButterKnife.bind(this);

        //ProgressDialog
        progressDialog = new ProgressDialog(this);

        //Rellenar brands
        filterIdCategory = getIntent().getStringExtra("filterIdCategory");
        filterIdBrand = getIntent().getStringExtra("filterIdBrand");
        if(filterIdBrand!=null && !filterIdBrand.equals("")){
            selectedBrand = ShopDatabase.getInstance().getBrandDao().findById(filterIdBrand);
        }
        setupRecyclerView();
        loadBrands();
    }

    /**
     * Appends ids down to three levels, reading child id lists from the database. Example: A with
     * children B and C, where only B has a child D, gives [A, B, D, C]. If A has no child list
     * only A is added; if A is not found, categoryIds stays empty and the brand list ends up
     * empty.
     */
    public void collectCategoryIds() {
        Category category = ShopDatabase.getInstance().getCategoryDao().findById(filterIdCategory);
        if (category != null) {
            if (category.getmIdsCategoriesChildren() != null) {
                categoryIds.add(category.getId());
                for (int j = 0; j < category.getmIdsCategoriesChildren().size(); j++){
                    String childId = category.getmIdsCategoriesChildren().get(j);
                    categoryIds.add(childId);
                    // Grandchildren are added by id only and their own children are not followed,
                    // so collection stops at three levels.
                    Category childCategory = ShopDatabase.getInstance().getCategoryDao().findById(childId);
                    if (childCategory != null && childCategory.getmIdsCategoriesChildren() != null) {
                        for (int k = 0; k < childCategory.getmIdsCategoriesChildren().size(); k++){
                            String grandChildId = childCategory.getmIdsCategoriesChildren().get(k);
                            categoryIds.add(grandChildId);
                        }
                    }
                }
            } else {
                categoryIds.add(category.getId());
            }
        }
    }

    public Brand getSelectedBrand() {
        return selectedBrand;
    }

    /**
     * Sends the title under "brand" and the id under "brandID" with RESULT_OK, then closes the
     * screen.
     */
    public void returnSelectedBrand(Brand brand) {
        Intent intent = new Intent();
        intent.putExtra("brand", brand.getTitle());
        intent.putExtra("brandID", brand.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.layout_go_back)
    public void goBack(View v) {
        // Closing without setResult leaves the caller with the default cancelled result.
        CommonUtils.clickGuard.debounceClick(v);
        finish();
    }

    /**
     * RecyclerView
     **/
    public final void setupRecyclerView() {
        //RecyclerView: layout manager...
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
    }

    public final void loadBrands() {
        //Contenido
        mTitleCategory.setText(getString(R.string.titulo_seleccionar_marca));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorWhite));
        mImageBack.setImageResource(R.drawable.ic_back);
        user = CommonUtils.getSavedUser(getApplicationContext());

        //Buscar marcas del filtro por categoria
        if(filterIdCategory!=null && !filterIdCategory.equals("")){
            //Mostrar espera
            progressDialog.setMessage(getString(R.string.espera));
            progressDialog.setCancelable(false);
            progressDialog.show();

            //Recoger la categoria seleccionada, sus hijas y sus nietas
            collectCategoryIds();

            // The round trip through a HashSet drops repeated ids but loses their order, which is
            // harmless because the brands are sorted by title afterwards.
            uniqueCategoryIds = new HashSet<>(categoryIds);
            categoryIds = new ArrayList<>(uniqueCategoryIds);

            //Recoger las marcas de cada categoria
            for (int i = 0; i < categoryIds.size(); i++) {
                String cat = categoryIds.get(i);
                // Each id becomes a pattern wrapped in double quotes and percent signs, e.g. 12
                // gives %"12"%. Results are appended, so a brand found under several collected
                // categories appears several times here.
                matchingBrands.addAll(ShopDatabase.getInstance().getBrandDao().findByCategoryLike("%\"" + cat + "\"%"));
            }
            ArrayList<Brand> filteredBrands = new ArrayList<Brand>();

            // Keeps the first brand for each title and also skips entries equal to one already
            // kept; with brands X (id 1) and X (id 2), only id 1 survives.
            for(Brand category : matchingBrands) {
                boolean isDuplicate = false;
                for(Brand uniqueCategory : filteredBrands) {
                    if (uniqueCategory.getTitle().equals(category.getTitle()) || uniqueCategory.equals(category)) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    filteredBrands.add(category);
                }
            }

            brands.clear();
            brands.addAll(filteredBrands);
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            Collections.sort(brands, new Comparator<Brand>() {
                @Override
                public int compare(Brand brand1, Brand brand2) {
                    int compareResult = brand1.getTitle().compareTo(brand2.getTitle());
                    return compareResult;
                }
            });

            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }else{
            // Without a category filter the list object itself is replaced, so the adapter below
            // is skipped if the DAO returns null.
            brands = ShopDatabase.getInstance().getBrandDao().getAll();
        }

        //Crear adapter
        if (brands != null) {
            adapter = new BrandAdapter(brands, getApplicationContext(), this);
            mRecyclerView.setAdapter(adapter);
        }
    }
}
