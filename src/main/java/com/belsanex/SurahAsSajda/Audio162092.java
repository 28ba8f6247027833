/*
 * Screen that lists a surah audio playlist and controls its playback through a bound AudioService.
 * The playlist is either built directly from resource arrays, or, when it is expandable, loaded or
 * expanded by Audio162092_PlaylistManager. Those results come back as broadcasts together with
 * that manager's static current playlist. Playback commands go to the service as start-service
 * intents. The service's broadcasts update the controls through a receiver, and isPlayingHere
 * gates those updates. Long-pressing a row offers track info, ringtone, notification, alarm and
 * share. Track info is fetched while progress dialog 3 is open, and dialog 2 then shows it.
 * Shuffle and repeat modes live in shared preferences. The list position lives in the activity's
 * own preferences, and the track info and flags are kept in the instance bundle.
 */
package com.belsanex.SurahAsSajda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Audio162092 extends SherlockListActivity implements View.OnClickListener {

	private static boolean keepScreenOn = true;
	private static ActionBarHelper actionBarHelper = new ActionBarHelper();

	/**
	 * A value of -1 means the theme has not been resolved yet. onCreate fills it in before the
	 * action bar is themed.
	 */
	int themeId = -1;
	private PlaybackType playbackType = PlaybackType.STREAM;
	private Toast toast = null;

	AudioService audioService;
	private ServiceConnection audioConnection;
	/**
	 * serviceBound and bindRequested together keep onStart from binding twice. onStop clears both.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	private Audio162092$AudioServiceReceiver audioReceiver;
	private Audio162092$SetRingtoneReceiver ringtoneReceiver;
	private Audio162092$PlaylistManagerReceiver playlistManagerReceiver;
	AudioCacheService cacheService;
	boolean cacheBound;
	CacheRefreshTask backgroundTask;

	Playlist playlist;
	/**
	 * The list scroll state from the bundle. onRestoreInstanceState stores it, and onResume
	 * applies it once and then sets it back to null.
	 */
	private Parcelable listState;
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause.
	 */
	private boolean retainingConfig;

	SeekBar seekBar;
	private TextView totalTimeView;
	private TextView trackTitleView;
	TextView currentTimeView;
	boolean blinkOn = false;

	private ImageButton playButton;
	private ImageButton pauseButton;

	private ServiceConnection cacheConnection;

	private View trackInfoView;
	/**
	 * The item whose track info is being fetched for dialog 3. It is saved as GettingTrackInfo, so
	 * a recreated activity loads its playlist with a max age of 0.
	 */
	AudioItem pendingItem;
	/**
	 * When true, populateList may start track 0 once and then clears it. onCreate sets it to
	 * false.
	 */
	boolean selectionPending;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Added to list positions to get playlist indexes. It is private and this class never assigns
	 * it, so it stays 0.
	 */
	private int positionOffset;

	Loadable loadTask;

	private boolean playlistExpandable;
	/**
	 * needRefresh decides whether onCreateOptionsMenu keeps the refresh item. progressPending
	 * records that a spinner was asked for before that item existed.
	 */
	private boolean needRefresh;
	private MenuItem refreshItem;
	private boolean progressPending;
	/**
	 * The last text given to setTrackTitle. It is saved in the bundle and compared against the
	 * no_track string by the receivers.
	 */
	String statusText;

	private ImageView backgroundImage;

	/**
	 * Display rotation recorded in onCreate. It stays -1 if no display is returned.
	 */
	private int rotation = -1;

	private MetadataLoadTask infoTask;
	/**
	 * Created when the activity is constructed, so the tasks posted to it run on the thread that
	 * built the activity.
	 */
	private final Handler handler = new Handler();

	/**
	 * Private feature switches. They all start true and this class never changes them.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	boolean showingTrackInfo;
	/**
	 * Last value compared by isNewHtml, which is passed a live stream's URI. It is saved in the
	 * bundle as LastBad7Html.
	 */
	volatile String lastHtml;

	/**
	 * Timer started while playback is paused and stopped again when playback
	 * resumes or stops.
	 */
	RepeatingTimer blinkTimer;

	/**
	 * Posted to the seek bar to refresh the playback position every second.
	 */
	Runnable progressRunnable;

	public Audio162092() {
		super();
		// Each helper receives this activity. The blink timer and the progress runnable are made
		// once and reused across every start and stop.
		audioConnection = new PlaybackServiceConnection(this);
		cacheConnection = new CacheServiceConnection3(this);
		blinkTimer = new RepeatingTimer(new ToggleViewVisibilityTask(this));
		progressRunnable = new ProgressTickTask(this);
	}

	/**
	 * Helper function for describing an audio item in text. The result can be
	 * used for displaying information about the item to the user or for
	 * sharing. Items that contain more information, such as an artist name,
	 * will include the artist name in the description.
	 * @param audioItem The audio item to describe.
	 * @return A string describing the item.
	 */
	private String describeItem(AudioItem audioItem) {
		// A non-empty description goes through R.string.listening_to; an empty one gives "", so
		// the callers fall back to the app name. For example, title "T", no artist, album "B" and
		// year "Y" give "T (B, Y)". Title "T" with artist "A" and year "Y" gives "T (A, Y)".
		String description = "";
		if (audioItem != null) {
			description = audioItem.getTitle();
			if (description != null && description.length() > 0) {
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist =
						artist != null &&
						artist.length() > 0;
				boolean hasAlbum =
						album != null &&
						album.length() > 0;
				boolean hasYear =
						year != null &&
						year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					description = description + " (";
					if (hasArtist) {
						description = description + artist;
						if (hasAlbum) {
							description = description + ", " + album;
						}
						if (hasYear) {
							description = description + ", " + year;
						}
					} else if (hasAlbum) {
						description = description + album;
						if (hasYear) {
							description = description + ", " + year;
						}
					} else if (hasYear) {
						description = description + year;
					}
					description = description + ")";
				}
				// Items that share their URI have it appended after a space. For example, "T (A,
				// Y)" with URI "u" becomes "T (A, Y) u" before it is wrapped in listening_to.
				if (audioItem.sharesUri()) {
					description = description +
							(description.length() > 0 ? " " : "") +
							audioItem.getUri();
				}
			} else {
				// An item with no title is described by its URI alone. An item with neither a
				// title nor a URI gives an empty result.
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0)
					description = audioItem.getUri();
				else
					description = "";
			}
		}
		return description.length() > 0 ? getString(R.string.listening_to, description) : "";
	}

	/**
	 * Sets the selected track as the ringtone for the specified ringtone type.
	 * @param index The playlist index of the selected item.
	 * @param type The ringtone type. Valid types are
	 * RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, and
	 * RingtoneManager.TYPE_ALARM.
	 */
	private void setRingtone(final int index, final int type) {
		// Each failure path shows a long toast instead of starting the service. The failures are:
		// external storage not mounted, no playlist, an invalid index, a live stream, or a
		// ringtone type on a device without telephony.
		boolean isMounted =
				Environment.MEDIA_MOUNTED.equals(
						Environment.getExternalStorageState());
		AudioItem audioItem = null;
		if (isMounted) {
			if (playlist != null) {
				// An index outside the playlist leaves audioItem null, which leads to the
				// could-not-get-item toast below.
				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				} else {
					audioItem = null;
				}
				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						Toast.makeText(
								Audio162092.this, getString(
										R.string.unable_to_set_live_stream,
										ringtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					} else {
						// Only TYPE_RINGTONE needs telephony. Notification and alarm sounds are
						// allowed on any device.
						if (!isPhone() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG).show();
						} else {
							// The item, the playlist folder and the type go to SetRingtoneService.
							// SetRingtoneReceiver is registered for its RINGTONE_SET and ERROR
							// actions.
							Intent intent =
									new Intent(Audio162092.this, SetRingtoneService.class);
							String path =
									playlist.getFolder();

							intent.putExtra("com.belsanex.SurahAsSajda.SetRingtoneService.AUDIO_ITEM", audioItem);
							intent.putExtra("com.belsanex.SurahAsSajda.SetRingtoneService.AUDIO_FOLDER", path);
							intent.putExtra("com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
					}
				} else {
					Toast.makeText(
							Audio162092.this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						Audio162092.this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					Audio162092.this,
					getString(R.string.unable_to_set_no_external_storage,
							ringtoneTypeName(type)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Requests loading of the current playlist.
	 */
	private void loadPlaylist(final long maxAge) {
		// maxAge is in milliseconds. onCreate passes 0 when it is restoring track info, and
		// onRestart passes one day. The manager's answer comes back through the broadcasts that
		// PlaylistManagerReceiver handles.
		Intent intent =
				new Intent("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.LOAD",
						null, Audio162092.this, Audio162092_PlaylistManager.class);

		intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME", "Audio162092_playlist.json");
		intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Populates the list from the current playlist.
	 */
	void populateList(ListView listView) {
		if (null != listView) {
			// The adapter is created once. Later calls swap the playlist into the same adapter, so
			// the list keeps its adapter.
			if (null == getListAdapter()) {
				setListAdapter(
						new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio162092));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Restores the position that saveListState wrote to this activity's own preferences,
			// not the AudioActivity preferences used for the modes. The defaults of 0 and 0 show
			// the top of the list.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (null != preferences) {
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				ListView list = getListView();
				list.setSelectionFromTop(index, top);
			}

			// Track 0 is started only if the service is uninitialized, or idle on a different
			// playlist. The flag is cleared either way, so this happens at most once.
			if (selectionPending && null != playlist && null != audioService) {

				boolean isSystemPlaylist =
						playlist.isSamePlaylist(audioService.getPlaylist());

				if (audioService.isUninitialized() ||
						(audioService.isIdle()
								&& !isSystemPlaylist)) {
					playTrack(0);
				}
				selectionPending = false;
			}
		}
	}

	/**
	 * Fills in the track info fields from the selected item and, if present,
	 * the Shoutcast metadata of its stream.
	 * @param audioItem The item the information belongs to.
	 * @param metadata The stream metadata, or null.
	 */
	void setTrackInfo(AudioItem audioItem, MediaSource metadata) {
		// The check against MediaSource.empty() compares by reference, so only that exact empty
		// instance is treated as no metadata.
		if (metadata != null && metadata != MediaSource.empty()) {
			String newline = System.getProperty("line.separator");
			// A stream title goes after a blank line. For example, title "A" and stream title "B"
			// give "A", an empty line, and then "B".
			if (metadata.getStreamTitle().length() > 0) {
				trackInfoTitle = audioItem.getTitle() + newline + newline + metadata.getStreamTitle();
			} else {
				trackInfoTitle = audioItem.getTitle();
			}
			// A non-zero status reads as online. Each further line formats one listener or bitrate
			// count.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(),
							metadata.getListenerLimit()))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners,
							metadata.getPeakListeners()))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners,
							metadata.getMaxListeners()))
					.append(newline)
					.append(getString(R.string.metadata_bitrate,
							metadata.getBitrate()))
					.toString();
		} else {
			trackInfoTitle = audioItem.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared, so onPrepareDialog hides their rows.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = audioItem.getDescription();
	}

	/**
	 * Handles showing the dialog box containing information about the selected
	 * track.
	 * @param audioItem The item the information belongs to.
	 * @param trackInfo The information to display.
	 */
	private void showTrackInfo(
			AudioItem audioItem, MediaSource trackInfo) {
		// Clears the fetch state first, so pendingItem is no longer saved and a new fetch can
		// start. The PlayItemTask carrying the item and info runs later on the handler's thread.
		loadTask = null;
		pendingItem = null;
		if (null != handler) {
			handler.post(new PlayItemTask(this, audioItem, trackInfo));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Updates the image for the shuffle mode indicator to match the current
	 * shuffle mode.
	 * @param playOrder The current play order, one of the PlayOrder.* values.
	 */
	void updateShuffleIcon(PlayOrder playOrder) {
		// The view is looked up on each call. Any play order other than SHUFFLE shows the off
		// icon.
		ImageView shuffleIndicator =
				(ImageView)findViewById(R.id.indicator_shuffle);
		if (null != shuffleIndicator) {
			Resources resources = getResources();
			switch (playOrder) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Sets the shuffle mode to one of the PlayOrder.* values.
	 * @param playOrder The shuffle mode.
	 */
	private void setShuffleMode(PlayOrder playOrder, String toast) {
		// The activity's playlist is updated first so that sharesOrderWith below can compare against
		// its new order.
		if (null != playlist) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE)
				playlist.shuffle();
		}

		// The service may hold a different playlist object. It is shuffled only when it does not
		// already share the activity playlist's order, so two matching lists end up with the same
		// shuffled order.
		Playlist servicePlaylist = null;
		if (null != audioService) {
			servicePlaylist = audioService.getPlaylist();
		}

		if (null != servicePlaylist) {
			servicePlaylist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE &&
					(playlist == null ||
					!servicePlaylist.sharesOrderWith(playlist))) {
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIcon(playOrder);

		// Saved as PLAYLIST_MODE, which getPlaylistMode reads back. commit writes synchronously
		// before the toast.
		SharedPreferences preferences =
				getSharedPreferences("com.belsanex.SurahAsSajda.AudioActivity", Context.MODE_PRIVATE);
		if (null != preferences) {
			SharedPreferences.Editor editor = preferences.edit();
			if (null != editor) {
				editor.putString("PLAYLIST_MODE", playOrder.name());
				editor.commit();
			}
		}

		// A null or empty toast shows no message. The options menu paths always pass null.
		if (toast != null && toast.length() > 0) {
			showToast(toast);
		}
	}

	/**
	 * Updates the image on the repeat mode indicator to match the current
	 * repeat mode.
	 * @param repeatMode The repeat mode, one of the RepeatMode.* values.
	 */
	void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView repeatIndicator =
				(ImageView)findViewById(R.id.indicator_repeat);
		if (null != repeatIndicator) {
			Resources resources = getResources();
			switch (repeatMode) {
			case OFF:
				repeatIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(
						resources.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Sets the repeat mode. The service and the playlist are both synchronized
	 * to this mode, as well.
	 * @param repeatMode The repeat mode, one of the RepeatMode.* values.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toast) {
		// The service, the playlist, the icon and the REPEAT_MODE preference are all updated, so
		// getRepeatMode returns this mode afterwards.
		if (null != audioService) {
			audioService.setRepeatMode(repeatMode);
		}

		if (null != playlist) {
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIcon(repeatMode);
		SharedPreferences preferences =
				getSharedPreferences("com.belsanex.SurahAsSajda.AudioActivity", Context.MODE_PRIVATE);
		if (null != preferences) {
			SharedPreferences.Editor editor = preferences.edit();
			if (null != editor) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if (toast != null && toast.length() > 0) {
			showToast(toast);
		}
	}

	/**
	 * Shows the Play or Pause button, as appropriate.
	 * @param isPlaying True if isPlaying() returned true on the audio service.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		// The buttons show the playing state only when the service is playing this screen's
		// playlist. Exactly one of Play or Pause is visible whenever both views exist.
		boolean playing =
				isPlaying && isPlayingHere();

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}

		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks whether the given item has already been downloaded to the cache.
	 * @param uri The URI of the item.
	 * @return True if the cached file exists.
	 */
	boolean isCached(String uri) {
		// Returns false while the cache service is not bound, or when the URI is null or empty.
		// Otherwise it checks for the service's file path on disk.
		return cacheService != null && uri != null && uri.length() > 0 &&
				new File(cacheService.getFilePath(uri)).exists();
	}

	/**
	 * Tests to see if an html response from the server is the same as its
	 * predecessor.
	 * @param html The HTML containing a "BAD 7" response from a Shoutcast
	 * server.
	 * @return True if the new response if different from the old response.
	 */
	private boolean isNewHtml(String html) {
		// Null is never new. When lastHtml is null, any non-null value counts as new.
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Carries the service's current track over to a newly loaded playlist and
	 * hands that playlist to the service.
	 * @param newPlaylist The newly loaded playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Nothing happens unless both the service and the new playlist exist. When the service has
		// no playlist yet, the new one is handed over without any index or state copied.
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.syncState();
				// Returns without handing over when the service's playlist neither equals the
				// activity's current playlist nor is the same playlist as the new one.
				if (!servicePlaylist.equals(playlist)
						&& !servicePlaylist.isSamePlaylist(newPlaylist)) {
					return;
				}
				{
					// If the service's index still points at the service's current item, that
					// index is reused unchanged. Otherwise the item is searched for in the new
					// playlist, first as an item and then by URI. For example, with index -1 and
					// the item found at 5, index 5 is used.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 ||
							!AudioItem.isSame(servicePlaylist.getItem(index),
									audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 or one out of range is not applied, so the new playlist keeps
					// its own current index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.notifyPlaylistChanged();
		}
	}

	@Override
	public void onClick(View view) {
		if (null != view) {
			int id = view.getId();
			if (id == R.id.play) {
				// The playlist is handed to the service before the play intent, so TRACK_INDEX
				// refers to it. The index falls back to 0 when there is no playlist.
				if (null != audioService) {
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();
					Intent intent = new Intent(
							audioService.getPlayAction(), null, Audio162092.this,
							audioService.getClass());
					intent.putExtra("com.belsanex.SurahAsSajda.extra.TRACK_INDEX",
							(playlist != null ? playlist.getCurrentIndex() : 0));
					intent.putExtra("com.belsanex.SurahAsSajda.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (null != audioService) {
					Intent intent =
							new Intent(audioService.getPauseAction(), null, Audio162092.this,
									audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (null != audioService) {
					Intent intent =
							new Intent(audioService.getStopAction(), null, Audio162092.this,
									audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// When this screen's playlist is not playing, Prev and Next only move the
				// playlist's cursor and redraw the list. Nothing starts playing.
				if (isPlayingHere()) {
					Intent intent =
							new Intent(audioService.getPrevAction(), null, Audio162092.this,
									audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlayingHere()) {
					Intent intent =
							new Intent(audioService.getNextAction(), null, Audio162092.this,
									audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id ==R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL turns shuffle off.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();
				// Each click cycles the repeat mode: OFF, then ONE_TRACK, then ALL_TRACKS, then
				// OFF again.
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {
		boolean handled = false;
		// onCreateContextMenu uses the list position as the item id and the action as the group
		// id. The offset turns that position back into a playlist index.
		int index = menuItem.getItemId();
		if (index != -1) {
			handled = true;
			index += positionOffset;
			switch (menuItem.getGroupId()) {
			case 1:  // ringtone
				if (ringtoneEnabled)
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:  // notification
				if (notificationEnabled)
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:  // alarm
				if (alarmEnabled)
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				break;
			case 4:  // share
				
				if (shareEnabled) {
					Intent intent  = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							String listening_to = describeItem(audioItem);
							// An item that yields no description is shared as listening to the
							// theme name.
							if (listening_to.length() == 0)
								listening_to = getString(
										R.string.listening_to,
										ActionBarUtils.getThemeName(
												Audio162092.this,
												themeId));
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, listening_to);
						} else {
							Toast.makeText(
									Audio162092.this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case 6:  // track info
				if (playlist != null) {
					// getItem is called without checking the index. A null item opens no dialog.
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioItem.getTrackType().isLiveStream();
						// The track info is loaded when the progress dialog is prepared.
						pendingItem = audioItem;
						showDialog(3);
					}
				}
				break;
			case 11:  // cache and play
				if (playlist != null) {
					// Groups 11 and 12 differ only in the autoplay flag. Without a bound cache
					// service, the download is requested through an intent to AudioCacheService.
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null &&
							audioItem.isCacheable() &&
							!audioItem.getTrackType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.startDownload(
									audioItem.getUri(), false, true);
						} else {
							Intent intent =
									new Intent(
											"com.belsanex.SurahAsSajda.AudioCache.action.DOWNLOAD", null,
											getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI",
									audioItem.getUri());
							intent.putExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY",
									true);
							startService(intent);
						}
					}
				}
				break;
			case 12:  // cache
				if (null != playlist) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null &&
							audioItem.isCacheable() &&
							!audioItem.getTrackType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.startDownload(
									audioItem.getUri(), false, false);
						} else {
							Intent intent =
									new Intent(
											"com.belsanex.SurahAsSajda.AudioCache.action.DOWNLOAD", null,
											getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI",
									audioItem.getUri());
							intent.putExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				break;
			case 13:  // cancel download
				// Cancelling needs the bound cache service. There is no intent fallback.
				if (playlist != null && cacheService != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						cacheService.cancelDownload(
								audioItem.getUri()); 
					}
				}
				break;
			case 14:  // play
				playTrack(index);
				break;
			case 15:
				playTrack(index);
				break;
			case 16:  // pause
				// Pause and stop act only when the index is the current item of the playlist the
				// service is playing. Auto-resume is turned off before the command.
				if (audioService != null && playlist != null) {
					boolean isSystemPlaylist =
							playlist.isSamePlaylist(audioService.getPlaylist());
					boolean isAvailable =
							isSystemPlaylist &&
							playlist.isCurrentIndex(index);
					if (isAvailable) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						Intent intent = new Intent(
								audioService.getPauseAction(), null, this,
								audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17:  // stop
				if (audioService != null && playlist != null) {
					boolean isSystemPlaylist =
							playlist.isSamePlaylist(audioService.getPlaylist());
					boolean isAvailable =
							isSystemPlaylist &&
							playlist.isCurrentIndex(index);
					if (isAvailable) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						Intent intent = new Intent(
								audioService.getStopAction(), null, this,
								audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 18:  // delete
				if (audioService != null && playlist != null) {
					boolean isAvailable, isSystemPlaylist;
					isSystemPlaylist =
							playlist.isSamePlaylist(audioService.getPlaylist());
					isAvailable =
							isSystemPlaylist &&
							playlist.isCurrentIndex(index);

					// The cached progress for the item is reset to 0. If the item is the one
					// playing, the service's position is also reset to 0. The list redraws only
					// when something was reset.
					boolean deleted = false;
					if (isAvailable) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						audioService.setPosition(0);
						if (cacheService != null) {
							cacheService.setProgress(
									playlist.getItemUri(index),0);
						}
						deleted = true;
					} else {
						if (cacheService != null) {
							cacheService.setProgress(
									playlist.getItemUri(index), 0);
							deleted = true;
						}
					}

					if (deleted) {
						BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:  // delete from cache
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						// Deletion goes to the bound cache service, or otherwise to an
						// AudioCacheService DELETE intent.
						if (cacheService != null) {
							cacheService.deleteCachedFile(
									audioItem.getUri());
						} else {
							Intent intent =
									new Intent(
											"com.belsanex.SurahAsSajda.AudioCache.action.DELETE", null,
											getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI",
									audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			// Unknown groups, and items with id -1, are passed to the superclass.
			default:
				handled = super.onContextItemSelected(menuItem);
				break;
			}
		} else {
			handled = super.onContextItemSelected(menuItem);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The playback controls are inflated into the stub. NO_ID leaves the inflated root with
		// the id from its own layout. A null inflation hides the stub.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (null != stub) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View view = stub.inflate();
			if (view == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView text = (TextView)view.findViewById(R.id.track_title);
				if (null != text) {
					try {
						// A fixed color string. If it fails to parse, the catch keeps the default
						// text color.
						String colorString = "#bebebe";
						text.setTextColor(Color.parseColor(colorString));
					} catch (IllegalArgumentException e) {
						// Keep the default text color.
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (null != playButton) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (null != pauseButton) {
			pauseButton.setOnClickListener(this);
		}

		
		ImageButton prev = (ImageButton)findViewById(R.id.prev);
		if (null != prev) {
			prev.setOnClickListener(this);
		}

		ImageButton next = (ImageButton)findViewById(R.id.next);
		if (null != next) {
			next.setOnClickListener(this);
		}

		View shuffleModeIndicator = findViewById(R.id.indicator_shuffle_box);
		if (null != shuffleModeIndicator) {
			shuffleModeIndicator.setOnClickListener(this);
		}

		View repeatModeIndicator = findViewById(R.id.indicator_repeat_box);
		if (null != repeatModeIndicator) {
			repeatModeIndicator.setOnClickListener(this);
		}

		// The theme index is resolved only once per instance.
		if (themeId == -1)
			themeId = ActionBarUtils.getThemeIndex(this);

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			ActionBarUtils.configure(
					actionBar, false, actionBarHelper.lookup(this, "list"));
			ActionBarUtils.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (null != backgroundImage) {
			ImageLoader.load(backgroundImage, getResources(),
					R.drawable.audio162092_background_image);
		}

		View frosting = findViewById(R.id.background_frosting);
		if (null != frosting) {
			// ARGB value: alpha 0x7F, about half opacity, over the grey 0x333333.
			frosting.setBackgroundColor(0x7F333333);
		}

		boolean restart = false;
		// restart is true when a track-info fetch was in progress, which forces a fresh playlist
		// load below. The saved status text is shown right away.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");

			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			restart = pendingItem != null;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (null != statusText) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else {
			restart = false;
		}

		selectionPending = false;
		// If the manager is not busy, an expandable playlist is loaded with a max age of 0 when
		// track info is being restored, and 1000*60*60*24 = 86,400,000 ms (one day) otherwise. A
		// non-expandable playlist is built from the resource arrays and shown at once.
		if (!Audio162092_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(
					this,
					R.array.Audio162092_track_types, R.array.Audio162092_track_files);
			if (playlistExpandable) {
				needRefresh = true;
				loadPlaylist(
						(showingTrackInfo || restart) ? 0 : 1000 * 60 * 60 * 24);
			} else {
				playlist = new PlaylistBuilder(this)
				.setName("Audio162092/playlist_633317_495624_162092")
				.setTracks(
						this,
						R.array.Audio162092_track_files,
						R.array.Audio162092_track_titles,
						R.array.Audio162092_track_descriptions,
						R.array.Audio162092_track_types)
						.setSortMode(
								PlaylistSortMode.AUTOMATIC)
								.setPlayOrder(getPlaylistMode())
								.setRepeatMode(getRepeatMode())
								.setActivityClass(getClass().getName())
								.build();
				populateList(listView);
			}
		} else {
			// The manager is already working. A fresh start recomputes the flags, and a recreated
			// activity keeps the ones read from the bundle. The result arrives later as a
			// broadcast.
			if (savedInstanceState == null) {
				needRefresh = playlistExpandable = Playlist.isExpandable(
						this,
						R.array.Audio162092_track_types,
						R.array.Audio162092_track_files);
			}
			if (Audio162092_PlaylistManager.isExpanding(this)) {
				showRefreshing();
			}
		}

		// The volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(
				this, (LinearLayout)findViewById(R.id.contentLayout));
		ThemeApplier.apply(this);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null)
            rotation = display.getRotation();
	}

	@Override
	public void onCreateContextMenu(
			ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo)menuInfo;

		// Items are added with the raw position. onContextItemSelected adds positionOffset again.
		// No menu is built for an invalid index.
		int index = info.position + positionOffset;

		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Track info is offered only for a non-null item. Ringtone is offered only on
				// devices with telephony.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled && isPhone())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ActionBarUtils.ABOUT_DIALOG:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		case 2:
			{
				LayoutInflater factory = LayoutInflater.from(this);
				// The inflated view is kept so onPrepareDialog can fill it each time dialog 2 is
				// shown.
				trackInfoView =
						factory.inflate(R.layout.audio_track_info, null);
				dialog =
						new AlertDialog.Builder(this)
							.setTitle(R.string.track_info_dialog_title)
							.setView(trackInfoView)
							.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
							.setOnCancelListener(new DialogCancelListener(this))
							.create();
			}
			break;
		case 3:
			{
				// The indeterminate progress dialog. Its cancel listener gets the activity, so it
				// can stop the fetch that onPrepareDialog starts.
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskListener(this));
			}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater =getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share provider's intent is built once, when the menu is created. The R.id.share item
		// in onOptionsItemSelected builds a fresh one.
		if (shareMenuEnabled) {
			MenuItem item =
					menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareAction =
						(ShareActionProvider)item.getActionProvider();
				if (shareAction != null) {
					shareAction.setShareHistoryFileName("share_history.xml");
					shareAction.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item exists only when needRefresh is true. A spinner requested before the
		// menu existed is shown now.
		if (needRefresh) {
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshing();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();

		// A running track-info task is cancelled and the pending item is dropped.
		if (null != loadTask) {
			loadTask.cancel(true);
			loadTask = null;
		}
		pendingItem = null;
		// The blink timer repeats on the main looper until it is stopped.
		blinkTimer.stop();
		audioService = null;

		if (null != backgroundImage) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Negative indexes are not played.
		int index = position + positionOffset;
		if (index >= 0)
			playTrack(index);
		super.onListItemClick(list, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// toast stays null, so mode changes from the menu show no message.
		String toast = null;
		boolean handled = false;
		switch (menuItem.getItemId()) {
		case R.id.stop:
			if (null != audioService) {
				Intent intent =
						new Intent(audioService.getStopAction(), null, this,
								audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		case R.id.refresh:
			{
				saveListState();
				expandPlaylist();
			}
			handled = true;
			break;
		case R.id.share:
			{
				startActivity(createShareIntent());
			}
			handled = true;
			break;
		// The shuffle cases leave handled false, so the item also goes to
		// ActionBarUtils.handleMenuItem and then to the superclass.
		case R.id.shuffle_mode_on:
			setShuffleMode(PlayOrder.SHUFFLE, toast);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlayOrder.SEQUENTIAL, toast);
			break;
		case R.id.repeat_mode_off:
			// Repeat changes from the menu apply only when there is a playlist. Without one, the
			// item falls through to the action bar helpers.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, toast);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, toast);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, toast);
				handled = true;
			}
			break;
		// This screen always answers with the no-current-track toast.
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}

		if (!handled)
			handled = ActionBarUtils.handleMenuItem(this, menuItem) ||
					super.onOptionsItemSelected(menuItem);

		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The list position is saved on every pause, and populateList restores it. Clearing
		// retainingConfig ends the configuration-change window.
		saveListState();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Dialog 2 is filled from the trackInfo fields. Each section is hidden when its field is
		// null or empty, and the title falls back to track_has_no_title.
		if (id ==2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView text = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (null != text) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						text.setText(trackInfoTitle);
					} else {
						text.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				text = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (null != artistHeading) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (null != artistLine) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (null != text) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != artistHeading) {
						artistHeading.setVisibility(View.GONE);
					}
					if (null != artistLine) {
						artistLine.setVisibility(View.GONE);
					}
					if (null != text) {
						text.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				text = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (null != albumHeading) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (null != albumLine) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (null != text) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != albumHeading) {
						albumHeading.setVisibility(View.GONE);
					}
					if (null != albumLine) {
						albumLine.setVisibility(View.GONE);
					}
					if (null != text) {
						text.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				text = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (null != yearHeading) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (null != yearLine) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (null != text) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != yearHeading) {
						yearHeading.setVisibility(View.GONE);
					}
					if (null != yearLine) {
						yearLine.setVisibility(View.GONE);
					}
					if (null != text) {
						text.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (null != shoutcastHeading) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (null != shoutcastLine) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (null != text) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != shoutcastHeading) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (null != shoutcastLine) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (null != text) {
						text.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				text = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (null != descriptionHeading) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (null != descriptionLine) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (null != text) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (null != scroller) {
							// Posted to the scroll view's queue rather than run at once.
							scroller.post(new ScrollRunnable(this, scroller));
						}
					}
				} else {
					if (null != descriptionHeading) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (null != descriptionLine) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (null != text) {
						text.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 needs pendingItem to be set before showDialog(3). Without it,
			// UnableToastRunnable is posted instead of starting a fetch.
			final AudioItem currentItem = pendingItem;
			if (currentItem != null) {
				if (currentItem.getTrackType().isLiveStream()) {
					// Live stream
					if (isNewHtml(currentItem.getUri())) {
						pendingItem = currentItem;
						MediaLoadHandlerV2 fetchHandler =
								new MediaLoadHandlerV2(this, currentItem);
						TrackFetchTask task =
								new TrackFetchTask(
										fetchHandler);
						loadTask = task;
						task.execute(new String [] {currentItem.getUri()});
					} else {
						// Nothing has changed, so we can just use the previous data
						// instead of sending another request.
						showTrackInfo(
								currentItem,
								MediaSource.empty());
					}
				} else {
					pendingItem = currentItem;
					TrackInfoHandlerV2 infoHandler =
							new TrackInfoHandlerV2(this, currentItem);
					// Assets are read through an AssetFileDescriptor. Any other URI is fetched by
					// NetworkTrackTask.
					if (currentItem.isAsset()) {
						MetadataLoadTask task =
								new MetadataLoadTask(
										infoHandler);
						loadTask = task;
						try {
							String filename =
									currentItem.getUri();
							// Right after recreation the playlist may not be loaded yet; without its
							// folder the asset is not found and the title-only dialog is posted.
							String path =
									playlist != null ? playlist.getFolder() : null;
							// A non-empty folder is prefixed. For example, folder "audio" and URI
							// "a.mp3" open "audio/a.mp3".
							if (path != null &&
									!"".equals(path)) {
								filename = path +
										"/" + filename;
							}

							task.execute(new AssetFileDescriptor[] {
									getAssets().openFd(filename)});
						} catch (IOException e) {
							e.printStackTrace();
							loadTask = null;
							pendingItem = null;
							if (null != handler) {
								handler.post(new TrackInfoRunnableV2(this, currentItem));
							}
						}
					} else {
						NetworkTrackTask task =
								new NetworkTrackTask(
										infoHandler);
						loadTask = task;
						task.execute(new String [] {currentItem.getUri()});
					}
				}
			} else {
				if (null != handler) {
					handler.post(new UnableToastRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The checked radio items are reset from the saved modes each time the menu is prepared.
		// Any repeat mode other than ONE_TRACK or ALL_TRACKS checks Off.
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				PlayOrder mode = getPlaylistMode();
				MenuItem selection = submenu.findItem(
						(mode == PlayOrder.SEQUENTIAL) ?
								R.id.shuffle_mode_off :
									R.id.shuffle_mode_on);

				if (selection != null)
					selection.setChecked(true);
			}
		}

		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int index;
				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					index = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					index = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					index = R.id.repeat_mode_all;
					break;
				default:
					index = R.id.repeat_mode_off;
					break;
				}
				MenuItem selection = submenu.findItem(index);

				if (selection != null)
					selection.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// For expandable playlists, an EXPANDED status triggers expansion again and SAVED reloads
		// with a one-day max age. Other statuses do nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistManagerStatus status = Audio162092_PlaylistManager.readStatus(this);
			if (status == PlaylistManagerStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistManagerStatus.SAVED) {
				loadPlaylist(86400000); 
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved list state is applied once and then set to null, so later resumes do not jump
		// back to it.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	/**
	 * Records that the activity is being recreated for a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is also kept in the field, and onResume applies it after a return without
		// recreation.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingItem != null)
			outState.putParcelable("GettingTrackInfo", pendingItem);

		outState.putString("LastBad7Html", lastHtml);

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll position is saved only while dialog 2 is showing. Otherwise the previously
		// stored field is kept.
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (null != view) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefresh);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBarUtils.restoreTheme(
				getSupportActionBar(),
				themeId);

		// The player type is read again on every start.
		playbackType = PodcastPreferences.getPlayerType(this);
		// Binds only if no bind is bound or pending. BIND_AUTO_CREATE creates the service if
		// needed.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent =
					new Intent("com.belsanex.SurahAsSajda.audio.action.START", null,
							Audio162092.this, AudioService.class);
			intent.putExtra("com.belsanex.SurahAsSajda.extra.PLAYER_TYPE",
					0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when its field is null. onStop unregisters it and sets
		// the field to null, so registrations stay balanced across starts and stops.
		if (null == audioReceiver) {
			IntentFilter filter =
					new IntentFilter("com.belsanex.SurahAsSajda.broadcast.STATE_CHANGED");
			filter.addAction("com.belsanex.SurahAsSajda.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.belsanex.SurahAsSajda.broadcast.POSITION_CHANGED");
			filter.addAction("com.belsanex.SurahAsSajda.broadcast.TRACK_CHANGED");
			filter.addAction("com.belsanex.SurahAsSajda.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio162092$AudioServiceReceiver(this);
			if (null != audioReceiver) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if (null == ringtoneReceiver) {
			IntentFilter filter =
					new IntentFilter("com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.belsanex.SurahAsSajda.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio162092$SetRingtoneReceiver(this);
			if (null != ringtoneReceiver) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (null == playlistManagerReceiver) {
			IntentFilter filter =
					new IntentFilter("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio162092$PlaylistManagerReceiver(this);
			if (null != playlistManagerReceiver) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// If the service is not bound yet, this leaves the seek bar disabled.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saves the expandable playlist unless the manager is already saving or expanding.
		if (playlistExpandable &&
				!Audio162092_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (null != infoTask) {
			infoTask.cancel(true);
			infoTask = null;
		}

		// Both flags are reset so the next onStart binds again. A bind still waiting for its
		// connection is undone too.
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (null != audioReceiver) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (null != ringtoneReceiver) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (null != playlistManagerReceiver) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// The cached views are dropped, so the next lookup finds them again.
		trackTitleView = null;
		seekBar = null;

		hideRefreshing();

		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Reads the saved repeat mode, falling back to the playlist or the service.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences preferences =
				getSharedPreferences("com.belsanex.SurahAsSajda.AudioActivity", Context.MODE_PRIVATE);
		if (null != preferences) {
			// The preference always wins and defaults to OFF. Enum.valueOf throws for an unknown
			// saved name. The playlist and service fallbacks run only when getSharedPreferences
			// returns null.
			repeatMode = RepeatMode.valueOf(
					preferences.getString("REPEAT_MODE",
							RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null)
				repeatMode = playlist.getRepeatMode();
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}
		return (repeatMode);
	}

	/**
	 * Reads the saved play order, falling back to the playlist or the service.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playlistMode = null;
		SharedPreferences preferences =
				getSharedPreferences("com.belsanex.SurahAsSajda.AudioActivity", Context.MODE_PRIVATE);
		// Same pattern as getRepeatMode, with SEQUENTIAL as the default.
		if (preferences != null)
			playlistMode = PlayOrder.valueOf(
					preferences.getString("PLAYLIST_MODE",
							PlayOrder.SEQUENTIAL.name()));
		if (playlistMode == null) {
			if (playlist != null)
				playlistMode = playlist.getPlayOrder();
			else if (audioService != null)
				playlistMode = audioService.getPlayOrder();
			else
				playlistMode = PlayOrder.SEQUENTIAL;
		}

		return (playlistMode);
	}

	/**
	 * Starts playing the selected item.
	 * @param index The playlist index to start playing.
	 */
	private void playTrack(int index) {
		// The index is set on the playlist before the lookup. getListAdapter must be non-null
		// here, because its getItem is called directly.
		if (playlist != null)
			playlist.setCurrentIndex(index);

		AudioItem item =
				(AudioItem)getListAdapter()
				.getItem(index);
		if (null != item) {
			if (null != audioService) {
				audioService.setPlaylist(playlist);
				audioService.notifyPlaylistChanged();
				audioService.setAutoResume(false);
				Intent intent =
						new Intent(audioService.getPlayAction(),
								null, this, audioService.getClass());
				intent.putExtra("com.belsanex.SurahAsSajda.extra.TRACK_INDEX", index);
				startService(intent);
				// Dropping the title view makes updateSeekBar reload the now-playing title.
				trackTitleView = null;

				// If the service is not bound yet, the same play intent is used to bind. Otherwise
				// the seek bar is refreshed at once.
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, audioConnection, BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Saves the list position in the shared preferences.
	 */
	private void saveListState() {
		ListView list = getListView();
		// The first visible index and its row's top offset are saved. For example, item 4 scrolled
		// 20 px above the top saves 4 and -20, which setSelectionFromTop restores.
		int firstVisibleItemIndex =
				list.getFirstVisiblePosition();
		View firstVisibleView =
				list.getChildAt(0);
		int firstVisibleItemTop = 0;
		if (firstVisibleView != null)
			firstVisibleItemTop = firstVisibleView.getTop();

		SharedPreferences preferences =
				getPreferences(MODE_PRIVATE);
		if (null != preferences) {
			SharedPreferences.Editor editor = preferences.edit();
			if (null != editor) {
				editor.putInt("listIndex", firstVisibleItemIndex);
				editor.putInt("listTop", firstVisibleItemTop);
				// The player state and current index are saved too, when there is a playlist.
				if (null != playlist) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Sets the total duration of the current track for display.
	 * @param formattedTime A string containing the total time formatted for
	 * display.
	 */
	private void setTotalTime(String formattedTime) {
		if (totalTimeView == null)
			totalTimeView = (TextView)findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(formattedTime);
	}

	/**
	 * Displays a message at the bottom of the screen.
	 * @param message The message to display.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// A single Toast is reused, so a new message replaces the one on screen instead of
			// queueing behind it.
			if (null == toast)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (null != toast) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Returns the name for the specified ringtone type.
	 * @param type One of RingtoneManager.TYPE_RINGTONE,
	 * RingtoneManager.TYPE_NOTIFICATION, or RingtoneManager.TYPE_ALARM.
	 * @return The name of the specified ringtone type.
	 */
	private String ringtoneTypeName(int type) {
		String name;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			// Any type other than the three RingtoneManager constants throws.
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	/**
	 * Sets the current track's current position for display.
	 * @param formattedTime A string containing the current position of the
	 * current track formatted for display.
	 */
	final void setCurrentTime(String formattedTime) {
		if (currentTimeView == null)
			currentTimeView = (TextView)findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(formattedTime);
	}

	/**
	 * Requests expansion of the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent =
				new Intent("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.EXPAND",
						null, getApplicationContext(), Audio162092_PlaylistManager.class);
		// An empty playlist carrying only the name and modes becomes the manager's current
		// playlist. The manager fills it from the resource arrays passed below and saves it
		// afterwards.
		Playlist currPlaylist = new PlaylistBuilder(this)
		.setName("Audio162092/playlist_633317_495624_162092")
		.setSortMode(PlaylistSortMode.AUTOMATIC)
		.setPlayOrder(getPlaylistMode())
		.setRepeatMode(getRepeatMode())
		.setActivityClass(getClass().getName()).build();
		if (currPlaylist != null) {
			Audio162092_PlaylistManager.setCurrentPlaylist(currPlaylist);
			intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio162092_track_files);
			intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio162092_track_titles);
			intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio162092_track_descriptions);
			intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio162092_track_types);
			intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME", "Audio162092_playlist.json");
			intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshing();
		} else {
			// If no playlist could be built, the list is redrawn from the existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}

	/**
	 * Checks to see if the device has telephony capability.
	 * @return true if the device supports telephony features, otherwise false
	 * if it doesn't.
	 */
	private boolean isPhone() {
		// Defaults to true when no TelephonyManager is returned.
		boolean isPhone = true;
		TelephonyManager manager = (TelephonyManager)getSystemService(
				Context.TELEPHONY_SERVICE);
		if (null != manager) {
			int phoneType = manager.getPhoneType();
			isPhone = phoneType != TelephonyManager.PHONE_TYPE_NONE;
		}
		return isPhone;
	}

	/**
	 * Hands the current playlist to the playlist manager to be saved.
	 */
	final void savePlaylist() {
		Intent intent =
				new Intent("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.action.SAVE",
						null, this, Audio162092_PlaylistManager.class);
		intent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME",
				"Audio162092_playlist.json");
		// The manager reads the playlist from its static field, so that field is set before the
		// service starts.
		Audio162092_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	private Intent createShareIntent() {
		String shareText = "";
		// Uses hasTrack, not isPlayingHere, so a track playing from any playlist is shared. When
		// nothing is playing, the playlist's current item is described instead.
		boolean playingHere =
				audioService != null && audioService.hasTrack();
		if (playingHere) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 &&
					!nowPlaying.equals(getString(R.string.no_track))) {
				shareText = getString(R.string.listening_to, nowPlaying);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.sharesUri()) {
				if (shareText.length() > 0)
					shareText = shareText + " ";
				shareText = shareText + item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			shareText = describeItem(playlist.getCurrentItem());
		}

		// An empty share text falls back to listening to the theme name.
		if (shareText.length() == 0)
			shareText =
			getString(R.string.listening_to,
					ActionBarUtils.getThemeName(this, themeId));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);

		return intent;
	}

	private void showRefreshing() {
		// Without the refresh item, the request is remembered, and onCreateOptionsMenu shows the
		// spinner once the item exists.
		if (null != refreshItem) {
			refreshItem.setActionView(
					R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	final void hideRefreshing() {
		if (null != refreshItem) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	final boolean isPlayingHere() {
		// True only when the service and the playlist both exist and the service is playing this
		// same playlist.
		boolean playingHere =
				audioService != null &&
				playlist != null &&
				playlist.isSamePlaylist(audioService.getPlaylist());
		return playingHere;
	}

	final void setTrackTitle(String status) {
		// The text is stored even when the view is missing, so the bundle and the receivers still
		// see it.
		statusText = status;
		if (null == trackTitleView)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		if (null != trackTitleView)
			trackTitleView.setText(status);
	}

	/**
	 * Syncs up the seek bar with the current track.
	 */
	final void updateSeekBar() {
		// The view is looked up on every call, because onStop sets the field to null.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			boolean enabled = false;
			if (null != audioService) {
				enabled =
					playlist != null &&
					isPlayingHere();
			}
			if (enabled) {
				seekBar.setEnabled(true);
				boolean hasTrack =
					audioService.hasTrack();
				if (hasTrack) {
					// The seek bar's maximum is the service's duration. A position of -1 shows
					// 0:00, and a duration of -1 shows a total of 0:00.
					int duration =
							audioService.getDuration();
					seekBar.setMax(duration);
					if (trackTitleView == null &&
							null != audioService) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position =
							audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int totalDuration = audioService.getDuration();
					if (totalDuration != -1) {
						setTotalTime(TimeFormatter.format(totalDuration));
					} else {
						setTotalTime("0:00");
					}
					// While playing, progressRunnable is posted to the seek bar one second later
					// to refresh the position.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new listener is attached on every call. The play and pause buttons are synced
				// with the service's playing flag.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	// Static bridges for the helper classes, in the style of Audio162091's.
	static void showTrackInfo(Audio162092 audio, AudioItem item, MediaSource info) {
		audio.setTrackInfo(item, info);
	}

	static void postTrackInfo(Audio162092 audio, AudioItem item, MediaSource info) {
		audio.showTrackInfo(item, info);
	}

	static boolean hasNewHtml(Audio162092 audio, String html) {
		return audio.isNewHtml(html);
	}

	/**
	 * These bridges change one activity field and return the value written.
	 */
	static int resetTrackInfoScroll(Audio162092 audio) {
		audio.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearTrackInfoItem(Audio162092 audio) {
		audio.pendingItem = null;
		return null;
	}

	static Loadable clearTrackInfoTask(Audio162092 audio) {
		audio.loadTask = null;
		return null;
	}

	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	// Fixed flags read by the helpers.
	static boolean updatePlaybackState() {
		// Constant results. They read no state.
		return false;
	}

	static boolean getSavedPosition() {
		return false;
	}

	static void startBlinking(Audio162092 audio) {
		if (audio.blinkTimer != null) {
			audio.blinkTimer.start();
		}
	}

	static void updateIndicators(Audio162092 audio) {
		audio.updateShuffleIcon(audio.getPlaylistMode());
		audio.updateRepeatIcon(audio.getRepeatMode());
	}

	static void playFirstTrack(Audio162092 audio) {
		audio.playTrack(0);
	}

	static boolean clearSelectionPending(Audio162092 audio) {
		audio.selectionPending = false;
		return false;
	}

	static AudioCacheService onCacheDisconnected(Audio162092 audio) {
		// Called when the cache service disconnects. Cache actions then fall back to intents.
		audio.cacheService = null;
		return null;
	}
}
