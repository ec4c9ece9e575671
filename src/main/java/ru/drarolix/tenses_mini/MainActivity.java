package ru.drarolix.tenses_mini;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The start: shows Frag_Tests and opens the puzzle menu and the two help screens. It holds the screen
 * facts that the other screens read; onCreate sets them from the device, and until then they say
 * "no information".
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    /** The language the user chose; "" means no choice was made. */
    public static String language = "";
    public static String defaultLanguage = "";
    /** "480", "600", "720" or another value, from R.string.Tablet. */
    public static String screenClass = "";
    public static String screenSize = "";
    public static double screenInches = 0;
    public static float  fontScale = 1f;

    /**
     * Click handlers bound from the layout, so they must stay public and take a single View argument.
     */
    public void Goto_Puzzle(View view) {startActivity(new Intent(this, From_PUZZLE_Menu.class));}
    public void Goto_Dop_Tenses(View view) {startActivity(new Intent(this, HELP_dop_tenses.class));}
    public void Goto_Pravilo_s_es(View view) {startActivity(new Intent(this, HELP_pravilo_s_es.class));}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(getApplicationContext());

        screenClass = screenSize = getString(R.string.Tablet);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenInches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        fontScale = getResources().getConfiguration().fontScale;
        defaultLanguage = getResources().getConfiguration().locale.getLanguage();

        setContentView(R.layout.activity_main);
    }
}
