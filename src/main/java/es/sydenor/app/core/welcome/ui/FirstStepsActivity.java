/*
 * Shows the first-steps page. onCreate binds the views, loads the saved user and sets up the
 * header and WebView, then asks the API for the content if the network is up, or shows a
 * no-internet dialog otherwise. FirstStepsCallback receives the reply, takes its "text" HTML and
 * loads it into the WebView, while a 403 failure logs the user out. Back presses walk the
 * WebView's history before closing the screen.
 */
package es.sydenor.app.core.welcome.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class FirstStepsActivity extends AppCompatActivity {
    public Context context;
    public Callback<Response> callback = new FirstStepsCallback();
    @BindView(R.id.background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.web_view_first_steps)
    public WebView mWebView;
    public User user;

    class FirstStepsCallback implements Callback<Response> {
        FirstStepsCallback() {
        }

        /**
         * Only a JSON body with the status string "200" is shown; any other status, or a body that
         * fails to parse, leaves the WebView empty with just a printed stack trace.
         */
        @Override
        public void success(Response result, Response response) {
            try {
                JSONObject jsonObject = new JSONObject(CommonUtils.readTypedInput(result.getBody()));
                if (jsonObject.getString("status").equals("200")) {
                    String text = jsonObject.getString("text");
                    // Keep images inside the screen width
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("<style>img{display: inline;height: auto;max-width: 100%;}</style>");
                    stringBuilder.append(text);
                    FirstStepsActivity.this.mWebView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "UTF-8", null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Only a 403 response logs out; other statuses, and errors that carry no response, are
            // ignored, so the page simply stays blank.
            if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                CommonUtils.logout(FirstStepsActivity.this);
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_steps);
        ButterKnife.bind(this);
        this.context = this;
        // initViews must run before the request because it loads the user whose token the call
        // sends.
        initViews();
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ApiClient.getApiService(this.context).getFirstSteps(this.user.getToken(), this.callback);
            return;
        }
        CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.no_internet));
    }

    public final void initViews() {
        this.mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar_blue);
        this.user = CommonUtils.getSavedUser(getApplicationContext());
        this.mTitleCategory.setText(getString(R.string.first_steps));
        this.mTitleCategory.setTextColor(getResources().getColor(R.color.white));
        // A plain WebViewClient keeps link navigation inside this WebView, which is what lets
        // onBackPressed step back through visited pages.
        this.mWebView.setWebViewClient(new WebViewClient());
        this.mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @OnClick({R.id.layout_back})
    public void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first undoes in-page navigation, and only closes the screen once there is no
        // WebView history left.
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            goBack(null);
        }
    }
}
