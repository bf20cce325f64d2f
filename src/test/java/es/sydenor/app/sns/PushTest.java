/*
 * Hands data messages to FcmListenerService as the push service would, then checks each posted
 * notification's channel, title and text and the screen its tap opens. Notifications are read from
 * Robolectric's NotificationManager shadow. A tap sends the notification's content PendingIntent
 * and takes the started intent from Backend.nextStarted. Whether the user is logged in decides
 * what is posted: when logged out, only the invitation to register appears.
 */
package es.sydenor.app.sns;

import static es.sydenor.app.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import es.sydenor.app.Backend;
import es.sydenor.app.NewsScreens;
import es.sydenor.app.R;
import es.sydenor.app.core.base.BookletsPDFActivity;
import es.sydenor.app.core.base.SplashActivity;
import es.sydenor.app.core.coupons.ui.ListCouponActivity;
import es.sydenor.app.core.news.ui.DetailNotificationActivity;
import es.sydenor.app.core.training.ui.DetailTrainingActivity;
import unnamed.CommonUtils;

/** Each push type posts its notification, and its tap opens the screen the code names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The push host hands a message to the app's service. */
    private static void push(String type, String message, String subject) {
        // The subject key is left out entirely when the subject is empty, rather than sent as an
        // empty value.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", message);
        if (!subject.isEmpty()) data.put("subject", subject);
        // Each message gets a new service instance from setupService, so no state on the service's
        // fields carries over between pushes.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** Checks the posted notification and taps it; returns the screen it asks for. */
    private Intent tap(int id, String channel, String body, Class<?> screen) throws Exception {
        // The tests pass the pushed item's id as the notification id (2, 501, 3, 40, 8), and 0 for
        // coupons.
        Notification notification = notifications.getNotification(id);
        assertNotNull("notification " + id, notification);
        // The channel id is the package name, an underscore and the channel's suffix.
        assertEquals("es.sydenor.app_" + channel, notification.getChannelId());
        assertEquals(text(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PendingIntent contentIntent = notification.contentIntent;
        // Sending the PendingIntent starts the screen, and Backend.nextStarted returns the intent
        // it used.
        contentIntent.send();
        Intent intent = Backend.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachPushTypePostsItsNotificationAndItsTapOpensItsScreen() throws Exception {
        Backend.logIn("ana@sydenor.example", "Secreta123");
        // Eight pushes give six notifications. The news push with subject "other" and the
        // not_register push are the two that post nothing for a logged-in user.
        push("news", "{\"id\":\"2\"}", "news_ext");
        push("news", "{\"id\":\"501\"}", "news_int");
        push("news", "{\"id\":\"9\"}", "other");
        push("event", "{\"id\":\"3\"}", "");
        push("training", "{\"id\":\"40\",\"type\":\"post\",\"category\":\"training\"}", "");
        push("brochure", "{\"id\":\"8\",\"url\":\"/folletos/diciembre.pdf\",\"title\":\"Folleto de diciembre\"}", "");
        push("coupons", "Tienes un cupón nuevo", "");
        push("not_register", "", "");
        assertEquals(6, notifications.size());

        // A news_ext subject posts on channel 1_1 with internal false, and a news_int subject
        // posts on channel 1 with internal true.
        Intent news = tap(2, "1_1", text(R.string.push_new_news), DetailNotificationActivity.class);
        assertTrue(news.getBooleanExtra("frompush", false));
        assertEquals("2", news.getStringExtra("id"));
        assertEquals(false, news.getBooleanExtra("internal", true));
        Intent internal = tap(501, "1", text(R.string.push_new_internal_news), DetailNotificationActivity.class);
        assertTrue(internal.getBooleanExtra("internal", false));
        assertEquals("3", tap(3, "2", text(R.string.push_new_event), DetailNotificationActivity.class).getStringExtra("id"));
        Intent training = tap(40, "3", text(R.string.push_new_training), DetailTrainingActivity.class);
        assertEquals("training", training.getStringExtra("category"));
        Intent booklet = tap(8, "4", text(R.string.push_new_booklet), BookletsPDFActivity.class);
        assertEquals("/folletos/diciembre.pdf", booklet.getStringExtra("booklet_url"));
        assertEquals("Folleto de diciembre", booklet.getStringExtra("booklet_title"));
        // The coupons message is plain text and becomes the notification body as it is.
        tap(0, "5", "Tienes un cupón nuevo", ListCouponActivity.class);
    }

    @Test
    public void aNewsPushOpensItsDetailFetchedByIdAndSaved() throws Exception {
        Backend.logIn("ana@sydenor.example", "Secreta123");
        push("news", "{\"id\":\"2\"}", "news_ext");
        Intent intent = tap(2, "1_1", text(R.string.push_new_news), DetailNotificationActivity.class);

        // The detail screen fetches news 2 by id, shows its title and category, and saves it.
        DetailNotificationActivity detail = Backend.open(DetailNotificationActivity.class, intent);
        Backend.await(() -> "Feria del vino".contentEquals(detail.mTextTitle.getText()));
        assertEquals(text(R.string.notifications_category_calender), detail.mTitleCategory.getText().toString());
        // Exactly one saved row with id 2, so the fetch saved a single row.
        assertEquals(1, CommonUtils.getDbHelper(RuntimeEnvironment.getApplication()).getNotificationsDao().queryForEq("id", "2").size());
    }

    @Test
    public void aUserWhoIsNotLoggedInGetsOnlyTheInvitationToRegister() throws Exception {
        // Without a login, the news and coupons pushes post nothing, and only not_register posts,
        // with id 9999 on channel 90.
        push("news", "{\"id\":\"2\"}", "news_ext");
        push("coupons", "Tienes un cupón nuevo", "");
        push("not_register", "", "");
        assertEquals(1, notifications.size());

        Intent splash = tap(9999, "90", text(R.string.push_not_registered), SplashActivity.class);
        // The mask keeps only the two flags that are checked, so any other flags on the intent do
        // not affect the result.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
