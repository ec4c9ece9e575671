/*
 * Runs a grammar quiz screen. onCreate reads the 18 test texts from string resources to label the
 * test-picker buttons. loadTest then parses the chosen test, shuffles each question's answers and
 * builds one row per question: a question TextView followed by three or four answer buttons. Each
 * answer click goes to checkAnswer, which colors the row and records the choice through mOtvetNa
 * in the static normaOtveta table; kolotv, allTasksAnswered, getotvet and getSelectedOtveta read
 * that table back. DatOcenku grades, Ekzamen switches exam mode and clears answers,
 * pokazat_prav_otvety toggles a right-answer view, and selectTest sets theme and rebuilds through
 * loadTest(0).
 */
package ru.drarolix.tenses_mini;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Most quiz state lives in instance fields, but the answer table normaOtveta and egzamPosle are
 * static, so they belong to the class and outlive a single activity instance in the same process.
 */
public class Tab_Testy_More extends Activity {
    UiHelper helper = new UiHelper();
    /**
     * Always of the form "Tema" plus a number; loadTest reads the number from index 4 on, so
     * "Tema21" gives nomerTemy 21.
     */
    String theme = "Tema1";
    /**
     * Button code of the selected test: 1–6, 21–26, 31–36 or 91–96, matching the picker button
     * ids; loadTest maps it to a resource index and highlights that button.
     */
    int nomTema = 1;
    Drawable defaultButtonBackground;
    ScrollView sc1;
    CheckBox egz, prv;
    Button oc, scrollTopFromWhere;
    /**
     * Counts every answer click on the screen, not per row; its parity decides which of two grays
     * each button of the clicked row gets.
     */
    int clickToButton = 0;
    private Boolean egzamen = false;
    /**
     * Replaced by the count parsed in loadTest; it bounds every loop over question rows and over
     * normaOtveta rows.
     */
    private int qntQ = 20;
    /**
     * Set to 2, 3 or 4 from the test's format line; if no marker matches, the value from the
     * previously loaded test stays.
     */
    private int answerVariants = 0;
    private String mHint;
    /**
     * Indexed by 1-based question number; holds the right answer's 1-based position, which is also
     * the child index of its button in the row, since child 0 is the question text.
     */
    private int[] otvetS = new int[52];
    /**
     * These 1-based arrays are read only in branches taken when nomerTemy is above 90, in place of
     * questions, quest and otv.
     */
    private String[] NazvanieVoprosov = new String[52];
    private String[] wrongOrRight = new String[52];
    private String[] NazvanieOtvetov1 = new String[52];
    private String[] NazvanieOtvetov2 = new String[52];
    private String[] NazvanieOtvetov3 = new String[52];
    private String[] NazvanieOtvetov4 = new String[52];
    /**
     * 1-based number of the question being worked on; checkAnswer sets it from the first button's
     * tag before mOtvetNa and getIndexVOtvete use it.
     */
    int mQuestionNow;
    int mDlyaLayout;
    private static Boolean egzamPosle = false;
    /**
     * One row per answered question: [0] question number (0 marks an empty row, which is why
     * numbering starts at 1), [1] chosen button 1–4, [2] +1 right or -1 wrong, [3] only cleared.
     */
    private static int[][] normaOtveta = new int[51][4];

    /**
     * Entry i-1 names the string resource of test i; loadTest maps the button codes onto 1–18 to
     * pick one.
     */
    static String[] arrayOfString = {
            "_test1", "_test2", "_test3", "_test4", "_test5", "_test6",
            "_test7", "_test8", "_test9", "_test10", "_test11", "_test12",
            "_test13", "_test14", "_test15", "_test16", "_test17", "_test18"
    };
    String[] questions = new String[51]; //вопросы
    String[][] quest = new String[51][4]; //массив вариантов ответов
    String[] otv = new String[51]; // массив правильных ответов (номер правильного ответа среди вариантов этого вопроса)
    String[] vsplHint = new String[51]; //массив всплывающих подсказок
    String[] zvezdochki = new String[51]; //массив подсказок; по нему вопрос помечается звёздочкой, если к нему есть подсказка
    /**
     * Filled at indices 1–18 in onCreate, one per test resource; index 0 stays empty.
     */
    String[] tabTitles = new String[51]; //надписи на кнопках выбора теста
    String nameOfTheme;
    String textOfName;
    String formaTemy;
    String[] armas;
    String testy;
    String zvezdaVoprosa;
    int idButton;
    int nomerTemy;
    int posSkobki, posZvezdy;
    int schetchik;
    int qntTests = 18;
    /**
     * Holds the non-empty '@'-separated pieces of one test text in order; with four variants, 20
     * questions need 3 + 20×8 = 163 slots.
     */
    String[] vol = new String[400];


//---ЗагрузкаТеста--------------------------------------------------------------------------------3

