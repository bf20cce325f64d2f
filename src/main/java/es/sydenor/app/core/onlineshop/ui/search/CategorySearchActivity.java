/*
 * Shows the category tree as nested, expandable rows and returns the category the user taps.
 * onCreate must call loadAncestorIds before the first renderCategories, so that rows of the
 * preselected category's ancestors land in ancestorLayouts; expandAncestors runs afterwards to
 * open them. Top-level categories come from the local database. When there are none,
 * loadCategoriesFromServer fetches a three-level tree, stores it and renders it. renderCategories
 * builds one row per category and calls itself for the children on expansion, so deeper rows are
 * created only when opened.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.Category;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import unnamed.CommonUtils;

public class CategorySearchActivity extends AppCompatActivity {
    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.image_back) public ImageView mImageBack;
    @BindView(R.id.layout_categories) public LinearLayout mLayoutCategories;
    @BindView(R.id.scrollView) public ScrollView mScrollView;

    /**
     * Top-level categories on screen; replaced by the database result in onCreate and refilled by
     * the server callback.
     */
    public List<Category> categories;

    public ProgressDialog progressDialog;
    public User user;
    /**
     * Id of the preselected category, normalised to "" when the intent lacks it, so the equals
     * calls in renderCategories never run on null.
     */
    public String filterCategoryId = "";

    /**
     * Parent and grandparent ids of the preselected category, nearest first.
     */
    public ArrayList<String> ancestorIds;
    /**
     * Rendered rows whose id is in ancestorIds, in render order; this list grows while
     * expandAncestors walks it.
     */
    public ArrayList<LinearLayout> ancestorLayouts;
    public LinearLayout selectedLayout;

    public CategorySearchActivity(){
        categories = new ArrayList<>();
        filterCategoryId = "";
        ancestorIds = new ArrayList<>();
        ancestorLayouts = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_search);

        //ButterKnife
        ButterKnife.bind(this);

        //ProgressDialog
        progressDialog = new ProgressDialog(this);

        setupViews();
        filterCategoryId = getIntent().getStringExtra("filterIdCategory");
        if (filterCategoryId == null) {
            filterCategoryId = "";
        }
        // Must precede rendering, because renderCategories checks each new row against ancestorIds
        // as it builds it.
        loadAncestorIds();
        categories = ShopDatabase.getInstance().getCategoryDao().findByLevel(1);
        if(categories!=null && categories.size()!=0){
            renderCategories(mLayoutCategories, categories, false, 1);
            expandAncestors();
        }else{
            loadCategoriesFromServer();
        }
    }

    /**
     * For a level-3 category D under B under A, this stores [B, A]. For a level-2 B it stores [A]
     * through the else branch, which is also taken when the parent cannot be found. For a level-1
     * or unknown id it stores nothing. If the grandparent lookup fails, only the parent is kept.
     */
    public void loadAncestorIds() {
        Category category = ShopDatabase.getInstance().getCategoryDao().findById(filterCategoryId);
        if (category != null && category.getIdParent() != null) {
            Category parentCategory = ShopDatabase.getInstance().getCategoryDao().findById(category.getIdParent());
            if (parentCategory != null && parentCategory.getIdParent() != null) {
                ancestorIds.add(parentCategory.getId());
                Category grandparentCategory = ShopDatabase.getInstance().getCategoryDao().findById(parentCategory.getIdParent());
                if (grandparentCategory == null) {
                    return;
                }
                ancestorIds.add(grandparentCategory.getId());
            } else {
                ancestorIds.add(category.getIdParent());
            }
        }
    }

    /**
     * Simulates a tap on each stored ancestor's arrow. Each tap renders that row's children, which
     * can append the next ancestor's row, and size() is re-read every pass so the loop reaches it.
     * With [B, A], only A's row exists at first; clicking it adds B's row, then i = 1 opens B and
     * reveals the selected row.
     */
    public void expandAncestors() {
        for (int i = 0; i < ancestorLayouts.size(); i++) {
            LinearLayout categoryLayout = ancestorLayouts.get(i);
            LinearLayout arrowLayout = categoryLayout.findViewById(R.id.layout_arrow);
            arrowLayout.performClick();
        }
    }

    @OnClick(R.id.layout_go_back)
    public void goBack(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        finish();
    }

    public final void setupViews() {
        //Contenido
        mTitleCategory.setText(getString(R.string.title_activity_categorias).toUpperCase());
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorWhite));
        mImageBack.setImageResource(R.drawable.ic_back);
        // loadCategoriesFromServer reads the token from user, so setupViews has to run before it.
        user = CommonUtils.getSavedUser(getApplicationContext());
    }

    /**
     * With no network, only a snackbar appears and the list stays empty. Otherwise a
     * non-cancelable wait dialog covers the request, and both callbacks dismiss it.
     */
    public void loadCategoriesFromServer(){
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            //Mostrar espera
            progressDialog.setMessage(getString(R.string.espera_categorias));
            progressDialog.setCancelable(false);
            progressDialog.show();

            //Obtener categorias
            ShopApiClient.getCatalogService(getApplicationContext()).getCategories(
                    user.getToken(),
                    new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            // The body must be an object whose "result" array holds level-1
                            // categories, each with an optional "children" array nested two levels
                            // deep. "id" and "name" are read with getString at every level, so a
                            // missing one aborts parsing through JSONException.
                            String responseString = CommonUtils.readTypedInput(result.getBody());
                            try {
                                JSONObject json = new JSONObject(responseString);
                                JSONArray categoriesJson = json.getJSONArray("result");

                                categories.clear();
                                for (int i = 0; i < categoriesJson.length(); i++) {
                                    JSONObject categoryObj = categoriesJson.getJSONObject(i);

                                    Category category = new Category();
                                    String categoryName = categoryObj.getString("name");
                                    category.setId(categoryObj.getString("id"));
                                    category.setName(categoryName);
                                    // Level-1 categories get no parent; levels 2 and 3 below point
                                    // to the id of the category containing them.
                                    category.setIdParent(null);
                                    category.setLevel(1);

                                    List<Category> childrenCategories = new ArrayList<>();
                                    JSONArray childrenJson = categoryObj.optJSONArray("children");
                                    if (childrenJson != null && childrenJson.length() != 0) {
                                        for (int j = 0; j < childrenJson.length(); j++) {
                                            JSONObject childObj = childrenJson.getJSONObject(j);
                                            Category child = new Category();
                                            child.setId(childObj.getString("id"));
                                            child.setName(childObj.getString("name"));
                                            child.setIdParent(category.getId());
                                            child.setLevel(2);
                                            // Children and grandchildren are inserted one by one
                                            // as they are parsed, while the top-level list is
                                            // stored later as a single batch.
                                            ShopDatabase.getInstance().getCategoryDao().insert(child);

                                            List<Category> childrenCategoriesGrandChildren = new ArrayList<>();
                                            JSONArray grandChildrenJson = childObj.optJSONArray("children");
                                            if (grandChildrenJson!=null && grandChildrenJson.length() != 0) {
                                                for (int k = 0; k < grandChildrenJson.length(); k++) {
                                                    JSONObject grandChildObj = grandChildrenJson.getJSONObject(k);
                                                    Category grandChild = new Category();
                                                    grandChild.setId(grandChildObj.getString("id"));
                                                    grandChild.setName(grandChildObj.getString("name"));
                                                    grandChild.setIdParent(child.getId());
                                                    grandChild.setLevel(3);
                                                    ShopDatabase.getInstance().getCategoryDao().insert(grandChild);
                                                    childrenCategoriesGrandChildren.add(grandChild);
                                                }
                                                // A child's children list is set only when
                                                // grandchildren exist and stays null otherwise;
                                                // renderCategories treats null and empty alike and
                                                // hides the arrow.
                                                child.setmChildren(childrenCategoriesGrandChildren);
                                            }
                                            childrenCategories.add(child);
                                        }
                                        category.setmChildren(childrenCategories);
                                    }
                                    categories.add(category);
                                }

                                // The batch insert runs on the database's query executor and reads
                                // the same categories list that is rendered next.
                                ShopDatabase.getInstance().getQueryExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShopDatabase.getInstance().getCategoryDao().insertAll(categories);
                                    }
                                });

                                // Rendering sits inside the try, so a parse error leaves no rows
                                // on screen, while the wait dialog is still dismissed below.
                                renderCategories(mLayoutCategories, categories, false, 1);
                            }catch (JSONException je) {
                                je.printStackTrace();
                            }
                            //Gestion de la espera
                            if(progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            //Gestion de errores 403 y 500
                            if (error != null && error.getResponse() != null) {
                                String responseString = CommonUtils.readTypedInput(error.getResponse().getBody());
                                try {
                                    //Solo se gestiona el estado si el cuerpo es JSON valido
                                    new JSONObject(responseString);
                                    // A 403 logs the user out and a 500 shows a generic error
                                    // dialog; other statuses, or a body that is not JSON, change
                                    // nothing on screen.
                                    if (error.getResponse().getStatus() == 403) {
                                        CommonUtils.logout(CategorySearchActivity.this);
                                    } else if (error.getResponse().getStatus() == 500) {
                                        CommonUtils.showErrorDialog(CategorySearchActivity.this, getApplicationContext(), getResources().getString(R.string.error_ambiguo));
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                            //Gestion de la espera
                            if(progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });
        }else{
            CommonUtils.showSnackbar(this, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Inflates one row per category and appends it to parentView in list order. The row is tagged
     * with the category id, and its name view with the Category itself.
     */
    public void renderCategories(LinearLayout parentView, List<Category> categories, boolean isLoadedFromServer, int parentLevel) {

        for (int i = 0; i < categories.size(); i++) {
            final Category category = categories.get(i);

            LayoutInflater inflater = getLayoutInflater();
            final LinearLayout categoryLayout = (LinearLayout) inflater.inflate(R.layout.layout_category, null);
            categoryLayout.setTag(category.getId());

            // Remembering matching rows here is what lets expandAncestors open them, including
            // rows created by a later expansion.
            for (int j = 0; j < ancestorIds.size(); j++) {
                if (category.getId().equals(ancestorIds.get(j))) {
                    ancestorLayouts.add(categoryLayout);
                }
            }

            final TextView categoryName = categoryLayout.findViewById(R.id.category_name);
            categoryName.setText(category.getName());
            categoryName.setTag(category);
            // At any level, tapping a name returns it under "filterCategory" and its id under
            // "filterCategoryID" with RESULT_OK, then closes the screen.
            categoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.clickGuard.debounceClick(v);
                    Intent intent = new Intent();
                    intent.putExtra("filterCategory", category.getName());
                    intent.putExtra("filterCategoryID", category.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            final ImageView categoryArrow = categoryLayout.findViewById(R.id.category_arrow);
            // Left padding grows by 16 dp per level: 16 dp at level 1, 32 at level 2 and 48 at
            // level 3.
            categoryName.setPadding(CommonUtils.dpToPxRounded(16) * category.getLevel(), 0, CommonUtils.dpToPxRounded(24), 0);
            if (category.getLevel() == 1) {
                categoryName.setTypeface(CommonUtils.getBoldTypeface(getApplicationContext()));
            } else {
                categoryName.setTypeface(CommonUtils.getRegularTypeface(getApplicationContext()));
            }
            // The empty check skips highlighting when no category was preselected.
            if (!filterCategoryId.equals("")
                    && filterCategoryId.equals(category.getId())) {
                categoryName.setTextColor(getResources().getColor(R.color.colorContentTitle));
                selectedLayout = categoryLayout;
            }
            final LinearLayout nestedCategoryLayout = categoryLayout.findViewById(R.id.nested_category_layout);
            LinearLayout layoutArrow = categoryLayout.findViewById(R.id.layout_arrow);

            if(category.getmChildren() == null || category.getmChildren().size() == 0) {
                layoutArrow.setVisibility(View.GONE);
                layoutArrow.setOnClickListener(null);
            } else {
                layoutArrow.setVisibility(View.VISIBLE);
                layoutArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.clickGuard.debounceClick(view);
                        // Expanding rebuilds the child rows from category.getmChildren() every
                        // time, and collapsing removes them, so sub-branches opened inside a
                        // collapsed branch come back closed.
                        if (nestedCategoryLayout.getVisibility() == View.GONE) {
                            categoryArrow.setImageResource(R.drawable.ic_arrow_down);
                            nestedCategoryLayout.setVisibility(View.VISIBLE);
                            renderCategories(nestedCategoryLayout, category.getmChildren(), true, category.getLevel());
                        } else {
                            nestedCategoryLayout.removeAllViews();
                            nestedCategoryLayout.setVisibility(View.GONE);
                            categoryArrow.setImageResource(R.drawable.ic_arrow_right);
                        }
                    }
                });
            }
            parentView.addView(categoryLayout);
        }
    }
}
