package unnamed;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * One-time setup of the UI toolkit, run from MASApplication.onCreate.
 */
public class ApplicationInitializer {

    public static void init(Application application) {
        // Lets vector drawables be used through resources (drawable selectors, setImageResource).
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
