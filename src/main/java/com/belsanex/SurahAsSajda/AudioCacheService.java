/*
 * Runs as an Android service that owns the audio cache map, exposes it through the AudioCacheStore
 * methods, and drives three helper services by intent: FileDownloader for audio files, and
 * AudioCacheSaver and AudioCacheLoader for writing the map to a named file and reading it back.
 * Requests arrive through onStartCommand actions or bound calls, and results return as broadcasts
 * that the receivers registered in onCreate turn into state changes and re-broadcasts. The
 * loading, saving, pending and queued fields are shared with those receivers and order a cache
 * switch: the current file is saved first, then the queued one is loaded.
 */
package com.belsanex.SurahAsSajda;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Each AudioCacheStore method delegates to the current map and returns an empty string, false,
 * NONE or an empty item when the map is null, as it is after onDestroy.
 */
public class AudioCacheService extends Service implements AudioCacheStore
{
	/**
	 * The current map; the loader receiver replaces it after a load, and onDestroy sets it to
	 * null.
	 */
	AudioCacheStore cache;
	CacheListener cacheListener;
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	/**
	 * File to load once the running save ends; empty when no switch is waiting.
	 */
	String queuedFileName;
	/**
	 * Set by loadCache and saveCache, and cleared by the receivers, onCreate or onDestroy.
	 */
	boolean loading;
	boolean saving;
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
	/**
	 * Name of the file the current map came from; switchCache compares against it and onDestroy
	 * saves to it.
	 */
	String loadedFileName;
	/**
	 * Names of the save and the load in flight: the receivers accept only results carrying these
	 * names, and a repeated request for the same name is skipped.
	 */
	String pendingSaveFile;
	String pendingLoadFile;
	private final Handler handler;
	
	public AudioCacheService()
	{
		this.loadedFileName = "";
		this.queuedFileName = "";
		this.cache = new AudioCacheMap();
		this.handler = new Handler();
	}
	
	@Override
	public final CacheItem getItem(final String uri) {
        return (this.cache != null) ? this.cache.getItem(uri) : CacheItem.empty();
    }
    
    @Override
    public final boolean containsItem(final String uri) {
        return (this.cache != null) && this.cache.containsItem(uri);
    }
    
    @Override
    public final CacheItemState getStatus(final String uri) {
        return (this.cache != null) ? this.cache.getStatus(uri) : CacheItemState.NONE;
    }
    
    @Override
    public final void setStatus(final String uri, final CacheItemState status) {
    	if(cache != null)
    		cache.setStatus(uri, status);
    }
    
    @Override
    public final void setStatusWithProgress(final String uri, final int progress, final CacheItemState cacheItemState) {
    	if(cache != null)
    		cache.setStatusWithProgress(uri, progress, cacheItemState);
    }
    
    @Override
    public final void setProgress(final String uri, final int progress) {
    	if(cache != null)
    		cache.setProgress(uri, progress);
    }
    
    @Override
    public final boolean isCached(final String uri) {
        return (this.cache != null) && this.cache.isCached(uri);
    }
    
    @Override
    public final void setCached(final String uri, final boolean cached) {
    	if(cache != null)
    		cache.setCached(uri, cached);
    }
    
    @Override
    public final String getCachePath() {
        return (this.cache != null) ? this.cache.getCachePath() : "";
    }
    
    @Override
    public final String getFileName(final String uri) {
        return (this.cache != null) ? this.cache.getFileName(uri) : "";
    }
    
    @Override
    public final void setFilePath(final String uri, final String path) {
    	if(cache != null)
    		cache.setFilePath(uri, path);
    }
    
    @Override
    public final String getFilePath(final String uri) {
        return (this.cache != null) ? this.cache.getFilePath(uri) : "";
    }
    
    @Override
    public final String getTempPath(final String uri) {
        return (this.cache != null) ? this.cache.getTempPath(uri) : "";
    }
    
    /**
     * The listener is stored on the service and not passed to the map, which gets its own listener
     * in onCreate and after each load.
     */
    @Override
    public final void setListener(final CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }
    
