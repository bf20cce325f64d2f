/*
 * Sets up the application process at startup. The constructor stores the instance in a static
 * field for getInstance. onCreate then runs the context holder and the two initializers, builds
 * the background job queue, installs a default font for inflated views, starts Adjust in the
 * production environment and opens the shop database. The job manager lives on the instance and is
 * handed out through getJobManager. A nested lifecycle callback forwards each activity's resume
 * and pause to Adjust.
 */
package es.sydenor.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import es.sydenor.app.core.onlineshop.database.ShopDatabase;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import unnamed.AdjustEventTokens;
import unnamed.ApplicationInitializer;
import unnamed.ApplicationServicesInitializer;
import unnamed.ContextHolder;
import io.github.inflationx.viewpump.ViewPump;

public class MASApplication extends MultiDexApplication {

    /**
     * Assigned in the constructor, which Android runs before onCreate, so getInstance returns null
     * only if read before the application object exists.
     */
    public static MASApplication instance;
    /**
     * Null until initJobManager runs; onCreate calls it only after the three initializers, so
     * getJobManager returns null if read before that point.
     */
    public JobManager jobManager;

    public static MASApplication getInstance() {
        return instance;
    }

    public MASApplication() {
        instance = this;
    }

    public final void initJobManager() {
        // The custom logger reports debug as enabled, but all three of its methods drop their
        // message, so the job queue writes no log output. At least one consumer stays alive and at
        // most three run. With a load factor of three, about one consumer is added per three
        // queued jobs, so nine waiting jobs use all three. A consumer above the minimum ends after
        // 120 idle seconds.
        Configuration configuration = new Configuration.Builder(this).
                customLogger(new CustomLogger() {

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                    }

                    @Override
                    public void e(String text, Object... args) {
                    }
                }).
                        minConsumerCount(1).
                        maxConsumerCount(3).
                        loadFactor(3).
                        consumerKeepAlive(120).
                        build();
        jobManager = new JobManager(this, configuration);
    }

    public JobManager getJobManager() {
        return this.jobManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ContextHolder.init(getApplicationContext());
        ApplicationInitializer.init(this);
        ApplicationServicesInitializer.init(this);
        // Runs after the initializers above, so nothing they do can find a job manager through
        // getJobManager yet.
        initJobManager();

        // Set calligraphy configuration
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/OpenSans-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                ))
                .build()
        );

        // The token comes from AdjustEventTokens. Because setSendInBackground is true, the SDK may
        // keep sending queued events while the app is not in the foreground.
        String appToken = AdjustEventTokens.appToken;
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setSendInBackground(true);
        Adjust.onCreate(config);

        // Adjust tracks sessions from onResume and onPause calls. Registering here covers every
        // activity without adding code to each one.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        ShopDatabase.init(this);

    }

    /**
     * Forwards only resume and pause to Adjust, leaving the other callbacks empty. One
     * application-wide instance therefore reports every activity's foreground changes.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // not used
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // not used
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // not used
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // not used
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // not used
        }
    }
}
