/*
 * Shows the user's surveys in a pull-to-refresh list backed by the local survey table. On create
 * it binds the views and loads the saved user. It then asks the server for surveys newer than the
 * last stored version; offline, it shows a message and reads the local table instead. The network
 * callback appends the parsed surveys, saves them, stores the new version and deletes the ids the
 * server lists as removed. Whether the call succeeds or fails, it then reloads the list from the
 * database and stops the spinner. The surveys list is shared by the refresh, the callback and
 * loadSurveys, which replaces it.
 */
package es.sydenor.app.core.surveys.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.stmt.DeleteBuilder;

import es.sydenor.app.R;
import es.sydenor.app.core.surveys.adapter.SurveyAdapter;
import es.sydenor.app.model.Survey;
import es.sydenor.app.model.User;

import java.sql.SQLException;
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
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;
import unnamed.CommonUtils;
import com.google.gson.Gson;

public class ListSurveyActivity extends Activity {

  /**
   * Static, so each new instance's setupViews overwrites the listener left by any earlier one.
   */
  public static SwipeRefreshLayout.OnRefreshListener refreshListener;
  @BindView(R.id.title_header) public TextView mTitleCategory;
  @BindView(R.id.recyclerView) public RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_news) public SwipeRefreshLayout mSwipeRefresh;

  public Context context;
  public User user;

  /**
   * The network callback appends to this list before saving it, and loadSurveys then swaps in a
   * fresh list read from the database.
   */
  public List<Survey> surveys;
  public SurveyAdapter adapter;

  public LinearLayoutManager layoutManager;

	/**
	 * Starting with an empty list lets the first callback append to it before any database load
	 * has run.
	 */
	public ListSurveyActivity() {
		this.surveys = new ArrayList <Survey>();
	}
	
	/**
	 * This must run before setupViews, whose server requests read the token of the user loaded
	 * here.
	 */
	public final void loadUserAndTitle() {
		this.user = CommonUtils.getSavedUser(this.getApplicationContext());
    this.mTitleCategory.setText(this.getString(R.string.surveys));
	}
	
	public final void setupViews() {
	  this.layoutManager = new LinearLayoutManager(this.getApplicationContext());
	  this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	  this.mRecyclerView.setLayoutManager(layoutManager);
	  this.mRecyclerView.setHasFixedSize(true);
	  // Block list touches while a refresh is running
	  this.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (ListSurveyActivity.this.mSwipeRefresh.isRefreshing()) {
          return true;
        } else {
          return false;
        }
      }
    });

	  refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Clearing first keeps the response's items from being appended after the ones already
        // shown; offline, loadSurveys replaces the list anyway.
        ListSurveyActivity.this.surveys.clear();
        if (CommonUtils.isNetworkAvailable(ListSurveyActivity.this.getApplicationContext())) {
          // The version sent is the one the last successful callback stored, or "0" if none has
          // been stored yet.
          ApiClient.getSurveyService(ListSurveyActivity.this.context).getSurveys(user.getToken(), PreferenceHelper.getString(ListSurveyActivity.this.getApplicationContext(), "pref_last_version_codsurvey", "0"), ListSurveyActivity.this.surveysCallback);
        } else {
          ListSurveyActivity.this.mSwipeRefresh.setRefreshing(false);
          ListSurveyActivity.this.loadSurveys();
        }
      }
    };
    this.mSwipeRefresh.setOnRefreshListener(refreshListener);

    // The first load skips the clear because the list is still empty. The spinner is switched on
    // here and switched off by either callback method.
    if (CommonUtils.isNetworkAvailable(this.getApplicationContext())) {
      this.mSwipeRefresh.setRefreshing(true);
      ApiClient.getSurveyService(this.context).getSurveys(this.user.getToken(),
              PreferenceHelper.getString(this.getApplicationContext(), "pref_last_version_codsurvey", "0"),
              this.surveysCallback);
    } else {
      this.mSwipeRefresh.setRefreshing(false);
      CommonUtils.showSnackbar(this, this.getResources().getString(R.string.no_internet_access));
      this.loadSurveys();
    }
	}
	
	@OnClick({R.id.back_btn_layout})
	public void goBack(View view) {
		this.finish();
	}
	
	/**
	 * Rebuilds the adapter from every stored survey. If the read throws, the error is printed and
	 * the current list and adapter are left in place.
	 */
	public final void loadSurveys() {
		try {
			this.surveys = NotificationRepository.getAll(CommonUtils.getDbHelper(this.getApplicationContext()).getSurveyDao());
			if (this.surveys != null) {
				this.adapter = new SurveyAdapter(this.surveys, this.context, this);
				this.mRecyclerView.setAdapter(this.adapter);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_layout);
		ButterKnife.bind(this);
		// The context is set before setupViews, because the API service and the adapter built in
		// loadSurveys read it.
		this.context = this;
		
		this.loadUserAndTitle();
		
		this.setupViews();
	}

	@Override 
	public void attachBaseContext(Context newBase) { 
		// Wrapping the base context lets ViewPump intercept view inflation for this activity.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    

	    // Only request code 1000 combined with result code 1 reloads from the database; any other
	    // result leaves the list unchanged.
	    if (requestCode == 1000) {
	        if (resultCode == 1) {
	        	this.loadSurveys();
	        }
	    }

	}
	
	public Callback<Response> surveysCallback = new Callback<Response>() {
    @Override
    public void success(Response response, Response response2) {
      // The body is read as one string and parsed by hand; the Gson instance created below is
      // never used.
      String result = CommonUtils.readTypedInput(response.getBody());
      try {
        JSONObject json = new JSONObject(result);
        Gson serializer = new Gson();
        String status = json.getString("status");
        // The status is compared as text. Any other value skips parsing and saving, but the list
        // is still reloaded from the database below.
        if (status.equals("200")) {
          // "result" holds a JSON array encoded as a string, so it is read as a string and then
          // parsed a second time.
          JSONArray info = new JSONArray(json.getString("result"));
          String lastVersion = json.getString("version");
          for (int i = 0; i < info.length(); i++) {
            JSONObject news = info.getJSONObject(i);
            String id = news.getString("id");
            String sentAt = news.getString("sent_at");
            String title = news.getString("title");
            String version = news.getString("version");
            surveys.add(new Survey(id, sentAt, title, version));
          }
          try {
            NotificationRepository.saveAll(surveys, CommonUtils.getDbHelper(ListSurveyActivity.this.getApplicationContext()).getSurveyDao());
            // Stored only once the items are parsed and saved.
            PreferenceHelper.putString(ListSurveyActivity.this.getApplicationContext(), "pref_last_version_codsurvey", lastVersion);
          } catch (SQLException e) {
            e.printStackTrace();
          }

          // Deleted Surveys
          ArrayList<String> deletedIds = new ArrayList<>();
          // If "deleted" is missing, the JSONException skips the deletion, but the surveys and
          // version saved above stay stored.
          JSONArray deleted = new JSONArray(json.getString("deleted"));
          for (int i = 0; i < deleted.length(); i++) {
            String idDelete = deleted.getString(i);
            deletedIds.add(idDelete);
          }
          try {
            DeleteBuilder<Survey, Integer> deleteBuilder = CommonUtils.getDbHelper(ListSurveyActivity.this.getApplicationContext()).getSurveyDao().deleteBuilder();
            // Rows whose id matches any id in the server's deleted list are removed in a single
            // delete statement.
            deleteBuilder.where().in("id", deletedIds);
            deleteBuilder.delete();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Reloading from the database makes the list match what was stored, deletions included,
      // rather than only the items just appended.
      ListSurveyActivity.this.loadSurveys();
      ListSurveyActivity.this.mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void failure(RetrofitError error) {
      // Only an HTTP 403 response logs the user out; other errors and network failures just fall
      // back to the stored surveys.
      if (error != null && error.getResponse() != null) {
        String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());
        switch (error.getResponse().getStatus()) {
          case 403:
            CommonUtils.logout(ListSurveyActivity.this);
            break;
        }
      }
      // The rows stored locally are shown on failure too, so the list is never left empty just
      // because the request failed.
      ListSurveyActivity.this.loadSurveys();
      ListSurveyActivity.this.mSwipeRefresh.setRefreshing(false);
    }
  };
}
