/*
 * Counterpart of AudioCacheLoader: it flattens the map with writeToParcel, writes the raw parcel
 * bytes over any earlier file, and broadcasts SAVED or ERROR to this package only, with FILENAME
 * so the sender can match the answer.
 */
package com.belsanex.SurahAsSajda;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to FILENAME in the app's private files and answers SAVED or ERROR.
 */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("com.belsanex.SurahAsSajda.extra.AUDIO_CACHE");
        String answer = "SAVED";
        Parcel parcel = Parcel.obtain();
        try {
            // A missing AUDIO_CACHE extra makes this throw; the catch below turns that into ERROR.
            cache.writeToParcel(parcel, 0);
            FileOutputStream out = openFileOutput(filename, MODE_PRIVATE);
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            answer = "ERROR";
        } finally {
            // Recycled whether or not the write succeeded.
            parcel.recycle();
        }
        sendBroadcast(new Intent("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast." + answer)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(getPackageName())
                .putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", filename));
    }
}
