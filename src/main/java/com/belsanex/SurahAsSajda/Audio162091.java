/*
 * Screen that lists the bundled audio tracks and controls AudioService playback for them. onCreate
 * either builds the playlist from resource arrays or, when Playlist.isExpandable says so, asks
 * Audio162091_PlaylistManager to load a cached copy. The package's receiver classes finish that
 * work through the static helper methods here. onStart binds AudioService and registers the
 * service, ringtone and playlist-manager receivers; onStop saves an expandable playlist, unbinds
 * and unregisters them, so receiver callbacks only arrive between those calls. Play, pause, stop,
 * next and previous reach the service as startService intents, and the shuffle and repeat choices
 * persist in the AudioActivity shared preferences.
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

/**
 * List Activity for audio playlist UI
 */
public class Audio162091 extends SherlockListActivity implements View.OnClickListener {
	private static boolean enabledFlag = true; 	
	private static final int ABOUT_DIALOG = 0;
	/**
	 * Dialog ids passed to showDialog. onCreateDialog and onPrepareDialog both switch on them.
	 */
	static final int TRACK_INFO_DIALOG = 2;	
	static final int GETTING_TRACK_INFO_DIALOG = 3;
	/**
	 * The value -1 means no theme has been chosen yet, and onCreate then reads it from
	 * ActionBarUtils.
	 */
	int themeIndex = -1;
	private PlaybackType playerType = PlaybackType.STREAM;
	/**
	 * Inflated by onCreateDialog for TRACK_INFO_DIALOG and filled in by onPrepareDialog. It is
	 * null until that dialog is first created.
	 */
	View trackInfoView;
	/**
	 * Scroll offset of the track-info description. onSaveInstanceState saves it while the dialog
	 * shows, and onCreate reads it back with 0 as the default.
	 */
	int trackInfoScrollY;
	/**
	 * Text shown by onPrepareDialog. A null or empty value hides that section's heading, divider
	 * and text.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Background fetch for the track-info dialog. postTrackInfo clears it when results arrive, and
	 * onDestroy cancels it.
	 */
	Loadable trackInfoTask = null;
	/**
	 * Item whose info is being fetched. A non-null value in the saved state makes onCreate treat
	 * the track-info request as still pending.
	 */
	AudioItem trackInfoItem = null;
	/**
	 * Static, so every instance shares it. onCreate passes its "list" lookup to
	 * ActionBarUtils.configure.
	 */
	private static ActionBarHelper actionBarHelper = new ActionBarHelper(); 
	/**
	 * True when the playlist comes from the playlist manager instead of the resource arrays. It
	 * gates saving in onStop and reloading in onRestart, and it survives restarts through the
	 * saved state.
	 */
	private boolean playlistExpandable = false;
	/**
	 * When set, the next bindListAdapter may restart playback at track 0 to realign the service
	 * queue. onCreate clears it.
	 */
	boolean needsPlaylistSync = false;
	/**
	 * File name passed with every load, save and expand request, so all three refer to the same
	 * cached playlist.
	 */
	private final static String EXPANDED_PLAYLIST_NAME = "Audio162091_playlist.json";	
    private Audio162091$PlaylistManagerReceiver playlistManagerReceiver = null;
    private MetadataLoadTask metadataTask = null;
    /**
     * Set when the activity is retained for a configuration change, and cleared in onPause.
     */
    private boolean configChanging = false;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
     * and then cleared.
     */
    private Parcelable listState = null;
    /**
     * Refresh action item. It is null before the menu is built or when the menu has no refresh
     * entry, and spinner requests then wait for it.
     */
    private MenuItem refreshMenuItem = null;
    /**
     * Records a spinner request made before the menu existed. onCreateOptionsMenu honours it once
     * refreshMenuItem is found.
     */
    private boolean progressWhenReady = false;
    /**
     * Whether the options menu keeps its refresh item. onCreate sets it from whether the playlist
     * is expandable.
     */
    private boolean needRefreshAction = false;

    /**
     * One day: 1000 × 60 × 60 × 24 = 86,400,000 ms, used as the maximum cache age for playlist
     * loads.
     */
    private static final long DAY_MILLIS = 1000L * 60 * 60 * 24;

	/**
	 * Restored from the saved state. While it is true, onPrepareDialog fills the track-info view
	 * and onSaveInstanceState records its scroll offset.
	 */
	boolean showingTrackInfo = false;
	
    /**
     * Playlist shown in the list. It is null until onCreate builds it or the playlist manager
     * receiver delivers it, so most methods check it first.
     */
    Playlist playlist = null;
    
    // list header scrolling state
    private int listOffset = 0;
    AudioCacheStore infoTask = null;  
    // player control buttons
    SeekBar seekBar = null;
    /**
     * The time views are looked up lazily by their setters and then cached.
     */
    TextView timeCurrentView = null; 
    private TextView timeTotalView = null;
    /**
     * Cached lazily by setTrackTitle. playTrack and onStop null it, so the next refreshSeekBar
     * looks it up again and rewrites the title from the service.
     */
    private TextView trackTitleView = null;
    private ImageView backgroundImage = null;
    private ImageButton playButton = null;
    private ImageButton pauseButton = null;
    /**
     * Last title given to setTrackTitle. The service receiver compares it with no_track, and it is
     * saved across restarts.
     */
    String statusText = null;
    
    /**
     * Null until the service connection supplies it, and null again after onDestroy. Every caller
     * checks it before use.
     */
    AudioService audioService = null;
    private Audio162091$AudioServiceReceiver audioServiceReceiver = null;
    boolean audioCacheBound = false;
    /**
     * When null, cache actions go to AudioCacheService as startService intents instead of direct
     * calls.
     */
    AudioCacheService audioCacheService = null;
    private Audio162091$SetRingtoneReceiver setRingtoneReceiver = null;

    private Toast toast = null;
    
    /**
     * bindRequested keeps onStart and playTrack from issuing a second bindService while one is
     * pending. onStop clears both flags after unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * Feature switches that decide which context-menu entries appear and whether their handlers
     * act. shareMenuEnabled controls the share action in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    
    /* the next blink shows the elapsed time */
    boolean blinkOn = false;

    /* display rotation when the activity was created */
    private int displayRotation = -1;
    
    /**
     * Get display label for selected track
     *
     * @param selItem the next playlist item
     *
     * @return the display label to apply to list items
     */
    private String describeItem(final AudioItem selItem) {
        // Starts empty, so a null item yields an empty label.
        String trackDesc = "";
        
        if (selItem != null) { 
	        trackDesc = selItem.getTitle();
	        	        	        
		    if (trackDesc != null && trackDesc.length() > 0) {
		        // If full credits are available, display them
		        String albumText = selItem.getAlbum();
		        // Credits are joined as "title (album, artist, year)", skipping absent parts.
		        // Example: title T, no album, artist A and year 2001 gives "T (A, 2001)".
		        String artistText = selItem.getArtist();
		        String yearText = selItem.getYear(); 
		        
		        boolean hasAlbum = 
		        		albumText != null && albumText.length() > 0 ? true : false;
		        boolean hasArtist = 
		        		artistText != null && artistText.length() > 0 ? true : false;
		        boolean hasYear = 
		        		yearText != null && yearText.length() > 0 ? true : false;
		        
		        if (hasAlbum || hasArtist || hasYear) {
		        	trackDesc += " (";
		            if (hasAlbum) {
		                trackDesc += albumText;
		                if (hasArtist) {
		                    trackDesc += ", " + artistText;
		                }
		                if (hasYear) {
		                    trackDesc += ", " + yearText;
		                }
		            } else if (hasArtist) {
		                trackDesc += artistText;
		                if (hasYear) {
		                    trackDesc += ", " + yearText;
		                }
		            } else if (hasYear) {
	                    trackDesc += yearText;
	                }	            
		            trackDesc += ")";
		        }
		        
		        // An item that shares its URI gets the URI appended after a space.
		        if (selItem.sharesUri() == true) {
		            if (trackDesc.length() > 0) { 
		                trackDesc += " "; 
		            }
		            trackDesc += selItem.getUri();
		        }
		        
		    } else {
		        // Use the item's location as the label
		        trackDesc = selItem.getUri();
		        // With no title the URI becomes the label, and a null URI becomes "" so the length
		        // check below cannot meet a null.
		        if (trackDesc != null && trackDesc.length() > 0) {
		            trackDesc = selItem.getUri();
		        } else {
		            trackDesc = ""; 
		        }
		    }
        }
        
        // A non-empty description is wrapped in listening_to; an empty one gives "", so the
        // callers fall back to the theme name.
        String listeningText = trackDesc.length() > 0 ? getString(R.string.listening_to, trackDesc) : "";

        // Callers test for "" to choose their own fallback text.
        return listeningText;
    }
    
    /**
     * Set this audio as default sound
     * 
     * @param position the zero based index of the playlist item
     * @param type the ringtone type
     */
    private void setAsSound(final int position, final int type) {
        // Setting a sound requires mounted external storage, a playlist and a valid index, and
        // each failure shows its own toast.
        if (Environment.MEDIA_MOUNTED.equals(
        		Environment.getExternalStorageState())) {
            if (playlist != null) {
            	AudioItem pItem = null;
            	
                /* Make sure you dont access invalid item. */
                if (playlist.isValidIndex(position)) {
                	pItem = playlist.getItem(position);
                }
                
            	if (pItem != null) {
                	// A live stream cannot become a sound, and the toast names the requested sound
                	// type.
                	if (pItem.getTrackType().isLiveStream()) {
                		// live stream
            			Toast.makeText(this, 
    							   getString(
    									   R.string.unable_to_set_live_stream, 
    									   ringtoneTypeName(type)), 
    							   Toast.LENGTH_LONG).show();
                	} 
                	else {
                		// It is possible to get to this activity 
                		// even without telephony
                		if (!hasTelephony() 
                		&& type == RingtoneManager.TYPE_RINGTONE) {
							// Only a ringtone needs telephony. Notification and alarm sounds are
							// still allowed without it.
							Toast.makeText(
								this, 
								R.string.unable_to_set_ringtone_on_wifi, 
								Toast.LENGTH_LONG).show();                		
                		}
                        else {                		
	                        // The work goes to SetRingtoneService with the item, the playlist
	                        // folder and the RingtoneManager type. Its RINGTONE_SET or ERROR
	                        // broadcast reaches SetRingtoneReceiver.
	                        Intent srvIntent = new Intent(
	                    		this, 
	                    		SetRingtoneService.class
	                        );
	                        srvIntent.putExtra(
	                    		"com.belsanex.SurahAsSajda.SetRingtoneService.AUDIO_ITEM", pItem
	                        );
	                        srvIntent.putExtra(
	                    		"com.belsanex.SurahAsSajda.SetRingtoneService.AUDIO_FOLDER", 
	                    		playlist.getFolder()
	                        );
	                        srvIntent.putExtra(
	                    		"com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_TYPE",
	                    		type);
	                        startService(srvIntent);                		
                		}
                	}
                } else {
                    Toast.makeText(
                    	this, 
                    	R.string.error_could_not_get_selected_item, 
                    	Toast.LENGTH_LONG
                    ).show();                	
                }
            } else {
                Toast.makeText(
                	this, R.string.error_no_playlist, Toast.LENGTH_LONG
                ).show();            	
            }
        } else {
            // ringtoneTypeName throws IllegalArgumentException for any type other than ringtone,
            // notification or alarm, so only those three may be passed in.
            Toast.makeText(this, getString(
            	R.string.unable_to_set_no_external_storage, 
            	ringtoneTypeName(type)), 
            	Toast.LENGTH_LONG).show();            
        }            
    }        
            
