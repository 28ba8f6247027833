/*
 * Static helpers the screens call for their action bar: configure sets the up arrow and title,
 * applyTheme and restoreTheme paint its background, and handleMenuItem opens the About dialog.
 */
package com.belsanex.SurahAsSajda;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up shared by the screens: the app has one theme, index 0, named after the app,
 * and the About item of default_options_menu.
 */
final class ActionBarUtils {
    /**
     * showDialog hands this id to the activity's onCreateDialog.
     */
    static final int ABOUT_DIALOG = 0;

    private ActionBarUtils() {
    }

    static int getThemeIndex(Context context) {
        return 0;
    }

    static String getThemeName(Context context, int themeIndex) {
        return context.getString(R.string.app_name);
    }

    static void configure(ActionBar bar, boolean homeAsUp, String title) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
        bar.setTitle(title);
    }

    static void applyTheme(Activity activity, ActionBar bar, int themeIndex) {
        restoreTheme(bar, themeIndex);
    }

    static void restoreTheme(ActionBar bar, int themeIndex) {
        // A null bar is skipped, so screens without an action bar can call this too.
        if (bar != null) {
            bar.setBackgroundDrawable(bar.getThemedContext().getResources()
                    .getDrawable(R.color.action_bar_background));
        }
    }

    static boolean handleMenuItem(Activity activity, MenuItem item) {
        // True marks the item as handled; any other item returns false so the caller can handle
        // it.
        if (item.getItemId() == R.id.about) {
            activity.showDialog(ABOUT_DIALOG);
            return true;
        }
        return false;
    }
}
