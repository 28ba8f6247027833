/*
 * Drains the cache's pending request queue one request at a time. A request whose drawable is
 * already stored gets a CachedDrawableCallback posted to the handler. Otherwise the drawable is
 * loaded from the typed array, which is loaded first if its reference is empty and a context is
 * still alive. It is then stored and delivered through a posted DrawableDelivery. Requests that
 * cannot be served get no callback, and the runner returns once the queue is empty.
 */
package com.belsanex.SurahAsSajda;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableQueueRunner implements Runnable {
  final DrawableCache cache;

  private DrawableQueueRunner(DrawableCache cache) {
    this.cache = cache;
  }

  /**
   * The byte argument only selects this constructor; it forwards to the private one.
   */
  DrawableQueueRunner(DrawableCache cache, byte unused) {
    this(cache);
  }

  @Override
  public final void run() {
    // Locks on the runner itself, so two threads running the same runner drain the queue one after
    // the other.
    synchronized(this) {

      while (true) {
        if (cache.pending.size() > 0) {
          DrawableRequest request = cache.pending.remove(0);

          if (request != null) {
            // If the key is present but maps to null, the request falls through and the drawable
            // is reloaded.
            if (cache.store.contains(request.resId)) {
              Drawable cachedDrawable = cache.store.get(request.resId);
              if (cachedDrawable != null) {
                // Already cached: deliver it through the handler
                cache.handler.post(new CachedDrawableCallback(this, request));
                continue;
              }
            }

            // Without a live context, nothing is loaded and the request is dropped.
            Context context = cache.contextRef != null ? cache.contextRef.get() : null;

            TypedArray drawables = cache.arrayRef != null ? cache.arrayRef.get() : null;
            if (drawables == null && context != null) {
              cache.loadDrawables(context.getResources());
              drawables = cache.arrayRef != null ? cache.arrayRef.get() : null;
            }

            if (context != null && drawables != null) {
              if (request != null) {
                int resId = request.resId;
                // The index must lie in 0..16777214 and below the array length; for example, with
                // a 16-entry array, resId 20 is skipped silently.
                if (resId >= 0 && resId < 16777215) {
                  if (resId < drawables.length()) {
                    try {
                      Drawable drawable = drawables.getDrawable(resId);
                      if (drawable != null) {
                        // Storing before posting means a later request for the same resId takes
                        // the cached path.
                        cache.store.put(resId, drawable);

                        // Cache the drawable, then deliver it through the handler
                        cache.handler.post(new DrawableDelivery(this, request, drawable));
                      }
                    } catch (Resources.NotFoundException e) {
                      // Missing drawable: skip it
                    }
                  }
                }
              }
            }
          }
        } else {
          break;
        }
      }
    }
  }
}
