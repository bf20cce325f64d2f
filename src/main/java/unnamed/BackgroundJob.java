package unnamed;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import es.sydenor.app.MASApplication;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers the Firebase token for push notifications and keeps what the server answers: the
 * endpoint ("arn", stored as registration_id and sent with autologin and sign-up) and the
 * subscription ("subscription", stored as subscription_id and sent at logout).
 */
public class BackgroundJob extends Job {

    public final String webToken;

    public BackgroundJob(String webToken) {
        super(new Params(1).requireNetwork().persist());
        this.webToken = webToken;
    }

    @Override
    public void onAdded() {
        // Nothing to record before the run: the token travels inside the job.
    }

    @Override
    public void onRun() throws Throwable {
        ApiClient.getUserService(MASApplication.getInstance()).registerTokenPush(webToken, "android", "fcm", new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                try {
                    JSONObject json = new JSONObject(CommonUtils.readTypedInput(result.getBody())).getJSONObject("result");
                    PreferenceHelper.putString(MASApplication.getInstance(), "registration_id", json.getString("arn"));
                    PreferenceHelper.putString(MASApplication.getInstance(), "subscription_id", json.optString("subscription"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // registration_id stays empty, so the splash screen queues the job again next start.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    protected void onCancel() {
        // Nothing was stored, so there is nothing to undo.
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The request is asynchronous, so what onRun throws is no network failure and would repeat.
        return false;
    }
}
