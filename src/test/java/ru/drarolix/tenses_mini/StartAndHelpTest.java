/*
 * Robolectric tests that start the app's main screen, check the tests fragment, its static
 * screen-class and language values, and the screens its buttons open. They also check that help
 * screens show rendered text and close with their Back button, and how pickByScreenSize picks a
 * value per screen class. openFromStart, text, assertRendered and clickBack are shared by the
 * tests; MainActivity.screenClass and defaultLanguage are static fields the tests read or set
 * directly.
 */
package ru.drarolix.tenses_mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartAndHelpTest {

    /** Starts the app as the launcher does, taps a button on its screen and opens what it started. */
    static <T extends Activity> ActivityController<T> openFromStart(int buttonId, Class<T> screen) {
        // Each call builds a new MainActivity, so several calls in one test never share a start
        // screen or its queue of started intents.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        // The shadow records the intent the click started; comparing its component class proves
        // the button targets the expected screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the screen whatever extras the start screen put
        // in it.
        return Robolectric.buildActivity(screen, next).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertRendered(Activity a, int... ids) {
        for (int id : ids) {
            String s = text(a, id);
            // The text itself is the failure message, so a failing view shows what it held.
            assertFalse(s, s.isEmpty());
            // Any remaining angle bracket fails the check, so markup must be turned into
            // formatting before display.
            assertFalse(s, s.contains("<") || s.contains(">"));
        }
    }

    @Test
    public void startShowsTheTestsFragmentAndOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // assertSame proves the static field holds this activity's own view, so the click below
        // acts on this screen.
        assertSame(Frag_Tests.checkMoreTests, main.findViewById(R.id.checkMoreTests));
        assertEquals("320", MainActivity.screenClass);
        assertEquals("en", MainActivity.defaultLanguage);
        openFromStart(R.id.buttonPuzzle, From_PUZZLE_Menu.class);
        openFromStart(R.id.buttonPravilo, HELP_pravilo_s_es.class);
        Frag_Tests.checkMoreTests.performClick();
        assertEquals(Tab_Testy_More.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extraTenseNotesAreRenderedAndDropTheSentenceForEnglishReaders() {
        HELP_dop_tenses help = openFromStart(R.id.buttonDopTenses, HELP_dop_tenses.class).get();
        assertRendered(help, R.id.tvZag1_dop_pf, R.id.tvPoyasnen1, R.id.tvPoyasnen2);
        assertFalse(text(help, R.id.tvPoyasnen1).contains("Specially in English language"));
        assertTrue(text(help, R.id.tvPoyasnen1).contains("\n"));
        clickBack(help);
        assertTrue(help.isFinishing());
    }

    @Test
    @Config(qualifiers = "ru")
    public void extraTenseNotesKeepTheSentenceForOtherReaders() {
        HELP_dop_tenses help = openFromStart(R.id.buttonDopTenses, HELP_dop_tenses.class).get();
        assertEquals("ru", MainActivity.defaultLanguage);
        assertTrue(text(help, R.id.tvPoyasnen1).startsWith("Specially in English language. In easy English language :)"));
    }

    @Test
    public void sEsRuleShowsItsSixTextsRenderedAndBackCloses() {
        HELP_pravilo_s_es help = openFromStart(R.id.buttonPravilo, HELP_pravilo_s_es.class).get();
        assertRendered(help, R.id.tvZagolovok1, R.id.tvOkonch1, R.id.tvZagolovok2, R.id.tvOkonch2, R.id.tvZagolovok3, R.id.tvOkonch3);
        clickBack(help);
        assertTrue(help.isFinishing());
    }

    /** The help screens' last view is their Back button. */
    static void clickBack(Activity a) {
        android.view.ViewGroup group = a.findViewById(R.id.RL_1);
        // The index is childCount − 1, so adding a view after Back in RL_1 makes this click the
        // wrong view.
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    @Test
    public void pickByScreenSizeChoosesTheValueOfTheScreenClass() {
        String[] classes = {"720", "600", "480", "320", ""};
        // "720" maps to the fourth argument (4), "320" to the first (1), and the empty class also
        // falls back to the first.
        int[] expected = {4, 3, 2, 1, 1};
        for (int i = 0; i < classes.length; i++) {
            MainActivity.screenClass = classes[i];
            assertEquals(expected[i], From_PUZZLE_Menu.pickByScreenSize(1, 2, 3, 4));
        }
    }
}
