/*
 * Robolectric tests for the home screen and each screen it opens, run against the server object
 * that Backend.fresh() returns. Most tests reach home through home(): splash, then login, then
 * MainActivity with its carousel loaded. They then tap tiles or views and check what follows. The
 * next started intent is read through started() or the application shadow, and dialogs are read
 * through ShadowDialog. Tests change the server's arrays and fields before or between screen loads
 * to shape what each screen fetches, and they pass conditions to Backend.await or step frames with
 * Backend.settle so the asynchronous loads finish before assertions.
 */
package es.sydenor.app.core.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import es.sydenor.app.core.buylist.ui.MyBuyListActivity;
import es.sydenor.app.core.coupons.ui.ListCouponActivity;
import es.sydenor.app.core.digitalTicket.DigitalTicketActivity;
import es.sydenor.app.core.faq.ui.ListFaqActivity;
import es.sydenor.app.core.map.ui.MapActivity;
import es.sydenor.app.core.news.ui.ListNotificationsActivity;
import es.sydenor.app.core.onlineshop.ui.ShopWebActivity;
import es.sydenor.app.core.promotions.adapter.PromoAdapter;
import es.sydenor.app.core.promotions.fragment.PromotionFragment;
import es.sydenor.app.core.promotions.ui.DetailPromoActivity;
import es.sydenor.app.core.promotions.ui.ListPromoActivity;
import es.sydenor.app.core.store.ui.MyStoreActivity;
import es.sydenor.app.core.surveys.ui.ListSurveyActivity;
import es.sydenor.app.core.tickets.ui.TicketsTableActivity;
import standin.StandInServer;
import unnamed.CommonUtils;

