/*
 * Handles one request per intent on the IntentService worker thread. It reads the track, the
 * assets folder and the sound type from extras whose names start with PREFIX, maps the type to a
 * public storage directory, copies the asset there with copyAsset and registers the copy as the
 * default sound. Every intent ends in exactly one broadcast in the default category, carrying the
 * RINGTONE_SET action on success and ERROR otherwise.
 */
package com.belsanex.SurahAsSajda;

import android.app.IntentService;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled track (AUDIO_ITEM, under AUDIO_FOLDER in the assets) into shared storage's
 * folder for its kind of sound (RINGTONE_TYPE), makes it the default sound of that type and
 * answers RINGTONE_SET, or ERROR when it cannot.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Every extra name and answer action is built from this string, so callers must use the same
     * prefix for their keys and their receivers.
     */
    private static final String PREFIX = "com.belsanex.SurahAsSajda.SetRingtoneService.";

    public SetRingtoneService() {
        // The name is given to the worker thread on which IntentService calls onHandleIntent.
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // An absent extra gives -1, which matches none of the three types, so directory stays null
        // and the answer is ERROR.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", -1);
        String directory = type == RingtoneManager.TYPE_RINGTONE ? Environment.DIRECTORY_RINGTONES
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : null;
        // Starts as the error answer and is replaced only after the copy and the registration have
        // both succeeded.
        Intent answer = new Intent(PREFIX + "ERROR");
        // Only bundled assets can be copied, so a missing item, a non-asset item or an unknown
        // type goes straight to the ERROR broadcast.
        if (item != null && item.isAsset() && directory != null) {
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(directory), item.getUri());
                // An empty or missing folder means the asset sits at the root of the assets; for
                // example, folder "audio" with uri "sajda_1.wav" opens "audio/sajda_1.wav", while
                // a null folder opens "sajda_1.wav".
                copyAsset(folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri(), file);
                // This line is reached only when copyAsset returned without throwing, so the
                // setting is written only after the copy has finished.
                RingtoneManager.setActualDefaultRingtoneUri(this, type, Uri.fromFile(file));
                answer = new Intent(PREFIX + "RINGTONE_SET");
            } catch (IOException | RuntimeException e) {
                // Runtime exceptions are caught along with IOException, so a failure of any kind
                // still ends in the ERROR broadcast below.
                e.printStackTrace();
            }
        }
        sendBroadcast(answer.addCategory(Intent.CATEGORY_DEFAULT));
    }

    private void copyAsset(String assetName, File file) throws IOException {
        // Creates the type's directory if shared storage does not have it yet; a file of the same
        // name already there is overwritten by the stream below.
        file.getParentFile().mkdirs();
        InputStream in = getAssets().open(assetName);
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks and writes only the count that each read returned, until read
            // reports the end of the stream with -1.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The output is closed first so its bytes are flushed, and both streams are closed
            // even when a read or a write throws.
            out.close();
            in.close();
        }
    }
}
