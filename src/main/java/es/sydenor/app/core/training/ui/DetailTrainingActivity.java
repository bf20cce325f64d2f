/*
 * Shows one training's title, text, optional image and a category header, and lets the user start
 * its questionnaire. The training arrives as JSON in the json_training extra when opened from the
 * list, or, when frompush is set, is fetched from the backend by id with the saved user's token,
 * saved through NotificationRepository and then shown. The training field is shared by rendering,
 * the category label and the questionnaire launch, so those steps have nothing to show until it is
 * set. A questionnaire result of code 1 closes this screen with RESULT_OK for its caller.
 */
package es.sydenor.app.core.training.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.Training;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import com.google.gson.reflect.TypeToken;

/**
 * Detail Training Activity class
 */
public class DetailTrainingActivity extends Activity {

    /**
     * Request code for the questionnaire; onActivityResult reacts only to results carrying this
     * same value.
     */
    public int requestCode = 1000;

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.text_title)
    public TextView mTextTitle;
    @BindView(R.id.text_description)
    public TextView mTextDescription;
    @BindView(R.id.image_training)
    public ImageView mImageTraining;

    public Training training;
    public User user;
    /**
     * Set from the frompush extra in onCreate; it decides whether showTraining parses the intent
     * or uses the training already fetched.
     */
    public boolean fromPush = false;
    public String id = "";
    public String category = "";

    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wrapping the context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_training);
        ButterKnife.bind(this);

        // Without the extra, the default false takes the list path that reads the training from
        // json_training.
        fromPush = getIntent().getBooleanExtra("frompush", false);
        user = CommonUtils.getSavedUser(getApplicationContext());
        if (!fromPush) {
            showTraining();
            showCategory();
        } else {
            // The fields read from the response below include no category, so this one from the
            // intent is put into the new Training.
            id = getIntent().getStringExtra("id");
            category = getIntent().getStringExtra("category");
            // Without network or a saved user there is nothing to fetch, so a toast is shown and
            // the screen closes.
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

                            // org.json's getString turns a numeric status into text, so both 200
                            // and "200" match; any other status leaves the screen empty and open.
                            if (obj.getString("status").equals("200")) {
                                String objData = obj.getString("data");
                                // data is read as a string and parsed again; for an object value
                                // getString returns its JSON text.
                                JSONObject json = new JSONObject(objData);

                                // Any missing key throws JSONException, which is only printed, so
                                // nothing is rendered.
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
                                    // A failed save is only logged; rendering below still goes
                                    // ahead.
                                    NotificationRepository.save(training, CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao());
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                // fromPush is true here, so showTraining renders the fetched
                                // training instead of reading the intent.
                                showTraining();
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

    /**
     * Go back of activity
     */
    @OnClick(R.id.go_back)
    public void goBack(View view) {
        finish();
    }

    /**
     * Onclick to start questionnaire
     */
    @OnClick(R.id.button_questionnaire)
    public void doQuestionnaire(View view) {
        // Preventing multiple clicks
        CommonUtils.ClickGuard.debounceClick(view);
        // A null training takes the same branch as lost network, so the questionnaire never opens
        // without a loaded training.
        if (!CommonUtils.isNetworkAvailable(getApplicationContext()) || training == null) {
            CommonUtils.showErrorSnackbar(this, getResources().getString(R.string.no_internet_connection));
        } else {
            final Gson serializer = new Gson();
            // We use a string property to pass the training object
            final String jsonTraining = serializer.toJson(training);
            Intent intent = new Intent(DetailTrainingActivity.this, TrainingQuestionnaireActivity.class);
            intent.putExtra("json_training", jsonTraining);
            // Started for a result so the questionnaire's outcome comes back to onActivityResult.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        goBack(null);
    }

    /**
     * On activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1 under request code 1000 closes this screen, reporting RESULT_OK to the
        // screen that opened it; any other result keeps it open.
        if (requestCode == this.requestCode && resultCode == 1)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Render the training
     */
    public final void showTraining() {
        if (!fromPush) {
            final Gson serializer = new Gson();
            // We use a string property to pass the training object
            final String jsonTraining = getIntent().getStringExtra("json_training");
            // The TypeToken gives Gson the Training type; a missing extra makes fromJson return
            // null, and then nothing is rendered.
            final Type type = new TypeToken<Training>() {
            }.getType();
            training = (Training) serializer.fromJson(jsonTraining, type);
        }
        if (training != null) {
            mTextTitle.setText(training.getTitle());
            mTextDescription.setText(training.getPost());
            // An empty image path hides the image view; otherwise the path is appended to the
            // backend base URL and loaded by Picasso.
            if (training.getImage().equals("")) {
                mImageTraining.setVisibility(View.GONE);
            } else {
                mImageTraining.setVisibility(View.VISIBLE);
                Picasso.with(getApplicationContext()).load(ApiClient.baseUrl(this) + training.getImage()).into(mImageTraining);
            }
        }
    }

    /**
     * Render the top category
     */
    public final void showCategory()
    {
        mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar);
        // The label depends on training, so calling this before training is set shows the
        // no-category title.
        mTitleCategory.setText(getCategoryLabel(training));
        mTitleCategory.setTextColor(getResources().getColor(R.color.color_category_title));
    }

    /**
     * Get the category title of training
     */
    public final String getCategoryLabel(Training training)
    {
        // Starts as the no-category text, which is kept when training is null.
        String title = getString(R.string.title_category_non_category);
        if (training != null)
        {
            String category = training.getCategory();
            // A null category becomes the empty string so the switch cannot throw; for example
            // "job" maps to title_category_job, while "" or any unlisted value falls to default.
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
}
