/*
 * Robolectric tests of the public and internal news lists, their detail screen and how the local
 * notifications table follows the server. change() edits the server's arrays between loads: it
 * marks one item deleted with a new version and adds a copy under a new id with the next version.
 * After a refresh the withdrawn item should leave the table, the new one should be saved and the
 * stored version should move forward. savedIds and version read back the table and the stored
 * versions for these checks. Each test gets a new server from Backend.fresh().
 */
package es.sydenor.app.core.news.ui;

import static es.sydenor.app.NewsScreens.awaitRows;
import static es.sydenor.app.NewsScreens.home;
import static es.sydenor.app.NewsScreens.shows;
import static es.sydenor.app.NewsScreens.tapRow;
import static es.sydenor.app.NewsScreens.tapTile;
import static es.sydenor.app.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import es.sydenor.app.Backend;
import es.sydenor.app.NewsScreens;
import es.sydenor.app.R;
import es.sydenor.app.model.Notifications;
import standin.StandInServer;
import unnamed.CommonUtils;
import unnamed.PreferenceHelper;

/** News and events, public and internal, kept in the local table as the server's versions say. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private ListNotificationsActivity openNews() {
        Intent intent = tapTile(home("ana@sydenor.example", "Secreta123"), "news");
        assertEquals(ListNotificationsActivity.class.getName(), intent.getComponent().getClassName());
        return Backend.open(ListNotificationsActivity.class, intent);
    }

    /**
     * Collects the id of every row in the local table in query order; the SQLException is rethrown
     * unchecked so this can be called inside await lambdas.
     */
    private static List<String> savedIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (Notifications item : CommonUtils.getDbHelper(RuntimeEnvironment.getApplication()).getNotificationsDao().queryForAll()) {
                ids.add(item.getId());
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return ids;
    }

    private static String version(String key) {
        // Returns an empty string when the key was never stored, which equals no version number.
        return PreferenceHelper.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The server withdraws one item and publishes another, each with a new version. */
    private void change(String array, String withdrawn, String newId, int firstNewVersion) {
        // Edits the server's object in place, so later requests see it withdrawn.
        JsonObject old = server.find(array, "id", withdrawn);
        old.addProperty("deleted", "1");
        old.addProperty("version", String.valueOf(firstNewVersion));
        // The copy keeps the withdrawn item's other fields; for example, firstNewVersion 5 gives
        // the old item version 5 and the new one version 6.
        JsonObject added = old.deepCopy();
        added.addProperty("id", newId);
        added.addProperty("title", "Mercado de Navidad");
        added.addProperty("deleted", "");
        added.addProperty("version", String.valueOf(firstNewVersion + 1));
        server.array(array).add(added);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newsTileListsTheServersNewsAndEventsAndOpensTheirDetail() {
        ListNotificationsActivity list = openNews();
        awaitRows(list.mRecyclerView, 3);
        assertTrue(shows(list, "Nueva tienda en el centro"));

        Intent intent = tapRow(list.mRecyclerView, 1, R.id.rootNode);
        // The default is true, so a missing extra would fail the check as well.
        assertFalse(intent.getBooleanExtra("internal", true));
        DetailNotificationActivity detail = Backend.open(DetailNotificationActivity.class, intent);
        assertEquals("Feria del vino", detail.mTextTitle.getText().toString());
        assertEquals(text(R.string.notifications_category_calender), detail.mTitleCategory.getText().toString());
        String dates = detail.mTextEventAt.getText().toString();
        // Checks the range's start day, end day and year without depending on how the month is
        // written.
        assertTrue(dates, dates.startsWith("12") && dates.contains(" - 14") && dates.endsWith("2026"));
        // The body is passed to the WebView as data, and the check looks for a phrase in it.
        assertTrue(shadowOf(detail.mWebView).getLastLoadDataWithBaseURL().data.contains("Catas gratuitas"));
        Backend.await(() -> Backend.showsPicture(detail.mImageNotification, 0xFF1565C0)); // the server's blue triangle
    }

    @Test
    public void theLocalTableFollowsTheServersChangesSinceItsVersionAndOfflineShowsIt() {
        ListNotificationsActivity list = openNews();
        awaitRows(list.mRecyclerView, 3);
        // Stored version after the first public load; the change below adds versions 5 and 6.
        assertEquals("4", version("pref_last_version_code_not"));

        // Withdraws item 1 at version 5 and publishes item 7 at version 6.
        change("notifications", "1", "7", 5);
        list.mSwipeRefresh.setRefreshing(true);
        // Calls the static listener directly; refreshing was set first so the refresh's end can be
        // awaited as the flag turning false.
        ListNotificationsActivity.refreshListener.onRefresh();
        Backend.await(() -> !list.mSwipeRefresh.isRefreshing());
        // Item 1 has left the table and item 7 has been added; items 2 and 3 are kept.
        assertEquals(List.of("2", "3", "7"), savedIds());
        // The stored version is now 6, the newer of the two changed items.
        assertEquals("6", version("pref_last_version_code_not"));
        awaitRows(list.mRecyclerView, 3);
        assertTrue(shows(list, "Mercado de Navidad"));

        NewsScreens.offline();
        ListNotificationsActivity offline = Backend.open(ListNotificationsActivity.class, new Intent());
        awaitRows(offline.mRecyclerView, 3);
        Backend.await(() -> shows(offline, text(R.string.text_no_connection)));
    }

    @Test
    public void internalNewsFollowTheStaffListAndOpenInTheInternalTheme() {
        // Signs in with a second account and opens the internal list directly, not through a tile.
        Backend.logIn("marta@sydenor.example", "Empleo890");
        ListInternalNotificationsActivity list = Backend.open(ListInternalNotificationsActivity.class, new Intent());
        awaitRows(list.mRecyclerView, 2);
        // Internal news keep their own version under a separate key.
        assertEquals("2", version("pref_last_version_code_not_internal"));

        Intent intent = tapRow(list.mRecyclerView, 0, R.id.rootNode);
        // Here the default is false, so a missing extra would fail.
        assertTrue(intent.getBooleanExtra("internal", false));
        DetailNotificationActivity detail = Backend.open(DetailNotificationActivity.class, intent);
        assertEquals("Nuevos uniformes", detail.mTextTitle.getText().toString());
        assertEquals(text(R.string.notifications_category_news), detail.mTitleCategory.getText().toString());

        // Withdraws item 501 at version 3 and adds item 503 at version 4.
        change("internal_notifications", "501", "503", 3);
        ListInternalNotificationsActivity.refreshListener.onRefresh();
        // With no refreshing flag to watch, the end of the refresh is awaited through the table's
        // contents.
        Backend.await(() -> savedIds().equals(List.of("502", "503")));
        assertEquals("4", version("pref_last_version_code_not_internal"));
    }
}
