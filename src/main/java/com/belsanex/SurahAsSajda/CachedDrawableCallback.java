/*
 * Posted to the handler to pass an already-cached drawable to a request's callback. It reads the
 * store again when it runs; if the entry is gone by then, the callback gets nothing.
 */
package com.belsanex.SurahAsSajda;

import android.graphics.drawable.Drawable;

final class CachedDrawableCallback implements Runnable {
    final DrawableQueueRunner runner;
    final DrawableRequest item;

    CachedDrawableCallback(DrawableQueueRunner queuerunner,
            DrawableRequest request) {
        runner = queuerunner;
        item = request;
    }

    @Override
    public final void run() {
        if (item.callback != null) {
            // The value is looked up again instead of being captured, unlike DrawableDelivery.
            Drawable cachedDrawable = runner.cache.store.get(item.resId);
            if (cachedDrawable != null)
                item.callback.onDrawableReady(cachedDrawable);
        }
    }
}
