/*
 * Robolectric tests of the word-order puzzle. They cover the menu of 35 tests, the constructor
 * that builds each sentence, the paging mode, clearing saved marks, the restricted mode of a
 * repackaged copy, the help screen and the store pages. The menu is opened from the start screen
 * and its controller is kept, so a test can stop, restart and resume it as Android does.
 * Activities the menu starts are read from the next started intent and built separately. Expected
 * titles and tasks come from the raw resources the constructor reads, and saved marks are checked
 * in the Pref_Marks_PUZZLE preferences.
 */
package ru.drarolix.tenses_mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.drarolix.tenses_mini.StartAndHelpTest.text;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /**
     * Kept so that a test can stop the menu after Go ahead, or restart it to redraw its counts.
     */
    ActivityController<From_PUZZLE_Menu> menuController;
    From_PUZZLE_Menu menu;

    void openMenu() {
        menuController = StartAndHelpTest.openFromStart(R.id.buttonPuzzle, From_PUZZLE_Menu.class);
        menu = menuController.get();
    }

    /**
     * n is 1-based, like the test titles.
     */
    Button testButton(int n) {return menu.findViewById(menu.buttonIds[n - 1]);}

    /**
     * The drawable resource the background was created from, which tells a selected button from an
     * unselected one.
     */
    int background(View v) {return shadowOf(v.getBackground()).getCreatedFromResId();}

    View byText(Activity a, int stringId) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the string, ignoring case, and takes the first match.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Runs the main-looper tasks that are already due, such as those a dialog click posts.
     */
    static void idle() {shadowOf(Looper.getMainLooper()).idle();}

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The lines of a puzzle test's data: title, description, hint, then the tasks. */
    List<String> linesOf(int test) throws IOException {
        Context c = RuntimeEnvironment.getApplication();
        // test is 1-based here, so test 1 reads testResourceNames[0], the same file the
        // constructor reads for menu index 0.
        int id = c.getResources().getIdentifier(From_PUZZLE_Menu.testResourceNames[test - 1], "raw", c.getPackageName());
        BufferedReader r = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(id)));
        List<String> lines = new ArrayList<>();
        for (String l; (l = r.readLine()) != null; ) lines.add(l);
        return lines;
    }

    List<String> tasksOf(int test) throws IOException {
        List<String> lines = linesOf(test);
        // The tasks are every line after the title, the description and the hint, kept as read.
        return lines.subList(3, lines.size());
    }

    /** Opens the constructor for the selected test with Go ahead, the menu stopping as Android stops it. */
    From_PUZZLE_Konstruktor goAhead() {
        menu.findViewById(R.id.button_GoAhead).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(From_PUZZLE_Konstruktor.class.getName(), next.getComponent().getClassName());
        // The constructor is set up before the menu stops, which is the order Android uses. The
        // menu saves its paging mode when it stops, and the constructor reads that mode only once
        // a sentence is complete.
        From_PUZZLE_Konstruktor k = Robolectric.buildActivity(From_PUZZLE_Konstruktor.class, next).setup().get();
        menuController.pause().stop();
        return k;
    }

    void tapWord(From_PUZZLE_Konstruktor k, String word) {
        for (int i = 0; i < k.glSlova.getChildCount(); i++) {
            View b = k.glSlova.getChildAt(i);
            // Only shown buttons count, because used words are hidden and a word may occur twice
            // in one sentence.
            if (b.isShown() && ((Button) b).getText().toString().equals(word)) {b.performClick();return;}
        }
        fail("no button " + word);
    }

    @Test
    public void menuShows35TitledTestsWithCountsAndTheSavedSelection() throws IOException {
        openMenu();
        for (int n = 1; n <= 35; n++) {
            String t = testButton(n).getText().toString();
            // A title is "Test n", one to three stars, a text line, then the task count followed
            // by two zero counts; the done-test check shows these to be mistakes and hints.
            assertTrue(t, t.matches("(?s)Test " + n + " \\*{1,3}\n.+\n" + tasksOf(n).size() + " 0 0"));
        }
        assertTrue(testButton(1).getText().toString().contains("Present Simple"));
        // Test 1 is selected on opening, so only its button uses the selector whose name ends in
        // an underscore.
        assertEquals(R.drawable.selector_pusto_ot_knopki_2_, background(testButton(1)));
        assertEquals(R.drawable.selector_pusto_ot_knopki_2, background(testButton(2)));
        assertEquals("Present Simple: habits, facts and routines.\nPut the words in the right order \n( 3 tasks )",
                text(menu, R.id.tvGruppaTestov));
    }

    @Test
    public void selectingShowsTheDescriptionUpTo18AndTheFullVersionDialogAbove() throws IOException {
        openMenu();
        testButton(18).performClick();
        assertEquals(R.drawable.selector_pusto_ot_knopki_2_, background(testButton(18)));
        assertEquals(R.drawable.selector_pusto_ot_knopki_2, background(testButton(1)));
        assertTrue(text(menu, R.id.tvGruppaTestov).startsWith(linesOf(18).get(1) + "\n"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Test 19 opens the full-version dialog, and its positive button opens the builder's store
        // page.
        testButton(19).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.st_title_bc), shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ru.drarolix.builder", store.getDataString());
    }

    @Test
    public void goAheadOpensTheConstructorUpTo18AndNothingAbove() {
        openMenu();
        goAhead();
        // With test 19 tapped and its dialog cancelled, Go ahead must start nothing.
        testButton(19).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        menu.findViewById(R.id.button_GoAhead).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void constructorBuildsTheSentencesCountsMistakesAndHintsAndMarksTheTestDone() throws IOException {
        openMenu();
        testButton(2).performClick();
        From_PUZZLE_Konstruktor k = goAhead();
        List<String> tasks = tasksOf(2);
        for (int t = 0; t < tasks.size(); t++) {
            String[] words = tasks.get(t).split(" ");
            assertEquals("Task " + (t + 1) + " of " + tasks.size(), text(k, R.id.tvNomer));
            assertEquals(words.length, k.glSlova.getChildCount());
            int from = 0;
            // Tapping task 1's last word first records a mistake, because it is not the next word.
            if (t == 0) tapWord(k, words[words.length - 1]);
            // Task 2 uses the hint, which places the first word and marks a hint, so tapping
            // starts at the second word.
            if (t == 1) {k.findViewById(R.id.buttonPodskazka).performClick(); from = 1;}
            for (int w = from; w < words.length; w++) {
                assertFalse(k.buttonDalee.isEnabled());
                tapWord(k, words[w]);
            }
            assertEquals(tasks.get(t), text(k, R.id.tvSobrano));
            k.buttonDalee.performClick();
        }
        assertTrue(k.isFinishing());
        // The restart lets the menu redraw test 2's title with its task count, one mistake and one
        // hint.
        menuController.restart().start().resume();
        String counts = tasks.size() + " 1 1";
        assertTrue(testButton(2).getText().toString().endsWith(counts));

        // A new menu loads the saved marks.
        From_PUZZLE_Menu.testDone[1] = false;
        From_PUZZLE_Menu.mistakes[1][0] = From_PUZZLE_Menu.hintsUsed[1][1] = false;
        // The in-memory marks were reset, so only the saved preferences can restore the counts and
        // the done flag.
        openMenu();
        assertTrue(testButton(2).getText().toString().endsWith(counts));
        assertTrue(From_PUZZLE_Menu.testDone[1]);
    }

    @Test
    public void pagingButtonCyclesItsLabelsAndTheConstructorGoesOnByItself() {
        // listaniyaStep is static and outlives a menu, so it is reset to give a known first label.
        From_PUZZLE_Menu.listaniyaStep = 0;
        openMenu();
        Button paging = menu.findViewById(R.id.button_listaniya);
        // Seven taps step the labels through 1 to 5, back to 0 and on to 1, ending on the
        // one-second mode.
        int[] labels = {R.string.st_listanie_1, R.string.st_listanie_2, R.string.st_listanie_3,
                R.string.st_listanie_4, R.string.st_listanie_5, R.string.st_listanie_0, R.string.st_listanie_1};
        for (int label : labels) {
            paging.performClick();
            assertEquals(menu.getString(label), paging.getText().toString());
        }
        From_PUZZLE_Konstruktor k = goAhead();
        for (String w : k.words.clone()) tapWord(k, w);
        // A nonzero mode keeps Next disabled and posts the next task: nothing happens at 999 ms,
        // and it arrives at 1000 ms, which is mode 1 times 1000.
        assertFalse(k.buttonDalee.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(text(k, R.id.tvNomer).startsWith("Task 1 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(text(k, R.id.tvNomer).startsWith("Task 2 "));
        // A new menu shows the saved paging label.
        openMenu();
        assertEquals(menu.getString(R.string.st_listanie_1), text(menu, R.id.button_listaniya));
    }

    /** Test 1 done with a mistake, test 2 done without, as saved marks. */
    void saveTwoDoneTests() {
        // The keys are 0-based: E<test>_<task> marks a mistake and R<test> marks a done test.
        // commit writes them before the menu reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_Marks_PUZZLE", Context.MODE_PRIVATE).edit()
                .putBoolean("E0_0", true).putBoolean("R0", true).putBoolean("R1", true).commit();
        openMenu();
    }

    void assertRestartedWithDone(boolean test1, boolean test2) {
        SharedPreferences marks = menu.getSharedPreferences("Pref_Marks_PUZZLE", Context.MODE_PRIVATE);
        assertEquals(test1, marks.getBoolean("R0", false));
        assertEquals(test2, marks.getBoolean("R1", false));
        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        // Clearing restarts the app: an alarm's pending intent opens MainActivity, and the menu
        // finishes.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void clearMistakesClearsThemAndTheDoneFlagsOfTestsWithMistakesOnly() {
        saveTwoDoneTests();
        menu.findViewById(R.id.button_Clear_1).performClick();
        // Cancelling the confirmation changes no mark and does not restart the app.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(From_PUZZLE_Menu.mistakes[0][0] && From_PUZZLE_Menu.testDone[0] && From_PUZZLE_Menu.testDone[1]);
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.button_Clear_1).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(menu.getSharedPreferences("Pref_Marks_PUZZLE", Context.MODE_PRIVATE).getBoolean("E0_0", true));
        // Only test 1 had a mistake, so only test 1 loses its done flag.
        assertRestartedWithDone(false, true);
    }

    @Test
    public void clearCompletedClearsTheDoneFlagsOfTestsWithoutMistakes() {
        saveTwoDoneTests();
        menu.findViewById(R.id.button_Clear_3).performClick();
        // Clearing completed tests drops the flag of test 2, which has no mistakes, and keeps the
        // mistake mark.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.getSharedPreferences("Pref_Marks_PUZZLE", Context.MODE_PRIVATE).getBoolean("E0_0", false));
        assertRestartedWithDone(true, false);
    }

    /** Once repackaged is set, the package name is not the app's, as in a repackaged copy. */
    public static class RepackagedCopy extends android.app.Application {
        /**
         * Static, so the test can switch it after the menu has opened with the real name.
         */
        static boolean repackaged;
        @Override public String getPackageName() {return (repackaged ? "copy." : "") + super.getPackageName();}
    }

    @Test
    @Config(application = RepackagedCopy.class)
    public void menuResumesInRestrictedMode() {
        openMenu();
        // Set only after opening, so the menu is resumed with a package name that differs from the
        // app's.
        RepackagedCopy.repackaged = true;
        try {
            menuController.pause().resume();
            assertTrue(UiHelper.isRestricted(menu.getApplicationContext()));
        } finally {
            // Reset in finally, so even a failure leaves later tests with the real name.
            RepackagedCopy.repackaged = false;
        }
    }

    @Test
    public void wordOrderHelpIsRenderedAndBackCloses() {
        openMenu();
        menu.findViewById(R.id.button66).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        From_PUZZLE_Help_poryadok_slov help = Robolectric.buildActivity(From_PUZZLE_Help_poryadok_slov.class, next).setup().get();
        StartAndHelpTest.assertRendered(help, R.id.tvPoryadok);
        StartAndHelpTest.clickBack(help);
        assertTrue(help.isFinishing());
    }

    @Test
    public void storeHandlersOpenTheirPagesAndBackClosesTheMenu() {
        openMenu();
        int[] labels = {R.string.st_goto_builder, R.string.st_goto_builder_demo, R.string.st_goto_et,
                R.string.st_goto_et_demo, R.string.st_goto_tests_demo};
        String[] ids = {"builder", "builder_demo", "tenses", "tenses_demo", "tests_demo"};
        for (int i = 0; i < labels.length; i++) {
            byText(menu, labels[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            // Only created: StorePage.onCreate starts the store view and finishes on its own.
            Activity store = Robolectric.buildActivity((Class<? extends Activity>) classOf(next), next).create().get();
            Intent view = shadowOf(store).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=ru.drarolix." + ids[i], view.getDataString());
            assertTrue(store.isFinishing());
        }
        byText(menu, R.string.st_back).performClick();
        assertTrue(menu.isFinishing());
    }

    static Class<?> classOf(Intent intent) {
        // Loads the class the intent names, so the same activity can be built.
        try {return Class.forName(intent.getComponent().getClassName());}
        catch (ClassNotFoundException e) {throw new AssertionError(e);}
    }
}
