/*
 * Shows one notification's detail screen: a header themed by the "internal" extra, a title, an
 * HTML body in a WebView, an optional image and, for calendar items, a date line. The notification
 * comes either from a JSON extra or, when opened from a push, from a server request by id.
 * onCreate calls applyTheme first, which also loads the saved user. Then it either calls
 * showNotification directly or fetches the item, saves it locally and calls showNotification from
 * the callback. The notification field is the shared state that both paths fill before
 * showNotification reads it.
 */
package es.sydenor.app.core.news.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.MASApplication;
import es.sydenor.app.R;
import es.sydenor.app.model.Notifications;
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
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import com.google.gson.reflect.TypeToken;

public class DetailNotificationActivity extends Activity {


    /**
     * These view fields are filled by DetailNotificationActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate, so they are null before that call.
     */
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.background_headbar) public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.img_notification)
    public ImageView mImageNotification;
    @BindView(R.id.text_title)
    public TextView mTextTitle;
    @BindView(R.id.text_event_at)
    public TextView mTextEventAt;
    @BindView(R.id.text_description)
    public TextView mTextDescription;
    @BindView(R.id.web)
    public WebView mWebView;

    /**
     * Taken from the "frompush" extra; when true, showNotification skips the JSON extra and relies
     * on the notification field already set by the server callback.
     */
    public boolean fromPush = false;
    /**
     * Read from the "id" extra only in the push path and sent to the server to fetch that one
     * notification.
     */
    public String notificationId = "";

    public ProgressDialog progressDialog;
    /**
     * Taken from the "internal" extra; chooses the blue theme when true and the red theme
     * otherwise.
     */
    public boolean internal;

    /**
     * Filled either from the "json_notification" extra or from the server response, then read by
     * showNotification.
     */
    public Notifications notification;
    /**
     * Set by applyTheme; the push branch of onCreate reads it for the token, so applyTheme must
     * run before that branch.
     */
    public User user;

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so layout inflation for this activity passes
        // through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Wraps the given HTML fragment in a full page with its own styles and shows it in the
     * WebView, with JavaScript enabled and a single-column layout.
     */
    public final void loadHtml(String html) {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The style caps every image at the page width while keeping its aspect ratio, and loads
        // the body font from the app's assets folder.
        String _html = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}@font-face {" +
                "font-family: 'OpenSans-Light';" +
                "src: url('file:///android_asset/fonts/OpenSans-Light.ttf');" +
                "}"+
                "body {" +
                "font-family: 'OpenSans-Light';" +
                "color: #666366;" +
                "font-size: 16sp;" +
                "}" +
                "</style></head><body>" + html + "</body></html>";

        mWebView.loadDataWithBaseURL(null,_html, "text/html", "UTF-8", null);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        // Every link the user taps opens in an outside app through an ACTION_VIEW intent;
        // returning true stops the WebView from loading it itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

    }


    /**
     * Fills the views from the notification field; in the non-push path it first parses that field
     * from the "json_notification" extra with Gson.
     */
    public final void showNotification(){

        if (!fromPush){
            String json_notification = getIntent().getStringExtra("json_notification");
            Type notificationType = new TypeToken<Notifications>() {}.getType();
            notification = new Gson().fromJson(json_notification, notificationType);
        }

        // With no notification, for example when the extra was absent, the views stay as the
        // layout left them.
        if (notification != null){

            // Only the types "news_int" and "news_ext" count as news; any other type is shown as a
            // calendar event with the date line made visible.
            if (notification.getType().equals("news_int")
                    || notification.getType().equals("news_ext")
                    ){
                mTitleCategory.setText(getString(R.string.notifications_category_news));
            } else {

                mTitleCategory.setText(getString(R.string.notifications_category_calender));

                //Date
                mTextEventAt.setVisibility(View.VISIBLE);

                // Example: start "X" and end "X" (or end empty) gives one date formatted with
                // flags true,true; start "X" and end "Y" gives a range instead.
                if (notification.getEnd_at().equals("") || notification.getStart_at().equals(notification.getEnd_at())){
                    mTextEventAt.setText(CommonUtils.formatDisplayDate(notification.getStart_at(), true, true));

                } else {
                    // For a range, the start is formatted with flags false,true and the
                    // order_event_to_text string is replaced by a space, then " - " and the end
                    // formatted with false,false are appended.
                    mTextEventAt.setText(CommonUtils.formatDisplayDate(notification.getStart_at(), false, true)
                            .replace(MASApplication.getInstance().getApplicationContext().getString(R.string.order_event_to_text), " ") + " - "
                            +  CommonUtils.formatDisplayDate(notification.getEnd_at(), false, false));
                }

            }

            //Title
            mTextTitle.setText(notification.getTitle());

            //Description
            loadHtml(notification.getDescription());

            //Image
            if (notification.getImage().equals("")){
                // An empty image path hides the image view; any other value is treated as a path
                // appended to the API base URL.
                mImageNotification.setVisibility(View.GONE);
            } else {
                mImageNotification.setVisibility(View.VISIBLE);
                Picasso.with(getApplicationContext())
                        .load(ApiClient.baseUrl(this) + notification.getImage())
                        .into(mImageNotification);
            }


        }
    }

    /**
     * Loads the saved user and colours the header: blue text, blue event icon, blue status bar and
     * blue headbar image when internal, otherwise red text and icon only.
     */
    public final void applyTheme(){

        user = CommonUtils.getSavedUser(getApplicationContext());

        if (internal){

            mTitleCategory.setTextColor(getResources().getColor(R.color.light_blue_M));
            mTextEventAt.setTextColor(getResources().getColor(R.color.light_blue_M));
            mTextEventAt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_blue_22dp, 0, 0, 0);

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.light_blue_M));
            // Only the internal theme changes the status bar and headbar image; the red theme
            // keeps the layout's defaults for both.
            mImageBackgroundHeadbar.setImageResource(R.drawable.blue_headbar);

        } else {

            mTitleCategory.setTextColor(getResources().getColor(R.color.bright_red_M));
            mTextEventAt.setTextColor(getResources().getColor(R.color.bright_red_M));
            mTextEventAt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_red_22dp, 0, 0, 0);

        }
    }

    @OnClick(R.id.back_layout)
    public void goBack(View v){
        // Also called with a null view from onCreate and from the failure callback to close the
        // screen without a click.
        CommonUtils.clickGuard.debounceClick(v);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_notification);
        // Binding must happen before applyTheme and showNotification, which both touch the bound
        // views.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        internal = getIntent().getBooleanExtra("internal", false);

        fromPush = getIntent().getBooleanExtra("frompush", false);

        // Must run before the push branch below because it is what sets the user field that branch
        // checks and uses.
        applyTheme();

        if (!fromPush){

            showNotification();

        } else {

            notificationId = getIntent().getStringExtra("id");

            //Update notification
            if (!CommonUtils.isNetworkAvailable(getApplicationContext()) || user == null){
                Toast.makeText(getApplicationContext(),R.string.error_get_notifications,Toast.LENGTH_SHORT).show();
                goBack(null);
            } else {
                // Asks the server for this one notification using the user's token and the id from
                // the push extra.
                ApiClient.getService(getApplicationContext())
                        .getNotificationDetail(user.getToken(), notificationId, new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                String responseBody = CommonUtils.readTypedInput(result.getBody());

                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);

                                    // The status is compared as the string "200"; any other status
                                    // leaves the screen unfilled and open.
                                    if (jsonObject.getString("status").equals("200")) {


                                        // The "data" value is read as a string and parsed again as
                                        // its own JSON object.
                                        JSONObject resultItem = new JSONObject(jsonObject.getString("data"));

                                        String id = resultItem.getString("id");
                                        String type = resultItem.getString("type");
                                        String sentAt = resultItem.getString("sent_at");
                                        String startAt = resultItem.getString("start_at");
                                        String endAt = resultItem.getString("end_at");
                                        String title = resultItem.getString("title");
                                        String description = resultItem.getString("desc");
                                        String imageUrl = resultItem.getString("image");
                                        String version = resultItem.getString("version");

                                        // Argument order differs from the read order: sentAt comes
                                        // before title, and startAt and endAt come after the
                                        // image.
                                        notification = new Notifications(id, type, sentAt, title, description,imageUrl, startAt, endAt,version);

                                        // A database error while saving is only logged; the
                                        // fetched notification is still shown.
                                        try {

                                            //Save Item
                                            NotificationRepository
                                                    .save(notification, CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao());

                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        // fromPush is true here, so showNotification uses the
                                        // field just set rather than the intent extra.
                                        showNotification();

                                    }


                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A failed request shows the same error toast as the offline case
                                // and closes the screen.
                                Toast.makeText(getApplicationContext(),R.string.error_get_notifications,Toast.LENGTH_SHORT).show();
                                goBack(null);
                            }

                        });

            }

        }


    }

}
