/*
 * Static helpers the tests use to act on a screen and to read what it sent. They click a view,
 * reach the action bar's options menu through reflection, and list the values of one extra across
 * the broadcasts the application recorded.
 */
package com.belsanex.SurahAsSajda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a user does with a screen, and what the screen sends, for the tests. */
final class Screens {
    private Screens() {
    }

    /** The options menu the framework built and handed to the action bar. */
    static Menu optionsMenu(Activity screen) throws Exception {
        // The action bar is found by the framework's own "action_bar" id, looked up at run time in
        // the system resources.
        View bar = screen.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        // mOptionsMenu may be declared on a superclass of the bar's class, so each class up to
        // Object is tried; if none has it, the loop ends and IllegalStateException is thrown.
        for (Class<?> type = bar.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("mOptionsMenu");
                field.setAccessible(true);
                // The framework menu is wrapped in MenuWrapper to give the Sherlock Menu that the
                // screens' handlers take.
                return new MenuWrapper((android.view.Menu) field.get(bar));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no options menu");
    }

    static void click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
    }

    /** The values of one extra of each broadcast with this action, in the order sent. */
    static List<String> sent(Host host, String action, String extra) {
        List<String> values = new ArrayList<String>();
        // getBroadcastIntents holds every broadcast since the application started, so repeated
        // calls return the earlier values again, in order.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                // A broadcast with no extras adds null, while one that has extras but not this key
                // adds the text "null" through String.valueOf.
                values.add(intent.getExtras() != null ? String.valueOf(intent.getExtras().get(extra)) : null);
            }
        }
        return values;
    }
}
