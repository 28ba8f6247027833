/*
 * Turns download broadcasts from FileDownloader into item state changes in the service's cache and
 * matching AudioCache broadcasts. Each event is keyed by its source URI and applied only when the
 * cache already holds an item for that URI, so events for unknown downloads are ignored. Only
 * cached flags and statuses change here; file paths were set earlier by startDownload.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	
	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service)
	{
	    super();
	    this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if ("com.belsanex.SurahAsSajda.FileDownloader.broadcast.DOWNLOADING".equals(action))
      {
        String fromUri = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FROM_URI");
        // A null, empty or unknown URI skips the event entirely, with no state change and no
        // broadcast.
        if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.containsItem(fromUri)))
        {
          String toPath = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.TO_PATH");
          this.service.cache.setStatus(fromUri, CacheItemState.DOWNLOADING);
          this.service.broadcastDownloading(fromUri, toPath);
        }
      }
      else if ("com.belsanex.SurahAsSajda.FileDownloader.broadcast.DOWNLOADED".equals(action))
      {
        String fromUri = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FROM_URI");
        if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.containsItem(fromUri)))
        {
          String toPath = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.TO_PATH");
          // The cached flag is what startDownload checks later to decide whether a new download
          // can be skipped, so it is set together with the DOWNLOADED status.
          this.service.cache.setCached(fromUri, true);
          this.service.cache.setStatus(fromUri, CacheItemState.DOWNLOADED);
          // AUTOPLAY is passed through from the original download request and defaults to false
          // when absent.
          boolean autoplay = intent.getBooleanExtra("com.belsanex.SurahAsSajda.extra.AUTOPLAY", false);
          this.service.broadcastDownloaded(fromUri, toPath, autoplay);
        }
      }
      else if ("com.belsanex.SurahAsSajda.FileDownloader.broadcast.CANCELLED".equals(action))
      {
        String fromUri = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FROM_URI");
        if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.containsItem(fromUri)))
        {
        	// A cancel only changes the status; the cached flag is left as it was.
        	this.service.cache.setStatus(fromUri, CacheItemState.CANCELLED);
          this.service.broadcastCancelled(fromUri);
        }
      }
      else if ("com.belsanex.SurahAsSajda.FileDownloader.broadcast.ERROR".equals(action))
      {
        String fromUri = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FROM_URI");
        if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.containsItem(fromUri)))
        {
        	this.service.cache.setStatus(fromUri, CacheItemState.ERROR);
          String errorMessage = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.ERROR_MESSAGE");
          // A non-empty message goes out as the FILE extra of the ERROR broadcast through
          // broadcastErrorFile; otherwise the generic error with an empty FILE extra is sent.
          if ((errorMessage != null) && (errorMessage.length() > 0))
        	  this.service.broadcastErrorFile(errorMessage);
          else {
            this.service.broadcastError();
          }
        }
      }
    }
}
