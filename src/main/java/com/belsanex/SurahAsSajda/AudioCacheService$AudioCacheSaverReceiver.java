/*
 * Handles results from the cache saver for the file the service is currently saving. It
 * re-broadcasts the outcome, clears the saving state and then starts loading any queued file,
 * which finishes the save-then-load sequence begun by switchCache. A saved, cancelled or failed
 * save all lead to the queued load, so a switch is not held up by a save that did not succeed.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service)
	{
	    super();
	    this.service = service;
	}
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if ("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast.SAVED".equals(action))
      {
        String file = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        // Results for a file other than pendingSaveFile are ignored, for example a save that a
        // later saveCache call for another name superseded.
        if ((file != null) && (file.equals(this.service.pendingSaveFile)))
        {
          this.service.broadcastSaved(file);
          this.service.saving = false;
          this.service.pendingSaveFile = "";
          // Example: with "a.dat" loaded, switchCache("b.dat") sets queuedFileName to "b.dat" and
          // saves "a.dat"; the SAVED result for "a.dat" reaches this branch and starts loading
          // "b.dat".
          if ((this.service.queuedFileName != null) && (this.service.queuedFileName.length() > 0))
          {
            this.service.loadCache(this.service.queuedFileName);
            // loadCache already clears the queue when the names match; this line also clears it
            // when loadCache skipped the request because that file was already pending.
            this.service.queuedFileName = "";
          }
        }
      }
      else if ("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast.CANCELLED".equals(action))
      {
        String file = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        if ((file != null) && (file.equals(this.service.pendingSaveFile)))
        {
          this.service.broadcastCancelled(file);
          this.service.saving = false;
          this.service.pendingSaveFile = "";
          if ((this.service.queuedFileName != null) && (this.service.queuedFileName.length() > 0))
          {
            this.service.loadCache(this.service.queuedFileName);
            this.service.queuedFileName = "";
          }
        }
      }
      else if ("com.belsanex.SurahAsSajda.AudioCacheSaver.broadcast.ERROR".equals(action))
      {
        String file = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.FILENAME");
        if ((file != null) && (file.equals(this.service.pendingSaveFile)))
        {
          this.service.broadcastError();
          this.service.saving = false;
          this.service.pendingSaveFile = "";
          if ((this.service.queuedFileName != null) && (this.service.queuedFileName.length() > 0))
          {
            this.service.loadCache(this.service.queuedFileName);
            this.service.queuedFileName = "";
          }
        }
      }
    }
}
