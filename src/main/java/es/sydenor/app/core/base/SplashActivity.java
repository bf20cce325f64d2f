/*
 * Shows the logo as a launch screen, starts background work and then, once a version check allows
 * it, opens the next screen after a fixed pause. onCreate reads the register_complete flag, queues
 * a job with the stored Firebase token when no registration id is saved, asks CommonUtils for
 * advertiser info and starts VersionChecker. A success or a non-blocking failure posts
 * navigateRunnable after splashDelayMs. A blocking failure instead shows a non-cancelable update
 * dialog whose buttons either close the activity or send the user to the store. Pressing back
 * removes any pending navigateRunnable.
 */
package es.sydenor.app.core.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;

import unnamed.AlertDialogBuilder;
import unnamed.CheckFailure;
import androidx.core.content.ContextCompat;
import unnamed.CommonUtils;
import unnamed.PreferenceHelper;
import unnamed.StoreType;
import unnamed.VersionCheckResult;
import unnamed.VersionChecker;

public class SplashActivity extends Activity {

    @BindView(R.id.image_logo) public ImageView mImageLogo;
    public SharedPreferences preferences;
    public Context hostContext = this;
    /**
     * Read once in onCreate from the register_complete preference, defaulting to false, and
     * consulted by navigateRunnable to choose MainActivity over LoginActivity.
     */
    public boolean registrationComplete = false;
    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread's looper and navigateRunnable runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Pause in milliseconds between the version check answering and navigation, so 2000 keeps the
     * splash up for two more seconds.
     */
    public final int splashDelayMs = 2000;

    public Runnable navigateRunnable = new Runnable() {

        public void run() {

            //Check if registration is completed and properly saved
            Intent intent;
            if (registrationComplete) {
                intent = new Intent(SplashActivity.this, MainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            }

            startActivity(intent);

            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        if (handler != null) {
            // Dropping the pending runnable stops the next screen from opening after the user has
            // already left the splash.
            handler.removeCallbacks(navigateRunnable);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //init butterknife
        ButterKnife.bind(this);

        //get default shared preferences
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.hostContext);

        //obtener si el registro ha sido completado
        this.registrationComplete = PreferenceHelper.getBoolean(getApplicationContext(),
                "register_complete", false);

        //Estilo statusbar
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));

        //logo
        mImageLogo.setImageResource(R.drawable.ic_act_splash);

        if(PreferenceHelper.getString(getApplicationContext(), "registration_id","").equals("")){
            //sin registration id: procesar el token de firebase guardado
            CommonUtils.enqueueJob(PreferenceHelper.getString(getApplicationContext(), "pref_token_firebase", ""));
        }

        //obtener anunciante
        CommonUtils.fetchAdvertiserInfo(getApplicationContext(), this);

        //version checking
        new VersionChecker(this).setListener(new VersionChecker.Listener() {
            @Override
            public void onSuccess(VersionCheckResult result) {
                //no force update, keep going
                handler.postDelayed(navigateRunnable, splashDelayMs);
            }

            @Override
            public void onFailure(final CheckFailure failure, Boolean blocking) {
                // On a blocking failure nothing posts navigateRunnable. With setCancelable(false)
                // the dialog cannot be dismissed by back, so the user must choose one of its two
                // buttons.
                if (blocking) {
                    new AlertDialogBuilder(SplashActivity.this)
                            .setStoreType(StoreType.GOOGLE_PLAY)
                            .setTitle(R.string.force_update_title_new)
                            .setMessage(R.string.force_update_message)
                            .setPositiveButton(R.string.force_update_positive_button)
                            .setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The splash is finished before the store opens, so it is not
                                    // left waiting behind the store screen.
                                    finish();
                                    String appPackageName = getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            })
                            .setNegativeButton(R.string.force_update_negative_button)
                            .setNegativeListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnDismissListener(null)
                            .setCancelable(false)
                            .show();
                } else {
                    //not blocked, simply continue the flow
                    handler.postDelayed(navigateRunnable, splashDelayMs);
                }
            }

        }).start();
    }
}
