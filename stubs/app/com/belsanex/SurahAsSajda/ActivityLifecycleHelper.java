/*
 * Stand-in for the analytics and ads service's lifecycle hooks, which are not rebuilt here: the
 * screens call them at each lifecycle step and they do nothing.
 */
package com.belsanex.SurahAsSajda;

import android.app.Activity;
import android.widget.LinearLayout;

final class ActivityLifecycleHelper {
    private ActivityLifecycleHelper() {
    }

    static void onCreate(Activity activity, LinearLayout contentLayout) {
    }

    static void onStart(Activity activity) {
    }

    static void onRestart() {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }
}
