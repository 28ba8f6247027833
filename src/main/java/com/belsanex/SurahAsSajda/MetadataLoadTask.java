/*
 * Reads tags from an asset file descriptor on a background thread with MediaMetadataRetriever and
 * hands the result to a TrackInfoReceiver on the UI thread. Only the first descriptor is used. Any
 * failure, or no descriptor, yields TrackMetadata2.empty(), so the receiver gets either that or a
 * built object. Cancelling drops the receiver, so a cancelled load never calls back.
 */
package com.belsanex.SurahAsSajda;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoadTask extends AsyncTask implements Loadable {
    private TrackInfoReceiver callback;

    public MetadataLoadTask(TrackInfoReceiver callback) {
        super();
        this.callback = callback;
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException at descriptors[0]; a null first element
     * skips straight to the empty result.
     */
    private static TrackMetadata2 loadMetadata(AssetFileDescriptor descriptors[])
    {
        MediaMetadataRetriever retriever;

        // Made only when there is a descriptor, since only the try below releases it.
        retriever = descriptors[0] != null ? new MediaMetadataRetriever() : null;
        if (descriptors[0] != null)
            try
            {
                // The offset and length limit reading to this asset's slice, since an asset
                // descriptor can point into a larger file.
                retriever.setDataSource(descriptors[0].getFileDescriptor(), descriptors[0].getStartOffset(), descriptors[0].getLength());

                // Artist falls back to the album artist
                return new TrackMetadata2Builder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                            ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                            : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
            }
            catch (IllegalArgumentException e)
            {
                // Both handlers only log, so the code falls through to the empty result after
                // finally has released the retriever.
                e.printStackTrace();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // release also runs after a successful build, once the return value is ready.
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }

        // Reached when there is no descriptor or when extraction threw.
        return TrackMetadata2.empty();

    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The params array must really be an AssetFileDescriptor[]; an Object[] holding
        // descriptors throws ClassCastException here.
        return loadMetadata((AssetFileDescriptor[]) params);
    }

    @Override
    protected final void onCancelled() {
        // Dropping the callback means a cancelled task never calls back, even if onPostExecute
        // ran.
        callback = null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        TrackMetadata2 metadata = (TrackMetadata2) obj;
        if (!isCancelled() && callback != null)
            callback.onMetadataLoaded(metadata);
    }
}
