/*
 * Runs one HTTP fetch on the AsyncTask worker thread and reports back on the main thread.
 * doInBackground returns either a parsed MediaSource or one of the three error codes boxed as an
 * Integer, and onPostExecute tells them apart by type. The url field is written during the
 * background work and read afterwards in onPostExecute. Cancelling clears the listener, so no
 * callback fires.
 */
package com.belsanex.SurahAsSajda;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a live stream's server for its status page, /7.html, and hands the status to the listener.
 * On failure the listener gets onError with the stream's URL and a code (-1 an answer that is not
 * a status line, -3 an HTTP error status, -2 no answer), then the no-data status, so the screen
 * still shows the stream's title.
 */
public final class TrackFetchTask extends AsyncTask<String, Void, Object> implements Loadable {
    static final int ERROR_NOT_STATUS = -1;
    static final int ERROR_NO_ANSWER = -2;
    static final int ERROR_HTTP_STATUS = -3;

    /**
     * Set to null by onCancelled; once it is null, the result is discarded.
     */
    private MediaLoadListener listener;
    private String url;

    public TrackFetchTask(MediaLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... urls) {
        // Only the first argument is used, and it is kept so the error report can name the stream.
        url = urls[0];
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(new URL(url), "/7.html").openConnection();
            // Both limits are 10 seconds; a timeout raises an IOException and so yields
            // ERROR_NO_ANSWER.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                // Any status other than 200 gives ERROR_HTTP_STATUS without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return ERROR_HTTP_STATUS;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                in.close();
                // Tags are stripped first, so only the text between them reaches
                // MediaSource.parse; a null result from parse is reported as ERROR_NOT_STATUS.
                MediaSource source = MediaSource.parse(body.toString("UTF-8").replaceAll("<[^>]*>", ""));
                // The cast boxes the code into an Integer, which onPostExecute later casts back.
                return source != null ? source : (Object) ERROR_NOT_STATUS;
            } finally {
                // Runs on every path out of the inner try, including the early return on a bad
                // HTTP status.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Covers a malformed URL, a refused connection, a timeout and a failed read alike.
            return ERROR_NO_ANSWER;
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A task cancelled after its background work had already finished still skips both
        // callbacks here.
        if (isCancelled() || listener == null) {
            return;
        }
        if (result instanceof MediaSource) {
            listener.onMediaLoaded((MediaSource) result);
        } else {
            // Every result that is not a MediaSource is one of the three Integer codes, so this
            // cast always succeeds.
            listener.onError(url, (Integer) result);
            // The listener then receives the no-data status, so onMediaLoaded is called exactly
            // once per fetch whatever the outcome.
            listener.onMediaLoaded(MediaSource.empty());
        }
    }
}
