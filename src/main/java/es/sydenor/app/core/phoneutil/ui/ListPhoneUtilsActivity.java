/*
 * Shows a searchable list of phone entries fetched from the API for the saved user, with
 * pull-to-refresh. onCreate binds the views and then calls initViews, which loads the user and
 * installs the search filter. It then calls initRecyclerView, which sets up the list and starts
 * the first fetch; this order matters because the fetch reads the user's token. The shared phones
 * list is filled by callback and read by the filter, and the adapter field swaps between a full
 * and a filtered adapter as the search text changes.
 */
package es.sydenor.app.core.phoneutil.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.phoneutil.adapter.PhoneAdapter;
import es.sydenor.app.model.PhoneUtil;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.CommonUtils;

public class ListPhoneUtilsActivity extends Activity {

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.image_search)
    public ImageView mImageSearch;
    @BindView(R.id.text_phone)
    public EditText mEditPhone;
    @BindView(R.id.layout_search)
    public LinearLayout mLayoutSearch;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.swiperefresh)
    public SwipeRefreshLayout mSwipeRefresh;

    /**
     * Loaded by initViews from saved data; its token is sent with every phone request.
     */
    public User user;
    public PhoneAdapter adapter;
    /**
     * Master list of entries. It is emptied on refresh, appended to by callback and scanned by the
     * search filter, and it is only ever assigned in the constructor.
     */
    public List<PhoneUtil> phones;
    /**
     * Because this field is static, it refers to the listener built by the most recently created
     * activity, together with that activity's list, callback and views.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;

    public ListPhoneUtilsActivity(){ phones = new ArrayList<>();}

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @OnClick(R.id.goBack)
    public void goBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_phoneutils);
        ButterKnife.bind(this);

        initViews();
        initRecyclerView();
    }

    @OnClick(R.id.open_search)
    public void openSearchLayout(View v){
        // Clearing the text fires the filter with an empty query, so the full list is shown again
        // whichever way the panel toggles.
        mEditPhone.setText("");

        if(mLayoutSearch.getVisibility() == View.GONE){
            mLayoutSearch.setVisibility(View.VISIBLE);
            mTitleCategory.setText(R.string.label_search);
            mImageSearch.setImageResource(R.drawable.ic_close);
        } else {
            mLayoutSearch.setVisibility(View.GONE);
            // Line breaks in the title resource are turned into spaces so the header shows on one
            // line.
            mTitleCategory.setText(getString(R.string.title_activity_phones_utils).replace("\n", " "));
            mImageSearch.setImageResource(R.drawable.ic_search);
        }
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Returning true consumes the event, so the list neither scrolls nor takes taps; returning
        // false lets the event through.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Block touches on the list while a refresh is running
                return mSwipeRefresh.isRefreshing();
            }
        });

        // A pull clears the list and redraws it empty before refetching. Without a network the
        // spinner stops at once, and the list stays empty until the next pull.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                phones.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getInstance(getApplicationContext()).getPhones(user.getToken(), "", callback);
                } else {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };

        mSwipeRefresh.setOnRefreshListener(refreshListener);

        // The first load turns the spinner on itself, because setRefreshing(true) does not call
        // onRefresh; callback turns it off again on success or failure.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getInstance(getApplicationContext()).getPhones(user.getToken(), "", callback);
        } else {
            CommonUtils.showErrorDialog(ListPhoneUtilsActivity.this, getApplicationContext(), getString(R.string.error_connection));
        }
    }

    public final void initViews(){
        // Must run before initRecyclerView, whose first request reads this user's token.
        user = CommonUtils.getSavedUser(getApplicationContext());
        mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar_activity_blue);
        mTitleCategory.setText(getString(R.string.title_activity_phones_utils).replace("\n", " "));
        mTitleCategory.setTextColor(getResources().getColor(R.color.nivel_blau_foscur));

        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter is a case-insensitive substring match on the title: the query "CENT"
                // keeps the title "Health Centre" and drops "Police". A new adapter is built on
                // every keystroke.
                List<PhoneUtil> tempList = new ArrayList<>();
                if(!mEditPhone.getText().toString().isEmpty()){
                    for(PhoneUtil phone : phones){
                        if(phone.getTitle().toLowerCase().contains(mEditPhone.getText().toString().toLowerCase())){
                            tempList.add(phone);
                        }
                    }
                    adapter = new PhoneAdapter(tempList, ListPhoneUtilsActivity.this);
                } else {
                    adapter = new PhoneAdapter(phones, ListPhoneUtilsActivity.this);
                }
                mRecyclerView.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * Expects {"status":"200","result":[...]} and appends one entry per element, setting only id
     * and title and passing empty strings and null for the other constructor arguments. The status
     * is compared as text, so any other value leaves the list as it is. Because result is read
     * with getString and parsed again, it may be an array or a string holding one. If parsing
     * fails partway, the entries already added stay in the list, and the spinner is stopped in
     * every case.
     */
    public Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response anyResponse, Response response) {
            String jsonResponse = CommonUtils.readTypedInput(anyResponse.getBody());
            try {
                JSONObject respuesta = new JSONObject(jsonResponse);
                String status = respuesta.getString("status");
                if (status.equals("200")) {
                    JSONArray jsonArray = new JSONArray(respuesta.getString("result"));
                    for (int i = 0 ; i < jsonArray.length() ; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String idPhone = jsonObject.getString("id");
                        String titlePhone = jsonObject.getString("title");
                        phones.add(new PhoneUtil(idPhone, titlePhone, "", "", "", "", null));
                    }
                    if(adapter == null){
                        adapter = new PhoneAdapter(phones, ListPhoneUtilsActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        // Since others items were downloaded, the adapter list items must change
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSwipeRefresh.setRefreshing(false);

        }
        @Override
        public void failure(RetrofitError error) {
            // Only a 403 reply logs the user out; errors with no response and other statuses just
            // stop the spinner.
            if (error != null) {
                if (error.getResponse() != null) {
                    if(error.getResponse().getStatus() == 403){
                        CommonUtils.logout(ListPhoneUtilsActivity.this);
                    }
                }
            }
            mSwipeRefresh.setRefreshing(false);
        }
    };
}