    /**
     * Request that the Playlist Manager asynchronously load the playlist
     * if it can be loaded from a cache. 
     * 
     * @param maxAge maximum age of the cached playlist in ms
     */
    private void requestPlaylistLoad(final long maxAge) {
        // Results arrive as broadcasts handled by Audio162091$PlaylistManagerReceiver. onCreate
        // passes a maxAge of 0 when a saved track-info request is pending, and DAY_MILLIS
        // otherwise.
        Intent srvIntent = new Intent("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.action.LOAD", 
        						null, 
        						this, 
        						Audio162091_PlaylistManager.class
        );
        srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME", 
        		EXPANDED_PLAYLIST_NAME
        );
        srvIntent.putExtra(
        		"com.belsanex.SurahAsSajda.PlaylistManager.extra.MAX_AGE_MILLISECS", 
        		maxAge);
    	startService(srvIntent);                
    }
 	           
	/**
     * Bind the playlist adapter to the view
     * 
     * @param v the list view we are binding to
	 */
	private void bindListAdapter(final ListView v) {
	    if (v != null) {
	        // The first call creates the adapter. Later calls only swap the playlist into the
	        // existing adapter, so the ListView keeps the same adapter instance.
	        if (this.getListAdapter() == null) {
	            this.setListAdapter(new PlaylistAdapter(
                    this, 
                    playlist,
	                R.layout.audio_list_row_audio162091
                ));	            
	        } else {
	            PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
	            if (adapter != null) {
	                adapter.setPlaylist(playlist);
	            }
	        }
	        
	        // The scroll position comes from the activity's own preferences, written by
	        // savePreferences. The defaults put the list at the top.
	        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Restore scroll state for this list when user re-enters
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);      
                getListView().setSelectionFromTop(listIndex, listTop);
            }
	        	        
            // The resync runs once per request. Playback restarts at track 0 when the service is
            // idle, or active on another playlist, and the flag is cleared whether or not playback
            // restarted.
            if (this.needsPlaylistSync == true 
            && this.playlist != null
            && audioService != null) {
                // In case selection has changed, resync player's playback queue
                boolean isThisQueue = playlist.isSamePlaylist(audioService.getPlaylist());
                
                if (audioService.isIdle() 
                || (audioService.isActive() && !isThisQueue)) { 
		            playTrack(0);
                }
                
                this.needsPlaylistSync = false;
            }            	            	            
	    }
	}

	/**
	 * Static bridge that lets the receiver classes reach the private method.
	 */
	static void bindAdapter(final Audio162091 audio, final ListView view) {
	    audio.bindListAdapter(view);
	}

    /**
     * Store track metadata for the track info dialog
     *
     * @param audio the activity
     * @param item the track
     * @param info the stream metadata, if any
     */
    static void showTrackInfo(final Audio162091 audio, final AudioItem item, final MediaSource info) {
        // MediaSource.empty() is compared by identity, so only that shared instance counts as
        // having no stream data.
        if (info != null && info != MediaSource.empty()) {
            // With stream data, the dialog title gets the stream title after a blank line, and the
            // stream section lists status, current and limit listeners, peak, maximum and bitrate,
            // one per line.
            String property = System.getProperty("line.separator");
            if (info.getStreamTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + property + property + info.getStreamTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // A status of 0 shows as offline, and any other value as online.
            audio.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0 ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline)).append(property)
                    .append(audio.getString(R.string.metadata_current_listeners,
                    info.getCurrentListeners(), info.getListenerLimit())).append(property)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                    info.getPeakListeners())).append(property)
                    .append(audio.getString(R.string.metadata_max_listeners,
                    info.getMaxListeners())).append(property)
                    .append(audio.getString(R.string.metadata_bitrate,
                    info.getBitrate())).toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared here, so those dialog sections stay hidden.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
    }

    /**
     * Post track metadata to the UI thread
     *
     * @param item the track being loaded
     * @param info the stream metadata
     */
    private void postTrackInfo(final AudioItem item, final MediaSource info) {
        // Clearing the task and item first marks the request as finished, so onSaveInstanceState
        // will not store it as pending.
        this.trackInfoTask = null;
        this.trackInfoItem = null;    
        if (this.handler != null) {
            // The result is posted through the handler, which belongs to the thread that
            // constructed the activity.
            handler.post(new PlayPrepareRunnable2(this, item, info));
        }
    }

    static void postInfo(final Audio162091 audio, final AudioItem item, final MediaSource info) {
        audio.postTrackInfo(item, info);
    }

    /**
     * Last live-stream URI that isNewHtml compares against. It is saved and restored across
     * restarts.
     */
    volatile String lastBad7Html;
 	    
    /**
     * Update shuffle indicator to reflect current state
     * @param newShuffleMode the new shuffle mode
     */
    private void updateShuffleIndicator(final PlayOrder newShuffleMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);

        if (indicator != null) {
        	// Any mode other than SHUFFLE shows the off icon.
        	switch (newShuffleMode) {
	        	case SEQUENTIAL:	indicator.setImageDrawable(
										getResources().getDrawable(
												R.drawable.ic_indicator_shuffle_off
										)
								    );
	        						break;

	        	case SHUFFLE:		indicator.setImageDrawable(
										getResources().getDrawable(
												R.drawable.ic_indicator_shuffle_on
										)
									);
	        						break;
	        		
	        	default:			indicator.setImageDrawable(
										getResources().getDrawable(
												R.drawable.ic_indicator_shuffle_off
										)
									);
	        						break;
			}
        }
    }

    /**
     * Set player playlist mode to current selection
     */
    private void setPlaylistMode(final PlayOrder playlistMode, 
    							 final String toastMessage) {
        // The activity's playlist is reshuffled every time SHUFFLE is chosen.
        if (playlist != null) {
            	playlist.setPlayOrder(playlistMode);
                if (playlistMode == PlayOrder.SHUFFLE) {
                	playlist.shuffle();
                }
        }
    	
    	Playlist playingPlaylist = null;
    	if (audioService != null) {
    		playingPlaylist = audioService.getPlaylist();
    	}
    	
        // The service's playlist gets the same order. It is reshuffled separately only when it
        // does not share order with this screen's playlist, or when this screen has none.
        if (playingPlaylist != null) {

            playingPlaylist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE 
            && (this.playlist != null ? 
        		!playingPlaylist.sharesOrderWith(this.playlist) : true)) {
            	playingPlaylist.shuffle();
            }        
            
        }
        
        updateShuffleIndicator(playlistMode);

		/* Save current shuffle option. */
        SharedPreferences prefs = getSharedPreferences(
        		"com.belsanex.SurahAsSajda.AudioActivity", 
        		MODE_PRIVATE
        );
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("PLAYLIST_MODE", playlistMode.name());
                prefsEditor.commit();
            }
        }                     

       // Menu selections pass null and show no toast. Only the indicator taps in onClick announce
       // the change.
       if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
       }
    }

    /**     
     * Update repeat mode indicator to reflect current selection
     *
     * @param repeatMode the new repeat mode
     */
    private void updateRepeatIndicator(final RepeatMode repeatMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        
        if (indicator != null) {
        	switch (repeatMode) {
        		case OFF:			indicator.setImageDrawable(
                							getResources().getDrawable(
                									R.drawable.ic_indicator_repeat_off
                							)
        								);
                					break;    	            
        	    
        		case ONE_TRACK:		indicator.setImageDrawable(
                			                getResources().getDrawable(
                			                		R.drawable.ic_indicator_repeat_one
                			                )	
        								);
                					break; 
    	        
        		case ALL_TRACKS:	indicator.setImageDrawable(
        				            	getResources().getDrawable(
        				            			R.drawable.ic_indicator_repeat_all
        				            	)
        				            );
        				            break;	
        				            
    	        default:			indicator.setImageDrawable(
        					        	getResources().getDrawable(
            								R.drawable.ic_indicator_repeat_off
            							)
            					    );
		                            break;	        	
    	    }
        }
    }

    /**
     * Both modes are read from preferences, so the icons show the saved choices.
     */
    static void updateIndicators(final Audio162091 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }
    
    /**
     * Set repeat mode to current selection
     *
     * @param repeatMode the new repeat mode
     * @param toastMessage the toast to announce with
     */
    private void setRepeatMode(final RepeatMode repeatMode, 
    						   final String toastMessage) {
    	
    	// The mode is applied to both the service and this screen's playlist, so they agree even
    	// if the service is playing another list.
    	if (this.audioService != null) {
    		audioService.setRepeatMode(repeatMode);
    	}
    	if (this.playlist != null) {
    		playlist.setRepeatMode(repeatMode);
    	}
    	updateRepeatIndicator(repeatMode);
    
    	/* Save current repeat mode. */
    	SharedPreferences prefs = getSharedPreferences(
    			"com.belsanex.SurahAsSajda.AudioActivity", 
    			MODE_PRIVATE
    	);
    	if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
    		    prefsEditor.putString("REPEAT_MODE", repeatMode.name());
                prefsEditor.commit();
            }
    	}   
    	
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }    	
    }
        
    /**
     * Show play or pause button for current state
     * 
     * @param startMode true if starting player; false if stopping
     */
    private void updatePlayPauseButtons(final boolean startMode) {
    	// The pause button shows only when starting and when this screen's playlist is the one in
    	// the service. Otherwise play shows, so a different playlist that is playing still leaves
    	// play offered here.
    	boolean isFeedPlaying = false;
    	if (startMode 
    	&& isPlayingPlaylist()) {
    		isFeedPlaying = true;
    	}
    	            
        // Buttons are looked up lazily and cached in the same fields onCreate fills.
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isFeedPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isFeedPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static bridge used by the receivers to switch between the play and pause buttons.
     */
    static void showPlaying(final Audio162091 audio, final boolean playing) {
        audio.updatePlayPauseButtons(playing);
    }

    // Fixed flags checked by the receivers.
    static boolean refreshOnPlay() {
        return true;
    }

    static boolean waitForSeekBar() {
        return false;
    }

    static boolean showNowPlayingText() {
        return true;
    }

    static boolean trackCacheEvents() {
        return false;
    }

    /**
     * Is the file for this location already in the cache?
     */
    static boolean isCached(final Audio162091 audio, final String uri) {
        // Checks whether the file that AudioCacheService maps the URI to exists. It returns false
        // without a cache service or with a null or empty URI.
        return audio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(audio.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Is html different from the last loaded one?
     * 
     * @param html the HTML for the current track
     * @return true if new or changed html; false otherwise
     */
   private boolean isNewHtml(final String html) {
       // A null value is never new. Any other string that differs from lastBad7Html, including
       // when that field is null, is new.
       return html != null && !html.equals(this.lastBad7Html);
   } 

   static boolean hasNewHtml(final Audio162091 audio, final String html) {
       return audio.isNewHtml(html);
   }
  
   /** 
    * Play track from selected position
    * 
    * @param index the zero based index of the track to play
    */
   private void playTrack(final int index) {
       AudioItem aItem = null;

       // The current index is set before playback, so the playlist and the list rows agree on the
       // selection.
       if (playlist != null) {
           playlist.setCurrentIndex(index);
       }

       // The item is read from the adapter at the same index, so adapter positions must match
       // playlist indexes. getListAdapter must already be set.
       aItem = (AudioItem)getListAdapter().getItem(index);
       if (aItem != null && audioService != null) {
               // The service gets this playlist and is told it changed before the play intent, so
               // TRACK_INDEX refers to this list.
               audioService.setPlaylist(this.playlist);
               audioService.notifyPlaylistChanged();

               /* Request playback of selected track. */
               audioService.setAutoResume(false);
               Intent intent = new Intent(
            	   audioService.getPlayAction(), null, this, audioService.getClass()
               );
              
               intent.putExtra("com.belsanex.SurahAsSajda.extra.TRACK_INDEX", index);
               startService(intent);

               // Forgetting the title view makes refreshSeekBar set the title again from the
               // service.
               this.trackTitleView = null;
               
               // When not bound, the same intent is used to bind, and bindRequested stops onStart
               // from binding again. When already bound, the seek bar is refreshed at once.
               if (!serviceBound) {                   
                   bindRequested = true;
                   bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
               } else {
                   refreshSeekBar();
               }
       }
   }

   /**
    * Static bridge that starts playback at the first track.
    */
   static void playFirstTrack(final Audio162091 audio) {
       audio.playTrack(0);
   }

   static void syncServicePlaylist(final Audio162091 audio, final Playlist newPlaylist) {
       if (audio.audioService != null && newPlaylist != null) {
           Playlist playingPlaylist = audio.audioService.getPlaylist();
           if (playingPlaylist != null) {
               Playlist.syncState();
               // If the service is playing a playlist that is neither this screen's current object
               // nor the same list as the new one, it is left alone and nothing is installed.
               if (!playingPlaylist.equals(audio.playlist)
                       && !playingPlaylist.isSamePlaylist(newPlaylist)) {
                   return;
               }
               {
                   // The service's own index is trusted only if it points at the item the service
                   // reports as current. Otherwise that item is looked up in the new playlist,
                   // first by identity and then by URI. Example: an index of 3 whose item now sits
                   // at 5 gives 5. An index the new playlist rejects leaves its current index
                   // unchanged.
                   int index = playingPlaylist.getCurrentIndex();
                   if (index == -1 || !AudioItem.isSame(playingPlaylist.getItem(index), audio.audioService.getCurrentItem())) {
                       /* Find the playing item in the new playlist */
                       AudioItem playingItem = audio.audioService.getCurrentItem();
                       if (playingItem != null) {
                           index = newPlaylist.indexOf(playingItem);
                           if (index == -1) {
                               index = newPlaylist.indexOfUri(playingItem.getUri());
                           }
                       } else {
                           index = -1;
                       }
                   }
                   if (newPlaylist.isValidIndex(index)) {
                       newPlaylist.setCurrentIndex(index);
                   }
               }
               // The new playlist copies the service's player state before it is installed.
               newPlaylist.setPlayerState(audio.audioService.getState());
           }
           audio.audioService.setPlaylist(newPlaylist);
           audio.audioService.notifyPlaylistChanged();
       }
   }
   	    
    /** 
     * Show toast message, or modify the message if already showing
     * 
     * @param toastMessage the message to display
     */
    private void showToast(final String toastMessage) {
        // One Toast is reused, so rapid taps replace the text instead of queuing separate
        // messages.
        if (toastMessage != null && toastMessage.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);                 
            }   
            if (this.toast != null) {
                this.toast.setText(toastMessage);
                this.toast.show();
            }
        }       
    }

    /**
     * Used by the service receiver to format seek positions for the elapsed-time label.
     */
    static String formatTime(final int time) {
        return TimeFormatter.format(time);
    }
    
    private void setTimeTotal(final String timeText) {
        if (this.timeTotalView == null) {
        	this.timeTotalView = (TextView)findViewById(R.id.time_total);           
        }
        if (this.timeTotalView != null) {
        	this.timeTotalView.setText(timeText);
        }
    }
    
    
    final void setTimeCurrent(final String timeText) {
        // Found on first use and then cached. Unlike the seek bar, onStop does not reset it.
        if (this.timeCurrentView == null) {
        	this.timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
        	this.timeCurrentView.setText(timeText);
        }
    }
    
    /**
     * Get display label for selected track's ringtone type
     * @param type the type of ringtone, notification, etc.
     * @return text string identifying the ringtone type
     */
    private String ringtoneTypeName(final int type) {
        String ringtoneTypeText = "";
        
        switch (type) {
	        case RingtoneManager.TYPE_RINGTONE:
	        					ringtoneTypeText = getString(R.string.ringtone);
	        					break;
	        case RingtoneManager.TYPE_NOTIFICATION:
 								ringtoneTypeText = getString(R.string.notification_sound);
 								break;
	        case RingtoneManager.TYPE_ALARM:
	        					ringtoneTypeText = getString(R.string.alarm_sound);
	        					break;	        
	        default:
	        					// Any other value is a caller error. setAsSound is only called
	        					// with these three constants.
	        					throw new IllegalArgumentException("Invalid type: " + type);
        }
        
        return ringtoneTypeText;
    }

    /**
     * The clear helpers return the cleared value, so callers can use them inline in assignments.
     */
    static int resetTrackInfoScroll(final Audio162091 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearTrackInfoItem(final Audio162091 audio) {
        audio.trackInfoItem = null;
        return null;
    }

    static Loadable clearTrackInfoTask(final Audio162091 audio) {
        audio.trackInfoTask = null;
        return null;
    }
    
    /**
     * Bound to the looper of the thread that constructs the activity. Track-info results and
     * errors are posted through it.
     */
    private final Handler handler = new Handler();
        
    /**
     * A playlist is built without tracks and placed in the manager's static slot, and the EXPAND
     * action fills it from the four resource arrays. The manager is told to save afterwards, and
     * the spinner stays until the receiver hides it.
     */
    final void expandPlaylist() {
    	/* asynchronously fetch the new playlist */
        Intent srvIntent = new Intent("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.action.EXPAND", 
        				   null, 
        				   getApplicationContext(), 
        				   Audio162091_PlaylistManager.class
        );
        PlaylistBuilder tempBuilder = new PlaylistBuilder(this);
        
        // The name, sort mode and saved modes match those onCreate uses for the resource-built
        // playlist.
        Playlist tempPlaylist = tempBuilder.setName("Audio162091/playlist_633317_495624_162091")
        								   .setSortMode(PlaylistSortMode.AUTOMATIC)
        								   .setPlayOrder(this.getPlaylistMode())
        								   .setRepeatMode(this.getRepeatMode())
        								   .setActivityClass(this.getClass().getName())
        								   .build();            
        
        if (tempPlaylist != null) {
        	Audio162091_PlaylistManager.setCurrentPlaylist(tempPlaylist);
        	srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILES_RES_ID", 
        					   R.array.Audio162091_track_files);
        	srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.TITLES_RES_ID", 
        					   R.array.Audio162091_track_titles);
        	srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
        					   R.array.Audio162091_track_descriptions);
        	srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.TRACK_TYPES_RES_ID", 
        					   R.array.Audio162091_track_types);        
        	srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME", 
        					   EXPANDED_PLAYLIST_NAME);        
        	srvIntent.putExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
        					   true);        	
        	startService(srvIntent);
        	showRefreshProgress();              	
       } else {
       		// If building fails, the current playlist is rebound, so the list still gets its
       		// adapter.
       		Toast.makeText(
       				this, 
       				R.string.unable_to_expand_playlist, 
       				Toast.LENGTH_LONG
       		).show();
       		bindListAdapter(this.getListView());
       }     
    }
    
    /**
     * statusText is updated even when the view is missing, so the saved state and the receiver's
     * no_track check still see the latest title.
     */
    final void setTrackTitle(final String titleText) {
        this.statusText = titleText;
        if (this.trackTitleView == null) {          
            this.trackTitleView = 
                    (TextView)findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(titleText);
        }  
    }

    /**
     * Get the repeat mode, saved or current
     */
    final RepeatMode getRepeatMode() {
        // Preferences always win when they exist, because getString falls back to OFF. The
        // playlist and service fallbacks apply only if getSharedPreferences returns null. valueOf
        // throws if a stored name is no longer a RepeatMode constant.
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.belsanex.SurahAsSajda.AudioActivity", 
                MODE_PRIVATE
        );
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Get the shuffle mode, saved or current
     */
    final PlayOrder getPlaylistMode() {
        // Same rule as getRepeatMode: the saved PLAYLIST_MODE, or SEQUENTIAL, is used whenever
        // preferences exist.
        PlayOrder mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.belsanex.SurahAsSajda.AudioActivity", 
                MODE_PRIVATE
        );
        if (prefs != null) {
            mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Save list scroll position and player state
     */
    private void savePreferences() {
        // Records the first visible row and its pixel offset, which bindListAdapter later passes
        // to setSelectionFromTop.
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no child, so the offset defaults to 0.
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", firstVisiblePosition);
                prefsEditor.putInt("listTop", top);
                // The player state is stored by enum name, and the current index is stored as it
                // is, -1 included.
                if (playlist != null) {
                    prefsEditor.putString("playerState", playlist.getPlayerState().name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }
    }

    /**
     * Is the service playing this activity's playlist?
     */
    final boolean isPlayingPlaylist() {
        // Used throughout to decide whether controls talk to the service or only move the local
        // selection.
        return audioService != null && playlist != null 
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    static void stopBlinking(final Audio162091 audio) {
        // The time label is made visible again, because blinking may have stopped while it was
        // hidden.
        if (audio.blinkTimer != null && audio.timeCurrentView != null) {
            audio.blinkTimer.stop();
            audio.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Handle connecting with service
     * so we can query it later as needed
     */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection2(this);

    /**
     * Handle connecting with cache service
     */
    private ServiceConnection audioCacheServiceConnection = new CacheServiceConnection2(this);
    
    /**
     * Play, pause and stop need a connected service and otherwise do nothing. Prev and next fall
     * back to moving the local selection when the service is not playing this playlist.
     */
    public void onClick(final View v) {
        if (v != null) {    
            int id = v.getId();
            
            if (id == R.id.play) {
                // The service is pointed at this playlist before each play, so TRACK_INDEX (the
                // playlist's current index, or 0 without one) refers to this list.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    // Request playback of selected track.
                    Intent playIntent = new Intent(
                    	audioService.getPlayAction(), null, this, audioService.getClass()
                    );
                    playIntent.putExtra(
                		"com.belsanex.SurahAsSajda.extra.TRACK_INDEX", 
                		playlist != null ? playlist.getCurrentIndex() : 0
    				);
                    playIntent.putExtra(
                		"com.belsanex.SurahAsSajda.extra.PLAYER_TYPE", 0
                    );
                    startService(playIntent);
                }
        	} else if (id == R.id.pause) {
                if (audioService != null) {
                    // Pause playback.
                    Intent pauseIntent = new Intent(
                		audioService.getPauseAction(), null, this, audioService.getClass()
                	);
                    startService(pauseIntent);
                }
        	} else if (id == R.id.stop) {
                if (audioService != null) {
                    // Stop playback.
                    Intent pauseIntent = new Intent(
                		audioService.getStopAction(), null, this, audioService.getClass()
                	);
                    startService(pauseIntent);
                }
        	} else if (id == R.id.prev) {
        		/* Handle clicks for prev_button */
                 if (this.isPlayingPlaylist()) {
                     Intent playIntent = new Intent(
                    	 audioService.getPrevAction(), null, this, audioService.getClass()
                     );
                     startService(playIntent);
                 } else {
                     if (playlist != null) {
                         // Without the service playing this list, prev only moves the highlighted
                         // index and redraws the rows. Nothing starts playing.
                         this.playlist.previous();
                         BaseAdapter adapter = (BaseAdapter)getListAdapter();
                         if (adapter != null) {
                             adapter.notifyDataSetChanged();
                         }
                     } else {
                         Toast.makeText(
                            this, R.string.error_no_playlist, Toast.LENGTH_LONG
                         ).show();
                     }
                 }	            
            } else if (id == R.id.next) {
	            /* Handle clicks for next_button */
	         if (this.isPlayingPlaylist()) {
	             Intent nextIntent = new Intent(
	            	audioService.getNextAction(), 
	            	null, 
	            	this, 
	            	audioService.getClass()
	             );
	             startService(nextIntent);
	         } else {
	             if (playlist != null) {
	                 this.playlist.next(AdvanceReason.MANUAL);
	                 BaseAdapter adapter = (BaseAdapter)getListAdapter();
	                 if (adapter != null) {
	                     adapter.notifyDataSetChanged();
	                 }
	             } else {
	                 Toast.makeText(
	                    this, R.string.error_no_playlist, Toast.LENGTH_LONG
	                 ).show();
	             }
	         }	            
        	} else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles between the two orders, starting from the saved mode.
                PlayOrder mode = this.getPlaylistMode();
                
                if (mode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(
                		PlayOrder.SHUFFLE, 
                		getString(R.string.audio_shuffle_is_on)
                	);
                } else {
                    setPlaylistMode(
                		PlayOrder.SEQUENTIAL, 
                		getString(R.string.audio_shuffle_is_off)
    				);
                }
        	} else if (id == R.id.indicator_repeat_box) {
        		RepeatMode mode = this.getRepeatMode();      
            
        		// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, one step per tap.
        		// Example: a saved ONE_TRACK becomes ALL_TRACKS and shows the repeating_all_songs
        		// toast.
        		switch (mode) {
					case OFF:			setRepeatMode(
											  RepeatMode.ONE_TRACK, 
											  getString(
												  R.string.repeating_current_song
											  )
										  );
            							  break;
           
					case ONE_TRACK:		setRepeatMode(
									          RepeatMode.ALL_TRACKS, 
									          getString(
									        	  R.string.repeating_all_songs)
									      );
            							  break;
                    
				    case ALL_TRACKS:	setRepeatMode(
											  RepeatMode.OFF, 
											  getString(R.string.repeat_is_off)
										  );
                						  break;
                    
					default:			break;
        		}            
            }
        }
    }

    /** Handle callbacks from our context menu.
    *
    * @param item the selected item
    * @return true to consume the menu click, false to allow processing to continue
    */
	@Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action.
        boolean selectionHandled = false;
        int id = item.getItemId();
           
        if (id != -1) {
            /* Correct for menu framework using 0 based index. */
            int menuItemIndex = item.getItemId() + listOffset;
            // worked stays true for every known group, even when the action was skipped by a flag
            // or a null check, so such items are still consumed. Unknown groups go to the
            // superclass.
            boolean worked = true;
            
            int groupId = item.getGroupId();
            
            switch (groupId) {
            	case 1: // ringtone 
            			if (ringtoneEnabled) {
            				setAsSound(
            					menuItemIndex, RingtoneManager.TYPE_RINGTONE
            				);
            			}
            			break;
            			
                case 2: // notification 
                		if (notificationEnabled) {
                			setAsSound(
                				menuItemIndex, RingtoneManager.TYPE_NOTIFICATION
                			);
                		}
                		break;
                        
                case 3: // alarm 
        			if (alarmEnabled) {
        				setAsSound(
        					menuItemIndex, RingtoneManager.TYPE_ALARM
        				);
        			}
        			break;
     
	            case 4: // share
	            		if (shareEnabled) {
	            			Intent shareIntent = null;
	                		if (playlist != null) {
	                			AudioItem audioItem = playlist.getItem(menuItemIndex);
	                    		if (audioItem != null) {
                    				String shareMessage = describeItem(audioItem);
	                    			
	                                // An empty description falls back to the theme name, as
	                                // buildShareIntent also does.
	                                if (shareMessage.length() == 0) {
	                                	shareMessage = getString(
	                                		R.string.listening_to, 
	                                		ActionBarUtils.getThemeName(this, themeIndex)
	                                	);
	                                }	   
	                                		
	                	    		// Launch share dialog
	                	    		shareIntent = new Intent(Intent.ACTION_SEND);
	                	    		shareIntent.setType("text/plain");
	                	    		shareIntent.putExtra(
	                	    			Intent.EXTRA_TEXT,
	                	    			shareMessage);	             			
	                    		} else {
	    	                		Toast.makeText(
	        	       						this, 
	        	       						R.string.error_could_not_get_selected_item, 
	        	       						Toast.LENGTH_LONG
	        	       				).show();  		                    			
	                    		}
	                		} else {
	    	                	Toast.makeText(
	    	       						this, 
	    	       						R.string.error_no_playlist, 
	    	       						Toast.LENGTH_LONG
	    	       				).show();	                		
	                		}

	                		if (shareIntent != null) {
	                			startActivity(shareIntent);
	                		}	                		
	            		}
	                    break;     

                case 6: // track info                	
                		if (playlist != null) {
                			AudioItem aItem = playlist.getItem(menuItemIndex);
                			
                			if (aItem != null) {     				
                				aItem.getTrackType().isLiveStream();
                				// The item is stored before showDialog, so onPrepareDialog can
                				// start the fetch for it.
                				this.trackInfoItem = aItem;
                				showDialog(GETTING_TRACK_INFO_DIALOG);
            				}
                		}
                		break;

                // Only cacheable, non-live items are downloaded. Without a cache service the
                // request goes out as a DOWNLOAD intent; with one it goes straight to
                // startDownload. AUTOPLAY is true here and false for group 12, matching the third
                // startDownload argument.
                case 11: // download
                		if (playlist != null) {
                			AudioItem audioItem = 
                				playlist.getItem(menuItemIndex);
	                		if (audioItem != null
	                		&& audioItem.isCacheable()
	                		&& !audioItem.getTrackType().isLiveStream()) {               			
	                			Intent srvIntent = null;
	                			
	                			if (audioCacheService == null) {
	                				srvIntent = new Intent(
                    					"com.belsanex.SurahAsSajda.AudioCache.action.DOWNLOAD", null, 
                    					getApplicationContext(), 
                    					AudioCacheService.class
	                				);	                			
	                				srvIntent.putExtra(
	                					"com.belsanex.SurahAsSajda.extra.FROM_URI", 
	                					audioItem.getUri()
	                				);
	                				srvIntent.putExtra(
                    					"com.belsanex.SurahAsSajda.extra.AUTOPLAY", 
                    					true
                    				);
	                				startService(srvIntent);
	                			} else {
		                			audioCacheService.startDownload(
		                				audioItem.getUri(), false, true);
	                			}
	                		}
                		}	                		
                		break;                		

                case 12: // encache
                		if (playlist != null) {
                			AudioItem audioItem = playlist.getItem(menuItemIndex);
	                		if (audioItem != null
	                		&& audioItem.isCacheable()
	                		&& !audioItem.getTrackType().isLiveStream()) {
	                			if (audioCacheService == null) {
	                				Intent srvIntent = new Intent(
                    					"com.belsanex.SurahAsSajda.AudioCache.action.DOWNLOAD", 
                    					null, 
                    					getApplicationContext(), 
                    					AudioCacheService.class
	                				);		                			
	                				srvIntent.putExtra(
	                					"com.belsanex.SurahAsSajda.extra.FROM_URI", 
	                					audioItem.getUri()
	                				);
	                				srvIntent.putExtra(
                    					"com.belsanex.SurahAsSajda.extra.AUTOPLAY", 
                    					false
                    				);
	                				startService(srvIntent);	       
	                			} else {
		                			audioCacheService.startDownload(
		                				audioItem.getUri(), false, false);
	                			}	                				                			
	                		}
                		}
                		break;                	
                		
                // Evicting needs a connected cache service, and there is no intent fallback for
                // it.
                case 13: // evict
            		if (playlist != null
            		&& audioCacheService != null) {
                		AudioItem audioItem = playlist.getItem(menuItemIndex);
                		if (audioItem != null) {
                			audioCacheService.cancelDownload(audioItem.getUri());
                		}

            		}
                	break;

                // Groups 14 and 15 both start playback at the chosen item.
                case 14: // resume playing
            		playTrack(menuItemIndex);
            		break;
            		
                case 15: // play
            		playTrack(menuItemIndex);			
            		break;
            		
                case 16: // pause
            		// Pause and stop act only when the item is the current track of the playlist
            		// the service is playing.
            		if (audioService != null
            		&& playlist != null
            		&& playlist.isSamePlaylist(audioService.getPlaylist())
            		&& playlist.isCurrentIndex(menuItemIndex)) {
	        		    audioService.notifyPlaylistChanged();
	                    audioService.setAutoResume(false);
	                    Intent nextIntent = new Intent(
	                    	audioService.getPauseAction(), null, this, audioService.getClass()
	                    );
	                    startService(nextIntent);			
            		}
            		break;
            		
                case 17: // stop
            		if (audioService != null
            		&& playlist != null
                	&& playlist.isSamePlaylist(audioService.getPlaylist())
                	&& playlist.isCurrentIndex(menuItemIndex)) {
	        		    audioService.notifyPlaylistChanged();
	                    audioService.setAutoResume(false);
	                    Intent pauseIntent = new Intent(
	                		audioService.getStopAction(), null, this, audioService.getClass()
	                	);
	                    startService(pauseIntent);			
                	}
            		break;
            		
                // For the playing item, the position is sought to 0 and its cached progress
                // cleared. For any other item only the cached progress is cleared, which needs the
                // cache service. Rows redraw only if something changed.
                case 18: // reset position
                		if (audioService != null
                		&& playlist != null) {
                			boolean listChanged = false;
                			
                			if (playlist.isSamePlaylist(audioService.getPlaylist())
                    		&& playlist.isCurrentIndex(menuItemIndex)) {
    	        		    	audioService.notifyPlaylistChanged();
        	                    audioService.setAutoResume(false);
	        		    	audioService.setPosition(0);
	        		    	if (this.audioCacheService != null) {
		            			audioCacheService.setProgress(
		        					playlist.getItemUri(menuItemIndex), 0
		            			);	        		    		
	        		    	}
	        		    	listChanged = true;
                			} else if (this.audioCacheService != null) {
		        		    	this.audioCacheService.setProgress(
	        					playlist.getItemUri(menuItemIndex), 0
		            			);	   
		                		listChanged = true;
		        		    }	                			
                			if (listChanged) {
			            	    BaseAdapter adapter = (BaseAdapter)getListAdapter();
			            	    if (adapter != null) {
			            		    adapter.notifyDataSetChanged();
			            	    }	                    		                    			
                			}
                		}
                		break;
                		
                // Delete goes straight to the cache service when connected, and otherwise goes out
                // as a DELETE intent.
                case 19: // delete
            		if (playlist != null) {
            			AudioItem audioItem = 
            				playlist.getItem(menuItemIndex);
                		if (audioItem != null) {
                			if (audioCacheService != null) {
		            			audioCacheService.deleteCachedFile(audioItem.getUri());
                			} else {
                				Intent srvIntent = new Intent(
                    					"com.belsanex.SurahAsSajda.AudioCache.action.DELETE", 
                    					null, 
                    					getApplicationContext(), 
                    					AudioCacheService.class
                				);	                			
                				srvIntent.putExtra(
                					"com.belsanex.SurahAsSajda.extra.FROM_URI", 
                					audioItem.getUri()
                				);
                				startService(srvIntent);
                			}
                		}
                	}
            		break;
            		
                default: worked = false;
            }
            
            if (worked) {            	
            	selectionHandled = true;
            }
        }
        
        if (!selectionHandled) {
        	selectionHandled = super.onContextItemSelected(item);           	
        }
        
        return selectionHandled;
    }
	    	
     @Override
	 public void onCreate(final Bundle savedInstanceState) {   
	     super.onCreate(savedInstanceState);
	     
	     // The controls stub is inflated with NO_ID, so the inflated layout keeps the id from its
	     // own layout file.
	     setContentView(R.layout.audio_list);
	     // Inflate the player controls.
         ViewStub playerControls = (ViewStub) findViewById(R.id.music_controls);
         if (playerControls != null) {
        	 playerControls.setLayoutResource(R.layout.music_controls);
        	 playerControls.setInflatedId(View.NO_ID);
        	 View inflated = playerControls.inflate();
        	 if (inflated == null) {
        		 playerControls.setVisibility(View.GONE);
        	 } else {
                 TextView trackTitle = 
     	            (TextView)inflated.findViewById(R.id.track_title);
 	            if (trackTitle != null) {
 	                // parseColor throws IllegalArgumentException on a bad colour string, and
 	                // catching it keeps the default text colour.
 	                try {		
 		                trackTitle.setTextColor(Color.parseColor("#bebebe"));
 	                } catch (IllegalArgumentException cpe) {
 	                	// keep the default color
 	                }
 	            } 
        	 }
         }
         
         // Buttons found here are cached in the same fields that updatePlayPauseButtons uses.
         if (playButton == null) {
        	 playButton = (ImageButton)findViewById(R.id.play);
         }
         if (playButton != null) {
        	 playButton.setOnClickListener(this);
         }
         if (pauseButton == null) {
        	 pauseButton = (ImageButton)findViewById(R.id.pause);
         }
         if (pauseButton != null) {
        	 pauseButton.setOnClickListener(this);
         }
         ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
         if (prevButton != null) {
        	 prevButton.setOnClickListener(this);
         }
         ImageButton nextButton = (ImageButton)findViewById(R.id.next);
         if (nextButton != null) {
        	 nextButton.setOnClickListener(this);
         }
         
         View shuffleIcon = findViewById(R.id.indicator_shuffle_box);
         if (shuffleIcon != null) {
        	 shuffleIcon.setOnClickListener(this);
         }
         View repeatIcon = findViewById(R.id.indicator_repeat_box);
         if (repeatIcon != null) {
        	 repeatIcon.setOnClickListener(this);
         }     		        	      			
 	   	
         // restore selected theme
         if (themeIndex == -1) {
        	 // A theme restored earlier in this instance is kept; only the -1 default is replaced.
        	 themeIndex = ActionBarUtils.getThemeIndex((Context) this);         
         }
 	     ActionBar bar = this.getSupportActionBar();
         if (bar != null) {
             ActionBarUtils.configure(
        		 bar, 
        		 false, 
        		 actionBarHelper.lookup(this, "list")
        	 );
 	         ActionBarUtils.applyTheme(this, bar, themeIndex);
         }

         ListView listView = this.getListView();
         // A long press on a row opens the menu built by onCreateContextMenu.
         registerForContextMenu(listView);
         this.backgroundImage = 
    		 (ImageView)findViewById(R.id.background_image);
         if (this.backgroundImage != null) {
        	 ImageLoader.load(
        		this.backgroundImage, 
        		getResources(), 
 		        R.drawable.audio162091_background_image
 		     );
         }
         
         View frosting = findViewById(R.id.background_frosting);
         if (frosting != null) {
        	// semi-transparent so background can show through
        	int frostingColor = 2134061875;

         	frosting.setBackgroundColor(frostingColor);
         }
         
         boolean shouldRequeryForResult;
         // Saved state restores the track-info dialog fields, the last stream URI, the title and
         // the spinner and refresh-menu flags.
         if (savedInstanceState != null) {
             showingTrackInfo = 
            	 savedInstanceState.getBoolean("ShowingTrackInfo");
             
             lastBad7Html = savedInstanceState.getString("LastBad7Html");
             
             this.trackInfoItem = 
            	 (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
             // Either a pending info item or an open info dialog counts as needing a fresh result,
             // which forces a maxAge of 0 below.
             shouldRequeryForResult = trackInfoItem != null ? true : showingTrackInfo;
             
             trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
             trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
             trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
             trackInfoYear = savedInstanceState.getString("TrackInfoYear");
             trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
             trackInfoDescription = 
            	 savedInstanceState.getString("TrackInfoDescription");
             this.trackInfoScrollY = 
            	 savedInstanceState.getInt("TrackInfoScrollY", 0);    
             
             this.statusText = savedInstanceState.getString("StatusText");
             if (statusText != null) {
	             this.setTrackTitle(statusText);	                 
             }
             this.progressWhenReady = 
            	 savedInstanceState.getBoolean("StartProgressWhenActionReady");
             this.needRefreshAction = 
            	 savedInstanceState.getBoolean("NeedRefreshAction");
             this.playlistExpandable = 
            	 savedInstanceState.getBoolean("PlaylistIsExpandable");
         } else {
             shouldRequeryForResult = false;
         }

	     needsPlaylistSync = false;
	     // When the manager is not already loading or expanding, the source is chosen here. An
	     // expandable playlist is loaded from the cache with the one-day limit, or with 0 when a
	     // track-info result is pending. Otherwise the playlist is built directly from the
	     // resource arrays and bound at once.
	     if (!Audio162091_PlaylistManager.isLoadingOrExpanding(this)) {
	    	playlistExpandable = Playlist.isExpandable(this, 
        			R.array.Audio162091_track_types,
				    R.array.Audio162091_track_files
        	);
             
             if (playlistExpandable) {
        	     needRefreshAction = true;
                 requestPlaylistLoad(
                	 !showingTrackInfo && !shouldRequeryForResult ? 
                		DAY_MILLIS : 0L);
             } else {
                 /* build the playlist from the bundled track resources */
                 PlaylistBuilder tempBuilder = new PlaylistBuilder(this);
                
                 this.playlist = 
                     tempBuilder.setName("Audio162091/playlist_633317_495624_162091")
                                .setTracks(this,
                                    R.array.Audio162091_track_files,
                                    R.array.Audio162091_track_titles,
                                    R.array.Audio162091_track_descriptions,
                                    R.array.Audio162091_track_types
                                )
                                .setSortMode(PlaylistSortMode.AUTOMATIC)
                                .setPlayOrder(this.getPlaylistMode())
                                .setRepeatMode(this.getRepeatMode())
                                .setActivityClass(this.getClass().getName())
                                .build();
        
                 this.bindListAdapter(listView);    
             }
	     } else {
	    	 // While the manager is still busy, the playlist arrives later through the receiver.
	    	 // Expandability is recomputed only without saved state, and the spinner is shown
	    	 // again if an expansion is in progress.
	    	 if (savedInstanceState == null) {
            	playlistExpandable = Playlist.isExpandable(this, 
            			R.array.Audio162091_track_types,
					    R.array.Audio162091_track_files
            	);
                 needRefreshAction = playlistExpandable;
	    	 }
             if (Audio162091_PlaylistManager.isExpanding(this)) {
        	     showRefreshProgress();
             }
         }
         
	     /* 
	      * Let Android know we want to control the music stream with hardware buttons.
	      */
	     this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

	     ActivityLifecycleHelper.onCreate(
	    	this, (LinearLayout)findViewById(R.id.contentLayout)
	     );		     
	     ThemeApplier.apply(this);

	     // Rotation at creation time is kept in displayRotation.
	     Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	     if (defaultDisplay != null) {
	         displayRotation = defaultDisplay.getRotation();
	     }
    }

	 /**
      * Open up context menu selections
      * 
	  * @param contextMenu context menu
	  * @param view - parent view
	  * @param menuInfo
      */
    @Override 
    public void onCreateContextMenu(final ContextMenu contextMenu, 
    						        final View view,
    						        final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, view, menuInfo);
        
        // menuInfo is cast without a check, so this menu relies on the ListView registered in
        // onCreate.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = 
            (AdapterView.AdapterContextMenuInfo)menuInfo;
        
        int groupId = 0;
        int index = 0;
            
        /* Correct for menu framework using 0 based index. */
        int menuItemIndex = adapterMenuInfo.position + listOffset;
        
        if (playlist != null) {
            /* Make sure you dont access invalid item. */
            if (playlist.isValidIndex(menuItemIndex)) {
                AudioItem pItem = playlist.getItem(menuItemIndex);
                
                if (pItem != null) {
                    contextMenu.setHeaderTitle(pItem.getTitle());
                    groupId = 6; // track info menu
                    // Each entry uses the adapter position as its item id and the action as its
                    // group, which onContextItemSelected reads back.
                    contextMenu.add(
               			groupId, 
                		adapterMenuInfo.position, 
                		index,
                		R.string.audio_context_menu_track_info
                	);
                } else { 
                    // Without an item the header is generic and no track-info entry is added, but
                    // the sound and share entries still are.
                    contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                
                groupId = 1; // ringtone menu
                // Ringtone is offered only on devices with telephony, matching the check in
                // setAsSound.
                if (ringtoneEnabled && hasTelephony()) {
                    contextMenu.add(
               			groupId, 
                		adapterMenuInfo.position, 
                		index,
                		R.string.audio_context_menu_ringtone
                	);
                }

                groupId = 2; // notification menu
                if (notificationEnabled) {
                    contextMenu.add(
               			groupId, 
                		adapterMenuInfo.position,
                		index,
                		R.string.audio_context_menu_notification_sound
                	);
                }

                groupId = 3; // alarm menu
                if (alarmEnabled) {
                    contextMenu.add(
               			groupId,
                		adapterMenuInfo.position,
                		index,
                		R.string.audio_context_menu_alarm_sound
                	);
                }
               
                groupId = 4; // share menu                 
                if (shareEnabled) {
                	contextMenu.add(
               			groupId,
                		adapterMenuInfo.position,
                		index,
                		R.string.audio_context_menu_share
                	);          
                }		            		
            }        
        }
    }
    
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;

        switch(id) {
            case GETTING_TRACK_INFO_DIALOG: 
                // Shown while the info fetch runs. Cancelling it goes through CancelTaskListener2.
                ProgressDialog pDialog = new ProgressDialog(this);
                dialog = pDialog;
                pDialog.setMessage(
                		getString(R.string.getting_track_info)
                );
                pDialog.setIndeterminate(true);
                pDialog.setOnCancelListener(new CancelTaskListener2(this));
                break;
                
            
            case TRACK_INFO_DIALOG:
                LayoutInflater factory = LayoutInflater.from(this);
                // The view is kept in trackInfoView because onPrepareDialog fills it each time the
                // dialog is shown.
                trackInfoView = factory.inflate(
                		R.layout.audio_track_info, null
                );
                
                dialog = new AlertDialog.Builder(this)
                	.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, 
					    new NegativeClickListener(this))
					.setOnCancelListener(new DismissCancelListener(this))
			        .create(); 
                break;        
          
            case ABOUT_DIALOG:
                dialog = AboutDialogs.createAboutDialog(this);
                break;       
                
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }    
      
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) { 
        MenuInflater inflater = getSupportMenuInflater();
        
        // menu added by AudioActivity
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
	    // shareMenuEnabled decides whether the share action stays in the menu.
	    if (shareMenuEnabled) {
	        // Set the share Intent on the ShareActionProvider
	    	int shareMenuItemId = R.id.share;  
	    	// The share intent is built from the playback state at the moment the menu is created.
	    	MenuItem shareMenuItem = menu.findItem(shareMenuItemId);
	    	if (shareMenuItem != null) {
              	ShareActionProvider actionProvider = 
            		(ShareActionProvider)shareMenuItem.getActionProvider();
            	if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(buildShareIntent());     
                }
	    	}	
	    } else {
	        // remove share menu
			menu.removeItem(R.id.share); 		    	
	    }
        
        // general menu
        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item is kept only when needRefreshAction is set, and a spinner requested
        // earlier is shown now that the item exists.
        if (needRefreshAction) {
        	refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
            	showRefreshProgress();
            }
        } else {
        	refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);

    }
    
     @Override
     protected void onDestroy() {
          ActivityLifecycleHelper.onDestroy(this);
          super.onDestroy();
          
          AudioService service = audioService; 
          // A pending fetch is cancelled with interruption allowed, and the pending item is
          // cleared.
          if (trackInfoTask != null) {
              trackInfoTask.cancel(true);
              trackInfoTask = null;
          }
          trackInfoItem = null;
          // The blink timer repeats on the main looper until it is stopped.
          blinkTimer.stop();
            
            audioService = null; 
            
            // Dropping both drawables releases the image that onCreate loaded.
            if (backgroundImage != null) {
                backgroundImage.setImageDrawable(null);
                backgroundImage.setBackgroundDrawable(null);
                backgroundImage = null;
           }  
     }

     @Override
     protected void onListItemClick(final ListView listView, final View view, 
                                    final int position, final long id) {
         // Every non-negative index starts playback of that track, after adding listOffset to the
         // row position.
         int index = listOffset + position;
         if (index >= 0) {
             playTrack(index);
         }
         super.onListItemClick(listView, view, position, id);
     }
	
    /** Handle application title bar menu item clicks here
     *  
     * @param item selected menu item to process
     * @return true iff a menu item was selected
     */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    int id = item.getItemId();
        
        boolean handled = false;
        
	    switch(id) {            
	        case R.id.stop:
	        	if (audioService != null) {
	            	Intent intent = new Intent(
	            		audioService.getStopAction(), 
	            		null, 
	            		this,
	            		audioService.getClass()
	            	);
	            	
	            	startService(intent);
	        	}
	            handled = true;	 	            
	            break;
	            
	        case R.id.refresh:
	        	// Refresh saves the list position first, then rebuilds by expansion, which shows
	        	// the spinner.
	        	savePreferences();
	        	expandPlaylist();
	        	handled = true;
	        	break;
	        	
	    	case R.id.share:
    			startActivity(buildShareIntent());
    			handled = true;    			
    			break;    			
    			
    		case R.id.shuffle_mode_on:
    			// The shuffle items leave handled false, so they also reach ActionBarUtils and the
    			// superclass.
    			setPlaylistMode(PlayOrder.SHUFFLE, null);
    			break;    			
    			
    		case R.id.shuffle_mode_off:
    			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
    			break;    
    					
    		case R.id.repeat_mode_off:
    			// The repeat items act only with a playlist, and are left unhandled without one.
    			if (this.playlist != null) {    				
	    			setRepeatMode(
	    					RepeatMode.OFF, 
	    					null);
	    			handled = true;
    			}
    			break;
    		
    		case R.id.repeat_mode_single:
    			if (this.playlist != null) {
	    			setRepeatMode(
	    					RepeatMode.ONE_TRACK, 
	    					null);
	    			handled = true;
    			}
    			break;
    			
    		case R.id.repeat_mode_all:
    			if (this.playlist != null) {	    			
	    			setRepeatMode(
	    					RepeatMode.ALL_TRACKS, 
	    					null);
	    			handled = true;
    			}
    			break;
    		
    		case R.id.goto_current_track:
	        	// This entry only ever shows the no_current_track toast.
	        	Toast.makeText(
						this, 
						R.string.no_current_track, 
						Toast.LENGTH_LONG
	        	).show();
    	        handled = true;
    			break;    			
	    }

	    // Unhandled items go to ActionBarUtils first, and reach the superclass only if it returns
	    // false.
	    return 
    		handled ? true 
    				: ActionBarUtils.handleMenuItem(this, item) || 
    			      super.onOptionsItemSelected(item);
	}	
	
	@Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
    	super.onPause();
        
    	// The scroll position is saved on every pause, so bindListAdapter can restore it.
    	savePreferences();
    	this.configChanging = false;  
    }
     
    /**
     * Prepare dialog before it is shown to user
     * 
     * @param id - the dialog's id
     * @param dialog - the dialog
     */
    
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

    	// Every section follows one rule: non-empty text shows its heading, divider and text, and
    	// null or empty text hides all three.
    	if (id == TRACK_INFO_DIALOG) {
    		// The view is filled only while showingTrackInfo is set; otherwise it keeps its
    		// previous contents.
    		if (showingTrackInfo && trackInfoView != null) {
	        	TextView titleView = 
                    (TextView)trackInfoView.findViewById(R.id.title_text);
	        	if (titleView != null) {
	                if (trackInfoTitle != null 
	                && trackInfoTitle.length() > 0) {
	                	titleView.setText(trackInfoTitle);
	                } else {  
	                    titleView.setText(
	                    	getString(R.string.track_has_no_title)
	                    );
	                }
	        	}
	        	            
	            View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
	            View artistHorzLine = trackInfoView.findViewById(R.id.artist_line);
	            TextView artistView = 
                    (TextView)trackInfoView.findViewById(R.id.artist_text);
	            if (trackInfoArtist != null 
	            && trackInfoArtist.length() > 0) {
	                if (artistHeading != null) {
	                    artistHeading.setVisibility(View.VISIBLE);
	                }
	                if (artistHorzLine != null) {
	                    artistHorzLine.setVisibility(View.VISIBLE);
	                }
	                if (artistView != null) {
	        	        artistView.setText(trackInfoArtist);
	            	    artistView.setVisibility(View.VISIBLE);
	                }
	            } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistHorzLine != null) {
                    	artistHorzLine.setVisibility(View.GONE);
                    }	            	
	            	if (artistView != null) {
	            		artistView.setVisibility(View.GONE);
	            	}
	            }          
	
                View innerHeading = trackInfoView.findViewById(R.id.album_heading);
	            View innerHorzLine = trackInfoView.findViewById(R.id.album_line);
	            TextView innerView = 
                    (TextView)trackInfoView.findViewById(R.id.album_text);
	            if (trackInfoAlbum != null 
	            && trackInfoAlbum.length() > 0) {
                    if (innerHeading != null) {
                        innerHeading.setVisibility(View.VISIBLE);
                    }
                    if (innerHorzLine != null) {
                    	innerHorzLine.setVisibility(View.VISIBLE);
                    }	
                    if (innerView != null) {
                    	innerView.setText(trackInfoAlbum);
	                    innerView.setVisibility(View.VISIBLE);
                    }
	            } else {
                    if (innerHeading != null) {
                    	innerHeading.setVisibility(View.GONE);
                    }
                    if (innerHorzLine != null) {
                    	innerHorzLine.setVisibility(View.GONE);
                    }	            	
	            	if (innerView != null) {
	            		innerView.setVisibility(View.GONE);
	            	}
	            }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
	            View yearHorzLine = trackInfoView.findViewById(R.id.year_line);
	            TextView yearView = 
                    (TextView)trackInfoView.findViewById(R.id.year_text);
	            if (trackInfoYear != null 
	            && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearHorzLine != null) {
                    	yearHorzLine.setVisibility(View.VISIBLE);
                    }	
                    if (yearView != null) {
                    	yearView.setText(trackInfoYear);
                    	yearView.setVisibility(View.VISIBLE);                        
                    }
	            } else {
                    if (yearHeading != null) {
                    	yearHeading.setVisibility(View.GONE);
                    }
                    if (yearHorzLine != null) {
                    	yearHorzLine.setVisibility(View.GONE);
                    }	            	
	            	if (yearView != null) {
	            		yearView.setVisibility(View.GONE);
	            	}	            	
	            }            
	            
	            View strmHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
	            View strmHorzLine = trackInfoView.findViewById(R.id.shoutcast_line);
	            TextView strmView = 
                    (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
	            if (trackInfoShoutcast != null 
	            && trackInfoShoutcast.length() > 0) {
                    if (strmHeading != null) {
                        strmHeading.setVisibility(View.VISIBLE);
                    }
                    if (strmHorzLine != null) {
                    	strmHorzLine.setVisibility(View.VISIBLE);
                    }	
                    if (strmView != null) {
                    	strmView.setText(trackInfoShoutcast);
                    	strmView.setVisibility(View.VISIBLE);                        
                    }	            	
	            } else {
	            	if (strmHeading != null) {
	            		strmHeading.setVisibility(View.GONE);
	            	}
	            	if (strmHorzLine != null) {
	            		strmHorzLine.setVisibility(View.GONE);
	            	}
	            	if (strmView != null) {
	            		strmView.setVisibility(View.GONE);	            		
	            	}
	            }
	            
	            View descHeading = trackInfoView.findViewById(R.id.description_heading);
	            View descHorzLine = trackInfoView.findViewById(R.id.description_line);
	            TextView descView = 
                    (TextView)trackInfoView.findViewById(R.id.description_text);
	            
	            if (trackInfoDescription != null 
	            && trackInfoDescription.length() > 0) {
                    if (descHeading != null) {
                        descHeading.setVisibility(View.VISIBLE);
                    }
                    if (descHorzLine != null) {
                    	descHorzLine.setVisibility(View.VISIBLE);
                    }	
                    if (descView != null) {
                    	descView.setText(trackInfoDescription);
                    	descView.setVisibility(View.VISIBLE);
                    	
                        ScrollView desc = 
                            (ScrollView)trackInfoView.findViewById(R.id.scrollview);
	                    if (desc != null) {                    
	                        // restore the saved scroll position once laid out
	                        desc.post(new ScrollToPositionTask(this, desc));
	                    }
                    }
	            } else {
                    if (descHeading != null) {
                    	descHeading.setVisibility(View.GONE);
                    }
                    if (descHorzLine != null) {
                    	descHorzLine.setVisibility(View.GONE);
                    }	            	
	            	if (descView != null) {
	            		descView.setVisibility(View.GONE);
	            	}
	            }            
	        }
    	} else if (id == GETTING_TRACK_INFO_DIALOG) {
    		// Showing the progress dialog starts the fetch. A live stream loads the page at its
    		// URI when isNewHtml reports it as new, and otherwise posts empty metadata at once.
    		// Other tracks use MetadataLoadTask on the asset or NetworkTrackTask on the URI. Each
    		// task is stored in trackInfoTask so that onDestroy can cancel it.
    		AudioItem item = this.trackInfoItem;
    		if (item != null) {
    			if (item.getTrackType().isLiveStream()) {
                    if (isNewHtml(item.getUri())) {
                    	this.trackInfoItem = item;
                        MediaLoadHandler bad7Handler = 
                            new MediaLoadHandler(this, item);
                        TrackFetchTask loadTask = 
                            new TrackFetchTask(bad7Handler);
                        trackInfoTask = loadTask;
                        /* Get web page containing track info. */
                        loadTask.execute(new String[]{item.getUri()});
                    } else {
                        /*
                         * Otherwise we already have metadata.
                         * Post it immediately.
                         */
                    	postTrackInfo(item, MediaSource.empty());
                    }            		
    			} else {
    		        this.trackInfoItem = item;
                    TrackInfoHandler metadataHandler = 
                        new TrackInfoHandler(this, item);                    
                    if (item.isAsset()) {
                    	MetadataLoadTask assetTask = 
                            new MetadataLoadTask(metadataHandler);
                    	trackInfoTask = assetTask;
                        try {
                        	String fileName = item.getUri();
                        	/* 
                        	 * The asset may be stored in the playlist's folder
                        	 */
                        	String theFolder = playlist.getFolder();
                        	// Example: folder "audio" and file "a.mp3" open "audio/a.mp3", while a
                        	// null or empty folder opens "a.mp3".
                        	String assetName = theFolder != null && !"".equals(theFolder)
                        	        ? theFolder + "/" + fileName : fileName;
	                        assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetName)});                        	
                        } catch (IOException ioe) {
                            // An asset that cannot be opened clears the pending state and posts
                            // TrackInfoRunnable2 instead of running the task.
                            ioe.printStackTrace();
                            
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                            	handler.post(new TrackInfoRunnable2(this, item));
                            }
                        }	
                    } else {
                        NetworkTrackTask networkTask = 
                            new NetworkTrackTask(metadataHandler);
	                    trackInfoTask = networkTask;
	                    networkTask.execute(new String[]{item.getUri()});
	                }
    			}
    		} else {
                // With no item to fetch, an error task is posted through the handler.
                if (handler != null) {
                    handler.post(new TrackInfoErrorTask(this));
                }
    		}   		
    	}
    }
	
	// Called whenever we need to refresh the menu
	@Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = null;
        SubMenu subMenu = null;
        
		// menu added by AudioActivity
		item = menu.findItem(R.id.shuffle_mode);
		// Radio items are checked from the saved modes each time the menu is prepared, so they
		// stay in step with the indicator taps.
		if (item != null) {
			subMenu = item.getSubMenu();
			if (subMenu != null) {
				MenuItem shuffleItem = 
					subMenu.findItem(
						this.getPlaylistMode() == 
    				        PlayOrder.SEQUENTIAL ? 
    			    			R.id.shuffle_mode_off : 
    			    			R.id.shuffle_mode_on
				);
				if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
                
			}
		}
		
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			subMenu = item.getSubMenu();
			if (subMenu != null) {
				
				int repeatMenuId = -1;
				
				RepeatMode mode = this.getRepeatMode(); 
				
				// An unknown mode checks the OFF item.
				switch (mode) {
					case OFF:			 repeatMenuId = 
									         R.id.repeat_mode_off;
										 break;

					case ONE_TRACK:		 repeatMenuId = 
										 	 R.id.repeat_mode_single;
									     break;
    	        
        	        case ALL_TRACKS:     repeatMenuId = 
        	        					     R.id.repeat_mode_all;
        								 break;
        								 
    	        	default:             repeatMenuId = 
    	        		                     R.id.repeat_mode_off;
    	        						 break;
				}
	
				MenuItem repeatItem = 
					subMenu.findItem(repeatMenuId);
				
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {  
		super.onRestart();
        
		// Only manager-backed playlists refresh here. A status of EXPANDED re-expands, SAVED
		// reloads with the one-day limit, and any other status does nothing.
		if (this.playlistExpandable == true) {
			ActivityLifecycleHelper.onRestart();
        
			PlaylistManagerStatus status = 
            	Audio162091_PlaylistManager.readStatus(this);

			if (status == PlaylistManagerStatus.EXPANDED) {
            	this.expandPlaylist();
			} else if (status == PlaylistManagerStatus.SAVED) {
            	this.requestPlaylistLoad(DAY_MILLIS);
			}
		}
        
	}
    
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
        
		// Restore list scroll state.
		this.listState = savedInstanceState.getParcelable("listState");
	}    
	
	@Override
	protected void onResume() {
		super.onResume();

		// The saved state is applied once and then cleared, so later resumes keep the live scroll
		// position.
		if (listState != null) {
			this.getListView().onRestoreInstanceState(this.listState);
			this.listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}
	
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks the coming destroy as a configuration change. onPause clears the flag again.
        this.configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }
	
    /**
     * Perform UI updates if music is playing
     */
    Runnable progressUpdater = new PlaybackProgressTask(this);
    
    /**
     * Blinks the elapsed time while paused
     */
    RepeatingTimer blinkTimer = 
        new RepeatingTimer(new ToggleVisibilityTask(this));

    static void startBlinking(final Audio162091 audio) {
        // Started by the receivers when playback is paused. stopBlinking ends it.
        if (audio.blinkTimer != null) {
            audio.blinkTimer.start();
        }
    }
    
   // Save UI state changes to the savedInstanceState.
   // This bundle will be passed to onCreate if the process is
   // killed and restarted.
   @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {   		
       	super.onSaveInstanceState(savedInstanceState);

       	// Read back in onRestoreInstanceState and applied in onResume.
       	this.listState = this.getListView().onSaveInstanceState();
       	savedInstanceState.putParcelable("listState", this.listState);

       	// The item is saved only while a fetch is pending, and onCreate reads it as a request to
       	// redo that fetch.
       	if (trackInfoItem != null) {
            savedInstanceState.putParcelable(
            	"GettingTrackInfo", this.trackInfoItem);
       	}
       	
       	savedInstanceState.putString("LastBad7Html", lastBad7Html);
       
       	savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
       	// The offset is taken from the live view only while the info dialog shows. Otherwise no
       	// offset is saved and onCreate falls back to 0.
       	if (showingTrackInfo && trackInfoView != null) {
       		View desc = trackInfoView.findViewById(R.id.scrollview);
       		if (desc != null) {
                this.trackInfoScrollY = desc.getScrollY();
       			savedInstanceState.putInt(
       				"TrackInfoScrollY", this.trackInfoScrollY);
       		}
       	}
       
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString(
    		"TrackInfoDescription", trackInfoDescription);

        savedInstanceState.putBoolean(
        	"StartProgressWhenActionReady", progressWhenReady);
        savedInstanceState.putBoolean(
        	"NeedRefreshAction", needRefreshAction);    
        savedInstanceState.putBoolean(
        	"PlaylistIsExpandable", this.playlistExpandable);
       
        savedInstanceState.putString(
        	"StatusText", this.statusText);
   }

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		// restore selected theme
		ActionBarUtils.restoreTheme(
			this.getSupportActionBar(), themeIndex
		);
		
		PlaybackType preferred = 
			PodcastPreferences.getPlayerType(this);
		playerType = preferred;
        
        // Bind to the audio service, starting it if needed.
		if (serviceBound == false
		&& bindRequested == false) {
    		// Binding happens once per start. bindRequested covers the time until the connection
    		// arrives, and onStop clears both flags.
    		bindRequested = true;
	        Intent intent = new Intent(
	    		"com.belsanex.SurahAsSajda.audio.action.START", 
	    		null, 
	    		this, 
	    		AudioService.class
	    	);
	        intent.putExtra(
	    		"com.belsanex.SurahAsSajda.extra.PLAYER_TYPE", 0
	        );
	        bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
    	}

	    // Each receiver is created only when its field is null, and onStop nulls each field after
	    // unregistering, so each start registers one of each.
	    if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
        	   "com.belsanex.SurahAsSajda.broadcast.STATE_CHANGED");            
            intentFilter.addAction(
        	   "com.belsanex.SurahAsSajda.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction(
       		   "com.belsanex.SurahAsSajda.broadcast.POSITION_CHANGED");
            intentFilter.addAction(
       		   "com.belsanex.SurahAsSajda.broadcast.TRACK_CHANGED");
            intentFilter.addAction(
       		   "com.belsanex.SurahAsSajda.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = 
            	new Audio162091$AudioServiceReceiver(this);
	        if (audioServiceReceiver != null) {
	            registerReceiver(audioServiceReceiver, intentFilter);
	        }
        }
		
	    if (setRingtoneReceiver == null) {
             IntentFilter intentFilter = new IntentFilter(
        	    "com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_SET");            
             intentFilter.addAction("com.belsanex.SurahAsSajda.SetRingtoneService.ERROR");
             intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
             setRingtoneReceiver = 
            	new Audio162091$SetRingtoneReceiver(this);
 	        if (setRingtoneReceiver != null) {
 	            registerReceiver(setRingtoneReceiver, intentFilter);
 	        }
         }
	    
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
        	   "com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_LOADED");            
            intentFilter.addAction("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = 
            	new Audio162091$PlaylistManagerReceiver(this);
	        if (playlistManagerReceiver != null) {
	            registerReceiver(playlistManagerReceiver, intentFilter);
	        }
        }
	    	    
	    // With a connected service the bar shows its progress. Without one it is disabled until a
	    // later refresh.
	    refreshSeekBar();
	}
		
	@Override
	protected void onStop() {
	    super.onStop();
	    
	    // An expandable playlist is saved unless the manager is already saving or expanding.
	    if (playlistExpandable == true
	    && !Audio162091_PlaylistManager.isSavingOrExpanding(this)) {	    
            savePlaylist();
	    }
	    
	    // A pending metadata task is cancelled with interruption allowed.
	    if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
	    
	    // Unbinding resets both flags so the next onStart binds again. A bind still waiting for
	    // its connection is undone too.
	    if (serviceBound || bindRequested) {
		    // Unbinding also covers a bind that is still waiting for its connection.
		    unbindService(audioServiceConnection);
		    serviceBound = false;
		    bindRequested = false;
	    }
	    
	    if (audioServiceReceiver != null) {
	        unregisterReceiver(audioServiceReceiver);
	        audioServiceReceiver = null;
	    }
	    
	    if (setRingtoneReceiver != null) {
           unregisterReceiver(setRingtoneReceiver);
           setRingtoneReceiver = null;
        }
	    
	    if (playlistManagerReceiver != null) {
	        unregisterReceiver(playlistManagerReceiver);
	        playlistManagerReceiver = null;
	    }
	    	   	    
	    // Cached views are dropped, so the next start looks them up again.
	    trackTitleView = null;	
	    seekBar = null;
	    
	    // Also clears progressWhenReady, so the spinner is not shown again on the next start.
	    hideRefreshProgress();
        
        ActivityLifecycleHelper.onStop(this);
	}

    @Override
    protected void onUserLeaveHint() {   
        AudioService service = audioService;
    }
				
    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
      
    	super.onBackPressed();
    }

	 private boolean hasTelephony() {
        TelephonyManager tm = 
            (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    // Without a TelephonyManager the device is treated as having telephony. Otherwise
	    // PHONE_TYPE_NONE means it has none.
	    return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
    
    /**
     * Build Intent to share current track attribution (title, album, artist)
     * 
     * @return Intent for attribution sharing
     */
	private Intent buildShareIntent() {	
		// The message is chosen in this order: the service's now-playing text (unless empty or
		// no_track) plus the URI of an item that shares it; then the playlist's current item
		// through describeItem; then "listening to" with the theme name.
		String shareMessage = "";
        if (audioService != null) {          
            // A connected service with no track falls through to the playlist's current item, like
            // having no service at all.
            if (audioService.hasTrack()) {
		        /*
		         * Use the now playing text rather than the track
		         * list entry.
		         */
	            String currTitle = audioService.getNowPlayingText();
	    		if (currTitle != null 
	    		        && currTitle.length() > 0
	    		        &&  !currTitle.equals(getString(R.string.no_track))) {
	                shareMessage = getString(
	                	R.string.listening_to, 
	                	currTitle
	            	);
	    		}
	    		AudioItem trackItem = audioService.getCurrentItem();
	    		if (trackItem != null
	    		&& trackItem.sharesUri() == true) {
	                if (shareMessage.length() > 0) { 
	                    shareMessage += " "; 
	                }
	                shareMessage += trackItem.getUri();
	    		}
            } else if (playlist != null
            && playlist.getCurrentIndex() != -1) {        				
	            shareMessage = describeItem(playlist.getCurrentItem());
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareMessage = describeItem(playlist.getCurrentItem());
        }

        // Covers every earlier path that produced no text.
        if (shareMessage.length() == 0) {
            shareMessage = getString(R.string.listening_to, 
            		ActionBarUtils.getThemeName(this, themeIndex));
        }
        
		/* Launch share dialog. */
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		
		return shareIntent;        	     			
	} 	    
	    
	/*
     * Show progress indicator on refresh action
     */
    private void showRefreshProgress() {    
        // Without the menu item the request is remembered in progressWhenReady, and
        // onCreateOptionsMenu shows the spinner later.
        if (this.refreshMenuItem != null) {	    
            MenuItem progressItem = this.refreshMenuItem;
            
            progressItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressWhenReady = false;
        } else {
        	this.progressWhenReady = true;
        }
    }

    static void resetSeekBar(final Audio162091 audio) {
        // Looks up the seek bar when the field is null, and zeroes the time label even when no bar
        // is found.
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setTimeCurrent("0:00");
    }

    /*
     * Stop showing progress indicator on refresh action
     */
    final void hideRefreshProgress() { 
    	// Clears progressWhenReady even without a menu item, which cancels any spinner request
    	// made earlier.
    	if (refreshMenuItem != null) {
            MenuItem progressItem = this.refreshMenuItem;
            
            progressItem.setActionView(null);
    	}
        this.progressWhenReady = false;
    }	
		
	/**
	 * Refresh progress seek bar
	 */
	final void refreshSeekBar() {        
	    // Get a reference to the seekbar used to display and control track play progress.
	    seekBar = (SeekBar)findViewById(R.id.seekbar);
	    // Make sure we are displaying with an active service and track.
	    if (seekBar != null) {
	        // The bar is enabled only while the service plays this screen's playlist. Its max is
	        // the track duration, so progress values share the duration's units.
	        if (audioService != null && isPlayingPlaylist()) {
	            // We are playing so enable the seekbar functions.
	            seekBar.setEnabled(true);
	            if (audioService.hasTrack()) {
		            /* Seekbar range is the length of the audio track. */
		            seekBar.setMax(audioService.getDuration());
		          
		            if (trackTitleView == null) {
		                setTrackTitle(audioService.getNowPlayingText());
		            }
		            
		            int position = audioService.getPosition();
		            // A position or duration of -1 from the service shows as 0:00.
		            if (position != -1) {
		                seekBar.setProgress(position);
		                setTimeCurrent(TimeFormatter.format(position));   
		            } else {
		                seekBar.setProgress(0);     
		                setTimeCurrent("0:00");
		            }
		            
		            int duration = audioService.getDuration();
		            if (duration != -1) {                		
		            	setTimeTotal(TimeFormatter.format(duration));   
		            } else {
		            	setTimeTotal("0:00");
		            }
		            
                   // While playing, progressUpdater is posted one second later, once per refresh.
                   if (audioService.isPlaying()) {
	                   seekBar.postDelayed(progressUpdater, 1000L);
	               }
	           } else {
	               seekBar.setProgress(0);
	           }

	           /* Handle user seeking. */
	           seekBar.setOnSeekBarChangeListener(
	        		   new ProgressSeekListener2(this));       

	           // The button state follows the service's playing flag, still limited to this
	           // screen's playlist by updatePlayPauseButtons.
	           updatePlayPauseButtons(audioService.isPlaying());
	        } else {
	            // No track or service - disable selection.
	            seekBar.setEnabled(false);
	        }
	    }     	      
	}
        
    /**
     * Save the playlist through the Playlist Manager
     */
	final void savePlaylist() {
        Intent srvIntent = new Intent(
        	"com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.action.SAVE", 
        	null, 
        	this, 
        	Audio162091_PlaylistManager.class
        );
        srvIntent.putExtra(
        	"com.belsanex.SurahAsSajda.PlaylistManager.extra.FILENAME", EXPANDED_PLAYLIST_NAME
        );       
        // The playlist is handed over through the manager's static slot rather than through the
        // intent.
        Audio162091_PlaylistManager.setCurrentPlaylist(this.playlist);                               
		startService(srvIntent);
	}

	/**
	 * Clears the pending resync and returns the new value, so callers can use it inline.
	 */
	static boolean clearPlaylistSync(final Audio162091 audio) {
	    audio.needsPlaylistSync = false;
	    return false;
	}

	/**
	 * Clears the stored info task and returns null, so callers can use it inline.
	 */
	static AudioCacheStore clearInfoTask(final Audio162091 audio) {
	    audio.infoTask = null;
	    return null;
	}
	    
	 @Override
	 protected void onActivityResult(final int requestCode, final int resultCode, 
			                         final Intent data) { 
	     super.onActivityResult(requestCode, resultCode, data);
	 }    		
}
