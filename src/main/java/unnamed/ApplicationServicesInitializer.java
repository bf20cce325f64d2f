package unnamed;

import android.app.Application;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import es.sydenor.app.ormlite.DBHelper;

/**
 * One-time setup of the app's storage services, run from MASApplication.onCreate.
 */
public class ApplicationServicesInitializer {

    public static void init(Application application) {
        // The ORMLite helper every OpenHelperManager.getHelper call shares.
        OpenHelperManager.setOpenHelperClass(DBHelper.class);
    }
}
