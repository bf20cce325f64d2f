/*
 * Drives the employee's content screens under Robolectric against a fresh server with an employee
 * logged in, checking what each list shows, how it follows server changes, which detail screen a
 * tap opens and how the training questionnaire is sent. Each test opens a screen with Backend.open
 * and then either polls with Backend.await or lets the clock run with Backend.settle before
 * reading state, because right after opening the adapter is still empty. A list is read from its
 * TrainingAdapter's trainings field, found by walking the window's view tree. The saved copy is
 * read straight from the local database. Server data is edited in place through find and array, so
 * the next request sees each edit.
 */
package es.sydenor.app.core.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import es.sydenor.app.core.challenges.ui.ListChallengesActivity;
import es.sydenor.app.core.ourclients.ui.ListOurClientsActivity;
import es.sydenor.app.core.philosophy.ui.ListPhilosophyActivity;
import es.sydenor.app.core.training.adapter.TrainingAdapter;
import es.sydenor.app.core.training.ui.DetailTrainingActivity;
import es.sydenor.app.core.training.ui.DetailTrainingLinkPptActivity;
import es.sydenor.app.core.training.ui.ListTrainingActivity;
import es.sydenor.app.core.training.ui.TrainingQuestionnaireActivity;
import es.sydenor.app.core.yourwork.ui.ListYourWorkActivity;
import es.sydenor.app.model.Training;
import es.sydenor.app.ormlite.DBHelper;
import standin.StandInServer;
import unnamed.CommonUtils;
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;