    private void loadTest(int prov) {
        final GridLayout GL1;

        //---------------------------------------------------------------------------------------

        int nomer=nomTema;
        // Maps the button code to a resource index: 1–6 stay, 21–26 become 7–12, 31–36 become
        // 13–18, anything else falls back to 1; e.g. nomTema 23 gives nomer 9 and resource
        // "_test9".
        if ((nomer < 1) || (nomer > 6)) nomer=1;
        if((nomTema >= 21) && (nomTema <= 26)) nomer=nomTema - 14;
        if((nomTema >= 31) && (nomTema <= 36)) nomer=nomTema - 18;

        // The resource is found by name at run time, so a test added to arrayOfString needs a
        // string resource of exactly that name.
        testy = getString(getResources().getIdentifier(arrayOfString[nomer-1], "string", getPackageName()));
        armas = testy.split("@");

        schetchik=0;
        for (int s=0; s<armas.length; s++) {
            armas[s] = armas[s].trim();
        }

        // Clearing vol first means slots past this text's pieces are empty strings instead of
        // pieces of a longer, previously loaded test.
        for (int s=0; s<vol.length; s++) {
            vol[s] = "";
        }

        // Empty pieces, such as those between two adjacent '@' separators, are dropped, so vol
        // indices count only real lines.
        for (int schetchik1=0; schetchik1<armas.length; schetchik1++) {
            if (!(armas[schetchik1].trim().equals(""))) {
                vol[schetchik] = armas[schetchik1];
                schetchik++;
            }
        }

        nameOfTheme = vol[0].trim();
        textOfName = vol[1].trim();


        formaTemy = vol[2].trim();
        // The format line carries "*2)", "*3)" or "*4)" to tell how many answer options each
        // question has; the first match in that order wins.
        if (formaTemy.contains("*2)")) {
            answerVariants=2;
        } else if (formaTemy.contains("*3)")) {
            answerVariants=3;
        } else if (formaTemy.contains("*4)")) {
            answerVariants=4;
        }

        //определяем квантор этого теста
        int a;
        // a is the number of vol lines per question: the question, the answers, the right number,
        // the popup hint and the star hint, e.g. 3 answers give 1+3+1+1+1 = 7.
        if (answerVariants==2) {a = 6;} else if (answerVariants==3) {a = 7;} else if (answerVariants==4) {a = 8;} else {a = 0;}


        // The question count sits between the last "(" and the next "*", so a format line ending
        // "(20*3)" gives qntQ 20.
        int posSkobki = formaTemy.lastIndexOf("(");
        int posZvezdy = formaTemy.indexOf("*", posSkobki);
        if (posSkobki!=0) qntQ = Integer.parseInt(formaTemy.substring(posSkobki+1, posZvezdy));

        // A rebuild (prov 1) keeps the answers in the order shown, which normaOtveta's choices point at.
        for (int y=0; prov==0 && y< qntQ; y++) {
            // Question y starts after the three header lines; e.g. with a = 7, question 2 starts
            // at vol[17].
            int cifraIndeks = y*a;
            //cifraIndeks - номер в массиве vol первой строки вопроса y
            questions[y] = vol[cifraIndeks+3].trim().replaceAll("^\\d{1,2}[.]","").trim();
            // Clearing all four slots keeps a fourth answer from a previous four-variant test out
            // of a shorter question.
            for (int yu=0; yu<quest[y].length; yu++) quest[y][yu]=null;

            // заполняем кнопки вариантов ответа

            for (int m1 = 0; m1 < answerVariants; m1++) {
                // Answers follow the question line directly, one per vol entry.
                quest[y][m1] = helper.prepareAnswer(vol[cifraIndeks + 4 + m1]);

            }

            //находим правильный ответ (и заносим цифру)
            String rightNumber = vol[cifraIndeks+4+answerVariants].trim();
            // The right number in the text is 1-based, e.g. "2" picks quest[y][1]; its text is
            // kept so its new position can be found after shuffling.
            int index = Integer.parseInt(rightNumber)-1;
            String rightAnswer = quest[y][index];

            //перемешиваем ответы
            helper.shuffle(quest[y]);

            // Scans the shuffled answers for the right text and stores its new 1-based position as
            // a string; if two answers share that text, the first match wins.
            for (int r=0; r<answerVariants; r++) {
                if (quest[y][r].equals(rightAnswer)) {
                    otv[y] = ""+(r+1);
                    break;
                }
            }

            // The two hint lines follow the right-number line; zvezdochki is what the question's
            // star and hint dialog use.
            vsplHint[y] = vol[cifraIndeks+4+answerVariants+1];//заполняем массив
            zvezdochki[y] = vol[cifraIndeks+4+answerVariants+2].trim();//заполняем массив подсказками к вопросам

        }

        // Inflating the layout again gives empty question rows, so a rebuild adds fresh views
        // instead of stacking them on old ones.
        setContentView(R.layout.tab_testy_more);


        GL1 = findViewById(R.id.GL_1);
        ViewGroup.MarginLayoutParams marLP = (ViewGroup.MarginLayoutParams) GL1.getLayoutParams();

        // Exact float matches pick the side margin, e.g. a font scale of 1.3 gives 7 on each side;
        // any other scale leaves the layout's own margins.
        if (Float.compare(MainActivity.fontScale, 1f) == 0)
        {
                marLP.setMarginStart   (1);
                marLP.setMarginEnd     (1);
        }
        else if (Float.compare(MainActivity.fontScale, 1.1f) == 0)
        {
                marLP.setMarginStart(3);
                marLP.setMarginEnd(3);
        }
        else if (Float.compare(MainActivity.fontScale, 1.2f) == 0)
        {
                marLP.setMarginStart(5);
                marLP.setMarginEnd(5);
        }
        else if ( Float.compare( MainActivity.fontScale, 1.3f ) == 0)
        {
                marLP.setMarginStart(7);
                marLP.setMarginEnd(7);
        }
             else if ( Float.compare(MainActivity.fontScale, 1.4f) == 0)
        {
                marLP.setMarginStart(9);
                marLP.setMarginEnd(9);
        }
             else if ( Float.compare(MainActivity.fontScale, 1.5f) == 0)
        {
                marLP.setMarginStart(11);
                marLP.setMarginEnd(11);
        }

        GL1.setLayoutParams(marLP);

        UiHelper.applyTheme(getApplicationContext(), GL1,0.0F);

        UiHelper.applyColors(new int[]{R.id.tvGruppaTestov, R.id.tvNazvanieTesta,
                R.id.tvPoyasn, R.id.scrollToTop2_13},
                            Tab_Testy_More.this);

        // This button's text is rendered as HTML, and a click smooth-scrolls the question list
        // back to its top.
        scrollTopFromWhere = findViewById(R.id.scrollToTop2_13);
        scrollTopFromWhere.setText(Html.fromHtml(scrollTopFromWhere.getText().toString()));
        sc1 = findViewById(R.id.Scroll2);
        scrollTopFromWhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc1.smoothScrollTo(0,0);
            }
        });

        // Labels the 18 picker buttons from tabTitles[1..18]: ids run "button1".."button6", then
        // "button21".."button26", then "button31".."button36".
        int stroka=1;
        for (int vs = 1; vs <= 3; vs++) {
            for (int col = 1; col <= 6; col++) {
                String prefix = "";

                if (vs != 1) prefix = ""+vs;
                idButton = getResources().getIdentifier("button"+prefix+col, "id", getPackageName());
                Button knopka = findViewById(idButton);
                knopka.setText(Html.fromHtml(tabTitles[stroka]));
                stroka++;
            }
        }

        egz = findViewById(R.id.checkBox_Egzamen_13);
        prv = findViewById(R.id.checkBox_Pok_prv_otv_13);
        oc = findViewById(R.id.buttonOcenka);
        // theme only changes in selectTest, so this is the number of the last test picked there,
        // or 1 at start.
        nomerTemy = Integer.parseInt(theme.substring(4, theme.length()));
        TextView tvGruppa = findViewById(R.id.tvGruppaTestov);
        tvGruppa.setText(textOfName);
        TextView tvNazvanie = findViewById(R.id.tvNazvanieTesta);
        // Four-variant rows are crowded, so the title gets a centered note asking to rotate the
        // phone.
        tvNazvanie.setText(Html.fromHtml(answerVariants==4?"<center>"+formaTemy+"<br /><small><font color='gray'>(If the info does not fit on the screen, rotate the phone)</font></small></center>":formaTemy));

        //Сброс массива ответов.
        if (prov == 0) {
            // Only a fresh load clears the table; a rebuild with prov 1 keeps the recorded choices
            // so pokazat_prav_otvety can recolor them.
            for (int n=0; n<qntQ; n++) {
                for (int k=0; k<4; k++) {
                    normaOtveta[n][k]=0;
                }
            }
        }

        // The egzamPosle checks run first and the egzamen checks after them, so egzamen decides
        // the exam box and whether prv is enabled.
        if (egzamPosle) {
            egz.setChecked(true);
        } else {
            egz.setChecked(false);
        }

        if (egzamPosle) {
            prv.setEnabled(false);
        } else {
            prv.setEnabled(true);
        }

        if (egzamen) {
            egz.setChecked(true);
        } else {
            egz.setChecked(false);
        }

        if (egzamen) {
            prv.setEnabled(false);
        } else {
            prv.setEnabled(true);
        }

