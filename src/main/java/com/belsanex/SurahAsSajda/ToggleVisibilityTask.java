/*
 * On each run, timeCurrentView is shown when blinkOn is true and hidden, keeping its space, when
 * false; the flag is then flipped for the next run. A null view leaves the flag unchanged.
 */
package com.belsanex.SurahAsSajda;

import android.view.View;

// Toggles the current-time view on each run so that it blinks
final class ToggleVisibilityTask implements Runnable {
    final Audio162091 audio;

    ToggleVisibilityTask(Audio162091 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.blinkOn) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.blinkOn = !audio.blinkOn;
        }
    }
}
