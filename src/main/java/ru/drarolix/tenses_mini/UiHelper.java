package ru.drarolix.tenses_mini;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

/**
 * Helpers shared by the screens: text fixes for Html.fromHtml, answer shuffling, sizes and colours,
 * the full-version dialog and the check for a repackaged copy.
 */
public class UiHelper {

    /** Whether the last answer button got the first of the two alternating backgrounds. */
    public static boolean styled = false;

    /** Line breaks become "<br />", which Html.fromHtml keeps. */
    public String prepareHtml(String s) {
        return s.replace("\r\n", "\n").replace("\n", "<br />");
    }

    public String formatText(String s) {return prepareHtml(s);}

    public String formatAnswer(String s) {return prepareHtml(s);}

    public String prepareAnswer(String s) {return s.trim();}

    /** Shuffles in place the entries before the first null, so a 3-answer question keeps slot 4 empty. */
    public void shuffle(String[] a) {
        int n = 0;
        while (n < a.length && a[n] != null) n++;
        Collections.shuffle(Arrays.asList(a).subList(0, n));
    }

    /** True for a repackaged copy: a package name other than this app's. */
    public static boolean isRestricted(Context context) {
        return !context.getPackageName().equals("ru.drarolix.tenses_mini");
    }

    public static boolean isLocked(Context context) {return isRestricted(context);}

    public static int scaledSize(int base, int s480, int s600, int s720) {
        return From_PUZZLE_Menu.pickByScreenSize(base, s480, s600, s720);
    }

    /** Every TextView under the group, buttons included, gets the text size of the screen class plus extra. */
    public static void applyTheme(Context context, ViewGroup group, float extra) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) applyTheme(context, (ViewGroup) v, extra);
            else if (v instanceof TextView)
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize(14, 16, 18, 20) + extra);
        }
    }

    public static void applyColors(int[] ids, Activity activity) {
        for (int id : ids) ((TextView) activity.findViewById(id)).setTextColor(activity.getResources().getColor(R.color.gray3));
    }

    /** Answer buttons in a row alternate gray93 and gray96, starting with gray93 after styled=false. */
    public static void styleButton(Button button, int answerVariants) {
        // Not a ColorDrawable, which setBackgroundColor would recolour in place: Tab_Testy_More keeps the
        // first one (defaultButtonBackground) and gives it to every answer button when answers are reset.
        GradientDrawable background = new GradientDrawable();
        background.setColor(button.getResources().getColor(styled ? R.color.gray96 : R.color.gray93));
        button.setBackground(background);
        styled = !styled;
    }

    public static void showFullVersionDialog(final Activity activity, Context context, String title, String message, final String url) {
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setIcon(R.drawable.virgo)
                .setPositiveButton(R.string.st_open_store, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }})
                .setNegativeButton(R.string.st_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {dialog.cancel();}})
                .create();
        alert.show();
        From_PUZZLE_Menu.setDialogTextSizes(alert, context);
    }
}
