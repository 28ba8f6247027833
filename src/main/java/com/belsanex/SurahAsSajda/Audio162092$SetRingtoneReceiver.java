/*
 * Receives the ringtone service's result broadcasts. Both the RINGTONE_SET and ERROR actions are
 * matched, but neither one changes the activity.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio162092$SetRingtoneReceiver
		extends BroadcastReceiver {

	final Audio162092 activity;

	public Audio162092$SetRingtoneReceiver(Audio162092 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.belsanex.SurahAsSajda.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