//-------------------------------------------------3
        for (int x = 1; x <= qntQ; x++) {
            // заполняем строку очередного вопроса
            String questionNumber="";


            // Question numbers are zero-padded to two digits to match layout ids such as
            // "ll_vopros_07_s_otvetami".
            if (x<10) {
                questionNumber="0";
            }

            //questionNumber - номер вопроса в названии строки
            questionNumber=questionNumber+x;
            mQuestionNow=x;
            String IDLayout="ll_vopros_"+questionNumber+"_s_otvetami";
            // Each row layout must already exist in tab_testy_more with this id; the row views are
            // added to it below.
            mDlyaLayout=getResources().getIdentifier(IDLayout, "id", getPackageName());

            // создаем строку для написания вопроса в ней
            TextView tv = new TextView(this);

            // A theme number above 90 takes its question text and hint from the 1-based arrays;
            // otherwise from questions and zvezdochki at x-1.
            if (nomerTemy > 90) {
                //Тест на конструирование
                tv.setText(NazvanieVoprosov[x]);
                String hint = zvezdochki[x];
                tv.setTag(hint);

                // A hint of just "*" or nothing means no hint, so no star is added to the question
                // number.
                if ((hint.equals("*")) || (hint.equals(""))) {
                    zvezdaVoprosa = "";
                } else {
                    zvezdaVoprosa = "*";//звёздочка в вопросе
                }
            } else {
                //Тест с выбором ответа
                mHint = zvezdochki[x-1];
                if ((mHint.equals("*")) || (mHint.equals(""))) {
                    zvezdaVoprosa = "";
                } else {
                    zvezdaVoprosa = "*";//звёздочка в вопросе
                }

                tv.setText(questions[x-1]);
                tv.setTag(mHint);//присоединяем к свойствам вопроса
            }

            // The gray prefix reads like "7*." for question 7 with a hint, or "7." without one,
            // followed by the question text.
            String w = "<font color='#939393'>" + mQuestionNow + zvezdaVoprosa + ".</font> " + tv.getText().toString().trim();
            w = helper.formatText(w.trim());
            tv.setTextColor(getResources().getColor(R.color.gray2));
            tv.setText(Html.fromHtml(w));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiHelper.scaledSize(13,15,17,19));

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // создаём Alert для отображения диалогового окна.
                    AlertDialog.Builder adb = new AlertDialog.Builder(Tab_Testy_More.this);
                    // The tag holds the star hint; its first character, the "*" marker, is cut off
                    // before display.
                    String str=v.getTag().toString().trim();

                    str=str.substring(1).trim();//убираем первый символ *
                    String hintTitle = "I am helping you! :)";
                    // With nothing left after the marker, the dialog explains what the asterisk
                    // means and gets a blank title.
                    if (str.equals("")) {
                        str = " This question without a hint... An asterisk * in the question means that this question has a hint... :) ";
                        hintTitle = " ";
                    }
                    //устанавливаем заголовок, текст и иконку для диалогового окна
                    adb.setTitle(hintTitle).setMessage(str).setIcon(R.drawable.virgo)

                            // запрещаем закрывать диалоговое окно кнопкой назад
                            .setCancelable(false)
                            // устанавливаем действие на кнопку на нашем диалоговом окне
                            .setNegativeButton("Ok, English Tenses :)",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // закрываем диалоговое окно
                                            dialog.cancel();

                                        }
                                    });
                    // создаем диалог через AlertDialog.Builder

                    AlertDialog alertDialog = adb.create();
                    // показываем алерт
                    alertDialog.show();

                    // After the dialog is shown, its message is re-rendered through formatText and
                    // Html so hint markup shows formatted, and message and title get font-scaled
                    // sizes.
                    TextView textView = alertDialog.findViewById(android.R.id.message);
                    textView.setPadding(10, 20, 10, 10);

                    textView.setTextSize(UiHelper.scaledSize(15,17,19,21));

                    textView.setText(Html.fromHtml(helper.formatText(textView.getText().toString())));

                    TextView textViewTitle = alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textViewTitle.setTextSize(UiHelper.scaledSize(13,15,17,19));
                }
            });



            // Zero width with weights splits the row by weight: the question gets 1.6 and each
            // button 1.0, so with three buttons the text takes 1.6/4.6, about 35% of the width.
            LinearLayout.LayoutParams LLParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.6f);
            LLParam.setMargins(0,3,0,0);
            tv.setLayoutParams(LLParam);


            final LinearLayout vopros_s_otvetami = findViewById(mDlyaLayout);
            vopros_s_otvetami.setPadding(3, 3, -1, 3);

            vopros_s_otvetami.addView(tv); //Добавляем элемент tv в LL

            // задаем цвет строки, меняем его каждый раз, когда переходим на следующий вопрос
            if (x % 2 == 0) {
                // Alternating white and blue backgrounds by odd and even question number keeps
                // neighboring rows apart.
                vopros_s_otvetami.setBackgroundResource(R.color.white);
            } else {
                vopros_s_otvetami.setBackgroundResource(R.color.blue3);
            }