/** The employee's contents: the five lists by category, the training detail and the questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class StaffContentListsTest {

    /**
     * Handle returned by Backend.fresh. Tests change its JSON tables in place to act out
     * server-side edits, deletions and additions.
     */
    private StandInServer server;
    /**
     * The Robolectric application, used for preferences, strings, the database and the
     * connectivity shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts from fresh server data and then logs in as the employee, so each list
        // request below is made as that user.
        server = Backend.fresh();
        Backend.logIn("marta@sydenor.example", "Empleo890");
    }

    /**
     * Depth-first search for the first RecyclerView under a view, returning null when there is
     * none. Callers dereference the result without a check, so a screen with no list fails with a
     * NullPointerException.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The titles the list shows, in order. */
    private static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        // Each list screen is taken to hold a single RecyclerView, the first one found in the
        // decor view.
        RecyclerView.Adapter<?> adapter = recycler(list.getWindow().getDecorView()).getAdapter();
        // Before the server has answered, the adapter may not be set yet, and that counts as an
        // empty list rather than a failure.
        if (adapter != null) {
            // Reads the adapter's data rather than the bound rows, so titles scrolled off screen
            // are counted too.
            for (Training training : ((TrainingAdapter) adapter).trainings) titles.add(training.getTitle());
        }
        return titles;
    }

    /** Opens a list and waits for the server's answer to show. */
    private static Activity openList(Class<? extends Activity> type, int count) {
        Activity list = Backend.open(type, new Intent());
        // The count is exact, not a minimum, so a list showing more or fewer items than expected
        // never ends the wait.
        Backend.await(() -> titles(list).size() == count);
        return list;
    }

    /** Taps the row with the given title; returns the screen the app opens. */
    private static Intent tap(Activity list, String title) {
        RecyclerView recycler = recycler(list.getWindow().getDecorView());
        // Lets the clock run so the rows are laid out. findViewHolderForAdapterPosition returns
        // null for a row that is not yet bound.
        Backend.settle(2);
        // The position comes from the adapter's title order. A missing title gives -1, no view
        // holder, and a NullPointerException.
        recycler.findViewHolderForAdapterPosition(titles(list).indexOf(title)).itemView.performClick();
        // Under Robolectric the click only records the intent, so it is taken here for the test to
        // inspect or open itself.
        return Backend.nextStarted();
    }

    /**
     * Gives the latest dialog's dialog_info text, or "" when no dialog is showing or it has no
     * such view, so callers can compare with equals without a null check.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dialog_info) : null;
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Removes the active network from the ConnectivityManager shadow. The server still answers,
     * which lets tests show that the app fetched nothing.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Reads one category's saved trainings from the local database, without going through any
     * screen.
     */
    private List<String> savedTitles(String category) throws Exception {
        List<String> titles = new ArrayList<>();
        DBHelper db = CommonUtils.getDbHelper(app);
        for (Training training : NotificationRepository.getTrainingsByType(db.getTrainingDao(), category)) {
            titles.add(training.getTitle());
        }
        return titles;
    }

    @Test
    public void eachListShowsItsCategoryAndOpensTheDetailForItsType() throws Exception {
        // The server holds one item for each of these three categories, two challenges and four
        // trainings.
        assertEquals(Arrays.asList("Nuestra forma de trabajar"), titles(openList(ListPhilosophyActivity.class, 1)));
        assertEquals(Arrays.asList("Tu puesto en la sección de frescos"), titles(openList(ListYourWorkActivity.class, 1)));
        assertEquals(Arrays.asList("Quiénes son nuestros clientes"), titles(openList(ListOurClientsActivity.class, 1)));
        Activity challenges = openList(ListChallengesActivity.class, 2);
        assertTrue(titles(challenges).contains("Clasificación del reto"));

        // Compared as sets, because this test does not pin the list's order.
        Activity trainings = openList(ListTrainingActivity.class, 4);
        assertEquals(new TreeSet<>(Arrays.asList("Atención en caja", "Seguridad alimentaria", "Campaña de Navidad",
                "Guía rápida de la intranet")), new TreeSet<>(titles(trainings)));
        // "Atención en caja" is training 11. Its tap opens DetailTrainingActivity and carries the
        // training as JSON in json_training.
        Intent post = tap(trainings, "Atención en caja");
        assertEquals(DetailTrainingActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("11", new Gson().fromJson(post.getStringExtra("json_training"), Training.class).getId());
        // "Seguridad alimentaria" opens DetailTrainingLinkPptActivity instead, so the target
        // screen depends on the item rather than on the list.
        Intent link = tap(trainings, "Seguridad alimentaria");
        assertEquals(DetailTrainingLinkPptActivity.class.getName(), link.getComponent().getClassName());
    }

    @Test
    public void categorySyncFollowsTheServersChangesAndOfflineShowsTheSavedItems() throws Exception {
        openList(ListTrainingActivity.class, 4);
        // The first sync stores 4 under the training version key. The edits below use versions 5
        // and 6, so both are newer.
        assertEquals("4", PreferenceHelper.getString(app, "pref_last_version_code_tra", ""));

        // Item 12 is renamed at version 5, item 14 is marked deleted without a version change, and
        // a copy of 11 is added as 16 at version 6.
        server.find("trainings", "id", "12").addProperty("title", "Seguridad alimentaria (2027)");
        server.find("trainings", "id", "12").addProperty("version", "5");
        server.find("trainings", "id", "14").addProperty("deleted", "1");
        // deepCopy, so changing the copy's id, title and version leaves item 11 untouched.
        JsonObject added = server.find("trainings", "id", "11").deepCopy();
        added.addProperty("id", "16");
        added.addProperty("title", "Turnos de enero");
        added.addProperty("version", "6");
        server.array("trainings").add(added);

        // Opening the screen again starts the sync. The list must then show the rename and the
        // addition, and lose item 14.
        ListTrainingActivity list = Backend.open(ListTrainingActivity.class, new Intent());
        Backend.await(() -> titles(list).contains("Turnos de enero"));
        assertEquals(new TreeSet<>(Arrays.asList("Atención en caja", "Seguridad alimentaria (2027)", "Campaña de Navidad",
                "Turnos de enero")), new TreeSet<>(titles(list)));
        // The key moves to 6, the higher of the two new versions (5 and 6).
        assertEquals("6", PreferenceHelper.getString(app, "pref_last_version_code_tra", ""));

        server.find("trainings", "id", "16").addProperty("deleted", "1");
        // refreshListener is a static field of the activity and is called directly, as a pull to
        // refresh would.
        ListTrainingActivity.refreshListener.onRefresh();
        // 4 items, minus 14, plus 16, minus 16, leaves 3.
        Backend.await(() -> !titles(list).contains("Turnos de enero") && titles(list).size() == 3);

        // While offline, item 17 is added on the server. The new screen must still show only the 3
        // saved items, and the database must match what the online list showed.
        offline();
        JsonObject unseen = added.deepCopy();
        unseen.addProperty("id", "17");
        unseen.addProperty("deleted", "0");
        server.array("trainings").add(unseen);
        Activity saved = Backend.open(ListTrainingActivity.class, new Intent());
        // A fixed settle rather than await, because the test checks that something does not
        // happen.
        Backend.settle(5);
        assertEquals(3, titles(saved).size());
        assertEquals(new TreeSet<>(titles(list)), new TreeSet<>(savedTitles("training")));
    }

    @Test
    public void theOtherListsFollowTheirCategorysChangesUnderTheirOwnVersionKeys() throws Exception {
        // Each row holds the screen, the id of its item on the server and the preference key its
        // sync writes.
        Object[][] lists = {
                {ListPhilosophyActivity.class, "21", "pref_last_version_code_phi"},
                {ListYourWorkActivity.class, "31", "pref_last_version_code_your_work"},
                {ListOurClientsActivity.class, "41", "pref_last_version_code_our_clients"},
                {ListChallengesActivity.class, "51", "pref_last_version_code_cha"}};
        for (Object[] list : lists) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) list[0];
            // All categories are served from the same "trainings" table and are told apart here
            // only by id.
            JsonObject item = server.find("trainings", "id", (String) list[1]);
            Activity before = Backend.open(type, new Intent());
            Backend.await(() -> titles(before).contains(StandInServer.text(item, "title")));

            item.addProperty("title", "Cambiado " + list[1]);
            // Versions 7 and then 8 are newer than anything stored earlier in this loop, so each
            // reopen picks up the change.
            item.addProperty("version", "7");
            Activity changed = Backend.open(type, new Intent());
            Backend.await(() -> titles(changed).contains("Cambiado " + list[1]));
            assertEquals("7", PreferenceHelper.getString(app, (String) list[2], ""));

            item.addProperty("deleted", "1");
            item.addProperty("version", "8");
            Activity deleted = Backend.open(type, new Intent());
            // Waiting for the title to vanish could succeed before the list is drawn, so the wait
            // is on the key reaching 8, and the settle then lets the list redraw.
            Backend.await(() -> "8".equals(PreferenceHelper.getString(app, (String) list[2], "")));
            Backend.settle(2);
            assertFalse(titles(deleted).contains("Cambiado " + list[1]));
        }
    }

    @Test
    public void anOfflineRefreshKeepsTheSavedItemsOfEachList() throws Exception {
        List<Class<? extends Activity>> types = Arrays.asList(ListTrainingActivity.class, ListPhilosophyActivity.class,
                ListYourWorkActivity.class, ListOurClientsActivity.class, ListChallengesActivity.class);
        // Item counts per screen, in the same order as types.
        int[] counts = {4, 1, 1, 1, 2};
        List<Activity> lists = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) lists.add(openList(types.get(i), counts[i]));

        offline();
        for (int i = 0; i < types.size(); i++) {
            List<String> shown = titles(lists.get(i));
            ((SwipeRefreshLayout.OnRefreshListener) types.get(i).getField("refreshListener").get(null)).onRefresh();
            Backend.settle(2);
            // The screen's simple name labels a failing assertion.
            assertEquals(types.get(i).getSimpleName(), shown, titles(lists.get(i)));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trainingDetailShowsThePostOrLoadsTheWebContent() throws Exception {
        Intent post = tap(openList(ListTrainingActivity.class, 4), "Atención en caja");
        DetailTrainingActivity detail = Backend.open(DetailTrainingActivity.class, post);
        assertEquals("Atención en caja", detail.mTextTitle.getText().toString());
        assertTrue(detail.mTextDescription.getText().toString().startsWith("Saluda, cobra"));
        assertEquals(View.VISIBLE, detail.mImageTraining.getVisibility());
        Backend.await(() -> Backend.showsPicture(detail.mImageTraining, 0xFF00796B)); // the server's teal bar
        assertEquals(app.getString(R.string.title_category_training), detail.mTitleCategory.getText().toString());

        // From a push: the training is fetched by id and saved.
        CommonUtils.getDbHelper(app).clearTables();
        // The tables were emptied just before, so the check below shows that the push path fetched
        // and saved exactly this one training.
        Intent push = new Intent().putExtra("frompush", true).putExtra("id", "12").putExtra("category", "training");
        DetailTrainingLinkPptActivity link = Backend.open(DetailTrainingLinkPptActivity.class, push);
        Backend.await(() -> link.training != null);
        // Training 12's URL is loaded as it is.
        assertEquals("https://formacion.sydenor.example/seguridad", shadowOf(link.mWebView).getLastLoadedUrl());
        assertEquals(Arrays.asList("Seguridad alimentaria"), savedTitles("training"));

        push.putExtra("id", "13");
        DetailTrainingLinkPptActivity ppt = Backend.open(DetailTrainingLinkPptActivity.class, push);
        Backend.await(() -> ppt.training != null);
        // Training 13's .pptx is wrapped in the docs.google.com viewer, with its own URL
        // percent-encoded as the url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fformacion.sydenor.example%2Fnavidad.pptx",
                shadowOf(ppt.mWebView).getLastLoadedUrl());

        push.putExtra("id", "14");
        DetailTrainingLinkPptActivity relative = Backend.open(DetailTrainingLinkPptActivity.class, push);
        Backend.await(() -> relative.training != null);
        // For training 14 no URL is loaded, and the loading view is hidden rather than left
        // showing.
        assertEquals(null, shadowOf(relative.mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, relative.mLoading.getVisibility());
    }

    /** Opens the questionnaire of training 11 as the app does: list, detail, questionnaire button. */
    private TrainingQuestionnaireActivity openQuestionnaire() {
        // Goes through the list and the detail screen, so the questionnaire gets the same intent
        // the app builds.
        DetailTrainingActivity detail = Backend.open(DetailTrainingActivity.class,
                tap(openList(ListTrainingActivity.class, 4), "Atención en caja"));
        detail.findViewById(R.id.button_questionnaire).performClick();
        Intent intent = Backend.nextStarted();
        TrainingQuestionnaireActivity questionnaire = Backend.open(TrainingQuestionnaireActivity.class, intent);
        // Training 11 has four questions. The tests below treat them, in order, as radio buttons,
        // checkboxes, a rating bar and free text.
        Backend.await(() -> questionnaire.mLayoutQuestions.getChildCount() == 4);
        Backend.settle(2);
        return questionnaire;
    }

    /**
     * index counts matches in depth-first order from root. An index past the last match throws
     * IndexOutOfBoundsException.
     */
    private static <T extends View> T find(View root, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.get(index);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static void score(RatingBar bar, float fraction) {
        // A touch down at the given fraction of the bar's width, with y of 1. The RatingBar turns
        // the x position into a rating, and 0.7 of the width is expected to send "4".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, 1, 0));
    }

    @Test
    public void questionnaireIsSentOnceAndTheTrainingLeavesTheList() throws Exception {
        TrainingQuestionnaireActivity questionnaire = openQuestionnaire();
        LinearLayout questions = questionnaire.mLayoutQuestions;
        find(questions.getChildAt(0), RadioButton.class, 0).performClick();
        find(questions.getChildAt(1), CheckBox.class, 0).performClick();
        find(questions.getChildAt(1), CheckBox.class, 1).performClick();
        score(find(questions.getChildAt(2), RatingBar.class, 0), 0.7f);
        find(questions.getChildAt(3), EditText.class, 0).setText("Más cajas abiertas");
        questionnaire.mButtonFinish.performClick();
        // A successful send is detected by the dialog's text.
        Backend.await(() -> dialogText().equals(app.getString(R.string.success_save_information)));

        JsonArray answers = server.array("training_answers");
        assertEquals(1, answers.size());
        assertEquals("11", StandInServer.text(answers.get(0).getAsJsonObject(), "training_id"));
        // The radio answer is sent as the option's text, the two checkboxes as one list string,
        // the rating as "4" and the free text as typed.
        assertEquals("[{\"id\":\"1101\",\"answer\":\"Saludar\"},{\"id\":\"1102\",\"answer\":\"[Efectivo, Tarjeta]\"},"
                        + "{\"id\":\"1103\",\"answer\":\"4\"},{\"id\":\"1104\",\"answer\":\"Más cajas abiertas\"}]",
                answers.get(0).getAsJsonObject().get("answers").toString());
        // Once the answers are sent, training 11 is gone from the local database.
        assertFalse(savedTitles("training").contains("Atención en caja"));

        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // Confirming the dialog ends the screen with RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(questionnaire).getResultCode());
        assertTrue(questionnaire.isFinishing());

        // Clearing the tables and resetting the key to 0 forces a full sync, so the 3 items shown
        // prove the server no longer returns training 11 for this user.
        CommonUtils.getDbHelper(app).clearTables();
        PreferenceHelper.putString(app, "pref_last_version_code_tra", "0");
        assertFalse(titles(openList(ListTrainingActivity.class, 3)).contains("Atención en caja"));
    }

    @Test
    public void aTextAnswerWithAnApostropheReachesTheServer() throws Exception {
        TrainingQuestionnaireActivity questionnaire = openQuestionnaire();
        LinearLayout questions = questionnaire.mLayoutQuestions;
        find(questions.getChildAt(0), RadioButton.class, 0).performClick();
        find(questions.getChildAt(1), CheckBox.class, 0).performClick();
        score(find(questions.getChildAt(2), RatingBar.class, 0), 0.7f);
        // The apostrophe checks that the text reaches the server unchanged.
        find(questions.getChildAt(3), EditText.class, 0).setText("L'horari de tarda");
        questionnaire.mButtonFinish.performClick();
        Backend.await(() -> dialogText().equals(app.getString(R.string.success_save_information)));
        JsonArray answers = server.array("training_answers").get(0).getAsJsonObject().getAsJsonArray("answers");
        // Index 3 holds the free-text answer.
        assertEquals("L'horari de tarda", answers.get(3).getAsJsonObject().get("answer").getAsString());
    }

    @Test
    public void anUnansweredQuestionStopsTheQuestionnaire() throws Exception {
        TrainingQuestionnaireActivity questionnaire = openQuestionnaire();
        LinearLayout questions = questionnaire.mLayoutQuestions;
        // Picks the second radio option. The checkbox is then ticked twice, which leaves it
        // unticked and the checkbox question without an answer.
        find(questions.getChildAt(0), RadioButton.class, 1).performClick();
        CheckBox cash = find(questions.getChildAt(1), CheckBox.class, 0);
        cash.performClick();
        cash.performClick();
        score(find(questions.getChildAt(2), RatingBar.class, 0), 0.1f);
        find(questions.getChildAt(3), EditText.class, 0).setText("Nada");
        questionnaire.mButtonFinish.performClick();
        // A settle rather than await, because nothing may reach the server.
        Backend.settle(5);
        assertEquals(app.getString(R.string.training_send_questions_pending), dialogText());
        assertEquals(0, server.array("training_answers").size());
        // The screen stays open so the user can finish answering.
        assertFalse(questionnaire.isFinishing());
    }
}
