/*
 * Receiver for SetRingtoneService's RINGTONE_SET and ERROR broadcasts, which the activity
 * registers in onStart and unregisters in onStop. onReceive reads the action and changes no state
 * for either result.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio162091$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio162091 activity;

   public Audio162091$SetRingtoneReceiver(final Audio162091 activity) {
       this.activity = activity;
   }

   @Override
   public void onReceive(final Context context, final Intent intent) {
       String action = intent.getAction();
       
       // No action is taken for ringtone results.
       if (!"com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_SET".equals(action)) {
           "com.belsanex.SurahAsSajda.SetRingtoneService.ERROR".equals(action);
       } 
   }
}