//-----------------------------------------------3
            final Button btn1 = new Button(this);
            UiHelper.styled=false;

            // The first button carries the question number; checkAnswer reads it back to know
            // which row was clicked.
            btn1.setTag(mQuestionNow);
            //Третьим аргументом указывается номер варианта НАЧИНАЯ С НУЛЯ !!!
       
            setButtonText(btn1, x, 0, NazvanieOtvetov1[x]);
            
            UiHelper.styleButton(btn1, answerVariants);

            // Clearing the transformation method shows the answer text in its own case rather than
            // any caps transformation from the button style.
            btn1.setTransformationMethod(null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

            // Side margins depend on the screen size string from MainActivity: "720" gets 1, "600"
            // gets 0, anything else gets slightly negative margins.
            String l= MainActivity.screenSize;
            if ( l.equals("720")) param.setMargins(1,0,1,0);
            else if ( l.equals("600")) param.setMargins(0,0,0,0);
            else param.setMargins(-1,0,-2,0);

            vopros_s_otvetami.addView(btn1, param);


            //Далее, прячем в кнопках номер для логики - правильный ответ или нет..
            final Button btn1__2=new Button(this);
            // The second button's tag carries the right answer's position as text, e.g. "3";
            // checkAnswer compares the clicked button's number with it.
            String q2="";
            if (nomerTemy > 90) q2= wrongOrRight[x];
            else q2= otv[x-1];
            q2=q2.trim();
            btn1__2.setTag(q2);//величина, определяющая правильность выбора варианта ответа

            // The same position, as an int, also addresses the right button among the row's
            // children in DatOcenku and pokazat_prav_otvety.
            otvetS[x] = Integer.parseInt(q2);

            setButtonText(btn1__2, x, 1, NazvanieOtvetov2[x]);
          
            
            UiHelper.styleButton(btn1__2, answerVariants);

            btn1__2.setTransformationMethod(null);
            vopros_s_otvetami.addView(btn1__2, param);

            //---
            final Button btn1__3=new Button(this);

            // The third button is added whatever answerVariants is; only the fourth depends on it.
            setButtonText(btn1__3, x, 2, NazvanieOtvetov3[x]);
            UiHelper.styleButton(btn1__3, answerVariants);

            btn1__3.setTransformationMethod(null);
            vopros_s_otvetami.addView(btn1__3, param);


            Button btn1__4;
            if (answerVariants==4) {
                //---
                btn1__4=new Button(this);

                setButtonText(btn1__4, x, 3, NazvanieOtvetov4[x]);

                
                UiHelper.styleButton(btn1__4, answerVariants);
                btn1__4.setTransformationMethod(null);
                vopros_s_otvetami.addView(btn1__4, param);
            } else {
                // With fewer than four variants btn1__4 stays null; checkAnswer touches its fourth
                // button only when answerVariants is 4.
                btn1__4 = null;
            }

            // обработчик события на нажатие кнопок
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every listener passes all of the row's buttons, so checkAnswer can reset the
                    // row and color just the clicked one.
                    checkAnswer(1, btn1, btn1__2, btn1__3, btn1__4, egz);
                }
            });

            btn1__2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAnswer(2, btn1, btn1__2, btn1__3, btn1__4, egz);
                }
            });

            //---
            btn1__3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAnswer(3, btn1, btn1__2, btn1__3, btn1__4, egz);
                }
            });

            if (answerVariants==4) {
                btn1__4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAnswer(4, btn1, btn1__2, btn1__3, btn1__4, egz);
                    }
                });
            }
        }//Конец цикла - генерирования нужного кол-ва вопросов проги

        // Indexed [col][vs] so that col 1, 2, 3 and 9 match the button-code tens digit; the array
        // is sized 10 by 7 to allow index 9 and 6.
        Button b[][] = new Button[10][7];
        for (int vs = 1; vs <= 6; vs++) {
            for (int col = 1; col <= 9; col++) {
                if (  (col<=3) || (col>=9)  ) {
                    String prefix = "";
                    if (col != 1) prefix = ""+col;
                    // Column 1 uses ids "button1".."button6", other columns put the column first,
                    // e.g. col 2, vs 4 gives "button24".
                    idButton = getResources().getIdentifier("button"+prefix+vs,
                            "id", getPackageName());
                    b[col][vs] = findViewById(idButton);
                }
            }
        }//конец генерирования других кнопок

        // The current test's picker button is highlighted; the code's tens digit picks the column
        // and the units digit the button.
        if (nomTema >= 1 && nomTema <= 6) {
            b[1][nomTema].setBackgroundColor(getResources().getColor(R.color.blue4_));
        }

        if (nomTema >= 21 && nomTema <= 26) {
            b[2][nomTema-20].setBackgroundColor(getResources().getColor(R.color.blue4_));
        }

        if (nomTema >= 31 && nomTema <= 36) {
            b[3][nomTema-30].setBackgroundColor(getResources().getColor(R.color.blue4_));
        }

        if (nomTema >= 91 && nomTema <= 96) {
            b[9][nomTema-90].setBackgroundColor(getResources().getColor(R.color.blue4_));
        }

        for (int vs = 1; vs <= 6; vs++) {
            for (int col = 1; col <= 9; col++) {
                if ( (col <= 3) || (col >= 9) ) {
                    int x;
                    if (col == 1) {
                        x = vs;
                    } else {
                       // Rebuilds the button code from the grid position, e.g. col 3 and vs 2 give
                       // 32, the same code nomTema uses.
                       x = col*10 + vs;
                    }
                    
                    // x is a fresh local on each pass, so each listener keeps its own code.
                    b[col][vs].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nomTema=x;
                            selectTest(nomTema);//выбор теста x
                        }
                    });
                }
            }
        }//конец генерирования других кнопок
    }

    private void selectTest(int x) {
        // Codes above 90 show an info dialog from R.string.stAboutVar2 and return without changing
        // theme or reloading.
        if (x>90) {
            AlertDialog.Builder d = new AlertDialog.Builder(this);
            d.setTitle("\"English Tenses\" App (Var.1)").setMessage(R.string.stAboutVar2).setIcon(R.drawable.virgo).setCancelable(false)
                    .setNegativeButton("Ok, \"English Tenses\"! :)",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alt = d.create();
            alt.show();

            TextView textView = alt.findViewById(android.R.id.message);
          
            textView.setTextSize(UiHelper.scaledSize(12,14,16,18));
            textView.setText(Html.fromHtml(helper.formatText(textView.getText().toString())));
            TextView textView1 = alt.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            textView1.setTextSize(UiHelper.scaledSize(13,15,17,19));

            return;
        }
        // Stores the code as "Tema"+x for loadTest to parse, then rebuilds with prov 0, which
        // reshuffles and clears the answer table.
        theme = "Tema"+x;
        loadTest(0);
    }

    //------------------------------------------------3===

    private void checkAnswer(int v, Button Btn1, Button Btn2, Button Btn3, Button Btn4, CheckBox examBox) {
        // While the right answers are shown, answer clicks are ignored.
        if (prv.isChecked()) return;
        // Once every question has a row and the grade label reads "Right: …" from DatOcenku,
        // answers are frozen.
        if ((allTasksAnswered()==1) && (oc.getText().toString().contains("Right")) ) return; 
        if (prv.isChecked()) prv.setChecked(false);
        // Any new answer puts the grade button back to its plain label, dropping a shown score.
        if (oc.isEnabled()) {
            oc.setTextColor(Color.BLACK);
            oc.setText(R.string.stOcenka);
        }
        if (prv.isChecked()) prv.setChecked(false);
        // The right position lives in the second button's tag whichever button was clicked.
        String currentTag = Btn2.getTag().toString().trim();
        clickToButton++;

        // First every button of the row gets a neutral gray so only the latest choice stays
        // colored; the two grays swap places on each click, e.g. an odd click gives buttons 1 and
        // 3 gray96 and 2 and 4 gray93.
        if (clickToButton % 2 == 0) {
            Btn1.setBackgroundColor(getResources().getColor(R.color.gray93));
        } else {
            Btn1.setBackgroundColor(getResources().getColor(R.color.gray96));
        }

        if (clickToButton % 2 == 0) {
            Btn2.setBackgroundColor(getResources().getColor(R.color.gray96));
        } else {
            Btn2.setBackgroundColor(getResources().getColor(R.color.gray93));
        }

        if (clickToButton % 2 == 0) {
            Btn3.setBackgroundColor(getResources().getColor(R.color.gray93));
        } else {
            Btn3.setBackgroundColor(getResources().getColor(R.color.gray96));
        }

        if (answerVariants==4) {
            if (clickToButton % 2 == 0) {
                Btn4.setBackgroundColor(getResources().getColor(R.color.gray96));
            } else {
                Btn4.setBackgroundColor(getResources().getColor(R.color.gray93));
            }
        }

        // mOtvetNa records under this number, so it has to be set before the branches below.
        mQuestionNow = Integer.parseInt(Btn1.getTag().toString());


        // v is the clicked button's 1-based number; matching the tag means right (+1), otherwise
        // wrong (-1), and mOtvetNa stores the choice either way.
        if (v == 1) {
            // Если нажата первая кнопка на странице - false или true
            if (currentTag.equals("1")) {
                mOtvetNa(1, 1);
                // In exam mode right and wrong both show yellow, so the result stays hidden until
                // grading.
                if (!examBox.isChecked()) {
                   Btn1.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                }
                else Btn1.setBackgroundColor(getResources().getColor(R.color.yellow5));
            } else {
                mOtvetNa(1, -1);

                if (!examBox.isChecked()) {
                    Btn1.setBackgroundColor(getResources().getColor(R.color.lightRed));
                }
                else Btn1.setBackgroundColor(getResources().getColor(R.color.yellow5));
            }
        } else if (v == 2) {
            
            if (currentTag.equals("2")) {
                mOtvetNa(2, 1);
                if (!examBox.isChecked()) {
                  Btn2.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                }
                else Btn2.setBackgroundColor(getResources().getColor(R.color.yellow5));
            } else {
                mOtvetNa(2, -1);

                if (!examBox.isChecked()) {
                    Btn2.setBackgroundColor(getResources().getColor(R.color.lightRed));
                }
                else Btn2.setBackgroundColor(getResources().getColor(R.color.yellow5));
            }
        } else if (v == 3) {
           
            if (currentTag.equals("3")) {
                mOtvetNa(3, 1);
                if (!examBox.isChecked()) {
                    Btn3.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                }
                else Btn3.setBackgroundColor(getResources().getColor(R.color.yellow5));
            } else {
                mOtvetNa(3, -1);

                if (!examBox.isChecked()) {
                    Btn3.setBackgroundColor(getResources().getColor(R.color.lightRed));
                }
                else Btn3.setBackgroundColor(getResources().getColor(R.color.yellow5));
            }
        } else if (v == 4) {
         
            if (currentTag.equals("4")) {
                mOtvetNa(4, 1);
                if (!examBox.isChecked()) {
                   Btn4.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                }
                else Btn4.setBackgroundColor(getResources().getColor(R.color.yellow5));
            } else {
                mOtvetNa(4, -1);

                if (!examBox.isChecked()) {
                    Btn4.setBackgroundColor(getResources().getColor(R.color.lightRed));
                }
                else Btn4.setBackgroundColor(getResources().getColor(R.color.yellow5));
            }
        }

        // Grading becomes available only when the table holds a row for every question.
        if (kolotv()==qntQ) {
            oc.setTextColor(Color.BLACK);
            oc.setEnabled(true);

            if (UiHelper.isLocked(getApplicationContext())) oc.setEnabled(false);
        }

        // When UiHelper.isLocked reports true, the exam box, grade button and answer-view box are
        // disabled after each click.
        if (UiHelper.isLocked(getApplicationContext())) examBox.setEnabled(false);

        if (UiHelper.isLocked(getApplicationContext())) oc.setEnabled(false);

        if (UiHelper.isLocked(getApplicationContext())) prv.setEnabled(false);
    }


    //---------------------------------------3
    private void mOtvetNa(int a, int b) {

        // Looks up the row for mQuestionNow; a first answer takes the first empty row, so rows are
        // in order of first answer, not question number.
        int index = getIndexVOtvete();
        schetchik = index;
        if (index == -1) {

            // для текущего вопроса ещё нет записи в таблице normaOtveta, то есть идет первое нажатие на вопрос -
            // находим пустое значение в списке и вставляем туда инфу.
            
            for (int n=0; n<qntQ; n++) {  
                
                // Question numbers run 1 to qntQ, so the first qntQ rows are enough for one row
                // per question.
                if (normaOtveta[n][0]==0) {
                    normaOtveta[n][0]=mQuestionNow;
                    normaOtveta[n][1]=a;
                    normaOtveta[n][2]=b;

                    break; //вышли из цикла.
                }
            }
        } else { //Если на этот вопрос уже отвечали

            // A repeat answer overwrites the choice and result in the existing row, so only the
            // last answer counts.
            normaOtveta[index][1]=a;
            normaOtveta[index][2]=b;
            
        }
    }

    //-------------------------3
    private int getotvet(int curr) {
        // Returns +1 or -1 for an answered question and -1 when there is no row, so -1 alone
        // doesn't tell wrong from unanswered; callers check getSelectedOtveta for that.
        for (int n=0; n<qntQ; n++) {
            if (normaOtveta[n][0]==curr) {   
                return normaOtveta[n][2];  
            }
        }

        return -1;//на вопрос ещё не отвечали
    }

    //----------------------------------------------------3
    private int getSelectedOtveta(int curr) {
        // The returned button number 1–4 is also the child index of that button in the question's
        // row.
        for (int n=0; n<qntQ; n++) {
            if (normaOtveta[n][0]==curr) {
                return normaOtveta[n][1]; // возвращает номер кнопки выбранного ответа
            }
        }

        return -1;//на вопрос ещё не отвечали
    }
    //----------------------------------------------------------------------------


    //-------------------
    // Находим для вопроса под номером mQuestionNow индекс этого вопроса в массиве нормаОтвета
    // Если не находим - возвращаем -1.
    // (то есть на текущем вопросе еще не было ответа)
    private int getIndexVOtvete() {

        for (int n=0; n<qntQ; n++) {
            if (normaOtveta[n][0]==mQuestionNow) return n;
        }

        return -1; 
    }
    //--------------------------------------------------3
    private int kolotv() {
        // Counts filled rows among the first qntQ, i.e. how many distinct questions have an
        // answer.
        int kol=0;
        for (int n=0; n<qntQ; n++) {
            if (normaOtveta[n][0]!=0) kol++;
        }
        return kol;
    }

    //------------------------3
    private int allTasksAnswered() {

        // Returns 1 only when every one of the first qntQ rows is filled, the same test as
        // kolotv() == qntQ.
        for (int n=0; n<qntQ; n++) {
            if (normaOtveta[n][0]==0) return 0;
        }

        return 1;
    }
    //--------------------------------------3

    
    private String shortenName(String q) {
        // Shortens tense names for narrow buttons, e.g. "Past Perfect Continuous" becomes "Past
        // Perfect Cont.".
        int i = q.indexOf("Continuous");
        if (i != -1) {
            q=q.replace("Continuous", "Cont.");
        }
        return q;
    }

    //------------------------------------------
    public void BackFromMoreTests(View v) {
        // Closing the screen also unchecks the static checkbox in Frag_Tests.
        finish();
        Frag_Tests.checkMoreTests.setChecked(false);    
    }

    //---------------------------------------3
    public void DatOcenku(View v) {
        // Disabling prv keeps the right-answer toggle from repainting the graded rows.
        prv.setEnabled(false);
        float y=0.0f;

        for (int x=1; x<=qntQ; x++){

            String str1="";
            if (x<10) str1="0";
            String IDLayout="ll_vopros_"+str1+x+"_s_otvetami";
            LinearLayout vopros_s_otvetami=findViewById(mDlyaLayout = getResources().getIdentifier(IDLayout, "id", getPackageName()));
            // rightButton is the right answer's button, using the same child layout as in loadTest.
            View rightButton =  vopros_s_otvetami.getChildAt(otvetS[x]);

            int otv= getotvet(x);
            int index=getSelectedOtveta(x);

            // A right answer adds one point and marks the right button green.
            if(otv==1) {
                y+=1.0f;
                rightButton.setBackgroundColor(getResources().getColor(R.color.lightGreen));
            }

            else {
                // Otherwise the chosen button goes red and the right one light green; this relies
                // on each question having a row.
                View chosenButton = vopros_s_otvetami.getChildAt(index);
                chosenButton.setBackgroundColor(getResources().getColor(R.color.lightRed));
                // если неправильно, подсвечиваем к тому же и правильный ответ
                rightButton.setBackgroundColor(getResources().getColor(R.color.veryLightGreen));
            }
        }

        if (UiHelper.isLocked(getApplicationContext())) oc.setEnabled(false);
        // Example: 17 right out of 20 gives 85%.
        float procent = y/qntQ*100.0f;
        // Scores above 94% get an exclamation, e.g. 19 of 20 gives 95% and " !", while 18 of 20
        // gives 90% and none.
        String vosklic = procent > 94.0f ? " !" : "";
        oc.setTextColor(Color.parseColor("#008000"));
        // The label starts with "Right", which checkAnswer looks for to freeze answers after
        // grading.
        String s="Right: <b>"+Math.round(procent)+"</b> %"+vosklic;
        oc.setText(Html.fromHtml(s));
    }
    //---------------------------------------------3

   
    //---------------------------------------------3
    public void Ekzamen(View v) {

        // Switching exam mode either way discards existing answers and resets the grade button,
        // since answers colored under one mode would mislead under the other.
        if (egz.isChecked()) {
            egzamen=true;
            oc.setEnabled(false);
            prv.setEnabled(false);

            if (kolotv()>0) {
                oc.setTextColor(Color.GRAY);
                // The second color call wins, so the label is black while the button is disabled.
                oc.setTextColor(Color.BLACK);
                oc.setText(R.string.stOcenka);
                resetAnswers();
                return;
            }
        } else {
            egzamen=false;
            prv.setEnabled(true);

            if (kolotv()>0) {
                oc.setEnabled(false);
                oc.setTextColor(Color.GRAY);
                oc.setText(R.string.stOcenka);
                resetAnswers();
                return;
            }
        }

        // This reload only runs when there were no answers to reset and prv is checked.
        if (prv.isChecked()) loadTest(0);

    };


  
    // ---------------------------------------3
    public void resetAnswers() {

        // Puts the captured default background back on every answer button, child 1 onward in each
        // row.
        for (int x=1; x<=qntQ; x++) {
//---------------------------------------------                        

            String str1="";
            if (x < 10) str1="0";
            mQuestionNow=x;
            String IDLayout="ll_vopros_"+str1+x+"_s_otvetami";
            mDlyaLayout=getResources().getIdentifier(IDLayout, "id", getPackageName());

            LinearLayout vopros_s_otvetami = findViewById(mDlyaLayout);

            // Starts at 1 to skip the question text; defaultButtonBackground is the button background
            // captured in onCreate.
            for(int child=1;child<vopros_s_otvetami.getChildCount();child++) {
                View answerButton =  vopros_s_otvetami.getChildAt(child);
                answerButton.setBackground(defaultButtonBackground);
            }
        }
        
        // Clears all four columns of the first qntQ rows, so kolotv becomes 0 and grading needs a
        // full set of answers again.
        for (int n=0; n<qntQ; n++) {
            normaOtveta[n][0]=0;
            normaOtveta[n][1]=0;
            normaOtveta[n][2]=0;
            normaOtveta[n][3]=0;
        }
    }

    //---------------------SetButtonTextАтрибуты---------------------------------------
    public void setButtonText(Button btn,int v,int number,String naz) {

        // For themes above 90 the passed text is used; otherwise quest[v-1][number] is used, with
        // v 1-based and number 0-based.
        if (nomerTemy > 90) naz=helper.formatAnswer(naz);
        else {
          
            // The answer is rendered as HTML, then read back as plain text and shortened, so the
            // label text after shortening carries no markup from formatAnswer.
            btn.setText(Html.fromHtml(helper.formatAnswer(quest[v-1][number])));
            naz=shortenName(btn.getText().toString());
        }

        btn.setText(Html.fromHtml(naz));

        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiHelper.scaledSize(13,15,17,19));

        btn.setTextColor(getResources().getColor(R.color.gray3));
    }

    //-------------------------------------------------3=====
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

