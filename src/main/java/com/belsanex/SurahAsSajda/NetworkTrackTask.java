/*
 * AsyncTask that takes one URL, reads its tags with MediaMetadataRetriever in the background and
 * hands the result to a TrackInfoReceiver on the main thread. Cancelling through Loadable clears
 * the receiver, so a late result is dropped.
 */
package com.belsanex.SurahAsSajda;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a remote file from its URL; a file that cannot be read gives
 * TrackMetadata2.empty().
 */
public final class NetworkTrackTask extends AsyncTask<String, Void, TrackMetadata2> implements Loadable {
    private TrackInfoReceiver callback;

    public NetworkTrackTask(TrackInfoReceiver callback) {
        this.callback = callback;
    }

    @Override
    protected TrackMetadata2 doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only the first URL passed to execute is read; the empty map adds no request headers.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // A missing artist tag falls back to the album artist tag; other absent tags reach the
            // builder as null.
            return new TrackMetadata2Builder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist != null ? artist
                            : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            // Unreadable sources throw RuntimeExceptions here; they become the shared empty
            // metadata, so onPostExecute still has a value to deliver.
            e.printStackTrace();
            return TrackMetadata2.empty();
        } finally {
            try {
                // Runs on every path; a failure while releasing is ignored so it cannot replace
                // the returned value.
                retriever.release();
            } catch (Exception e) {
                // nothing left to release
            }
        }
    }

    @Override
    protected void onCancelled() {
        callback = null;
    }

    @Override
    protected void onPostExecute(TrackMetadata2 metadata) {
        // isCancelled covers a cancel that raced with completion; the null check covers a receiver
        // already cleared.
        if (!isCancelled() && callback != null) {
            callback.onMetadataLoaded(metadata);
        }
    }
}
