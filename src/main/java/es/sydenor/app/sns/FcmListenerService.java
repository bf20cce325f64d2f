/*
 * Handles Firebase Cloud Messaging callbacks. When a new token arrives, it is stored in
 * preferences and then handed to CommonUtils.enqueueJob. When a data message arrives, the "type",
 * "message" and "subject" payload keys are read. For most types, "message" is parsed as JSON into
 * an Intent for the matching screen. showNotification then posts it, creating a channel on Android
 * O and later. With a saved user that has a token, five types are handled. With no saved user,
 * only "not_register" shows anything.
 */
package es.sydenor.app.sns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.sydenor.app.MASApplication;
import es.sydenor.app.core.base.BookletsPDFActivity;
import es.sydenor.app.core.base.SplashActivity;
import es.sydenor.app.core.coupons.ui.ListCouponActivity;
import es.sydenor.app.core.news.ui.DetailNotificationActivity;
import es.sydenor.app.core.training.ui.DetailTrainingActivity;
import es.sydenor.app.core.training.ui.DetailTrainingLinkPptActivity;
import es.sydenor.app.model.User;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import es.sydenor.app.R;

import unnamed.CommonUtils;
import unnamed.PreferenceHelper;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class FcmListenerService extends FirebaseMessagingService {
    /**
     * Reloaded from saved data at the start of every received message, so it reflects the latest
     * login state.
     */
    public User currentUser;

    @Override
    public void onNewToken(String s) {
        // The token is written first and then read back from preferences, so the job receives the
        // stored value.
        PreferenceHelper.putString( MASApplication.getInstance().getApplicationContext(), "pref_token_firebase", s);
        CommonUtils.enqueueJob( PreferenceHelper.getString(getApplicationContext(), "pref_token_firebase", ""));
    }

    @Override
    public void onMessageReceived(RemoteMessage data) {
        Map<String, String> payloadData = data.getData();
        String sectionType;
        currentUser = CommonUtils.getSavedUser(getApplicationContext());
        // A saved user whose token is null falls through both branches, and the message is
        // silently dropped.
        if (currentUser != null) {
            if (currentUser.getToken() != null) {
                // String.valueOf turns a missing key into the text "null", so the switch never
                // gets a null and an absent type matches no case.
                sectionType = String.valueOf(payloadData.get("type"));
                final String jSONObject1 = String.valueOf(payloadData.get("message"));
                String sub_type = String.valueOf(payloadData.get("subject"));
                switch (sectionType) {
                    case "news":
                        try {
                            String content;
                            // The message must be a JSON object with a string "id". A missing key
                            // throws JSONException, which is caught below, and no notification is
                            // shown.
                            JSONObject jsonNews = new JSONObject(jSONObject1);
                            Intent intentDestino = new Intent();
                            String notID = jsonNews.getString("id");
                            intentDestino.setClass(getApplicationContext(), DetailNotificationActivity.class);
                            intentDestino.putExtra("frompush", true);
                            intentDestino.putExtra("id", notID);
                            // Only the subjects news_int and news_ext post anything; any other
                            // subject parses the JSON but shows nothing.
                            if (sub_type.equals("news_int")) {
                                intentDestino.putExtra("internal", true);
                                content = getString(R.string.push_new_internal_news);
                                // The JSON id becomes both the notification id and the
                                // PendingIntent request code, so it must be decimal integer text
                                // for showNotification's Integer.valueOf. A second push with the
                                // same id replaces the first.
                                showNotification(getApplicationContext(), jsonNews.getString("id"), getResources().getString(R.string.app_name), content, "1", getResources().getString(R.string.channel_internal_news), intentDestino, null);
                            } else if (sub_type.equals("news_ext")) {
                                intentDestino.putExtra("internal", false);
                                content = getString(R.string.push_new_news);
                                // Sub-ID "1_1" gives external news its own channel, separate from
                                // the "1" channel used for internal news.
                                showNotification(getApplicationContext(), jsonNews.getString("id"), getResources().getString(R.string.app_name), content, "1_1", getResources().getString(R.string.channel_news_events), intentDestino, null);
                            }
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    case "event":
                        try {
                            JSONObject jsonEvent = new JSONObject(jSONObject1);
                            Intent intentDestino = new Intent();
                            String eventId = jsonEvent.getString("id");
                            intentDestino.setClass(getApplicationContext(), DetailNotificationActivity.class);
                            intentDestino.putExtra("frompush", true);
                            intentDestino.putExtra("id", eventId);
                            // Events always open the detail screen as non-internal, and they share
                            // the news-and-events channel name with external news.
                            intentDestino.putExtra("internal", false);
                            String message = getString(R.string.push_new_event);
                            showNotification(getApplicationContext(), jsonEvent.getString("id"), getResources().getString(R.string.app_name), message, "2", getResources().getString(R.string.channel_news_events), intentDestino, null);
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    case "training":
                        try {
                            JSONObject jsonTraining = new JSONObject(jSONObject1);
                            Intent intentDestino = new Intent();
                            String id_training = jsonTraining.getString("id");
                            String type_training = jsonTraining.getString("type");
                            String category_training = jsonTraining.getString("category");
                            intentDestino.putExtra("id", id_training);
                            intentDestino.putExtra("frompush", true);
                            intentDestino.putExtra("category", category_training);
                            // Only the exact type "post" opens DetailTrainingActivity; any other
                            // value, including an empty one, opens the link/presentation screen.
                            if (type_training.equals("post")) {
                                intentDestino.setClass(getApplicationContext(), DetailTrainingActivity.class);
                            } else {
                                intentDestino.setClass(getApplicationContext(), DetailTrainingLinkPptActivity.class);
                            }
                            String training_messagen = getString(R.string.push_new_training);
                            showNotification(getApplicationContext(), jsonTraining.getString("id"), getResources().getString(R.string.app_name), training_messagen, "3", getResources().getString(R.string.section_training), intentDestino, null);
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    // The JSON must carry "id", "url" and "title", and the URL and title are
                    // passed to the PDF screen. Both the try and the catch end in break, so
                    // control never falls into the coupons case.
                    case "brochure":
                        try {
                            JSONObject jsonBrochure = new JSONObject(jSONObject1);
                            Intent intentDestino = new Intent();
                            String brochure_id = jsonBrochure.getString("id");
                            String bookletUrl = jsonBrochure.getString("url");
                            String bookletTitle = jsonBrochure.getString("title");
                            intentDestino.setClass(getApplicationContext(), BookletsPDFActivity.class);
                            intentDestino.putExtra("booklet_url", bookletUrl);
                            intentDestino.putExtra("booklet_title", bookletTitle);
                            String msgBooklet = getResources().getString(R.string.push_new_booklet);
                            showNotification(getApplicationContext(), jsonBrochure.getString("id"), getResources().getString(R.string.app_name), msgBooklet, "4", getResources().getString(R.string.channel_booklets), intentDestino, null);
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    // For coupons the message text itself becomes the notification body, with no
                    // JSON parsing.
                    case "coupons":
                        try{
                            Intent intentC = new Intent(this, ListCouponActivity.class);
                            // The back stack includes ListCouponActivity's parents. Request code 0
                            // with FLAG_UPDATE_CURRENT means every coupon push reuses one
                            // PendingIntent and refreshes its extras.
                            PendingIntent resultPendingIntent =
                                    TaskStackBuilder.create(this)
                                            .addNextIntentWithParentStack(intentC)
                                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            // The fixed id "0" makes each coupon notification replace the previous
                            // one.
                            showNotification(getApplicationContext(),
                                    "0",
                                    getResources().getString(R.string.app_name),
                                    jSONObject1,
                                    "5",
                                    "Coupons",
                                    intentC,
                                    resultPendingIntent);
                            break;
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        } else {
            // Without a saved user, only "not_register" produces a notification; every other type
            // is ignored.
            String sub_typenot = String.valueOf(payloadData.get("type"));
            if(sub_typenot.equals("not_register")){
                Intent intent_not = new Intent();
                intent_not.setClass(getApplicationContext(), SplashActivity.class);
                // NEW_TASK with CLEAR_TASK makes a tap start the splash screen in a fresh task and
                // discard any existing activities.
                intent_not.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                String message_not = getString(R.string.push_not_registered);
                // The fixed id 9999 keeps at most one registration notice visible.
                showNotification(getApplicationContext(), "9999", getResources().getString(R.string.app_name), message_not, "90", getString(R.string.channel_registration), intent_not, null);

            }
        }
    }

    /**
     * The id text is parsed with Integer.valueOf and serves as both the PendingIntent request code
     * and the notify id. Non-numeric text throws NumberFormatException, and nothing in this method
     * catches it. FLAG_ONE_SHOT lets the PendingIntent fire only once.
     */
    public void showNotification(Context context, String id, String titulo, String message, String subID, String channelName, final Intent intent, final PendingIntent intent_coupon) {
        PendingIntent intent1 = PendingIntent.getActivity(context, Integer.valueOf(id), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        CharSequence name = getPackageName();
        // The channel id is the package name plus "_" plus subID, so each subID, such as "1",
        // "1_1" or "5", gets its own channel. Every channel shows the package name as its visible
        // name.
        String idApp = getPackageName() + "_" + subID;
        String description = getPackageName() + "_" + channelName;
        Notification notification = null;

        NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(idApp, name, importance);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, mChannel.getId());
            mChannel.setDescription(description);
            // Creating a channel whose id already exists is accepted by the system, so calling
            // this for every notification is allowed.
            mNotification.createNotificationChannel(mChannel);
            mBuilder.setContentTitle(titulo)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentText(message)
                    .setChannelId(idApp)
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setBadgeIconType(R.mipmap.ic_launcher)
                    .setTicker(titulo);
            // A PendingIntent passed in, which only the coupons case supplies, takes priority over
            // the one-shot intent built from the Intent.
            if(intent_coupon != null){
               mBuilder.setContentIntent(intent_coupon);
            } else {
                mBuilder.setContentIntent(intent1);
            }
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(titulo);
            bigTextStyle.setSummaryText(message);
            mBuilder.setStyle(bigTextStyle);
            notification = mBuilder.build();
        } else {
            // Below Android O there are no channels, so the channel id set here has no effect.
            // Priority 2 is PRIORITY_MAX. Unlike the branch above, auto-cancel is off, so tapping
            // does not remove the notification.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentTitle(titulo)
                    .setColor(context.getResources().getColor(R.color.highlight))
                    .setChannelId(id)
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setPriority(2);



            if(intent_coupon != null) {
                mBuilder.setContentIntent(intent_coupon);
            }else {
                mBuilder.setContentIntent(intent1);
            }
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(titulo);
            bigTextStyle.bigText(message);

            mBuilder.setStyle(bigTextStyle);
            mBuilder.setDefaults(-1);

             notification = mBuilder.build();
        }
        // Posting with an id already in use replaces that notification instead of adding a new
        // one.
        mNotification.notify(Integer.valueOf(id), notification);

    }

}
