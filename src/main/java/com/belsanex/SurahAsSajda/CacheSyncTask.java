/*
 * Brings each playlist item's cache entry in line with the network and the playback service in the
 * background, then refreshes the list on the UI thread if anything changed. doInBackground walks
 * the playlist, clears cached flags that no longer hold and starts queued downloads where allowed.
 * It also sets PLAYING, STREAMING, PAUSED or STOPPED states and returns whether any entry was
 * touched. onPostExecute reads that Boolean and notifies the activity's list adapter. The audio
 * field must be set before execute(), because doInBackground dereferences it at once.
 */
package com.belsanex.SurahAsSajda;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Syncs the cached flags and play states of the playlist items in the background
final class CacheSyncTask extends AsyncTask {
    /**
     * The activity whose playlist, cache service and playback service are read; the caller assigns
     * it before the task runs.
     */
    Audio162091 audio;

    @Override
    protected final Object doInBackground(Object[] paramArrayOfParams) {
        boolean changed;
        // Without a playlist or a cache service there is nothing to sync, and false is returned so
        // the adapter is not refreshed.
        if (audio.playlist != null && audio.audioCacheService != null) {
            // Network state is read once per run, so every item is judged against the same
            // snapshot.
            boolean available = NetworkUtils.isAvailable();
            boolean canDownload = NetworkUtils.canDownload();
            if (audio.audioService != null) {
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                // The service's current item is used only when it plays this same playlist;
                // otherwise AudioItem.empty() is compared, and the samePlaylist checks below keep
                // items from being marked as playing.
                AudioItem currentItem = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int playlistSize = audio.playlist.size();
                changed = false;
                // isCancelled() is checked on each step, so cancelling stops the walk partway;
                // entries already changed stay changed.
                for (int i = 0; i < playlistSize && !this.isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getId();
                        boolean isCurrent = item.isSame(currentItem);
                        if (audio.audioCacheService.containsItem(key)) {
                            CacheItem cacheItem = audio.audioCacheService.getItem(key);
                            // A cached flag is cleared when the network is unavailable or
                            // Audio162091.isCached reports false for the key. For example, while
                            // offline every cached entry in the playlist is marked uncached.
                            if (cacheItem.isCached() && !(available && Audio162091.isCached(audio, key))) {
                                audio.audioCacheService.setCached(key, false);
                                changed = true;
                            }
                            CacheItemState state = cacheItem.getState();
                            // A QUEUED item starts downloading only when canDownload is true, the
                            // item is cacheable and its track type is not local.
                            if (canDownload && state == CacheItemState.QUEUED) {
                                if (item.isCacheable() && !item.getTrackType().isLocal()) {
                                    audio.audioCacheService.startDownload(item.getId(), false, false);
                                }
                            } else if ((state == CacheItemState.PLAYING || state == CacheItemState.STREAMING)
                                    && (!samePlaylist || !isCurrent)) {
                                // A PLAYING or STREAMING entry that is not the service's current
                                // item of this playlist is set to STOPPED.
                                audio.audioCacheService.setStatus(key, CacheItemState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's state is then set from the service: STREAMING or
                        // PLAYING while playing, PAUSED while paused. When the service is neither
                        // playing nor paused, the state is left as it was.
                        if (samePlaylist && isCurrent) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.audioCacheService.setStatus(key, CacheItemState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.audioCacheService.setStatus(key, CacheItemState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.audioCacheService.setStatus(key, CacheItemState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no playback service bound, only the cached flags are reconciled; play
                // states and queued downloads are left alone.
                int playlistSize = audio.playlist.size();
                changed = false;
                for (int i = 0; i < playlistSize && !this.isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getId();
                        if (audio.audioCacheService.containsItem(key)
                                && audio.audioCacheService.getItem(key).isCached()
                                && !(available && Audio162091.isCached(audio, key))) {
                            audio.audioCacheService.setCached(key, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is the Boolean from doInBackground, and the adapter is refreshed only when it
        // is true and the task was not cancelled.
        Boolean resultCode = (Boolean) result;
        if (!this.isCancelled() && resultCode) {
            BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
