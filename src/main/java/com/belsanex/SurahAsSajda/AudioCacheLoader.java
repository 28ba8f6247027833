/*
 * On the IntentService worker thread it reads the whole file into memory, rebuilds the map through
 * AudioCacheMap.CREATOR and broadcasts the result to this package only, echoing FILENAME so a
 * receiver can match it to its request.
 */
package com.belsanex.SurahAsSajda;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the map saved in FILENAME and answers LOADED with AUDIO_CACHE, or ERROR.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        // The answer stays ERROR unless the map is fully read, so any exception below leaves the
        // error in place.
        Intent answer = new Intent("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.ERROR");
        Parcel parcel = Parcel.obtain();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileInputStream in = openFileInput(filename);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            byte[] data = bytes.toByteArray();
            // These are the raw bytes AudioCacheSaver wrote from Parcel.marshall; the position
            // must go back to zero before reading.
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            answer = new Intent("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.LOADED")
                    .putExtra("com.belsanex.SurahAsSajda.extra.AUDIO_CACHE",
                            AudioCacheMap.CREATOR.createFromParcel(parcel));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Recycled on every path, since Parcel.obtain took it from a shared pool.
            parcel.recycle();
        }
        sendBroadcast(answer.addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(getPackageName())
                .putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", filename));
    }
}
