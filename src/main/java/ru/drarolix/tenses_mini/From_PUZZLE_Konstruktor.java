package ru.drarolix.tenses_mini;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The sentence-building puzzle for the test chosen in From_PUZZLE_Menu: each task's words come shuffled
 * as buttons and are tapped in the sentence's order. A wrong word marks a mistake for the task, the hint
 * adds the next word and marks a hint; after the last task the test is marked done and the marks saved.
 */
public class From_PUZZLE_Konstruktor extends androidx.appcompat.app.AppCompatActivity {

    UiHelper            helper=new UiHelper();
    ArrayList<String>   tasks=new ArrayList<>();
    String[]            words;
    /** The test (0-based), its current task (0-based) and the number of words built so far. */
    int                 test,task,built;
    TextView            tvNomer,tvSobrano;
    ViewGroup           glSlova;
    Button              buttonDalee;
    Handler             handler=new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.from_puzzle_konstruktor);
        test=From_PUZZLE_Menu.currentTestIndex;
        try {
            int resId=getResources().getIdentifier(From_PUZZLE_Menu.testResourceNames[test],"raw",getPackageName());
            BufferedReader reader=new BufferedReader(new InputStreamReader(getResources().openRawResource(resId)));
            // The title, the description and the hint come first; then one task a line.
            for (int i=0;i<3;i++) reader.readLine();
            String line;
            while ((line=reader.readLine())!=null) if (!line.trim().equals("")) tasks.add(line.trim());
            reader.close();
        } catch (IOException e) {System.out.println(e);}

        tvNomer=findViewById(R.id.tvNomer);
        tvSobrano=findViewById(R.id.tvSobrano);
        glSlova=findViewById(R.id.glSlova);
        buttonDalee=findViewById(R.id.buttonDalee);
        showTask(0);
    }

    void showTask(int t) {
        task=t; built=0;
        words=tasks.get(t).split(" ");
        tvNomer.setText(getString(R.string.st_zadanie,t+1,tasks.size()));
        tvSobrano.setText("");
        buttonDalee.setEnabled(false);
        String[] shuffled=words.clone();
        helper.shuffle(shuffled);
        glSlova.removeAllViews();
        for (String w : shuffled) {
            Button b=new Button(this);
            b.setText(w);
            b.setTransformationMethod(null);
            b.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
                if (((Button)v).getText().toString().equals(words[built])) addWord((Button)v);
                else From_PUZZLE_Menu.mistakes[test][task]=true;
            }});
            glSlova.addView(b);
        }
    }

    /** Click handler bound from the layout: adds the next word and marks a hint for the task. */
    public void Podskazka(View view) {
        if (built==words.length) return;
        From_PUZZLE_Menu.hintsUsed[test][task]=true;
        for (int i=0;i<glSlova.getChildCount();i++) {
            Button b=(Button)glSlova.getChildAt(i);
            if (b.getVisibility()==View.VISIBLE&&b.getText().toString().equals(words[built])) {addWord(b);return;}
        }
    }

    void addWord(Button b) {
        b.setVisibility(View.GONE);
        tvSobrano.append((built==0?"":" ")+words[built]);
        built++;
        if (built<words.length) return;
        // The paging mode is read now, not in onCreate: the menu writes it when it stops, which is
        // after this screen has opened. Mode 0 waits for Next; mode N goes on after N seconds.
        int mode=getSharedPreferences("Pref_Dop_PUZZLE",MODE_PRIVATE).getInt("REJ_LISTANIYA",0);
        if (mode==0) buttonDalee.setEnabled(true);
        else handler.postDelayed(new Runnable() {public void run() {Dalee(buttonDalee);}},mode*1000L);
    }

    /** Click handler bound from the layout: the next task, or after the last one the test is done. */
    public void Dalee(View view) {
        if (task+1<tasks.size()) {showTask(task+1);return;}
        From_PUZZLE_Menu.testDone[test]=true;
        From_PUZZLE_Menu.saveMarks(getApplicationContext());
        finish();
    }
}