    // Reports an existing cached file unless overwriting, otherwise queues a download
    public final boolean startDownload(final String uri, final boolean overwrite, final boolean autoplay) {
        if (this.cache != null && uri != null && uri.length() > 0) {
        	// Example: overwrite false and the item cached with its file on disk, so the status
        	// goes to READY, ALREADY_IN_CACHE is broadcast and true is returned with no download;
        	// if the file is gone, execution falls through to a fresh download.
        	if (!overwrite && cache.isCached(uri)) {
	        	String filePath = cache.getFilePath(uri);
	        	if(new File(filePath).exists()) {
					cache.setStatus(uri, CacheItemState.READY);
					Intent alreadyCached = new Intent();
					alreadyCached.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.ALREADY_IN_CACHE");
	                alreadyCached.addCategory("android.intent.category.DEFAULT");
               		alreadyCached.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI", uri);
               		alreadyCached.putExtra("com.belsanex.SurahAsSajda.extra.TO_PATH", filePath);
               		alreadyCached.putExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY", autoplay);
               		sendBroadcast(alreadyCached);
	                return true;
	        	}
        	}
        	// With no network nothing is queued, the item state is unchanged and false is
        	// returned.
        	if(NetworkUtils.isAvailable()){
        		cache.setStatus(uri, CacheItemState.QUEUED);
            	// The cache directory is created before the downloader writes into it, and the
            	// item's file path is set to its temp path, which becomes the downloader's
            	// TO_PATH.
            	new File(cache.getCachePath()).mkdirs();
            	String filePath = cache.getTempPath(uri);
            	cache.setFilePath(uri, filePath);
            	Intent download = new Intent(AudioCacheService.this, FileDownloader.class);
            	download.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI", uri);
            	download.putExtra("com.belsanex.SurahAsSajda.extra.TO_PATH", cache.getFilePath(uri));
            	download.putExtra("com.belsanex.SurahAsSajda.extra.ACCEPT_HEADER", "audio/*");
            	download.putExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY", autoplay);
            	// The downloader always gets OVERWRITE false; the caller's overwrite flag only
            	// decides whether the cached-file shortcut above is taken.
            	download.putExtra("com.belsanex.SurahAsSajda.extra.OVERWRITE", false);
                final ArrayList<String> unacceptableMimes = new ArrayList<String>();
            	unacceptableMimes.add("text/html");
            	download.putStringArrayListExtra("com.belsanex.SurahAsSajda.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimes);
            	startService(download);
            	return true;
            }
        }
    	return false;
    }
    
    public final void cancelDownload(final String uri) {
        if (this.cache != null && uri != null && uri.length() > 0) {
            final CacheItemState status = this.cache.getStatus(uri);
            // Only an item in DOWNLOADING state is cancelled, and a QUEUED item is left alone; the
            // outcome returns through the downloader receiver as CANCELLED.
            if (status != CacheItemState.QUEUED && status == CacheItemState.DOWNLOADING) {
                final Intent intent = new Intent("com.belsanex.SurahAsSajda.FileDownloader.action.CANCEL", null, this.getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI", uri);
                this.startService(intent);
            }
        }
    }
    
    /**
     * The argument is used as the cache key, and the stored file path is looked up from it.
     */
    public final boolean deleteCachedFile(String filePath) {
        boolean deleteStarted = false;
        // Network availability is part of the precondition, so with no network nothing happens and
        // false is returned.
        if (this.cache != null && filePath != null && filePath.length() > 0 && NetworkUtils.isAvailable() && this.cache.isCached(filePath)) {
            // true means the request passed these checks, not that a file was removed; an existing
            // file is handed to FileCheckTask with ExistingFileCallback.
            deleteStarted = true;
            final String itemFilepath = cache.getFilePath(filePath);
            if(itemFilepath != null && itemFilepath.length() > 0){
            	if(new File(itemFilepath).exists()) {
                	FileCheckTask fileCheckTask = new FileCheckTask(new ExistingFileCallback(AudioCacheService.this, filePath, itemFilepath));
                	fileCheckTask.execute(new String[]{itemFilepath});
                }
                else {
                	// When the file is already missing, the item is marked uncached and READY at
                	// once.
                	cache.setCached(filePath, false);
                	cache.setStatus(filePath, CacheItemState.READY);
                }
        	}
        }
        return deleteStarted;
    }

	/**
	 * Each broadcast method sends an implicit intent with the DEFAULT category; the three ERROR
	 * variants share one action and differ only in extras: an empty FILE, a given FILE, or a FILE
	 * with an ERROR_MESSAGE.
	 */
	final void broadcastDownloaded(final String fromUri, final String toPath, final boolean autoplay) {
		final Intent downloaded = new Intent();
		downloaded.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.DOWNLOADED");
		downloaded.addCategory("android.intent.category.DEFAULT");
		downloaded.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI", fromUri);
		downloaded.putExtra("com.belsanex.SurahAsSajda.extra.TO_PATH", toPath);
		downloaded.putExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY", autoplay);
		sendBroadcast(downloaded);
	}
	
	final void broadcastStatusChange(final String file, final CacheItemState status) {
		final Intent statusChange = new Intent();
		statusChange.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.STATUS_CHANGE");
		statusChange.addCategory("android.intent.category.DEFAULT");
		// The status is carried as the name string of the enum constant.
		statusChange.putExtra("com.belsanex.SurahAsSajda.extra.STATUS", status.name());
		statusChange.putExtra("com.belsanex.SurahAsSajda.extra.FILE", file);
		sendBroadcast(statusChange);
	}
	
	final void broadcastDownloading(final String fromUri, final String toPath) {
		final Intent downloading = new Intent();
		downloading.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.DOWNLOADING");
		downloading.addCategory("android.intent.category.DEFAULT");
		downloading.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI", fromUri);
		downloading.putExtra("com.belsanex.SurahAsSajda.extra.TO_PATH", toPath);
		sendBroadcast(downloading);
	}
	
	final void broadcastDeleted(final String fromUri, final String toPath) {
		final Intent deleted = new Intent();
		deleted.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.DELETED");
		deleted.addCategory("android.intent.category.DEFAULT");
		deleted.putExtra("com.belsanex.SurahAsSajda.extra.FROM_URI", fromUri);
		deleted.putExtra("com.belsanex.SurahAsSajda.extra.TO_PATH", toPath);
		sendBroadcast(deleted);
	}
	
	final void broadcastSaved(final String file) {
		final Intent saved = new Intent();
		saved.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.SAVED");
		saved.addCategory("android.intent.category.DEFAULT");
		saved.putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", file);
		sendBroadcast(saved);
	}
	
	final void broadcastLoaded(final String file) {
		final Intent loaded = new Intent();
		loaded.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.LOADED");
		loaded.addCategory("android.intent.category.DEFAULT");
		loaded.putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", file);
		sendBroadcast(loaded);
	}

	final void broadcastCancelled(final String file) {
		final Intent cancelled = new Intent();
		cancelled.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.CANCELLED");
        cancelled.addCategory("android.intent.category.DEFAULT");
        cancelled.putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", file);
        sendBroadcast(cancelled);
	}
	
	final void broadcastErrorFile(final String file) {
		final Intent failure = new Intent();
		failure.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.ERROR");
		failure.addCategory("android.intent.category.DEFAULT");
        failure.putExtra("com.belsanex.SurahAsSajda.extra.FILE", file);
        sendBroadcast(failure);
	}
	
	final void broadcastError() {
		final Intent failure = new Intent();
		failure.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.ERROR");
		failure.addCategory("android.intent.category.DEFAULT");
        failure.putExtra("com.belsanex.SurahAsSajda.extra.FILE", "");
        sendBroadcast(failure);
	}
	
	final void broadcastErrorMessage(final String filepath, final String message) {
		final Intent failure = new Intent();
		failure.setAction("com.belsanex.SurahAsSajda.AudioCache.broadcast.ERROR");
		failure.addCategory("android.intent.category.DEFAULT");
        failure.putExtra("com.belsanex.SurahAsSajda.extra.ERROR_MESSAGE", message);
        failure.putExtra("com.belsanex.SurahAsSajda.extra.FILE", filepath);
        sendBroadcast(failure);
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
        // Each bind returns a new binder that wraps this service.
        return new AudioCacheBinder(this);
    }
    
    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }
    
    @Override
    public void onDestroy() {
        // Receivers are unregistered first so that no late result reaches the destroyed service,
        // and the pending save and load state is cleared with them.
        if (this.downloaderReceiver != null) {
        	this.unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }
        if(this.saverReceiver != null) {
            this.unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            this.saving = false;
            this.pendingSaveFile = "";
        }
        if(this.loaderReceiver != null) {
            this.unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.pendingLoadFile = "";
        }
        // pendingSaveFile was just cleared, so this final save passes saveCache's duplicate check
        // whenever a file name is loaded and the map exists; its result is not received, because
        // the saver receiver is already gone.
        this.saveCache(this.loadedFileName);
        if(cache != null)
        	cache.setListener(null);
        // The map is nulled only after the save that needs it; after this, the AudioCacheStore
        // methods return their defaults.
        cache = null;
    }
	
    private void saveCache(final String filename) {
        // Skipped for an empty name, a null map or a name already being saved; the map is cast to
        // AudioCacheMap to go into the intent, so any other AudioCacheStore here would throw
        // ClassCastException.
        if (filename != null && filename.length() > 0 && this.cache != null && !filename.equals(this.pendingSaveFile)) {
            final Intent save_cache = new Intent(this, AudioCacheSaver.class);
            save_cache.putExtra("com.belsanex.SurahAsSajda.extra.AUDIO_CACHE", (AudioCacheMap)this.cache);
            save_cache.putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", filename);
            this.saving = true;
            this.pendingSaveFile = filename;
            this.startService(save_cache);
        }
    }
	
	final void loadCache(final String filename) {
        // Uses the same guards as saveCache, so a second request for the file already loading is
        // dropped; the loader receiver matches its result against pendingLoadFile.
        if (filename != null && filename.length() > 0 && this.cache != null && !filename.equals(this.pendingLoadFile)) {
            final Intent load_cache = new Intent(this, AudioCacheLoader.class);
            load_cache.putExtra("com.belsanex.SurahAsSajda.extra.FILENAME", filename);
            this.loading = true;
            this.pendingLoadFile = filename;
            this.startService(load_cache);
            // Clearing the queue here stops the saver receiver from loading the same file a second
            // time.
            if (filename.equals(this.queuedFileName)) {
                this.queuedFileName = "";
            }
        }
    }
    
    // The current cache is saved first; the queued file is loaded once saving ends
    public final void switchCache(final String filename) {
        // With nothing loaded yet the load starts at once; a request for the file that is already
        // loaded cancels any queued switch.
        if (filename != null && filename.length() > 0) {
            if (this.loadedFileName == null || this.loadedFileName.length() == 0) {
                this.loadCache(filename);
            }
            else if (!filename.equals(this.loadedFileName)) {
                this.queuedFileName = filename;
                this.saveCache(this.loadedFileName);
            }
            else {
                this.queuedFileName = "";
            }
        }
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent.getAction();
        // START and SET_ITEM do no work in this method.
        if (action.equals("com.belsanex.SurahAsSajda.AudioCache.action.START")) {}
        else if (action.equals("com.belsanex.SurahAsSajda.AudioCache.action.SAVE_CACHE")) {
            String f = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
            if (f == null || f.length() == 0) {
                // A missing or empty FILENAME falls back to the default cache file name, for both
                // saving and loading.
                f = "com.belsanex.SurahAsSajda_cache.dat";
            }
            this.saveCache(f);
        }
        else if (action.equals("com.belsanex.SurahAsSajda.AudioCache.action.LOAD_CACHE")) {
            String f = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
            if (f == null || f.length() == 0) {
                f = "com.belsanex.SurahAsSajda_cache.dat";
            }
            this.loadCache(f);
        }
        else if (action.equals("com.belsanex.SurahAsSajda.AudioCache.action.SET_ITEM")) {}
        else if (action.equals("com.belsanex.SurahAsSajda.AudioCache.action.DOWNLOAD")) {
            final String from_uri = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FROM_URI");
            final boolean overwrite = intent.getBooleanExtra("com.belsanex.SurahAsSajda.extra.OVERWRITE", false);
            final boolean autoplay = intent.getBooleanExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY", false);
            startDownload(from_uri, overwrite, autoplay);
        }
        else if (action.equals("com.belsanex.SurahAsSajda.AudioCache.action.DELETE")) {
        	final String from_uri = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FROM_URI");
        	deleteCachedFile(from_uri);
        }
        return 2; // START_NOT_STICKY
    }
	
	@Override
	public void onCreate() {
        // A null map or the shared EMPTY instance is replaced with a fresh map before the listener
        // is attached.
        if (this.cache == null || this.cache == AudioCacheMap.EMPTY) {
            this.cache = new AudioCacheMap();
        }
        cache.setListener(new CacheServiceListener(this));
        IntentFilter broadcasts;
        // Each receiver is created and registered only once, and the saver and loader state is
        // reset with it, so a new service starts with no save or load in progress.
        if (this.downloaderReceiver == null) {
            broadcasts = new IntentFilter("com.belsanex.SurahAsSajda.FileDownloader.broadcast.DOWNLOADED");
            broadcasts.addAction("com.belsanex.SurahAsSajda.FileDownloader.broadcast.DOWNLOADING");
            broadcasts.addAction("com.belsanex.SurahAsSajda.FileDownloader.broadcast.CANCELLED");
            broadcasts.addAction("com.belsanex.SurahAsSajda.FileDownloader.broadcast.ERROR");
            broadcasts.addCategory("android.intent.category.DEFAULT");
            this.downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if(this.downloaderReceiver != null)
            	this.registerLocalReceiver(this.downloaderReceiver, broadcasts);
        }
        if (this.saverReceiver == null) {
            broadcasts = new IntentFilter("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast.SAVED");
            broadcasts.addAction("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast.CANCELLED");
            broadcasts.addAction("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast.ERROR");
            broadcasts.addCategory("android.intent.category.DEFAULT");
            this.saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if(this.saverReceiver != null) {
                this.registerLocalReceiver(this.saverReceiver, broadcasts);
                this.saving = false;
                this.pendingSaveFile = "";
            }
        }
        if (this.loaderReceiver == null) {
            broadcasts = new IntentFilter("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.LOADED");
            broadcasts.addAction("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.CANCELLED");
            broadcasts.addAction("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.ERROR");
            broadcasts.addCategory("android.intent.category.DEFAULT");
            this.loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if(this.loaderReceiver != null) {
                this.registerLocalReceiver(this.loaderReceiver, broadcasts);
                this.loading = false;
                this.pendingLoadFile = "";
            }
        }
    }
	
	private void registerLocalReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // From Android 13 the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching these receivers; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            this.registerReceiver(receiver, filter);
        }
    }
}
