/*
 * Shows the details of one phone entry. onCreate reads the entry id from the launching intent,
 * loads the saved user, sets up the list and requests the details with the user's token. The
 * callback parses the reply into phone and calls populateViews, which fills the name, address and
 * text views and lists the strings from the entry's phones array through a PhoneStringsAdapter. If
 * there is no network, or the reply fails or cannot be parsed, the fields stay as the layout left
 * them.
 */
package es.sydenor.app.core.phoneutil.ui;

import android.content.Context;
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
import es.sydenor.app.core.phoneutil.adapter.PhoneStringsAdapter;
import es.sydenor.app.model.PhoneUtil;
import es.sydenor.app.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.CommonUtils;

public class PhoneDetailActivity extends AppCompatActivity {

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.text_phone_name)
    public TextView mName;
    @BindView(R.id.text_phone_address)
    public TextView mAddress;
    @BindView(R.id.text_phone_text)
    public TextView mText;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public User user;
    public PhoneStringsAdapter adapter;
    public PhoneUtil phone;
    public Context context;
    /**
     * Empty by default; onCreate replaces it with the extra id_phone, which itself defaults to
     * empty when the key is absent.
     */
    public String phoneId;
    public LinearLayoutManager layoutManager;

    public PhoneDetailActivity(){ phoneId = ""; }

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
        setContentView(R.layout.activity_phone_detail);
        ButterKnife.bind(this);

        context = this;
        Bundle bundle = getIntent().getExtras();
        phoneId = bundle.getString("id_phone", "");

        // initViews has to run before the request below because the request reads user's token.
        initViews();
        initRecyclerView();

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ApiClient.getInstance(context).getPhonesDetail(user.getToken(), phoneId, callback);
        } else {
            CommonUtils.showErrorDialog(PhoneDetailActivity.this, getApplicationContext(), getString(R.string.error_connection));
        }
    }

    public final void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
    }

    public final void initViews(){
        user = CommonUtils.getSavedUser(getApplicationContext());
        mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar_activity_blue);
        mTitleCategory.setText(getText(R.string.title_activity_phone_detail));
        mTitleCategory.setTextColor(getResources().getColor(R.color.nivel_blau_foscur));
    }

    public final void populateViews(){
        // phone stays null until a reply parses successfully, so a call before then changes
        // nothing.
        if(phone != null){
            mName.setText(phone.getTitle());
            mAddress.setText(phone.getAddress());
            mText.setText(phone.getText());
            adapter = new PhoneStringsAdapter(phone.getmListPhones(), context, this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Expects status "200", compared as text, and a result object with id, title, address, lat,
     * lon, text and a phones array. Result may be an object or a string holding one, because it is
     * read with getString and parsed again. The lat and lon values are discarded, yet a missing
     * key still makes getString throw, in which case nothing is shown and the trace is printed.
     */
    public Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response anyResponse, Response response) {
            String jsonResponse = CommonUtils.readTypedInput(anyResponse.getBody());

            try {
                JSONObject respuesta = new JSONObject(jsonResponse);
                String status = respuesta.getString("status");
                if (status.equals("200")) {
                    String result = respuesta.getString("result");
                    JSONObject phoneJson = new JSONObject(result);
                    String phoneId = phoneJson.getString("id");
                    String phoneTitle = phoneJson.getString("title");
                    String phoneAddress = phoneJson.getString("address");
                    phoneJson.getString("lat");
                    phoneJson.getString("lon");
                    String text = phoneJson.getString("text");
                    // Each element is read with getString, so a number in the array becomes its
                    // text; for example, 900123 becomes "900123".
                    ArrayList<String> phones = new ArrayList<>();
                    JSONArray jsonArray = phoneJson.getJSONArray("phones");

                    for (int i = 0 ; i < jsonArray.length() ; i++) {
                        phones.add(jsonArray.getString(i));
                    }
                    phone = new PhoneUtil(phoneId, phoneTitle, phoneAddress, "", "", text, phones);
                    populateViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void failure(RetrofitError error) {
            // A 403 logs the user out and a 500 shows an error dialog. Any other failure,
            // including one with no response, is silent and leaves the details empty.
            if (error != null) {
                if (error.getResponse() != null) {
                    if(error.getResponse().getStatus() == 403){
                        CommonUtils.logout(PhoneDetailActivity.this);
                    } else if(error.getResponse().getStatus() == 500){
                        CommonUtils.showErrorDialog(PhoneDetailActivity.this, PhoneDetailActivity.this.getApplicationContext(), PhoneDetailActivity.this.getResources().getString(R.string.error_500));
                    }
                }
            }
        }
    };
}
