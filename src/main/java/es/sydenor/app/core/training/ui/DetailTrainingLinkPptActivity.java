/*
 * Shows a training whose content is a web page or a presentation inside a WebView, under a
 * category header, and lets the user start its questionnaire. As in the text detail screen, the
 * training comes from the json_training extra or, when frompush is set, is fetched by id with the
 * saved user's token and saved before loadContent runs. loadContent only loads http or https URLs;
 * ppt items go through an online document viewer and other types load directly. Back steps through
 * WebView history before closing, and a questionnaire result of code 1 closes the screen with
 * RESULT_OK.
 */
package es.sydenor.app.core.training.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.Training;
import es.sydenor.app.model.User;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;

/**
 * Detail Training Link and PPT Activity class
 */
public class DetailTrainingLinkPptActivity extends AppCompatActivity {

    /**
     * The same value starts the questionnaire and recognises its result.
     */
    public int requestCode = 1000;

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.web_view)
    public WebView mWebView;
    @BindView(R.id.loading)
    public ProgressBar mLoading;

    public Training training;
    public User user;
    public boolean fromPush = false;
    public String id = "";
    public String category = "";

    @Override
    public void attachBaseContext(Context newBase)
    {
        // ViewPump wraps the base context so its interceptors see every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_training_ppt);
        ButterKnife.bind(this);

        // frompush selects between reading the training from the intent and fetching it from the
        // backend.
        fromPush = getIntent().getBooleanExtra("frompush", false);

        user = CommonUtils.getSavedUser(getApplicationContext());
        if (!fromPush) {
            loadContent();
            showCategory();
        } else {
            id = getIntent().getStringExtra("id");
            // Only id and category come from the intent here; the other fields come from the
            // response.
            category = getIntent().getStringExtra("category");
            // Offline or without a saved user nothing is requested; a toast is shown and the
            // screen closes.
            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.request_error, android.widget.Toast.LENGTH_SHORT).show();
                goBack(null);
            } else if (user == null)
            {
                Toast.makeText(getApplicationContext(), R.string.session_expired, android.widget.Toast.LENGTH_SHORT).show();
                goBack(null);
            } else {
                ApiClient.getService(getApplicationContext()).getDetail(user.getToken(), id, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        String strResult = CommonUtils.readTypedInput(result.getBody());
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(strResult);
                            final Gson serializer = new Gson();

                            // getString renders a numeric 200 as text, so numeric and string
                            // statuses both match; other statuses load no content.
                            if (obj.getString("status").equals("200")) {
                                String objData = obj.getString("data");
                                JSONObject json = new JSONObject(objData);

                                // A missing key throws JSONException, which is only printed, so no
                                // content loads.
                                String id = json.getString("id");
                                String sentAt = json.getString("sent_at");
                                String type = json.getString("type");
                                String title = json.getString("title");
                                String post = json.getString("post");
                                String url = json.getString("url");
                                String image = json.getString("image");
                                String version = json.getString("version");

                                training = new Training(id, sentAt, type, title, post, image, url, version, category);
                                try {
                                    // A database error is logged and does not stop the content
                                    // from loading.
                                    NotificationRepository.save(training, CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao());
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                // With fromPush true, loadContent uses this training rather than
                                // the intent extra.
                                loadContent();
                                showCategory();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), R.string.request_error, android.widget.Toast.LENGTH_SHORT).show();
                        goBack(null);
                    }
                });
            }
        }
    }

    @OnClick(R.id.go_back)
    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.button_questionnaire)
    public void doQuestionnaire(View view) {
        // Preventing multiple clicks
        CommonUtils.ClickGuard.debounceClick(view);
        // Offline shows the snackbar; with network but no training loaded, the tap does nothing.
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            CommonUtils.showErrorSnackbar(this, getResources().getString(R.string.no_internet_connection));
        }
        else if (training != null) {
            final Gson serializer = new Gson();
            // We use a string property to pass the training object
            final String jsonTraining = serializer.toJson(training);
            Intent intent = new Intent(DetailTrainingLinkPptActivity.this, TrainingQuestionnaireActivity.class);
            intent.putExtra("json_training", jsonTraining);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, so pages reached by links are left one by
        // one before the screen closes.
        if(mWebView.canGoBack() == true){
            mWebView.goBack();
        }
        else{
            goBack(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than code 1 for request 1000 keeps this screen open.
        if (requestCode == this.requestCode && resultCode == 1)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Render the top category
     */
    public final void showCategory()
    {
        mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar);
        // Called with a null training, the header shows the no-category label.
        mTitleCategory.setText(getCategoryLabel(training));
        mTitleCategory.setTextColor(getResources().getColor(R.color.color_category_title));
    }

    /**
     * Get the category title of training
     */
    public final String getCategoryLabel(Training training)
    {
        String title = getString(R.string.title_category_non_category);
        if (training != null)
        {
            String category = training.getCategory();
            // null becomes "" so the switch does not throw; for example "nature" gives
            // title_category_nature and any unlisted value the no-category label.
            switch (category == null ? "" : category)
            {
                case "training":
                    title = getString(R.string.title_category_training);
                    break;
                case "job":
                    title = getString(R.string.title_category_job);
                    break;
                case "client":
                    title = getString(R.string.title_category_client);
                    break;
                case "challenge":
                    title = getString(R.string.title_category_challenge);
                    break;
                case "nature":
                    title = getString(R.string.title_category_nature);
                    break;
                default:
                    title = getString(R.string.title_category_non_category);
            }
        }
        return title;
    }

    /**
     * Load content in webview
     */
    public final void loadContent()
    {
        if (!fromPush) {
            final Gson serializer = new Gson();
            // We use a string property to pass the training object
            final String jsonTraining = getIntent().getStringExtra("json_training");
            // Gson returns null for a missing extra, which skips everything below.
            training = serializer.fromJson(jsonTraining, Training.class);
        }
        if (training != null) {
            // A URL without an http or https scheme loads nothing; only the spinner is hidden.
            if (!isWebUrl(training.getUrl())) {
                mLoading.setVisibility(View.GONE);
                return;
            }
            // The client hides the spinner once a page has finished and keeps followed links
            // inside the WebView instead of handing them to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mLoading.setVisibility(View.GONE);
                }
            });
            mWebView.getSettings().setJavaScriptEnabled(true);
            // For ppt the URL is percent-encoded with Uri.encode, so its own ':', '/', '?' and '&'
            // stay inside the viewer's url parameter rather than splitting its query; other types
            // load the URL as it is.
            if (training.getType().equals("ppt")) {
                mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(training.getUrl()));
            }
            else {
                mWebView.loadUrl(training.getUrl());
            }
        }
    }

    /**
     * Checks only the scheme, ignoring case: an upper-case HTTPS scheme passes, while a file
     * scheme or a relative path, whose scheme is null, returns false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
