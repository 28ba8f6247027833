/*
 * IntentService queues requests and runs them one by one on its worker thread, while CANCEL is
 * caught in onStartCommand on the main thread so it does not wait behind the download it targets.
 * The threads share the volatile downloadingUri and cancelled. Bytes go to a ".part" file renamed
 * onto TO_PATH only after a full read, so the target never holds a partial file. Every answer goes
 * to this package with FROM_URI and TO_PATH.
 */
package com.belsanex.SurahAsSajda;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI to TO_PATH, one request at a time, and answers DOWNLOADING, then DOWNLOADED,
 * CANCELLED or ERROR (with ERROR_MESSAGE). A response whose type is in UNACCEPTABLE_MIME_TYPES is
 * refused; an existing file is kept unless OVERWRITE; the CANCEL action stops the download of its
 * FROM_URI.
 */
public class FileDownloader extends IntentService {
    static final String ACTION_CANCEL = "com.belsanex.SurahAsSajda.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "com.belsanex.SurahAsSajda.FileDownloader.broadcast.";
    private static final String EXTRA = "com.belsanex.SurahAsSajda.extra.";

    /**
     * Set only while a download runs, so a CANCEL for a queued or finished URI is ignored.
     */
    private volatile String downloadingUri;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            String uri = intent.getStringExtra(EXTRA + "FROM_URI");
            if (uri != null && uri.equals(downloadingUri)) {
                cancelled = true;
            }
            // Not passed to super, so a cancel never joins the work queue.
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String from = intent.getStringExtra(EXTRA + "FROM_URI");
        String to = intent.getStringExtra(EXTRA + "TO_PATH");
        boolean autoplay = intent.getBooleanExtra(EXTRA + "AUTOPLAY", false);
        File target = new File(to);
        // An existing target counts as done: DOWNLOADED goes out at once with AUTOPLAY as asked,
        // without a request.
        if (target.exists() && !intent.getBooleanExtra(EXTRA + "OVERWRITE", false)) {
            sendBroadcast(answer("DOWNLOADED", from, to).putExtra(EXTRA + "AUTOPLAY", autoplay));
            return;
        }
        downloadingUri = from;
        // Reset per request so a cancel of an earlier download cannot stop this one.
        cancelled = false;
        File part = new File(to + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(from).openConnection();
            String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                String type = connection.getContentType();
                ArrayList<String> refused = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
                // Parameters are cut off, so "audio/mpeg; charset=x" is compared as "audio/mpeg";
                // no type or no list skips the check.
                if (type != null && refused != null && refused.contains(type.split(";")[0].trim())) {
                    throw new IOException("Unacceptable content type " + type);
                }
                sendBroadcast(answer("DOWNLOADING", from, to));
                target.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Checked before each read, so a cancel stops the copy after at most one more
                    // 8192-byte buffer.
                    while (!cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // A cancel is answered CANCELLED, not ERROR, and its part file is removed.
            if (cancelled) {
                part.delete();
                sendBroadcast(answer("CANCELLED", from, to));
            } else if (part.renameTo(target)) {
                sendBroadcast(answer("DOWNLOADED", from, to).putExtra(EXTRA + "AUTOPLAY", autoplay));
            } else {
                // Turned into an IOException so the catch below removes the part file and answers
                // ERROR.
                throw new IOException("Unable to write " + to);
            }
        } catch (IOException e) {
            part.delete();
            // ERROR_MESSAGE is the exception's text, such as "HTTP 404" from the status check.
            sendBroadcast(answer("ERROR", from, to).putExtra(EXTRA + "ERROR_MESSAGE", e.getMessage()));
        } finally {
            // Cleared on every path so a late CANCEL for this URI finds nothing to stop.
            downloadingUri = null;
        }
    }

    private Intent answer(String what, String from, String to) {
        return new Intent(BROADCAST + what).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(getPackageName())
                .putExtra(EXTRA + "FROM_URI", from)
                .putExtra(EXTRA + "TO_PATH", to);
    }
}
