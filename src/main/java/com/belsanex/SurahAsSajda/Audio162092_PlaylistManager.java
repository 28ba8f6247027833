/*
 * Loads, expands and saves a Playlist on the IntentService worker thread, handling queued intents
 * one by one and announcing each result by broadcast. A LOAD reads a PlaylistFile, treats it as
 * stale beyond a maximum age, and stores a fresh result in the static currentPlaylist. An EXPAND
 * builds a new playlist from that one plus string-array resources through a PlaylistExpander,
 * installs it as current and can save it. A SAVE writes currentPlaylist to a named file. setStatus
 * persists every state in SharedPreferences for the static query helpers, and onStartCommand
 * catches CANCEL before queueing so that it can interrupt running work.
 */
package com.belsanex.SurahAsSajda;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162092_PlaylistManager extends IntentService {
	/**
	 * Last status passed to setStatus; error and not-loaded broadcasts report it, and onDestroy
	 * reads it on the main thread, which is why it is volatile.
	 */
	private volatile PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
	/**
	 * The PlaylistFile of the most recent load or save, kept where main-thread callbacks can mark
	 * it CANCELLED during worker use.
	 */
	private volatile PlaylistFile store;
	/**
	 * Survives after EXPAND finishes, so a cancelled expander is still seen by later LOAD cancel
	 * checks in the same instance.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Turned on by CANCEL and never turned off here, so every later LOAD or EXPAND in this
	 * instance ends as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Static so the playlist survives after this service instance stops; it links LOAD, EXPAND and
	 * SAVE and is shared with other classes through the accessors.
	 */
	private static Playlist currentPlaylist;

	public Audio162092_PlaylistManager() {
	    // Names the worker thread on which onHandleIntent runs.
	    super("Audio162092_PlaylistManager");
	}
	
	/* Intent actions */
	public static final String ACTION_LOAD =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.CANCEL";

	/* Intent broadcasts */
	public static final String BROADCAST_PLAYLIST_LOADED =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ERROR =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.ERROR";

	/* Intent extras */
	public static final String EXTRA_STATUS =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.STATUS";
	/**
	 * Extra keys carry no class-specific segment, unlike the action and broadcast names above.
	 */
	public static final String EXTRA_FILENAME =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME";
	/**
	 * A long; a value of zero or less disables the age check in loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_MILLIS =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * A boolean, false when absent, that has no effect when the filename extra is empty.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.belsanex.SurahAsSajda.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/* SharedPreferences names */
	protected static final String PREF_PLAYLIST_MANAGER =
			"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager";
	/* Preference keys */
	protected static final String PREF_STATUS = "STATUS";

	/**
	 * Null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Only a fully read, fresh file yields a playlist; otherwise null is returned with NOT_FOUND,
	 * STALE or ERROR_LOADING as status, and a cancelled read leaves LOADING in place.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		store = new PlaylistFile();
		if (store != null) {
			try {
				// Captured before reading so read time does not count toward the age.
				long now = System.currentTimeMillis();
				store.read(this, filename);
				if (!store.isCancelled() && !store.isFailed()) {
					long age = now - store.timestamp;
					// For example, a maximum of 3,600,000 ms and a timestamp 5,000,000 ms old
					// gives STALE, as does a timestamp in the future; with a maximum of 0 any age
					// is accepted.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
						setStatus(PlaylistManagerStatus.STALE);
					else {
						playlist = store.toPlaylist(this);
						setStatus(PlaylistManagerStatus.FRESH);
					}
				}
				// Unreadable contents leave the store FAILED without an exception.
				if (store.isFailed())
					setStatus(PlaylistManagerStatus.ERROR_LOADING);
			} catch (FileNotFoundException e) {
				setStatus(PlaylistManagerStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistManagerStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Gives UNKNOWN if no status was ever stored; an unknown stored name makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistManagerStatus readStatus(ContextWrapper context) {
		PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREF_PLAYLIST_MANAGER, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_STATUS)) {
			String statusName = prefs.getString(PREF_STATUS, PlaylistManagerStatus.UNKNOWN.name());
			status = PlaylistManagerStatus.valueOf(statusName);
		}
		return status;
	}
	/**
	 * Lets callers provide the playlist that a later EXPAND or SAVE acts on.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * On success the status becomes SAVED and PLAYLIST_SAVED carries the filename; a null
	 * playlist, a null or empty filename, or an IOException give ERROR_SAVING plus an error
	 * broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean saved = false;
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Must precede the write, since onDestroy does not cancel the store while the status
			// is SAVING.
			setStatus(PlaylistManagerStatus.SAVING);
			store = new PlaylistFile(playlist);
			if (store == null) return;
			try {
				store.write(this, filename);
				setStatus(PlaylistManagerStatus.SAVED);
				// Reached only when write returns normally, so an exception leads to the error
				// branch.
				saved = true;
				Intent intent = new Intent();
				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!saved) {
			setStatus(PlaylistManagerStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * commit writes synchronously, which suits the worker thread these calls run on, and makes the
	 * new value visible to readStatus at once.
	 */
	private void setStatus(PlaylistManagerStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PREF_PLAYLIST_MANAGER, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(PREF_STATUS, status.name());
				prefsEditor.commit();
			}
		}
	}
	
	/**
	 * Sends the current status field, so setStatus has to come first; filename and playlist id are
	 * attached only if non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(intent);
	}
	
	/**
	 * Reads the persisted value, so any component with a context can ask without holding the
	 * service.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistManagerStatus.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistManagerStatus status = readStatus(context);
		return (status == PlaylistManagerStatus.LOADING || status == PlaylistManagerStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistManagerStatus status = readStatus(context);
		return (status == PlaylistManagerStatus.SAVING || status == PlaylistManagerStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancels an unfinished load so the worker thread notices, while an ongoing save is left
		// to complete.
		if (status != PlaylistManagerStatus.SAVING 
				&& store != null && (store.isRunning() || store.isPending()))
			store.state = PlaylistTaskState.CANCELLED;
		if (expander != null && (expander.isRunning() || expander.isPending()))
			expander.cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Called on the worker thread for each queued intent in order.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Stored before reading so isLoadingOrExpanding is true for the whole load.
				setStatus(PlaylistManagerStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				/* 86'400'000 ms = 1 day */
				final long maxAgeMillis = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLIS, 86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistManagerStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Tested after the load so a CANCEL during the read overrides the result; an
					// expander cancelled by an earlier EXPAND also counts.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Only a successful load replaces the current playlist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// Sent for STALE, NOT_FOUND and ERROR_LOADING, with the status extra
						// telling them apart.
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
						notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(notLoadedIntent);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistManagerStatus.EXPANDING);
				// Captured once so this branch uses a single playlist throughout.
				Playlist collection = currentPlaylist;
				Playlist expanded = null;
				String collectionId = null;
				if (collection == null) {
					setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					collectionId = collection.getId();
					// Missing resource-id extras default to 0.
					final int filesResId =
							intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId =
							intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId =
							intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId =
							intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String expandedName = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, and with the flag set the save then fails
					// with ERROR_SAVING.
					final boolean saveAfterExpanding = (!("".equals(expandedName)) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					// Expansion is skipped and expanded stays null, so the checks after this block
					// run too and can add another status and broadcast.
					if (cancelled) {
						setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
						broadcastError(null, collection.getId());
					} else if (collection != null) {
						Resources res = getResources();
						if (res != null) {
							// Assigned to the field before the arrays are read so a cancel from
							// the main thread can reach it.
							expander = new PlaylistExpander(
									collection.getId(), collection.getTitle());
							if (expander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								// The builder takes description, author, image and tracks from the
								// current playlist, then the four resource arrays through
								// expandTracks, then builds.
								expanded = expander.setDescription(
										collection.getDescription())
											.setAuthor(collection.getAuthor())
											.setImage(collection.getImage())
											.setTracks(collection.getTracks())
										.expandTracks(files,
											titles,
											descriptions,
											trackTypes
										   )
										.build();
							}
						}
					}
					// Cancellation detected after building outranks a completed result.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
						broadcastError(null, collectionId);
					} else if (expanded != null) {
						setStatus(PlaylistManagerStatus.EXPANDED);
						if (expanded != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Receivers get the id of the playlist that is now current.
							currentPlaylist = expanded;
							broadcastIntent.putExtra(
									EXTRA_PLAYLIST_ID, expanded.getId());
							sendBroadcast(broadcastIntent);
						}
						// Runs after the EXPANDED broadcast, and savePlaylist adds its own saved
						// or error broadcast.
						if (saveAfterExpanding)
							savePlaylist(expanded, expandedName);
					} else {
						setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
						broadcastError(null, collectionId);
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistManagerStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// With no current playlist the save ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				/* Do nothing */
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (store != null)
					store.state = PlaylistTaskState.CANCELLED;
				if (expander != null)
					expander.cancel();
				// Requests that the service stop, which leads to onDestroy.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
