/*
 * Broadcast receiver that keeps a reference to the activity and does nothing with any broadcast.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio162092$AudioCacheServiceReceiver
		extends BroadcastReceiver {

	Audio162092 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
