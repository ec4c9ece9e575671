package ru.drarolix.tenses_mini;

import android.content.Context;

/**
 * Shared methods; here only the check for a repackaged copy, for the context that AppUtils.init keeps.
 */
public class From_CONSTRUCTIONS_MoiMetody {

    static Context context;

    public static boolean isRestricted() {return UiHelper.isRestricted(context);}
}
