package unnamed;

import android.content.Context;

/**
 * Keeps the application context from the start of the process.
 */
public class ContextHolder {

    public static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }
}
