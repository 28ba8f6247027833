/*
 * In the background, walks the activity's playlist and brings each track's cache-service entry in
 * line with the cache settings, the stored file and the player's current state. Back on the UI
 * thread, it refreshes the list adapter only if an entry changed. Both phases read activity fields
 * that the service connections assign, so either service may be missing for a given run.
 */
package com.belsanex.SurahAsSajda;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    /**
     * No constructor sets this; it must be assigned before execute, since doInBackground
     * dereferences it at once.
     */
    Audio162092 activity;

    // Brings the cache entries of the playlist in line with the stored files and the player
    @Override
    protected final Object doInBackground(Object params[]) {
        // Set whenever a cached flag or a status is written; onPostExecute uses it to decide
        // whether to redraw the list.
        boolean mod = false;
        if (activity.playlist != null && activity.cacheService != null) {
            // Both settings are read once per pass, so a change during the pass only takes effect
            // on the next run.
            boolean allow_delete = CacheSettings
                .isCacheEnabled();
            boolean allow_download = CacheSettings
                .isAutoDownloadEnabled();
            if (activity.audioService != null) {
                // When the service is playing another playlist, samePlaylist is false, and each
                // later check of the form "!samePlaylist || !playingThisTrack" treats every track
                // as not playing.
                boolean samePlaylist = activity.playlist
                    .isSamePlaylist(activity.audioService
                        .getPlaylist());
                AudioItem playing_item;
                if (samePlaylist)
                    playing_item = activity.audioService.getCurrentItem();
                else
                    playing_item = AudioItem.empty();
                // The size is read once, and the loop stops early on cancel; entries already
                // updated stay updated.
                for (int i = 0, c = activity.playlist.size(); i < c
                        && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item == null)
                        continue;
                    String fname = item.getId();
                    boolean playingThisTrack = item.isSame(playing_item);
                    if (activity.cacheService.containsItem(fname)) {
                        CacheItem citem = activity.cacheService
                            .getItem(fname);
                        // A cached entry is marked uncached when caching is disabled or
                        // isCached returns false for the file.
                        if (citem.isCached()
                            && (!allow_delete || !activity.isCached(                                fname))) {
                            activity.cacheService.setCached(
                                fname, false);
                            mod = true;
                        }
                        CacheItemState citemstate = citem.getState();
                        // A QUEUED entry starts downloading only if auto-download is enabled, the
                        // item is cacheable and its track type is not local.
                        if (allow_download
                            && citemstate == CacheItemState.QUEUED) {
                            if (item.isCacheable()) {
                                if (!item.getTrackType().isLocal()) {
                                    activity.cacheService.startDownload(item.getId(),
                                            false, false);
                                }
                            }
                        } else if (citemstate == CacheItemState.PLAYING
                            || citemstate == CacheItemState.STREAMING) {
                            // A PLAYING or STREAMING status left on a track that is not the one
                            // playing is reset to STOPPED.
                            if (!samePlaylist || !playingThisTrack) {
                                activity.cacheService.setStatus(
                                    fname, CacheItemState.STOPPED);
                                mod = true;
                            }
                        }
                    }
                    // Only the playing track of the same playlist gets past this point. It becomes
                    // STREAMING or PLAYING while the player plays, and PAUSED while it is paused;
                    // in any other state its status is unchanged. setStatus is reached even when
                    // containsItem was false.
                    if (!samePlaylist || !playingThisTrack)
                        continue;
                    if (activity.audioService
                        .isPlaying()) {
                        if (activity.audioService
                            .isStreaming()) {
                            activity.cacheService
                                .setStatus(fname,
                                    CacheItemState.STREAMING);
                            mod = true;
                        } else {
                            activity.cacheService
                                .setStatus(fname,
                                    CacheItemState.PLAYING);
                            mod = true;
                        }
                    } else if (activity.audioService
                            .isPaused()) {
                        activity.cacheService
                            .setStatus(fname,
                                CacheItemState.PAUSED);
                        mod = true;
                    }
                }

            } else {
                // With no audio service bound, only the cached flag is checked; statuses and
                // downloads are left untouched.
                int i = 0;
                int c = activity.playlist.size();
                while (i < c && !isCancelled()) {
                    AudioItem item = activity.playlist.getItem(i);
                    // i is advanced before the null check, so a null item cannot stall the loop.
                    i++;
                    if (item == null)
                        continue;
                    String fname = item.getId();
                    if (!activity.cacheService.containsItem(fname))
                        continue;
                    CacheItem citem = activity.cacheService
                        .getItem(fname);
                    if (citem.isCached()
                        && (!allow_delete || !activity.isCached(                            fname))) {
                        activity.cacheService.setCached(fname,
                            false);
                        mod = true;
                    }

                }

            }

        } else {
            // With no playlist or no cache service, the pass reports no change.
            mod = false;
        }
        return mod;
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel, so a cancelled pass never
     * touches the adapter.
     */
    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The result is the boxed mod that doInBackground returns.
        Boolean b = (Boolean) obj;
        // notifyDataSetChanged makes the list redraw its rows with the new cache states.
        if (!isCancelled() && b)  {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