/** The home screen and what it opens: tiles, carousel, promotions, videos, about us, FAQ, brochures, web pages, tickets. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every started-intent check in this class goes through this application's shadow, which holds
     * one queue of intents for starts made from any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set fresh before each test; tests edit its arrays and records, and each screen opened
     * afterwards sees those edits.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /** From the program's start: splash, log in, home with its carousel filled. */
    private MainActivity home(String email, String password) {
        // Only setup() is run on the splash. The login intent it starts is then taken by
        // Backend.nextStarted(), so later started() calls only see intents from the test's own
        // taps.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        // Backend.logIn returns an Intent (extras can be added to it, as the welcome test does),
        // and it opens MainActivity here.
        MainActivity main = Backend.open(MainActivity.class, Backend.logIn(email, password));
        // Returns only once the carousel has data, so callers can assert on promotions and the
        // pager without waiting again.
        Backend.await(() -> main.promotions.size() > 0);
        return main;
    }

    /**
     * Walks two levels, rows of mLayoutCategories and then the children of each LinearLayout row,
     * and keeps only children with a non-null tag. The tag is the tile's key string. Rows that are
     * not LinearLayouts fail the loop condition and are skipped. The result is in row-major order,
     * which the tile-order assertion relies on.
     */
    private static List<View> tiles(MainActivity main) {
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < main.mLayoutCategories.getChildCount(); i++) {
            View row = main.mLayoutCategories.getChildAt(i);
            for (int j = 0; row instanceof LinearLayout && j < ((LinearLayout) row).getChildCount(); j++) {
                if (((LinearLayout) row).getChildAt(j).getTag() != null) tiles.add(((LinearLayout) row).getChildAt(j));
            }
        }
        return tiles;
    }

    private static View tile(MainActivity main, String key) {
        // Returns the first tile whose tag equals the key, or null when no tile has it; the test
        // for left-out tiles depends on that null. getTag() cannot be null here because tiles()
        // filters those out.
        for (View tile : tiles(main)) if (tile.getTag().equals(key)) return tile;
        return null;
    }

    /** A tap on a view whose click handler is bound by the app's view binding (one tap per frame). */
    private static void tap(View view) {
        view.performClick();
        Backend.settle(1);
    }

    /**
     * Consumes one queued intent. It returns null when nothing was started, the action for an
     * implicit intent with no component (for example, a browser view intent), and otherwise the
     * target class name.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Returns an empty string when there is no dialog, when the latest dialog is not showing, or
     * when it has no dialog_info view. That way comparisons simply fail, or keep an await polling,
     * instead of throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dialog_info) : null;
        return info == null ? "" : info.getText().toString();
    }

    /** Whether the text shows anywhere in the view tree (e.g. a snackbar). */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the brochures tile; the list of the dialog that opens. */
    private static LinearLayout booklets(MainActivity main) {
        tile(main, "booklets").performClick();
        // The brochure list is fetched before the dialog is filled, so the test waits until the
        // latest dialog has the layoutBooklets container before returning it.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layoutBooklets) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.layoutBooklets);
    }

    private void offline() {
        // With no active network info, any connectivity check that reads getActiveNetworkInfo()
        // sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Builds the promotion JSON by string concatenation, inserting id, image and url without
     * escaping, so none of them may contain a quote or backslash. For example, promotion("4", "",
     * "") gives title "Promo 4", description "<p>Texto 4</p>", an empty image and url, and an
     * empty id_shop.
     */
    private JsonObject promotion(String id, String image, String url) {
        return new JsonParser().parse("{\"id\":\"" + id + "\",\"sent_at\":\"2026-12-01 10:00:00\",\"title\":\"Promo "
                + id + "\",\"desc\":\"<p>Texto " + id + "</p>\",\"short_desc\":\"Corto\",\"image\":\"" + image + "\",\"url\":\""
                + url + "\",\"id_shop\":\"\"}").getAsJsonObject();
    }

    @Test
    public void homeShowsTheTilesTheCouponCountAndTheServersPromotions() {
        // The count is that of the coupons the server holds for the user: ana's two and a new one.
        JsonObject coupon = server.array("coupons").get(0).getAsJsonObject().deepCopy();
        // deepCopy keeps the copied coupon separate, so giving it id 103 leaves the first coupon
        // unchanged and the server ends up holding three coupons.
        coupon.addProperty("id", "103");
        server.array("coupons").add(coupon);
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        List<String> keys = new ArrayList<>();
        for (View tile : tiles(main)) keys.add((String) tile.getTag());
        // All twelve tiles in layout order. Brochures are included here, though they open a dialog
        // rather than an activity.
        assertEquals(List.of("promos", "recipes", "list", "poll", "news", "store", "coupons", "shop_online", "booklets",
                "map", "tickets", "profile"), keys);
        assertEquals("3", main.mTextCountOptionUser.getText().toString());
        // The seeded data holds three promotions, so the pager starts with three cards.
        assertEquals(3, main.mViewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.mViewPager.getVisibility());

        server.array("promotions").add(promotion("4", "", ""));
        // Calling onResume directly makes the screen fetch promotions again, so the fourth one
        // added just before shows in the pager.
        main.onResume();
        Backend.await(() -> main.promotions.size() == 4);
        assertEquals(4, main.mViewPager.getAdapter().getCount());
    }

    @Test
    public void everyTileOpensItsScreen() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        // The permission is granted before the loop so it is already present when the map tile is
        // clicked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Every tile except brochures, which opens a dialog, paired with the activity it should
        // start. The tile key is passed as the assertion message so a failure names the tile.
        String[][] targets = {{"promos", ListPromoActivity.class.getName()}, {"recipes", RecipesActivity.class.getName()},
                {"list", MyBuyListActivity.class.getName()}, {"poll", ListSurveyActivity.class.getName()},
                {"news", ListNotificationsActivity.class.getName()}, {"store", MyStoreActivity.class.getName()},
                {"coupons", ListCouponActivity.class.getName()}, {"shop_online", ShopWebActivity.class.getName()},
                {"map", MapActivity.class.getName()}, {"tickets", TicketsTableActivity.class.getName()},
                {"profile", ProfileActivity.class.getName()}};
        for (String[] target : targets) {
            tile(main, target[0]).performClick();
            assertEquals(target[0], target[1], started());
        }
        tap(main.mLabelSeeMore);
        assertEquals(ListPromoActivity.class.getName(), started());
        tap(main.mLogoAboutUs);
        assertEquals(AboutUsActivity.class.getName(), started());
    }

    @Test
    public void withoutTheAdvertisersUrlsTheRecipesAndShopTilesAreLeftOut() {
        // Empty recipe and online-shop URLs on the advertiser leave out exactly those two tiles:
        // 12 tiles minus 2 gives the 10 asserted below.
        server.data.getAsJsonObject("advertiser").addProperty("recipes", "");
        server.data.getAsJsonObject("advertiser").addProperty("online_shop", "");
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        assertEquals(10, tiles(main).size());
        assertNull(tile(main, "recipes"));
        assertNull(tile(main, "shop_online"));
    }

    @Test
    public void aUserWithoutCardIsWelcomedAndAskedToRegisterIt() {
        // The second account is flagged with screen_ticket_digital "0", and the login intent gets
        // register=true. Together these lead to the welcome dialog instead of a coupon count.
        server.find("users", "email", "luis@sydenor.example").addProperty("screen_ticket_digital", "0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Discards the splash's login intent so the next queued intent is the one started by the
        // profile tap.
        Backend.nextStarted();
        Intent intent = Backend.logIn("luis@sydenor.example", "Clave4567").putExtra("register", true);
        MainActivity main = Backend.open(MainActivity.class, intent);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.title_register_card), ((TextView) welcome.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(main.getString(R.string.regist_card_name), main.mTextCountOptionUser.getText().toString());
        assertEquals(View.GONE, main.mTextOptionUser.getVisibility());

        tap(main.findViewById(R.id.layout_profile));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GetCardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("frommain", false));
        // After the dialog is dismissed and the screen resumes, twenty frames are stepped; the
        // latest dialog must still not be showing, so the welcome does not come back.
        welcome.dismiss();
        main.onResume();
        Backend.settle(20);
        assertFalse("the welcome shows once", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carouselCardsFollowTheUrlAndImageRules() {
        // Removes the three seeded promotions from the highest index down, so each removal's index
        // is unaffected by the one before.
        server.array("promotions").remove(2);
        server.array("promotions").remove(1);
        server.array("promotions").remove(0);
        // Five cards covering every rule: no image and no URL; an https URL; an ftp URL; an image
        // with no URL; an image with an http URL.
        server.array("promotions").add(promotion("1", "", ""));
        server.array("promotions").add(promotion("2", "", "https://www.sydenor.example/aceite"));
        server.array("promotions").add(promotion("3", "", "ftp://www.sydenor.example/aceite"));
        server.array("promotions").add(promotion("4", "/files/images/promo-fruta.png", ""));
        server.array("promotions").add(promotion("5", "/files/images/promo-aceite.png", "http://www.sydenor.example/pan"));
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        Backend.settle(5);
        PromotionFragment[] cards = new PromotionFragment[5];
        // Maps each fragment to a slot by its promotionId: id "1" goes to index 0 and id "5" to
        // index 4. The cast assumes every fragment on the manager is a PromotionFragment.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            PromotionFragment card = (PromotionFragment) fragment;
            cards[Integer.parseInt(card.promotionId) - 1] = card;
        }
        // The pictures come from the server's address: an orange circle and a green square.
        Backend.await(() -> Backend.showsPicture(cards[3].mImagePromo, 0xFFEF6C00)
                && Backend.showsPicture(cards[4].mImagePromo, 0xFF558B2F));

        // A card with no URL opens the detail screen, and that screen hides its open-URL button.
        cards[0].mRootNode.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailPromoActivity.class.getName(), detail.getComponent().getClassName());
        DetailPromoActivity shown = Backend.open(DetailPromoActivity.class, detail);
        assertEquals("Promo 1", shown.mTextTitle.getText().toString());
        assertEquals(View.GONE, shown.mButtonOpenUrl.getVisibility());

        cards[1].mRootNode.performClick();
        assertEquals("https://www.sydenor.example/aceite", shadowOf(app).getNextStartedActivity().getDataString());
        // An ftp URL starts nothing and shows the invalid-URL dialog instead.
        cards[2].mRootNode.performClick();
        assertNull(started());
        assertEquals(main.getString(R.string.error_invalid_url), dialogText());
        cards[3].mImagePromo.performClick();
        assertEquals(DetailPromoActivity.class.getName(), started());
        cards[4].mImagePromo.performClick();
        assertEquals("http://www.sydenor.example/pan", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promotionsListPagesThroughTheServersPromotionsAndFiltersByShop() {
        home("ana@sydenor.example", "Secreta123");
        // Adds ids 4 through 12. With the three seeded promotions that makes twelve: a first page
        // of ten and a second page of two.
        for (int i = 4; i <= 12; i++) server.array("promotions").add(promotion("" + i, "", ""));
        ListPromoActivity list = Backend.open(ListPromoActivity.class, new Intent());
        Backend.await(() -> list.adapter != null && !list.loading);
        assertEquals(10, list.promotions.size());
        // A scroll far past the end reaches the last item, which starts loading the next page;
        // loading must then finish with all twelve items and lastPage set.
        list.mRecyclerView.scrollBy(0, 100_000);
        Backend.await(() -> list.promotions.size() == 12 && !list.loading);
        assertTrue(list.lastPage);

        // A fixed layout of 320×4000 binds the top holders so findViewHolderForAdapterPosition(0)
        // is not null.
        list.mRecyclerView.measure(0, 0);
        list.mRecyclerView.layout(0, 0, 320, 4000);
        PromoAdapter.PromoViewHolder first = (PromoAdapter.PromoViewHolder) list.mRecyclerView.findViewHolderForAdapterPosition(0);
        Backend.await(() -> Backend.showsPicture(first.mImagePromo, 0xFFEF6C00)); // the seeded orange circle
        first.mImagePromo.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("Fruta de temporada", Backend.open(DetailPromoActivity.class, detail).mTextTitle.getText().toString());

        // id_shop "1" limits the list to that shop's promotions, of which the seeded data holds
        // exactly one.
        ListPromoActivity shop = Backend.open(ListPromoActivity.class, new Intent().putExtra("id_shop", "1"));
        Backend.await(() -> shop.adapter != null);
        assertEquals(1, shop.promotions.size());
        assertEquals("Panader\u00eda del centro", shop.promotions.get(0).getTitle());
    }

    @Test
    public void promotionVideosPlayFromTheirExtras() {
        // Neither video screen uses the server; each plays what its intent extra names. The
        // YouTube check reads the player view's internal player and cuedVideoId fields by
        // reflection, after two frames have been settled.
        VideoActivity video = Backend.open(VideoActivity.class, new Intent().putExtra("video_url", "https://media.sydenor.example/v.mp4"));
        assertEquals("https://media.sydenor.example/v.mp4", shadowOf(video.videoView).getVideoPath());
        VideoYTActivity youtube = Backend.open(VideoYTActivity.class, new Intent().putExtra("videoId", "abc123"));
        Backend.settle(2);
        Object player = ReflectionHelpers.getField(youtube.youTubePlayerView, "player");
        assertEquals("abc123", ReflectionHelpers.getField(player, "cuedVideoId"));
    }

    @Test
    public void aboutUsShowsTheAdvertiserAndOpensItsLinks() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        tap(main.mLogoAboutUs);
        AboutUsActivity about = Backend.open(AboutUsActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(about.mWebView).getLastLoadDataWithBaseURL().data.contains("Somos una cadena"));
        assertEquals("952000000", about.mTextPhone.getText().toString());

        // The web icon opens the advertiser's site, while the Twitter icon, whose link is empty,
        // starts nothing.
        tap(about.mImageWeb);
        assertEquals("https://www.sydenor.example", shadowOf(app).getNextStartedActivity().getDataString());
        tap(about.findViewById(R.id.imageTW));
        assertNull("an empty link does nothing", started());
        // The call tap needs both the CALL_PHONE permission and an activity that resolves a tel:
        // ACTION_CALL intent, so both are set up here before the tap is expected to start the
        // call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:952000000")), dialer);
        tap(about.findViewById(R.id.layout_phone));
        assertEquals("tel:952000000", shadowOf(app).getNextStartedActivity().getDataString());
        tap(about.findViewById(R.id.layout_email));
        // The email tap starts a chooser, and the mail intent is inside it as EXTRA_INTENT; the
        // scheme-specific part of its mailto data is the address.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("clientes@sydenor.example", mail.getData().getSchemeSpecificPart());
        tap(about.findViewById(R.id.layout_open_source));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Calligraphy"));

        // The FAQ icon opens a choice dialog, and its club entry starts ListFaqActivity with type
        // "club".
        tap(about.mImageFaq);
        ShadowDialog.getLatestDialog().findViewById(R.id.linearClubFaq).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(ListFaqActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("club", faq.getStringExtra("type"));
    }

    @Test
    public void faqListsTheServersQuestionsOfItsTypeAndRefreshes() {
        home("ana@sydenor.example", "Secreta123");
        ListFaqActivity faq = Backend.open(ListFaqActivity.class, new Intent().putExtra("type", "app"));
        Backend.await(() -> faq.adapter != null);
        assertEquals(3, faq.faqs.size());
        // After the load, the first question is expanded and the rest are collapsed.
        assertTrue(faq.faqs.get(0).isOpened());
        assertFalse(faq.faqs.get(1).isOpened());

        // Changing record 4's type to "app" on the server, then firing the static refresh
        // listener, refetches the list and grows it from three to four.
        server.find("faq", "id", "4").addProperty("type", "app");
        ListFaqActivity.refreshListener.onRefresh();
        Backend.await(() -> faq.faqs.size() == 4);

        ListFaqActivity club = Backend.open(ListFaqActivity.class, new Intent().putExtra("type", "club"));
        Backend.await(() -> club.adapter != null);
        assertEquals("\u00bfCu\u00e1nto cuesta ser socio?", club.faqs.get(0).getQuestion());
    }

    @Test
    public void faqOfflineShowsTheAppsMessage() {
        home("ana@sydenor.example", "Secreta123");
        offline();
        // With no connection, the screen shows the app's no-internet dialog and its list stays
        // empty.
        ListFaqActivity faq = Backend.open(ListFaqActivity.class, new Intent().putExtra("type", "app"));
        assertEquals(faq.getString(R.string.no_internet_connection_message), dialogText());
        assertTrue(faq.faqs.isEmpty());
    }

    @Test
    public void aChosenBrochureIsDownloadedRenderedAndZoomed() throws Exception {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        LinearLayout list = booklets(main);
        assertEquals("FOLLETO DE NAVIDAD", ((TextView) list.getChildAt(0).findViewById(R.id.textBookletTitle)).getText().toString());
        // The brochure dialog's list has four child views, and the first is the Christmas
        // brochure.
        assertEquals(4, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("/files/brochures/folleto-navidad.pdf", intent.getStringExtra("booklet_url"));

        BookletsPDFActivity viewer = Backend.open(BookletsPDFActivity.class, intent);
        Backend.await(() -> viewer.pages != null);
        // The fixture path is relative, so this assertion only finds the file when tests run from
        // the project directory. The viewer's saved file in external storage must match it byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin-files/brochures/folleto-navidad.pdf")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/pdf_mas_brochure.pdf").toPath()));
        assertEquals(3, viewer.pages.size());
        // The first of the three rendered pages is 420 pixels wide.
        assertEquals(420, viewer.pages.get(0).getWidth());
        assertEquals(View.VISIBLE, viewer.zoomButton.getVisibility());

        viewer.zoomButton.performClick();
        assertEquals(View.VISIBLE, viewer.imageView.getVisibility());
        assertEquals(viewer.getString(R.string.lbl_zoom_title), viewer.mTitleCategory.getText().toString());
        assertTrue(viewer.hintShown);
        // The first back press only leaves zoom and restores the brochure's title; the second
        // finishes the viewer.
        viewer.onBackPressed();
        assertEquals(View.GONE, viewer.imageView.getVisibility());
        assertEquals("FOLLETO DE NAVIDAD", viewer.mTitleCategory.getText().toString());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aBrochureThatCannotBeDownloadedShowsNoEarlierOne() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        booklets(main).getChildAt(0).performClick();
        BookletsPDFActivity first = Backend.open(BookletsPDFActivity.class, shadowOf(app).getNextStartedActivity());
        Backend.await(() -> first.pages != null);

        // Brochure 2 now points to a file that does not exist. ShadowDialog.reset() clears the
        // earlier dialog, so booklets() waits for the new one.
        server.find("brochures", "id", "2").addProperty("url", "/files/brochures/no-such-brochure.pdf");
        ShadowDialog.reset();
        booklets(main).getChildAt(2).performClick();
        BookletsPDFActivity missing = Backend.open(BookletsPDFActivity.class, shadowOf(app).getNextStartedActivity());
        Backend.await(() -> missing.mLoading.getVisibility() == View.GONE);
        // Once loading ends, pages stays null: the file saved by the first viewer is not shown in
        // place of the missing one.
        assertNull(missing.pages);
    }

    @Test
    public void brochureMistakesShowTheAppsMessages() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        // An empty brochure URL starts nothing and shows the empty-brochure message.
        server.find("brochures", "id", "2").addProperty("url", "");
        booklets(main).getChildAt(2).performClick();
        assertNull(started());
        assertEquals(main.getString(R.string.error_booklet_empty), dialogText());

        // Removes entries 1 and then 0, from the high index down; the next tile tap then shows the
        // no-brochures message.
        server.array("brochures").remove(1);
        server.array("brochures").remove(0);
        tile(main, "booklets").performClick();
        Backend.await(() -> dialogText().equals(main.getString(R.string.error_booklets_empty)));

        // Offline, the tile shows a no-internet text somewhere in the window, so the whole decor
        // view is searched.
        offline();
        tile(main, "booklets").performClick();
        Backend.await(() -> shows(main.getWindow().getDecorView(), main.getString(R.string.error_no_internet)));
    }

    @Test
    public void recipesLoadTheAdvertisersPageAndAnInvalidUrlCloses() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        tile(main, "recipes").performClick();
        RecipesActivity recipes = Backend.open(RecipesActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("https://recetas.sydenor.example", shadowOf(recipes.mWebView).getLastLoadedUrl());
        // Two history entries let the first back press go back within the WebView without
        // finishing; the second back press finishes the screen.
        shadowOf(recipes.mWebView).pushEntryToHistory("https://recetas.sydenor.example");
        shadowOf(recipes.mWebView).pushEntryToHistory("https://recetas.sydenor.example/cocido");
        recipes.onBackPressed();
        assertEquals("https://recetas.sydenor.example", recipes.mWebView.getUrl());
        assertFalse(recipes.isFinishing());
        recipes.onBackPressed();
        assertTrue(recipes.isFinishing());

        // "recetas" has no scheme, so it is rejected. The screen shows the recipe-URL error, and
        // its OK button finishes the activity.
        RecipesActivity invalid = Backend.open(RecipesActivity.class, new Intent().putExtra("recipe_url", "recetas"));
        assertEquals(invalid.getString(R.string.error_recipe_url), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(invalid.isFinishing());
    }

    @Test
    public void webShopLoadsTheShopAndItsButtonsAct() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        tile(main, "shop_online").performClick();
        ShopWebActivity shop = Backend.open(ShopWebActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("https://tienda.sydenor.example", shadowOf(shop.wvShop).getLastLoadedUrl());
        // Two history entries: going back enables forward, and going forward to the newest entry
        // disables it again.
        shadowOf(shop.wvShop).pushEntryToHistory("https://tienda.sydenor.example");
        shadowOf(shop.wvShop).pushEntryToHistory("https://tienda.sydenor.example/frescos");
        tap(shop.ivBack);
        assertEquals("https://tienda.sydenor.example", shop.wvShop.getUrl());
        assertTrue(shop.ivForward.isEnabled());
        tap(shop.ivForward);
        assertEquals("https://tienda.sydenor.example/frescos", shop.wvShop.getUrl());
        assertFalse(shop.ivForward.isEnabled());
        tap(shop.findViewById(R.id.iv_close));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theDigitalTicketChoiceIsStoredOnTheUser() {
        // The second account is asked about digital tickets after login; Backend.nextStarted
        // returns that prompt's intent.
        home("luis@sydenor.example", "Clave4567");
        DigitalTicketActivity ask = Backend.open(DigitalTicketActivity.class, Backend.nextStarted());
        tap(ask.findViewById(R.id.ok_btn));
        Backend.await(ask::isFinishing);
        JsonObject luis = server.find("users", "email", "luis@sydenor.example");
        // Accepting stores the choice on the server record: ticket_digital becomes "1" and
        // screen_ticket_digital becomes "0".
        assertEquals("1", StandInServer.text(luis, "ticket_digital"));
        assertEquals("0", StandInServer.text(luis, "screen_ticket_digital"));

        // A new home screen refreshes the saved user to the stored choice and starts no prompt
        // this time.
        MainActivity again = Backend.open(MainActivity.class, new Intent());
        Backend.await(() -> "1".equals(CommonUtils.getSavedUser(app).getDigitalTicket()));
        assertNull("not asked again", started());
    }

    @Test
    public void ticketsShowTheUsersTicketsTheirDetailAndExport() {
        MainActivity main = home("ana@sydenor.example", "Secreta123");
        tile(main, "tickets").performClick();
        TicketsTableActivity table = Backend.open(TicketsTableActivity.class, shadowOf(app).getNextStartedActivity());
        // The first account owns two tickets on the server; the fixed layout below binds row 0 so
        // its cells can be read.
        Backend.await(() -> table.tickets.size() == 2);
        table.mRecyclerView.measure(0, 0);
        table.mRecyclerView.layout(0, 0, 320, 2000);
        View row = table.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("28/11/2026", ((TextView) row.findViewById(R.id.table_date)).getText().toString());
        assertEquals("Sydenor Centro", ((TextView) row.findViewById(R.id.table_market)).getText().toString());
        // The amount is shown with a decimal comma followed by the euro sign.
        assertEquals("23,45 \u20ac", ((TextView) row.findViewById(R.id.table_amount)).getText().toString());

        // Tapping a row opens a dialog whose WebView shows the ticket's lines. Its export button
        // sends the ticket to the user's address, and the server records that address as
        // exported_to.
        row.performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.web_view) != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Aceite de oliva 1 l"));
        detail.findViewById(R.id.button_export).performClick();
        Backend.await(() -> dialogText().equals("Hemos enviado el ticket a ana@sydenor.example"));
        assertEquals("ana@sydenor.example", StandInServer.text(server.find("tickets", "numticket", "4581"), "exported_to"));

        // A new purchase on the server shows the next time the table opens.
        JsonObject bought = server.find("tickets", "numticket", "4581").deepCopy();
        bought.addProperty("numticket", "4600");
        server.array("tickets").add(bought);
        TicketsTableActivity again = Backend.open(TicketsTableActivity.class, new Intent());
        Backend.await(() -> again.tickets.size() == 3);
    }

    @Test
    public void aUserWithoutTicketsSeesTheEmptyList() {
        // The second account holds no tickets, so the table shows its empty-state text and its
        // list stays empty.
        home("luis@sydenor.example", "Clave4567");
        TicketsTableActivity table = Backend.open(TicketsTableActivity.class, new Intent());
        Backend.await(() -> table.mTextEmpty.getVisibility() == View.VISIBLE);
        assertTrue(table.tickets.isEmpty());
    }
}
