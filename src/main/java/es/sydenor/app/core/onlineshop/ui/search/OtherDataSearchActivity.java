/*
 * Shows a list of "other" categories fetched from the shop catalog service, lets the user tick any
 * of them, and returns the ticked names and ids to the calling activity as comma-joined strings.
 * onCreate reads previously chosen ids from the launching intent, sets up the list, and starts the
 * request. When the response arrives, matching categories are marked checked, and the parallel
 * selectedNames and selectedIds lists are seeded through toggleSelection. OtherCategoryAdapter
 * receives a reference to this activity, and acceptOtherFilter joins whatever the two lists hold
 * when the user confirms.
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
import es.sydenor.app.core.onlineshop.adapter.OtherCategoryAdapter;
import es.sydenor.app.core.onlineshop.model.OtherCategory;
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

public class OtherDataSearchActivity extends AppCompatActivity {

    @BindView(R.id.titleCategory)
    public TextView mTitleCategory;
    @BindView(R.id.imageBack)
    public ImageView mImageBack;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    public LinearLayoutManager layoutManager;
    public OtherCategoryAdapter adapter;
    public List<OtherCategory> categories = new ArrayList<>();
    /**
     * Created in onCreate and shown only while the catalog request is pending; both callbacks
     * dismiss it.
     */
    public ProgressDialog progressDialog;

    // User
    public User user;
    /**
     * Both start empty, and acceptOtherFilter appends the joined names and ids to them.
     */
    public String selectedNamesText = "";
    public String selectedIdsText = "";
    /**
     * Holds the comma-separated ids passed in under "filterIdOther". It is normalised to "" when
     * that extra is absent or is the text "null", in which case filterIdArray stays null and the
     * matching loop never reads it.
     */
    public String filterIds = "";
    public String[] filterIdArray = null;
    /**
     * Parallel lists: the name and id at the same index belong to one category, as long as
     * toggleSelection is the only writer.
     */
    public ArrayList<String> selectedNames = new ArrayList<>();
    public ArrayList<String> selectedIds = new ArrayList<>();

    @OnClick(R.id.btnGoBack)
    public void goBack(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        finish();
    }

    /**
     * Returns RESULT_OK with the extras "other" (names) and "otherID" (ids), both empty strings
     * when nothing is selected. Example: names [Red, Blue] with ids [3, 7] yield "Red,Blue" and
     * "3,7".
     */
    @OnClick(R.id.btnAcceptOtherFilter)
    public void acceptOtherFilter(View view) {
        CommonUtils.clickGuard.debounceClick(view);
        Intent intent = new Intent();
        if (selectedNames.size() == 0) {
            intent.putExtra("other", "");
            intent.putExtra("otherID", "");
        } else {
            for (int i = 0; i < selectedNames.size(); i++) {
                // A comma follows every element except the last, so no trailing separator appears.
                if (i != selectedNames.size() - 1) {
                    selectedNamesText = selectedNamesText + selectedNames.get(i) + ",";
                    selectedIdsText = selectedIdsText + selectedIds.get(i) + ",";
                } else {
                    selectedNamesText = selectedNamesText + selectedNames.get(i);
                    selectedIdsText = selectedIdsText + selectedIds.get(i);
                }
            }
            intent.putExtra("other", selectedNamesText);
            intent.putExtra("otherID", selectedIdsText);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_other_data_search);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);

        // Example: "3,7" splits into [3, 7], while a missing extra or the literal "null" leaves no
        // preselection.
        filterIds = getIntent().getStringExtra("filterIdOther");
        if (filterIds != null && !filterIds.equals("null")) {
            filterIdArray = filterIds.split(",");
        } else {
            filterIds = "";
        }

        setupRecyclerView();
        loadCategories();
    }

    /**
     * Selection is keyed by name. If the name is already present, the first occurrence of that
     * name and of that id are removed; otherwise both are appended, which keeps the two lists
     * aligned.
     */
    public void toggleSelection(String id, String name) {
        if (selectedNames.contains(name)) {
            selectedNames.remove(name);
            selectedIds.remove(id);
        } else {
            selectedNames.add(name);
            selectedIds.add(id);
        }
    }


    /**
     * Must run before loadCategories, so the RecyclerView has a vertical layout manager when the
     * adapter is attached. The fixed-size flag tells it that item changes do not alter its own
     * dimensions.
     */
    public final void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
    }

    public final void loadCategories() {
        mTitleCategory.setText(getString(R.string.otros));
        mTitleCategory.setTextColor(getResources().getColor(R.color.black));
        mImageBack.setImageResource(R.drawable.ic_arrow_back_black);

        // The saved user supplies the token sent with the catalog request.
        user = CommonUtils.getSavedUser(getApplicationContext());

        // When offline, no request is made: the list stays empty and only a snackbar is shown.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.loading_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ShopApiClient.getCatalogService(getApplicationContext()).getCategoriesOther(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // Expects a JSON object whose "result" array holds items with "name" and "id".
                    // A parse error is printed and skips straight past setAdapter, so the list is
                    // not shown.
                    String json = CommonUtils.readTypedInput(result.getBody());
                    try {
                        JSONObject resultObject = new JSONObject(json);
                        JSONArray resultArray = resultObject.getJSONArray("result");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject obj = resultArray.getJSONObject(i);
                            String name = obj.getString("name");
                            String id = obj.getString("id");
                            // Preselected ids from the intent are matched here. A match both
                            // checks the item and records it via toggleSelection, so confirming
                            // without changes returns the same ids, in server order.
                            if (filterIds != null && !filterIds.equals("")) {
                                boolean selected = false;
                                for (int j = 0; j < filterIdArray.length; j++) {
                                    if (id.equals(filterIdArray[j])) {
                                        toggleSelection(id, name);
                                        selected = true;
                                        break;
                                    }
                                }
                                if (selected) {
                                    categories.add(new OtherCategory(id, name, true));
                                } else {
                                    categories.add(new OtherCategory(id, name, false));
                                }
                            } else {
                                categories.add(new OtherCategory(id, name, false));
                            }
                        }
                        if (categories != null) {
                            adapter = new OtherCategoryAdapter(categories, getApplicationContext(), OtherDataSearchActivity.this);
                            mRecyclerView.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached after success or after a caught parse error, so the dialog does not
                    // stay up on a bad body.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The error body must parse as JSON before the status is acted on. A 403 logs
                    // the user out and a 500 shows a general error dialog; any other status, or a
                    // non-JSON body, does nothing beyond the dismissal below.
                    if (error != null && error.getResponse() != null) {
                        String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                        try {
                            new JSONObject(json);
                            if (error.getResponse().getStatus() == 403) {
                                CommonUtils.logout(OtherDataSearchActivity.this);
                            } else if (error.getResponse().getStatus() == 500) {
                                CommonUtils.showErrorDialog(OtherDataSearchActivity.this, getApplicationContext(),
                                        getResources().getString(R.string.error_general));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs even when there is no HTTP response at all, so the dialog is closed on
                    // every failure path.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            CommonUtils.showSnackbar(OtherDataSearchActivity.this, getResources().getString(R.string.network_not_avaliable));
        }
    }
}
