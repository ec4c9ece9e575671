/*
 * Robolectric tests of the more-tests screen, opened from the start screen's box. They check its
 * titles, answers, colours, hints and score against the screen's own data string. readData splits
 * that string into records and works out where each question's text, answers, right-answer index
 * and hint sit. Answer buttons are found by comparing their text with the right answer, so the
 * checks hold however the answers are shuffled. screen is set by open(), and records and answers
 * are replaced on every readData call.
 */
package ru.drarolix.tenses_mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.drarolix.tenses_mini.StartAndHelpTest.text;

import android.app.AlertDialog;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreTestsTest {

    Tab_Testy_More screen;
    /** The test's records as its data holds them: name, group, form, then each question's. */
    List<String> records;
    /**
     * Answers per question, parsed from the form record and used for every question of the test.
     */
    int answers;

    /** Opens the screen as a user does: the start, then the "More tests" box. */
    void open() {
        // The screen opens on test 1, so test 1's data is read to match it.
        screen = StartAndHelpTest.openFromStart(R.id.checkMoreTests, Tab_Testy_More.class).get();
        readData(1);
    }

    void readData(int test) {
        // The data is the string resource "_test" plus the 1-based test number, for example
        // "_test8".
        String data = screen.getString(screen.getResources().getIdentifier("_test" + test, "string", screen.getPackageName()));
        records = new ArrayList<>();
        for (String r : data.split("@")) if (!r.trim().isEmpty()) records.add(r.trim());
        String form = records.get(2);
        // The count sits between the last '*' and the last ')' of the form record, so a form
        // ending in "*3)" gives 3.
        answers = Integer.parseInt(form.substring(form.lastIndexOf('*') + 1, form.lastIndexOf(')')));
    }

    /**
     * Each question takes answers + 4 records after the three header records. With 3 answers and
     * 24 records that is (24 - 3) / 7 = 3; integer division drops any incomplete tail.
     */
    int questions() {return (records.size() - 3) / (answers + 4);}

    /**
     * Offset 0 is the question, offsets 1 to answers are the answers, answers + 1 is the right
     * answer's index and answers + 3 is the hint.
     */
    String record(int question, int offset) {return records.get(3 + question * (answers + 4) + offset);}

    /**
     * The index is used as an offset, so it counts from 1: with 3 answers, a "2" at offset 4 picks
     * the second answer.
     */
    String rightAnswer(int q) {return record(q, Integer.parseInt(record(q, answers + 1)));}

    LinearLayout row(int q) {
        // Rows are numbered from 01, so question 0 is ll_vopros_01_s_otvetami. Child 0 holds the
        // question and children 1 to answers hold the buttons.
        return screen.findViewById(screen.getResources().getIdentifier(String.format("ll_vopros_%02d_s_otvetami", q + 1), "id", screen.getPackageName()));
    }

    Button answer(int q, boolean right) {
        // Returns the first button in row order whose match with the right answer equals right,
        // and throws if there is none.
        for (int i = 1; i <= answers; i++) {
            Button b = (Button) row(q).getChildAt(i);
            if (b.getText().toString().equals(rightAnswer(q)) == right) return b;
        }
        throw new AssertionError();
    }

    int color(View v) {
        Drawable d = v.getBackground();
        // Handles both a plain ColorDrawable and the GradientDrawable that UiHelper.styleButton
        // sets.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : ((GradientDrawable) d).getColor().getDefaultColor();
    }

    int color(int id) {return screen.getResources().getColor(id);}

    Button score() {return screen.findViewById(R.id.buttonOcenka);}

    @Test
    public void testButtonsAreTitledAndTest1ShowsEveryQuestionWithAllItsAnswers() {
        open();
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button21, R.id.button22, R.id.button23, R.id.button24, R.id.button25, R.id.button26,
                R.id.button31, R.id.button32, R.id.button33, R.id.button34, R.id.button35, R.id.button36};
        // Counting down leaves test 1's records loaded after the loop. button1 to 6 are tests 1 to
        // 6, button21 to 26 are tests 7 to 12, and button31 to 36 are tests 13 to 18.
        for (int n = 18; n >= 1; n--) {
            readData(n);
            String title = ((Button) screen.findViewById(ids[n - 1])).getText().toString();
            assertEquals(records.get(0) + "\n( " + questions() + " )", title);
        }
        assertEquals(records.get(1), text(screen, R.id.tvGruppaTestov));
        for (int q = 0; q < questions(); q++) {
            assertEquals(answers + 1, row(q).getChildCount());
            // Only the end is compared, after stripping a leading number and dot such as "12."
            // from the record.
            assertTrue(((TextView) row(q).getChildAt(0)).getText().toString().endsWith(record(q, 0).replaceFirst("^\\d+[.]", "").trim()));
            HashSet<String> shown = new HashSet<>();
            for (int i = 1; i <= answers; i++) shown.add(((Button) row(q).getChildAt(i)).getText().toString());
            // Compared as sets because the answers are shown in shuffled order.
            assertEquals(new HashSet<>(records.subList(4 + q * (answers + 4), 4 + q * (answers + 4) + answers)), shown);
            answer(q, true);
        }
        assertFalse(score().isEnabled());
    }

    @Test
    public void answersAreGreenOrRedInPracticeAndYellowInExamMode() {
        open();
        answer(0, true).performClick();
        assertEquals(color(R.color.lightGreen), color(answer(0, true)));
        answer(1, false).performClick();
        assertEquals(color(R.color.lightRed), color(answer(1, false)));

        // Turning exam mode on must clear the practice colours already shown.
        screen.findViewById(R.id.checkBox_Egzamen_13).performClick();
        assertNotEquals(color(R.color.lightGreen), color(answer(0, true)));
        answer(0, true).performClick();
        answer(1, false).performClick();
        assertEquals(color(R.color.yellow5), color(answer(0, true)));
        assertEquals(color(R.color.yellow5), color(answer(1, false)));
        // Question 2 was never answered, so it gets no exam colour.
        assertNotEquals(color(R.color.yellow5), color(answer(2, true)));
        assertFalse(screen.findViewById(R.id.checkBox_Pok_prv_otv_13).isEnabled());
    }

    @Test
    public void tappingAQuestionShowsItsHintOrSaysItHasNone() {
        open();
        for (int q = 0; q < questions(); q++) {
            row(q).getChildAt(0).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // The hint record's first character is skipped; when nothing is left, the dialog must
            // say the question has no hint.
            String hint = record(q, answers + 3).substring(1).trim();
            if (hint.isEmpty()) assertTrue(message.contains("This question without a hint"));
            else assertEquals(hint, message);
            dialog.dismiss();
        }
    }

    @Test
    public void scoreIsEnabledOnceAllAreAnsweredAndGivesThePercentRight() {
        open();
        // One wrong answer and every other answer right gives questions() - 1 right.
        answer(0, false).performClick();
        for (int q = 1; q < questions(); q++) {
            assertFalse(score().isEnabled());
            answer(q, true).performClick();
        }
        assertTrue(score().isEnabled());
        score().performClick();
        // With 3 questions, 100 * 2 / 3 = 66.67, which rounds to 67.
        int percent = Math.round(100f * (questions() - 1) / questions());
        assertEquals("Right: " + percent + " %", score().getText().toString());
        // After scoring, the wrong choice stays red and the right answer it missed turns very
        // light green.
        assertEquals(color(R.color.lightRed), color(answer(0, false)));
        assertEquals(color(R.color.veryLightGreen), color(answer(0, true)));
        assertEquals(color(R.color.lightGreen), color(answer(1, true)));
    }

    @Test
    public void showingRightAnswersPaintsThemAndUncheckedRepaintsTheChoices() {
        open();
        answer(0, true).performClick();
        answer(1, false).performClick();
        // Its text is kept so the chosen button can be found again in row 1 after the colours
        // change.
        Button chosenWrong = answer(1, false);
        String chosenText = chosenWrong.getText().toString();
        View show = screen.findViewById(R.id.checkBox_Pok_prv_otv_13);
        // Checking the box paints each unchosen right answer very light green, including those of
        // unanswered questions.
        show.performClick();
        assertEquals(color(R.color.lightGreen), color(answer(0, true)));
        assertEquals(color(R.color.veryLightGreen), color(answer(1, true)));
        assertEquals(color(R.color.lightRed), color(chosenWrong));
        assertEquals(color(R.color.veryLightGreen), color(answer(2, true)));

        // Unchecking keeps only the choices: the chosen wrong answer stays red and the unanswered
        // question loses its colour.
        show.performClick();
        assertEquals(color(R.color.lightGreen), color(answer(0, true)));
        for (int i = 1; i <= answers; i++) {
            Button b = (Button) row(1).getChildAt(i);
            if (b.getText().toString().equals(chosenText)) assertEquals(color(R.color.lightRed), color(b));
            else assertNotEquals(color(R.color.lightRed), color(b));
        }
        assertNotEquals(color(R.color.veryLightGreen), color(answer(2, true)));
    }

    @Test
    public void anotherTestButtonLoadsThatTestAndVar2ButtonsShowTheDialog() {
        open();
        // button22 is the eighth test button, so test 8's data is read to match it.
        screen.findViewById(R.id.button22).performClick();
        readData(8);
        assertEquals(records.get(1), text(screen, R.id.tvGruppaTestov));
        for (int q = 0; q < questions(); q++) assertEquals(answers + 1, row(q).getChildCount());
        answer(0, true).performClick();
        assertEquals(color(R.color.lightGreen), color(answer(0, true)));

        screen.findViewById(R.id.button93).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Var.2"));
    }

    @Test
    public void scrollToTopButtonScrollsUp() {
        open();
        ScrollView scroll = screen.findViewById(R.id.Scroll2);
        scroll.scrollTo(0, 300);
        assertTrue(scroll.getScrollY() > 0);
        screen.findViewById(R.id.scrollToTop2_13).performClick();
        // A second of main-looper time lets any posted or animated scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void backClosesTheScreenAndUnchecksMoreTests() {
        open();
        ArrayList<View> back = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(back, screen.getString(R.string.st_back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(screen.isFinishing());
        // The start screen's box must also be unchecked, so that the next tap checks it and opens
        // the screen again.
        assertFalse(Frag_Tests.checkMoreTests.isChecked());
    }
}
