package ru.drarolix.tenses_mini;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The help screens' name for the helpers: each member hands on to UiHelper.
 */
public class AppUtils {

    /** Keeps the application context for From_CONSTRUCTIONS_MoiMetody.isRestricted(). */
    public static void init(Context context) {From_CONSTRUCTIONS_MoiMetody.context = context;}

    public static void adjustLayout(Activity activity, ViewGroup group, float extra) {UiHelper.applyTheme(activity, group, extra);}

    public static String fixHtml(String s) {return new UiHelper().prepareHtml(s);}
}
