package es.sydenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import es.sydenor.app.core.base.LoginActivity;
import es.sydenor.app.core.base.MainActivity;
import standin.StandInServer;
import unnamed.CommonUtils;

/**
 * Test helper: the backend stand-in, started once on a free port of this machine with the app's api.base.url and
 * hpp.pay.url settings pointed at it, and put back to its data file's state for each test (with the app's local
 * tables emptied); and waiting while the app's calls are answered on other threads.
 */
public final class Backend {

    private static StandInServer server;

    private Backend() {
    }

    /** The stand-in, fresh from its data file. */
    public static synchronized StandInServer fresh() throws Exception {
        if (server != null) {
            // Answers to the last test's calls that arrive now would reach its screens during this test:
            // wait for them, then drop what they queued on the main looper.
            long end = System.currentTimeMillis() + 3_000;
            while (server.busy() && System.currentTimeMillis() < end) Thread.sleep(10);
            Thread.sleep(50);
            ShadowPausedMessageQueue mainQueue = Shadow.extract(Looper.getMainLooper().getQueue());
            mainQueue.reset();
        }
        if (server == null) {
            server = StandInServer.start(0);
        }
        // Each Robolectric sandbox (one per graphics mode) has its own copy of this class and stand-in: the app's
        // settings name this one.
        System.setProperty("api.base.url", server.url());
        System.setProperty("hpp.pay.url", server.url() + "/hpp/pay");
        server.reset();
        // The device's shared storage has its download folder, where the app saves brochures.
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        // The app's local tables are kept by one open helper for the whole run: each test starts with them empty.
        CommonUtils.getDbHelper(RuntimeEnvironment.getApplication()).clearTables();
        // ButterKnife lets one click through per main-looper turn; a turn left unrun by the last test would
        // keep every bound click of this one from reaching the app.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        return server;
    }

    /** Taps a view as a user would, then lets the main looper run. */
    public static void click(View view) {
        view.performClick();
        settle(2);
    }

    /**
     * Lets the main looper and the clock run until the condition holds; fails once both 10 s and 20 s of the
     * app's clock have passed (a busy machine slows the turns, not the app's clock).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        for (int turn = 0; !condition.getAsBoolean(); turn++) {
            if (System.currentTimeMillis() > end && turn > 200) fail("Timed out waiting");
            settle(1);
        }
    }

    /** Lets the main looper and the clock run for the given number of short turns. */
    public static void settle(int turns) {
        for (int i = 0; i < turns; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether the view shows a loaded picture whose middle is (nearly) that colour; needs native graphics. */
    public static boolean showsPicture(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(middle) - Color.red(colour)) + Math.abs(Color.green(middle) - Color.green(colour))
                + Math.abs(Color.blue(middle) - Color.blue(colour)) < 60;
    }

    /** The next screen the app started, waited for. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through the login screen as a user would; returns the intent of the home screen it opens. */
    public static Intent logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mEditEmail.setText(email);
        login.mEditPassword.setText(password);
        click(login.mButtonLogin);
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Starts a screen as Android would, from an intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
