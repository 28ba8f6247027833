/*
 * Picks an action bar title: an activity's own title, or the app name for any other context.
 */
package com.belsanex.SurahAsSajda;

import android.app.Activity;
import android.content.Context;

/**
 * Looks up a screen's action bar title; the list screens show their own label.
 */
final class ActionBarHelper {
    String lookup(Context context, String key) {
        return context instanceof Activity ? String.valueOf(((Activity) context).getTitle())
                : context.getString(R.string.app_name);
    }
}
