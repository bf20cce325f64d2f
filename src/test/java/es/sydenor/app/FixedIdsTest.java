/*
 * Checks every type, name and id entry pinned in values/public.xml against the app's resources, so
 * each pinned number resolves to the resource of that type and name.
 */
package es.sydenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The resource ids that the code once wrote as numbers name the resources pinned to them in values/public.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FixedIdsTest {

    @Test
    public void everyPinnedNumberNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // The attributes must appear in the order type, name, id for an entry to be found.
        Matcher pin = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(xml);
        int count = 0;
        while (pin.find()) {
            // Parsed as a long and then narrowed, so eight-digit hex ids at or above 0x80000000
            // still yield their int bit pattern instead of making Integer.parseInt throw.
            int id = (int) Long.parseLong(pin.group(3), 16);
            assertEquals(pin.group(1), res.getResourceTypeName(id));
            assertEquals(pin.group(2), res.getResourceEntryName(id));
            count++;
        }
        // Keeps the test from passing when the pattern matches nothing.
        assertTrue(count > 100);
    }
}