//---------------------------------------------------
        
        for (int numTeme=1;numTeme<=qntTests;numTeme++) {
            // Builds the picker labels from every test, parsing each text the same way loadTest
            // does, without resetting the answer table.
            testy = getString(getResources().getIdentifier(arrayOfString[numTeme-1], "string", getPackageName()));
            armas = testy.split("@");

            schetchik=0;
            for (int s=0; s<armas.length; s++) {
                armas[s] = armas[s].trim();
            }

            // vol isn't cleared here, but only its first three slots are read, and each test
            // overwrites those.
            for (int schetchik1=0; schetchik1<armas.length; schetchik1++) {
                if (!(armas[schetchik1].trim().equals(""))) {
                    vol[schetchik] = armas[schetchik1];
                    schetchik++;
                }
            }
//---
              
            nameOfTheme = vol[0].trim();
            textOfName = vol[1].trim();
            formaTemy = vol[2].trim();
            posSkobki = formaTemy.lastIndexOf("(");
            posZvezdy = formaTemy.indexOf("*", posSkobki);
            if (posSkobki!=0) {
                int qntQintest = Integer.parseInt(formaTemy.substring(posSkobki+1, posZvezdy));
                //меняем звёздочки (от одной до трёх), содержащиеся в заголовке, на нужное по цвету

                nameOfTheme = nameOfTheme.replaceAll("([*]{1,3})", "<font color='maroon'><small>$1</small></font>");
                // A "Test 12" part turns gray.
                nameOfTheme = nameOfTheme.replaceAll("(Test \\d*)", "<font color=gray>$1</font>");
                // The question count goes on a second gray line, e.g. "(20*3)" gives "( 20 )"
                // under the name.
                tabTitles[numTeme] = nameOfTheme + "<br /><font color='gray'><small>( "+qntQintest+" )</small></font>";
            }
        }


        // loadTest needs tabTitles filled for the picker labels, so it runs after the loop.
        loadTest(0);
        LinearLayout firstRow = findViewById(getResources().getIdentifier("ll_vopros_01_s_otvetami", "id", getPackageName()));
        // Read right after the first load, before any answer recolors it, so resetAnswers can
        // restore the original button look.
        defaultButtonBackground=firstRow.getChildAt(1).getBackground();
    }

    //----------------------------------------3
    public void pokazat_prav_otvety(View v) {
        // Checked: every row shows its right button; unchecked: the screen is rebuilt and the
        // user's own choices are colored again.
        if (prv.isChecked()) {
            for (int x=1; x<=qntQ; x++) {
                String str2="";
                if (x<10) str2="0";
                String IDLayout="ll_vopros_"+str2+x+"_s_otvetami";
                LinearLayout vopros_s_otvetami=findViewById(mDlyaLayout = getResources().getIdentifier(IDLayout, "id", getPackageName()));
                View rightButton =  vopros_s_otvetami.getChildAt(otvetS[x]);
                int otv= getotvet(x);
                int index=getSelectedOtveta(x);
                // Pins the right button's current height as its minimum while its background is
                // swapped.
                rightButton.setMinimumHeight(rightButton.getHeight());
                // Right answer: right button green; answered wrong: right button light green and
                // chosen one red; unanswered: right button light green only.
                if(otv>0) rightButton.setBackgroundColor(getResources().getColor(R.color.lightGreen));

                else if (index>0) {
                    rightButton.setBackgroundColor(getResources().getColor(R.color.veryLightGreen));
                    View chosenButton = vopros_s_otvetami.getChildAt(index);
                    chosenButton.setBackgroundColor(getResources().getColor(R.color.lightRed));
                }

                else rightButton.setBackgroundColor(getResources().getColor(R.color.veryLightGreen));
            }

        } else {
            // Rebuilds with prov 1, keeping the shuffled answer order and the answer table so the
            // stored button numbers still point at the right labels.
            loadTest(1);
            
            for (int n=1;n<=qntQ;n++) {
                // Walks table rows, not question numbers; column 0 names the question, and only
                // rows with a chosen button are painted.
                if (normaOtveta[n-1][1]!=0) {
                    if (normaOtveta[n-1][1]!=0) {                   
                        int vopros=normaOtveta[n-1][0];
                        String IDLayout="ll_vopros_"+(vopros<10?"0":"")+vopros+"_s_otvetami";
                        LinearLayout vopros_s_otvetami=findViewById(mDlyaLayout = getResources().getIdentifier(IDLayout, "id", getPackageName()));

                        // The chosen button's color follows the stored result: red for -1, green
                        // for +1, gray for 0.
                        int idColors = R.color.gray96;
                        if (normaOtveta[n-1][2]==-1) {
                            idColors = R.color.lightRed;
                        }
                        
                        if (normaOtveta[n-1][2]==0) {
                            idColors = R.color.gray96;
                        }

                        if (normaOtveta[n-1][2]>0) {
                            idColors = R.color.lightGreen;
                        }

                        // In exam mode the chosen button is yellow whatever the result, as in
                        // checkAnswer.
                        if (egz.isChecked()) {
                            idColors = R.color.yellow5;
                        }

                        // The first three buttons go back to the alternating grays with a 72-pixel
                        // minimum height before the chosen one is colored.
                        Button b1 = (Button)vopros_s_otvetami.getChildAt(1);
                        b1.setMinimumHeight(72);
                        b1.setBackgroundColor(getResources().getColor(R.color.gray93));
                        Button b2 = (Button)vopros_s_otvetami.getChildAt(2);
                        b2.setMinimumHeight(72);
                        b2.setBackgroundColor(getResources().getColor(R.color.gray96));
                        Button b3 = (Button)vopros_s_otvetami.getChildAt(3);
                        b3.setMinimumHeight(72);
                        b3.setBackgroundColor(getResources().getColor(R.color.gray93));
                        // Column 1 holds the chosen button number, which is its child index in the
                        // row.
                        Button chosenButton =(Button) vopros_s_otvetami.getChildAt(normaOtveta[n-1][1]);
                        chosenButton.setMinimumHeight(72);

                        chosenButton.setBackgroundColor(getResources().getColor(idColors));
                    }
                }
            }
        }
    }

    
}
