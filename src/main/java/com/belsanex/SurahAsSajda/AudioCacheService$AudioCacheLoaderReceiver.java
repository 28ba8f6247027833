/*
 * Listens for results from the cache loader and, only when a result names the file the service is
 * waiting on, updates the service's loading state and re-broadcasts the outcome under the
 * AudioCache action names.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service)
	{
	    super();
	    this.service = service;
	}
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if ("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.LOADED".equals(action))
      {
        String loadedFileName = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        // Results for any file other than pendingLoadFile are ignored; loadCache overwrites that
        // field, so a late result from an earlier load request is dropped.
        if ((loadedFileName != null) && (loadedFileName.equals(this.service.pendingLoadFile)))
        {
          this.service.loadedFileName = loadedFileName;
          // The loaded map replaces the service's cache as a whole, so item states held before the
          // load are discarded; the extra is cast to AudioCacheMap.
          this.service.cache = ((AudioCacheMap)intent.getParcelableExtra("com.belsanex.SurahAsSajda.extra.AUDIO_CACHE"));
          if (loadedFileName.equals(this.service.queuedFileName))
	        this.service.queuedFileName = "";
          // The new map needs its own listener, because the listener attached in onCreate stayed
          // on the replaced map.
          this.service.cache.setListener(new ReceiverCacheCallback(this));
          this.service.broadcastLoaded(loadedFileName);
          this.service.loading = false;
          this.service.pendingLoadFile = "";
        }
      }
      else if ("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.CANCELLED".equals(action))
      {
        String file = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        if ((file != null) && (file.equals(this.service.pendingLoadFile)))
        {
          this.service.broadcastCancelled(file);
          this.service.loading = false;
          this.service.pendingLoadFile = "";
        }
      }
      else if ("com.belsanex.SurahAsSajda.AudioCacheLoader.broadcast.ERROR".equals(action))
      {
        String file = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        if ((file != null) && (file.equals(this.service.pendingLoadFile)))
        {
          this.service.broadcastError();
          this.service.loading = false;
          this.service.pendingLoadFile = "";
        }
      }
    }
}
