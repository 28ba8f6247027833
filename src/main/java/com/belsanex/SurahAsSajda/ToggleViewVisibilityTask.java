/*
 * Each run sets currentTimeView from blinkOn, VISIBLE when true and INVISIBLE when false, and then
 * inverts the flag, so repeated runs make the label blink. If the view is null, blinkOn is left
 * unchanged.
 */
package com.belsanex.SurahAsSajda;

import android.view.View;

// Toggles the current-time view on each run so that it blinks
final class ToggleViewVisibilityTask implements Runnable {
    final Audio162092 audio;

    ToggleViewVisibilityTask(Audio162092 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.blinkOn) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.blinkOn = !audio.blinkOn;
        }
    }
}
