/*
 * Shows a grid of puzzle tests, lets the user pick one, shows progress for each test and can wipe
 * that progress. onCreate reads the first three lines of each raw test resource into pageHtml,
 * titles and descriptions. Then loadTestData attaches click listeners to 35 grid buttons, initKeys
 * builds preference key names, and loadMarks fills the public static mistake, hint and done arrays
 * from "Pref_Marks_PUZZLE". That order matters because the saved selection's button is clicked at
 * the end of onCreate, and that click uses the listeners, the keys and the loaded arrays. A click
 * goes through selectTest, which highlights the button and, for tests up to 18, repaints every
 * label through refreshButtons. The two Clear dialogs change the static arrays, rewrite them with
 * saveMarks and relaunch MainActivity through restartApp.
 */
package ru.drarolix.tenses_mini;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class From_PUZZLE_Menu extends androidx.appcompat.app.AppCompatActivity
{

    /**
     * Shared by onCreate and loadTestData, which each wrap a fresh raw resource stream in it and
     * close it after reading the header lines.
     */
    BufferedReader      reader;
    /**
     * Used only by selectTest's HTML dialog branch, through prepareHtml.
     */
    UiHelper            htmlFormatter=new UiHelper();

    /**
     * Always has the form "Tema" plus a number, because loadTestData parses the digits after the
     * fourth character.
     */
    String              currentTemaName="Tema1";

    Button              listaniyaButton;
    /**
     * currentButtonNum is the 1-based position of the last clicked grid button, set by the
     * listeners from loadTestData. lastResId keeps whichever resource id was looked up most
     * recently.
     */
    int                 currentButtonNum=1,lastResId;
    /**
     * Number of tileStates rows that loadTestData(0) zeroes.
     */
    private int         rowCount=30;
    /**
     * Static, so it outlives this activity; only the first rowCount rows are reset here.
     */
    private static      int[][] tileStates=new int[51][4];

    /**
     * Raw resource names, where entry v-1 belongs to test v. onCreate takes the test number from
     * the characters between index 11 and the first "_" after index 7. For example,
     * "puzzle_test12_fu_pe_co" yields "12".
     */
    static String[]     testResourceNames={
            "puzzle_test1_pr_si",
            "puzzle_test2_pa_si",
            "puzzle_test3_fu_si",
            "puzzle_test4_pr_co",
            "puzzle_test5_pa_co",
            "puzzle_test6_fu_co",
            "puzzle_test7_pr_pe",
            "puzzle_test8_pa_pe",
            "puzzle_test9_fu_pe",
            "puzzle_test10_pr_pe_co",
            "puzzle_test11_pa_co",
            "puzzle_test12_fu_pe_co",
            "puzzle_test13_to_be",
            "puzzle_test14_do_be_have",
            "puzzle_test15_do_be_have",
            "puzzle_test16_preposions_a",
            "puzzle_test17_prepositions_b",
            "puzzle_test18_prepositions_c",
            "puzzle_test19_prepositions_d",
            "puzzle_test20_time_markers",
            "puzzle_test21_irregular_verbs",
            "puzzle_test22_future_in_the_past",
            "puzzle_test23_passive",
            "puzzle_test24_passive",
            "puzzle_test25_all_tenses",
            "puzzle_test26_all_tenses",
            "puzzle_test27_all_tenses",
            "puzzle_test28_all_tenses",
            "puzzle_test29_all_tenses",
            "puzzle_test30_modal_verbs",
            "puzzle_test31_question_types",
            "puzzle_test32_make_up_questions",
            "puzzle_test33_make_up_questions",
            "puzzle_test34_make_up_questions",
            "puzzle_test35_make_up_questions"
    };

    /**
     * Set to selectedTest-1 by onCreate and to nomerTesta-1 by selectTest, but loadTestData sets
     * it to the number parsed from currentTemaName.
     */
    static int          currentTestIndex;
    /**
     * Preference key under which saveMarks stores selectedTest and loadMarks reads it back.
     */
    public static String lastTestKey = "NOMER_POSL_TESTA";
    /**
     * 1-based test number, used as buttonIds[selectedTest-1]. The initial -1 is replaced by
     * loadMarks, which defaults to 1.
     */
    public static int    selectedTest = -1;
    /**
     * Cycles 0 to 5 through rej_listaniya, picks the st_listanie_N label in onCreate and is
     * written by savePrefs. Being static, it keeps its value while the process lives.
     */
    static int          listaniyaStep=0;

    /**
     * Rows are tests and columns are tasks, 100 by 40. The boxed Boolean entries start as null, so
     * loadMarks must fill them before clearMistakes, clearCompletedFlags or refreshButtons unbox
     * them.
     */
    public static Boolean[][] hintsUsed   = new Boolean[100][40];
    public static Boolean[][] mistakes    = new Boolean[100][40];
    public static String[][]  mistakeKeys = new String[100][40];
    public static String[][]  hintKeys    = new String[100][40];
    public static  String[]   savedDescriptions = new String[100];
    public static  String[]   savedPrompts      = new String[100];


    /**
     * Marks a test as finished, whether it was finished with mistakes or without.
     */
    public static Boolean[]   testDone=new Boolean[100];

    /**
     * Preference key names filled by initKeys: "D", "P" and "R" followed by the row number.
     */
    public static String[]     descriptionKeys = new String[100];
    public static String[]     promptKeys      = new String[100];
    public static String[]     doneKeys        = new String[100];

    /**
     * Resets progress for tests that have mistakes. For each row with at least one mistake flag,
     * all 40 flags are cleared and the test stops counting as done. A row with no mistakes keeps
     * its done flag, and hint flags are never touched here.
     */
    public static void clearMistakes()
    {
        // When the restriction check reports true, nothing is cleared.
        if (From_CONSTRUCTIONS_MoiMetody.isRestricted()) return;
        for (int r=0;r<mistakes.length;r++) { /*все тесты*/
            boolean usedMistakes=false;
            for(int c=0;c<mistakes[0].length;c++) { /*все таблицы*/
                // Every row is 40 wide, so the width of row 0 serves for all rows.
                if (mistakes[r][c]) usedMistakes=true;
                mistakes[r][c]=false;
            }
            /*убираем даже "пройдено" (под "пройдено" понимается не только пройдено "хорошо", но и пройдено "плохо", т.е. с "ошибками")*/
            if (usedMistakes)   testDone[r]=false;
        }
    }

    /**
     * Does the opposite selection to clearMistakes. Only tests finished with zero mistakes lose
     * their done flag. For example, a done test with 2 mistakes stays done, and a done test with 0
     * mistakes becomes not done. Mistake flags themselves stay as they are.
     */
    public static void clearCompletedFlags() {
        for (int i = 0; i < testDone.length; i++) {
            if (testDone[i]) {
                int errs = 0;
                for (int j = 0; j < mistakes[0].length; j++)
                    if (mistakes[i][j]) errs++;
                if (errs == 0) testDone[i] = false;
            }
        }
    }

    static SharedPreferences prefs;

    /**
     * Writes every progress array and selectedTest to "Pref_Marks_PUZZLE", using the key names
     * from initKeys, so initKeys must have run first. It is static so that it can be called with
     * any Context, as the Clear dialogs do with the application context.
     */
    public static void saveMarks(Context context) {
        // When UiHelper.isRestricted reports true, nothing is written.
        if(UiHelper.isRestricted(context)) return;

        prefs=context.getSharedPreferences("Pref_Marks_PUZZLE",MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        // The editor's clear is applied before the puts, so the file ends up holding exactly the
        // current arrays and no stale keys.
        editor.clear();
        for(int r=0;r<mistakes.length;r++)
            for (int c=0;c<mistakes[0].length;c++) editor.putBoolean(mistakeKeys[r][c],mistakes[r][c]);
            // Although it is indented under the previous loop, this loop and the ones after it run
            // one after another, not nested inside it.
            for(int r=0;r<hintsUsed.length;r++)
            for (int c=0;c<hintsUsed[0].length;c++) editor.putBoolean(hintKeys[r][c],hintsUsed[r][c]);
            for (int i=0;i<savedDescriptions.length    ;i++) editor.putString(descriptionKeys[i],savedDescriptions[i]);
            for (int i=0;i<savedPrompts.length;i++) editor.putString(promptKeys[i],savedPrompts[i]);
            for (int i=0;i<testDone.length   ;i++) editor.putBoolean(doneKeys[i],testDone[i]);
            // Stored so that the next onCreate can click the same button again.
            editor.putInt(lastTestKey,selectedTest);
        editor.apply();
    }

    /**
     * Indexed by test number 1 to 35, so index 0 stays unused. pageHtml holds button label HTML
     * with a "{ N }" placeholder, titles holds each resource's second line and descriptions holds
     * its third line.
     */
    String[]            pageHtml=new String[51];
    String[]            titles=new String[51];
    String[]            descriptions=new String[51];
    String              taskTitle="";
    /**
     * Must not exceed the length of testResourceNames, because onCreate reads entries 0 to
     * testCount-1.
     */
    int                 testCount=35;

    /**
     * Reads the title of the test chosen by currentButtonNum, wires the grid buttons, refreshes
     * the hint text and, when i is 0, resets tileStates.
     */
    private void loadTestData(int i){

        int nomerTestaEE=1;
        InputStream inputStream;
        try {
            /*номер кнопки -> номер теста*/
            nomerTestaEE=(currentButtonNum>=1&&currentButtonNum<=6)?currentButtonNum:nomerTestaEE;
            nomerTestaEE=(currentButtonNum>=21&&currentButtonNum<=26)?currentButtonNum-14:nomerTestaEE;
            nomerTestaEE=(currentButtonNum>=31&&currentButtonNum<=36)?currentButtonNum-18:nomerTestaEE;
            nomerTestaEE=(currentButtonNum>=41&&currentButtonNum<=46)?currentButtonNum-22:nomerTestaEE;
            nomerTestaEE=(currentButtonNum>=51&&currentButtonNum<=56)?currentButtonNum-26:nomerTestaEE;
            nomerTestaEE=(currentButtonNum>=61&&currentButtonNum<=66)?currentButtonNum-30:nomerTestaEE;
            String resName=testResourceNames[nomerTestaEE-1];
            lastResId=getResources().getIdentifier(resName,"raw",getPackageName());
            inputStream=getResources().openRawResource(lastResId);
            reader=new BufferedReader(new InputStreamReader(inputStream));
            // The first line of the resource is skipped. The second line is the title.
            reader.readLine();
            taskTitle=reader.readLine();
            reader.close();
        }catch (FileNotFoundException e){System.out.println(e);}catch (IOException e){System.out.println(e);}

        // The value of this resource is what pickByScreenSize later compares against "720", "600"
        // and "480".
        MainActivity.screenClass=getResources().getString(R.string.Tablet);

        // Builds the ids "button"+c for row 1 and "button"+r+c for rows 2 to 6, skipping button66,
        // so 35 buttons get p = 1 to 35 in row order. For example, r=3 and c=2 gives "button32"
        // with p = 14.
        int v=1;
        for(int r=1;r<=6;r++){
            for(int c=1;c<=6;c++){
                if (!((r==6)&&(c==6))){
                    String s="";
                    if(r!=1)s=s+r;
                    // A final copy is needed so that the anonymous listener can capture this
                    // button's number.
                    final int p=v;
                    lastResId=getResources().getIdentifier("button"+s+""+c,"id",getPackageName());
                    Button b=findViewById(lastResId);
                    b.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            currentButtonNum=p;
                            selectTest(currentButtonNum);
                        }
                    });
                    v++;
                }
            }
        }
        // Parses the digits after "Tema". For example, "Tema12" gives 12.
        currentTestIndex=Integer.parseInt(currentTemaName.substring(4,currentTemaName.length()));

        // The static field is assigned here, before selectTest writes the description into it.
        tvGruppaTestov =findViewById(R.id.tvGruppaTestov);

        TextView tvPodskazka=findViewById(R.id.tvPodskazka);
        // The layout text is re-read as HTML, so markup in the string resource is rendered.
        tvPodskazka.setText(Html.fromHtml(tvPodskazka.getText().toString()));

        if (i==0){
            // Only rows 0 to 29 are zeroed; rows 30 to 50 keep their values.
            for(int j=0;j<rowCount;j++){ tileStates[j][0]=0;tileStates[j][1]=0;tileStates[j][2]=0;tileStates[j][3]=0;}
        }



    }



    /**
     * Must be called after show(), because the message and title views are looked up on the shown
     * dialog. For example, with screenClass "600" the message gets 18sp and the title gets 20sp.
     */
    public static void setDialogTextSizes(AlertDialog dialog, Context context) {
        TextView messageText = dialog.findViewById(android.R.id.message);
        int messageSize = pickByScreenSize(14, 16, 18, 20);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
        TextView titleText = dialog.findViewById(
                context.getResources().getIdentifier("alertTitle", "id", "android")
        );
        int titleSize = pickByScreenSize(16, 18, 20, 22);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    /**
     * Returns the argument that matches MainActivity.screenClass, and base for any other value.
     * screenClass must be non-null, since equals is called on it; loadTestData assigns it.
     */
    public static int pickByScreenSize(int base, int s480, int s600, int s720) {
        if (MainActivity.screenClass.equals("720")) return s720;
        if (MainActivity.screenClass.equals("600")) return s600;
        if (MainActivity.screenClass.equals("480")) return s480;
        return base;
    }

    /**
     * Records the choice, resets every button background and highlights the chosen one. Tests
     * above 18 only get the full-version dialog. Other tests repaint all labels and show the
     * test's description.
     */
    private void selectTest(int nomerTesta) {
        selectedTest = nomerTesta;
        // buttonIds holds all 36 grid ids, so button66 is reset as well.
        for (int btnId : buttonIds) { findViewById(btnId).setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2)); }
        findViewById(buttonIds[nomerTesta-1]).setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2_));

        // For these tests currentTemaName, currentTestIndex and the description panel stay
        // unchanged, and the GoAhead listener does nothing.
        if (nomerTesta>18) {

            UiHelper.showFullVersionDialog(this,this,getString(R.string.st_title_bc),getString(R.string.st_soob_o_poln_versii),"https://play.google.com/store/apps/details?id=ru.drarolix.builder");

        }else{
            if (nomerTesta>90){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("\"Key to Easy English Tenses\" App (Var.1)")
                    .setMessage("To make your own Tests you should to get<br>" +

                            "App <b>\"Easy English Tenses + Own Tests\"</b>" +

                            " variant 2 (Var.2) from the Play Market.<br>" +
                            "It is made to separate the App (Var.2) with access to files of the phone " +
                            "from the App (Var.1) without access to the files.<br>" +

                            "Many users don't need to create Own Tests therefore " +
                            "it is enough to have this App (Var.1) without access to the files " +
                            "of the device...<br>" +

                            "One more! In the <b>\"Easy English Tenses + Own Tests\"</b> App (Var.2), " +
                            "you can create your own Tests / Exams! It is very easy! Just write them " +
                            "into MyTest1.txt - MyTest6.txt files (rewrite the templates only). " +
                            "This is very useful for <b>Teachers</b> and for all who wishes to work " +
                            "with own tests!! The App (Var.2) will be on the Play Market in the future\u2026")

                    .setIcon(R.drawable.virgo).setCancelable(false)
                    .setNegativeButton("Ok, \"Easy English Tenses\"! :)", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});

                AlertDialog alert = builder.create();
                alert.show();
                TextView messageText = alert.findViewById(android.R.id.message);
                messageText.setTextSize(12.0F);
                messageText.setText(Html.fromHtml(htmlFormatter.prepareHtml(messageText.getText().toString())));
                TextView titleText = alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                titleText.setTextSize(13.0F);
            }else{
                // Runs after selectedTest is updated, so its final highlight lands on the new
                // button.
                refreshButtons();

                taskTitle = titles[nomerTesta];
                // Turns a trailing "(N)" into a separate count line. For example, "(12)" becomes
                // "<br />( 12 tasks )", and the whole description is shown in dark red beneath the
                // title.
                String fullDescription = taskTitle + "<br /><font color='#800000'>" + descriptions[nomerTesta].replaceAll("[(](\\d{1,2})[)]", "<br />( $1 tasks )") + "</font>";
                tvGruppaTestov.setText(Html.fromHtml(fullDescription));

                // For example, test 5 gives "Tema5" and index 4.
                currentTemaName = "Tema" + nomerTesta;
                currentTestIndex = nomerTesta - 1;

            }
        }
    }

    //Методы********************************************************************

    public void BackFromMoreTests(View view) {finish();}
    public void Back_Formuly(View view) {finish();}

    /**
     * Asks for confirmation. On Yes, it clears the mistakes, saves the arrays and relaunches the
     * app.
     */
    public void Clear_1(View view) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.virgo)
            .setMessage(Html.fromHtml(getString(R.string.st_clear_1_)))
            .setCancelable(false)
            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
                clearMistakes();
                // The cleared arrays are written before restartApp finishes this activity.
                saveMarks(getApplicationContext());
                restartApp(getApplicationContext());
            }})
            .setNegativeButton("No",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});

        AlertDialog alert = builder.create();
        alert.show();
        // Placed after show() because setDialogTextSizes needs the dialog's views to exist.
        setDialogTextSizes(alert, getApplicationContext());


    }

    /**
     * Same flow as Clear_1, but it removes the done flags of tests finished without mistakes.
     */
    public void Clear_3(View view) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.virgo)
            .setMessage(Html.fromHtml(getString(R.string.st_clear_3_)))
            .setCancelable(false)
            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
                clearCompletedFlags();
                saveMarks(getApplicationContext());
                restartApp(getApplicationContext());
            }})
            .setNegativeButton("No",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});

        AlertDialog alert = builder.create();
        alert.show();
        setDialogTextSizes(alert, getApplicationContext());

    }

    public void Goto_Builder(View view) {startActivity(new Intent(this, Goto_English_Sentence_Builder.class));}
    public void Goto_Builder_DEMO(View view) {startActivity(new Intent(this,DemoSentenceBuilder.class));}
    public void Goto_ET(View view) {startActivity(new Intent(this,Goto_Key_to_English_Tenses.class));}
    public void Goto_ET_DEMO(View view) {startActivity(new Intent(this, DemoKeyToDraroLix.class));}

    public void Goto_Tests_DEMO(View view) {startActivity(new Intent(this, DemoTests.class));}

    /**
     * Fills every progress array from "Pref_Marks_PUZZLE" by the keys from initKeys, defaulting to
     * false or "". On first launch, selectedTest defaults to 1, so buttonIds[selectedTest-1] stays
     * in range.
     */
    public void loadMarks() {
        prefs = getApplicationContext().getSharedPreferences("Pref_Marks_PUZZLE", MODE_PRIVATE);
        for (int i = 0; i < mistakes.length; i++) for (int j = 0; j < mistakes[0].length; j++) mistakes[i][j] = prefs.getBoolean(mistakeKeys[i][j], false);
        for (int i = 0; i < hintsUsed.length; i++) for (int j = 0; j < hintsUsed[0].length; j++) hintsUsed[i][j] = prefs.getBoolean(hintKeys[i][j], false);
        for (int i = 0; i < savedDescriptions.length; i++) savedDescriptions[i] = prefs.getString(descriptionKeys[i], "");
        for (int i = 0; i < savedDescriptions.length; i++) savedPrompts[i] = prefs.getString(promptKeys[i], "");
        for (int i = 0; i < testDone.length; i++) testDone[i] = prefs.getBoolean(doneKeys[i], false);
        selectedTest = prefs.getInt(lastTestKey, 1);
    }

    /**
     * Six rows of six, where position t-1 belongs to test t. The last entry, button66, is the help
     * button.
     */
    int[] buttonIds={R.id.button1,R.id.button2,R.id.button3,R.id.button4,R.id.button5,R.id.button6,
            R.id.button21,R.id.button22,R.id.button23,R.id.button24,R.id.button25,R.id.button26,
            R.id.button31,R.id.button32,R.id.button33,R.id.button34,R.id.button35,R.id.button36,
            R.id.button41,R.id.button42,R.id.button43,R.id.button44,R.id.button45,R.id.button46,
            R.id.button51,R.id.button52,R.id.button53,R.id.button54,R.id.button55,R.id.button56,
            R.id.button61,R.id.button62,R.id.button63,R.id.button64,R.id.button65,R.id.button66};
    /**
     * Relabels buttons 1 to 35; t stops below 36, so button66 keeps its own text. For example,
     * with pageHtml ending "<br />{ 12 }", 2 mistakes, 1 hint and the test not done, the brace
     * block becomes gray 12, red 2 and blue 1.
     */
    public void refreshButtons() {
        for (int t = 1; t < buttonIds.length; t++) {
            int errs = 0, hints = 0;
            for (int j = 0; j < mistakes[0].length; j++) { if (mistakes[t - 1][j]) errs++; if (hintsUsed[t - 1][j]) hints++; }
            Button btn = findViewById(buttonIds[t - 1]);
            String html = pageHtml[t];
            String numTasks = extractGroup(html);

            String numTasksColor = "<font color='gray'>";
            String primerki = hints > 0 ? "<font color='blue'>" : "<font color='gray'>";
            String oshibki = errs > 0 ? "<font color='red'>" : "<font color='gray'>";
            String checkMark = "", boldEnd = "";
            String boldStart = "";
            // A done test with no mistakes gets the good background, a ☑ mark and a green error
            // count. A done test with mistakes gets the other background. Both are shown in bold.
            if (testDone[t - 1]) {
                if (errs == 0) { btn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_proshli_test_horosho)); checkMark = "<font color='black'><b> &#9745;</b></font>"; oshibki = "<font color='#009c00'>"; }
                else { btn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_proshli_test_ploho));}
                boldStart = "<b>"; numTasksColor = "<font color='#696969'>"; boldEnd = "</b>";
            } else btn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2));
            // The optional space and the greedy brace block are replaced as a whole. A label built
            // without braces is left unchanged.
            html = html.replaceAll("[ ]?[{].*[}]", boldStart + numTasksColor + numTasks + "</font> " + oshibki + errs + "</font> " + primerki + hints + "</font>" + boldEnd + checkMark);
            btn.setText(Html.fromHtml(html));
        }
        // Runs after the loop so that the selected test's highlight overrides the background set
        // above.
        findViewById(buttonIds[selectedTest-1]).setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2_));
    }

    /**
     * Must run before loadMarks or saveMarks. For example, row 3, column 7 gives "E3_7" and
     * "M3_7", and row 3 gives "P3", "D3" and "R3".
     */
    public void initKeys() {
        for (int r = 0; r < mistakeKeys.length; r++) {
            promptKeys[r]=("P"+r); descriptionKeys[r]=("D"+r);
            doneKeys[r]=("R"+r);

            for (int c = 0; c < mistakeKeys[0].length; c++) {
                mistakeKeys[r][c]=("E"+r+"_"+c);
                hintKeys[r][c]=("M"+r+"_"+c);
            }
        }
    }

    /**
     * Wraps a one- or two-digit test number in gray. For example, "Test 7" becomes "<font
     * color='#5e5e5e'>Test 7</font>".
     */
    public String highlightTestNumbers(String s){return s.replaceAll("Test ([0-9]{1,2})","<font color='#5e5e5e'>Test $1</font>");}

    public void restartApp(Context context) {
        Toast.makeText(context, R.string.stWait, Toast.LENGTH_LONG).show();
        Toast.makeText(context, R.string.stWait, Toast.LENGTH_LONG).show();
        /*задержка на рестарт - 100 мс*/
        Intent mStartActivity = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // repeated restarts schedule a single launch.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Uses wall-clock time, and the alarm fires even though finish() below closes this
        // activity first.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        finish();
    }

    /**
     * Replaces the whole "Pref_Dop_PUZZLE" file with just the listaniyaStep value. It also points
     * the shared static prefs at this file, but saveMarks and loadMarks reassign prefs before each
     * use.
     */
    public void savePrefs(){
        prefs=getSharedPreferences(extraPrefsName ,MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.clear();
        editor.putInt("REJ_LISTANIYA",listaniyaStep);
        editor.apply();
    }

    String   extraPrefsName = "Pref_Dop_PUZZLE";

    /**
     * Static; loadTestData assigns it and selectTest writes the chosen test's description into it.
     */
    public static TextView tvGruppaTestov;

    public void goToConstructor(){
        startActivity(new Intent(getApplication(), From_PUZZLE_Konstruktor.class));
    }

    /**
     * Returns the up to three characters after the first "{", trimmed. For example, "{ 12 }" gives
     * "12" and "{ 7 }" gives "7". At least three characters must follow the brace, or substring
     * throws.
     */
    public String extractGroup(String s) {int i=s.indexOf("{"); return s.substring(i+1,i+4).trim();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.from_puzzle_menu);
        listaniyaButton=findViewById(R.id.button_listaniya);
        // The label comes from the string named "st_listanie_" plus the current step, looked up by
        // name.
        listaniyaButton.setText(getResources().getIdentifier("st_listanie_"+listaniyaStep,"string",getPackageName()));

        for (int v=1;v<=testCount;v++) {
            try {
                int resId=getResources().getIdentifier(testResourceNames[v-1],"raw",getPackageName());
                InputStream inputStream=getResources().openRawResource(resId);
                int i=testResourceNames[v-1].indexOf("_",7);
                String nomerTesta= testResourceNames[v-1].substring(11,i);
                reader=new BufferedReader(new InputStreamReader(inputStream));
                // Inserts the test number before the asterisk marker. For example, for test 23, "
                // *" becomes " 23 *".
                String title=reader.readLine().replace(" *"," "+nomerTesta+" *");//заголовок теста:

                String description=reader.readLine();
                String comment=reader.readLine();
                // The task count is the number inside the last "(...)" of the third line. For
                // example, "... (12)" gives 12. A line whose last "(" is its first character is
                // skipped, leaving this test's pageHtml, titles and descriptions unset.
                int j=comment.lastIndexOf("(");
                int k=comment.indexOf(")",j);
                if (j==0){}else{
                    int numTasks=Integer.parseInt(comment.substring(j+1,k));
                    // A " ***" marker, or else runs of one or two asterisks, are shown small and
                    // red, and the word "Test" is shown in gray.
                    String shortTitle=title.replaceAll(title.contains("***")?"([ ][*]{3})":"([*]{1,2})",
                       "<small><font color=\"red\">$1</font></small>").replace("Test","<font color=\"gray\">Test</font>");

                        if(MainActivity.screenInches<=6.5) {
                            shortTitle=shortTitle.replace("Future<br />in the Past","Fut. in the Past");
                        }
                        // Screens of 4.1 inches or less also pass the 6.5-inch check above, so
                        // both sets of shortening apply.
                        if(MainActivity.screenInches<=4.1) {
                            shortTitle=shortTitle.replace("Perf.Cont.","Perf.Cont");
                            shortTitle=shortTitle.replace("Passive(!)","Passive(<small>!</small>)");
                            shortTitle=shortTitle.replace("in the Past","<small>in the</small> Past");
                            shortTitle=shortTitle.replace("Prepos…s","Prepos…<small>s</small>");
                            shortTitle=shortTitle.replaceAll("(\\d{1,2})","<font color=\"gray\"><small>$1</small></font>");
                            shortTitle=shortTitle.replace("*","<small>*</small>");
                            if(nomerTesta.equals("32"))shortTitle=shortTitle.replace("questions","question<small>s</small>");
                        }
                        if(numTasks>0){
                            // The "{ N }" block is a placeholder. refreshButtons later swaps it
                            // for the task count N and the mistake and hint counts, and
                            // extractGroup reads N back out of it.
                            pageHtml[v]=highlightTestNumbers(shortTitle)+"<br />{ "+numTasks+" }";
                        }else{
                            // Without a task count there is no brace block, so refreshButtons
                            // leaves this label as built.
                            pageHtml[v]="<br />"+highlightTestNumbers(shortTitle)+"<br /><font color='gray'> </font>";
                        }
                    titles[v]=description;
                    descriptions[v]=comment;
                }
                reader.close();
            } catch (FileNotFoundException e) {System.out.println(e);}
            catch (IOException e) {System.out.println(e);}
        }

        // Must run before the click at the end of onCreate, because it attaches the listeners that
        // selectTest runs through.
        loadTestData(0);

        Button btn66=findViewById(R.id.button66);
        btn66.setText(Html.fromHtml((btn66.getText().toString())));
        // button66 is skipped by loadTestData's loop, so it gets its own listener, which opens the
        // help screen.
        btn66.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
            Intent intentPorYadSl=new Intent(getApplication(), From_PUZZLE_Help_poryadok_slov.class);
            startActivity(intentPorYadSl);
        }});

        Button btnClear1=findViewById(R.id.button_Clear_1);
        btnClear1.setText(Html.fromHtml((btnClear1.getText().toString())));
        btnClear1.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Clear_1(v); }});

        Button btnClear3=findViewById(R.id.button_Clear_3);
        btnClear3.setText(Html.fromHtml((btnClear3.getText().toString())));
        btnClear3.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Clear_3(v); }});

        // Keys must exist before loadMarks reads by them, and the marks must be loaded before
        // refreshButtons runs during the click below.
        initKeys();loadMarks();/*Загрузка "пройдено/не" пройдено теста*/

        Button b=findViewById(buttonIds[selectedTest-1]);/* выбор текущей кнопки*/
        // Runs that button's listener, which sets currentButtonNum and calls selectTest.
        b.callOnClick();

        final Button btnGoAhead=findViewById(R.id.button_GoAhead);
        btnGoAhead.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
            // Only tests 1 to 18 open the constructor; higher tests only got the dialog from
            // selectTest.
            if (selectedTest<=18) goToConstructor();
        }});

        currentTestIndex=selectedTest-1;

    }

    @Override
    public void onResume() {
        super.onResume();
        // When UiHelper.isRestricted reports true, the labels are not repainted. Otherwise they
        // are rebuilt from the current static arrays each time the activity comes to the front.
        if(UiHelper.isRestricted(getApplicationContext())) return;
        refreshButtons();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persists listaniyaStep each time the activity stops.
        savePrefs();
    }

    /**
     * Advances the step 0, 1, 2, 3, 4, 5 and back to 0, setting the matching st_listanie_N label.
     * Any value outside 0 to 4 falls to the last branch and restarts at 0.
     */
    public void rej_listaniya(View v){
        if(listaniyaStep==0){
            listaniyaButton.setText(R.string.st_listanie_1);listaniyaStep=1;
        }else{
            if(listaniyaStep==1){
                listaniyaButton.setText(R.string.st_listanie_2);listaniyaStep=2;
            }else{
                if(listaniyaStep==2){
                    listaniyaButton.setText(R.string.st_listanie_3);listaniyaStep=3;
                }else{
                    if(listaniyaStep==3){
                        listaniyaButton.setText(R.string.st_listanie_4);listaniyaStep=4;
                    }else{
                        if(listaniyaStep==4){
                            listaniyaButton.setText(R.string.st_listanie_5);listaniyaStep=5;
                        }else{
                            listaniyaButton.setText(R.string.st_listanie_0);listaniyaStep=0;
                        }
                    }
                }
            }
        }
    }
}
