/*
 * Broadcast receiver whose onReceive only calls Audio162091.trackCacheEvents, which returns false
 * and changes no state.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio162091$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio162091 activity;
	
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Audio162091.trackCacheEvents();
    }
}
