/*
 * Checks the path from launch to the login form. A fresh backend is set up, the splash is built
 * and the main looper is idled, and then the splash's started intent is asserted. The login
 * activity is built from that same intent, and the test checks that its email field, password
 * field and login button are visible.
 */
package es.sydenor.app.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.sydenor.app.Backend;

import java.time.Duration;

/** The program's start: after the splash, a user who has not registered sees the login form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensTheLoginForm() throws Exception {
        Backend.fresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock three seconds ahead so that anything the splash posted
        // with a delay runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Takes the next intent from the queue of started activities; after the read it is no
        // longer in the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent so the login screen gets whatever extras the splash
        // attached.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.mEditEmail.getVisibility());
        assertEquals(View.VISIBLE, login.mEditPassword.getVisibility());
        assertEquals(View.VISIBLE, login.mButtonLogin.getVisibility());
    }
}
