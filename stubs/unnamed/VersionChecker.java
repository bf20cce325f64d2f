// Stand-in for the app-store version check of an update-checker library (not served here).
// No store is reachable, so every check ends with "no update needed": the listener's
// onFailure(result, false) is called on the main thread, which the caller treats as "keep going".
package unnamed;

import android.app.Activity;
import android.os.Handler;

public class VersionChecker {

    public interface Listener {
        void onSuccess(VersionCheckResult result);

        void onFailure(CheckFailure failure, Boolean blocking);
    }

    private final Activity activity;
    private Listener listener;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public VersionChecker setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The answer arrives later on the main thread, as a store lookup would.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new CheckFailure(), false);
            }
        });
    }
}
