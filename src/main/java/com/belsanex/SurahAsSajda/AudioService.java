/*
 * State lives in state and changes only through setState, which also copies it to the playlist and
 * broadcasts STATE_CHANGED, so screens and playlist stay in step. A track goes through
 * playCurrent, prepareAsync and onPrepared to Playing, and onCompletion either plays the
 * playlist's next track or stops; errors end in fail. Screens send the action intents to
 * onStartCommand and, through the binder, set the playlist and the flags; setAutoResume lasts for
 * one PLAY only, since each PLAY resets it. At most one MediaPlayer exists: every new track
 * releases the previous one first.
 */
package com.belsanex.SurahAsSajda;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of the playlist it is handed with one MediaPlayer. Screens start it with the
 * actions below and bind it to read its state; it reports through the broadcasts below. Bundled
 * tracks play from the assets under the playlist's folder, the others from their URL.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * EXTRA_TRACK_INDEX picks the track for PLAY; absent or -1 means the current track, or
     * whatever next picks.
     */
    static final String ACTION_START = "com.belsanex.SurahAsSajda.audio.action.START";
    static final String ACTION_PLAY = "com.belsanex.SurahAsSajda.audio.action.PLAY";
    static final String ACTION_PAUSE = "com.belsanex.SurahAsSajda.audio.action.PAUSE";
    static final String ACTION_STOP = "com.belsanex.SurahAsSajda.audio.action.STOP";
    static final String ACTION_NEXT = "com.belsanex.SurahAsSajda.audio.action.NEXT";
    static final String ACTION_PREV = "com.belsanex.SurahAsSajda.audio.action.PREV";
    static final String EXTRA_TRACK_INDEX = "com.belsanex.SurahAsSajda.extra.TRACK_INDEX";

    /**
     * STATE_CHANGED carries STATE as a PlaybackState name and PLAYER_TYPE 0; the others carry the
     * title, the seek position or an error message.
     */
    static final String BROADCAST_STATE_CHANGED = "com.belsanex.SurahAsSajda.broadcast.STATE_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED =
            "com.belsanex.SurahAsSajda.broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = "com.belsanex.SurahAsSajda.broadcast.POSITION_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = "com.belsanex.SurahAsSajda.broadcast.TRACK_CHANGED";
    static final String BROADCAST_ERROR = "com.belsanex.SurahAsSajda.broadcast.ERROR";

    private MediaPlayer player;
    private Playlist playlist;
    /**
     * Uninitialized until the first setState, and stop keeps it so: a service that never played
     * reports no Stopped.
     */
    private PlaybackState state = PlaybackState.Uninitialized;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private AudioItem currentItem;
    private String nowPlayingText = "";
    /** When set, PLAY of the paused current track resumes it instead of starting it over. */
    private boolean autoResume = true;
    /** When set, a prepared track starts at the position given by setPosition. */
    private boolean restorePosition;
    /**
     * Milliseconds passed to seekTo; cleared after every prepare so it affects one track only.
     */
    private int startPosition;

    @Override
    public IBinder onBind(Intent intent) {
        return new AudioCacheBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action and does nothing.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            int index = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);
            if (playlist != null) {
                // Example: paused on track 3, PLAY with index -1 or 3 resumes the existing player;
                // index 5 loads track 5 from the start.
                if (autoResume && state == PlaybackState.Paused
                        && (index == -1 || playlist.isCurrentIndex(index))) {
                    player.start();
                    setState(PlaybackState.Playing);
                } else {
                    playlist.setCurrentIndex(index);
                    // If the index left no current track, next(MANUAL) picks one; if it cannot,
                    // nothing plays.
                    if (playlist.getCurrentIndex() != -1 || playlist.next(AdvanceReason.MANUAL)) {
                        playCurrent();
                    }
                }
            }
            // Reset here, so setAutoResume(false) affects only the next PLAY.
            autoResume = true;
        } else if (ACTION_PAUSE.equals(action)) {
            // Pausing is ignored unless a track is playing, including while it is still preparing.
            if (state == PlaybackState.Playing) {
                player.pause();
                setState(PlaybackState.Paused);
            }
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_NEXT.equals(action)) {
            if (playlist != null && playlist.next(AdvanceReason.MANUAL)) {
                changeTrack();
            }
        } else if (ACTION_PREV.equals(action)) {
            if (playlist != null && playlist.previous()) {
                changeTrack();
            }
        }
        // The system does not restart the service after killing it unless start intents are
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * While a track is loaded the new current track plays; otherwise only the current track
     * moves, and the state goes out again so the screens redraw their rows.
     */
    private void changeTrack() {
        if (isActive()) {
            playCurrent();
        } else {
            setState(state);
        }
    }

    private void playCurrent() {
        AudioItem item = playlist.getCurrentItem();
        // The old player goes first, so at most one MediaPlayer holds playback resources.
        releasePlayer();
        currentItem = item;
        nowPlayingText = item.getTitle();
        // Screens get the new title and TRACK_CHANGED before preparing starts, so they can show
        // the track while it loads.
        broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED)
                .putExtra("com.belsanex.SurahAsSajda.extra.NOW_PLAYING_TEXT", nowPlayingText));
        broadcast(new Intent(BROADCAST_TRACK_CHANGED));
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            if (item.isAsset()) {
                String folder = playlist.getFolder();
                AssetFileDescriptor afd = getAssets().openFd(
                        folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri());
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(item.getUri());
            }
            // Preparing is set before prepareAsync so isActive is already true while loading,
            // which changeTrack and notifyPlaylistChanged check.
            setState(PlaybackState.Preparing);
            // Returns at once; onPrepared or onError follows later.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            fail();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The saved position applies only with restorePosition on, and is cleared either way so
        // the next track starts at zero.
        if (restorePosition && startPosition > 0) {
            mp.seekTo(startPosition);
        }
        startPosition = 0;
        mp.start();
        setState(PlaybackState.Playing);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When next(TRACK_COMPLETED) yields no track, playback stops instead.
        if (playlist != null && playlist.next(AdvanceReason.TRACK_COMPLETED)) {
            playCurrent();
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void fail() {
        // currentItem is kept, so the ERROR message can name the track that failed.
        releasePlayer();
        setState(PlaybackState.Stopped);
        broadcast(new Intent(BROADCAST_ERROR).putExtra("com.belsanex.SurahAsSajda.extra.ERROR_MESSAGE",
                getString(R.string.unable_to_play, currentItem != null ? currentItem.getTitle() : "")));
    }

    private void stop() {
        releasePlayer();
        if (state != PlaybackState.Uninitialized) {
            setState(PlaybackState.Stopped);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        if (playlist != null) {
            // The playlist keeps its own copy of the state, updated before the broadcast goes out.
            playlist.setPlayerState(newState);
        }
        broadcast(new Intent(BROADCAST_STATE_CHANGED)
                .putExtra("com.belsanex.SurahAsSajda.extra.STATE", newState.name())
                .putExtra("com.belsanex.SurahAsSajda.extra.PLAYER_TYPE", 0));
    }

    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    public void seekTo(int position) {
        // Only a prepared track can seek; calls while preparing or stopped are dropped without a
        // broadcast.
        if (hasTrack()) {
            player.seekTo(position);
            broadcast(new Intent(BROADCAST_POSITION_CHANGED)
                    .putExtra("com.belsanex.SurahAsSajda.extra.SEEK_POSITION", position));
        }
    }

    /** Where the track starts when position restoring is on; a loaded track moves there now. */
    public void setPosition(int position) {
        // Stored first, so a track still preparing picks it up in onPrepared when restorePosition
        // is set.
        startPosition = position;
        seekTo(position);
    }

    public void setPlaybackFlag(boolean restorePosition) {
        this.restorePosition = restorePosition;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** Finds the playing track again in a playlist whose tracks or order changed. */
    public void notifyPlaylistChanged() {
        // Only while a track is active; a URI no longer in the playlist leaves the index
        // unchanged.
        if (playlist != null && currentItem != null && isActive()) {
            int index = playlist.indexOfUri(currentItem.getUri());
            if (index != -1) {
                playlist.setCurrentIndex(index);
            }
        }
    }

    /** Takes over the modes of an adopted playlist. */
    public void reloadPlaylist() {
        if (playlist != null) {
            // Taken from the playlist so getRepeatMode matches it after adoption.
            repeatMode = playlist.getRepeatMode();
        }
        notifyPlaylistChanged();
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public PlayOrder getPlayOrder() {
        // SEQUENTIAL while no playlist is set.
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    public boolean isActive() {
        return state == PlaybackState.Preparing || state == PlaybackState.Playing
                || state == PlaybackState.Paused;
    }

    public boolean isIdle() {
        return !isActive();
    }

    public boolean isUninitialized() {
        return state == PlaybackState.Uninitialized;
    }

    /** Is a prepared track loaded? */
    public boolean hasTrack() {
        // A player alone is not enough: during Preparing it exists but has no valid position or
        // duration.
        return player != null && (state == PlaybackState.Playing || state == PlaybackState.Paused);
    }

    public boolean isStreaming() {
        return hasTrack() && currentItem != null && !currentItem.isAsset();
    }

    public int getPosition() {
        // -1 means no prepared track, for position and duration alike.
        return hasTrack() ? player.getCurrentPosition() : -1;
    }

    public int getDuration() {
        return hasTrack() ? player.getDuration() : -1;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public String getPrevAction() {
        return ACTION_PREV;
    }
}
