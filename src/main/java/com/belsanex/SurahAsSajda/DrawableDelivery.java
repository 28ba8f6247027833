/*
 * Posted to the handler to pass a freshly loaded drawable to the request's callback. The drawable
 * is captured at construction, so delivery never reads the cache.
 */
package com.belsanex.SurahAsSajda;

import android.graphics.drawable.Drawable;

final class DrawableDelivery implements Runnable {
    final DrawableQueueRunner runner;
    final DrawableRequest item;
    final Drawable drawable;

    DrawableDelivery(DrawableQueueRunner queuerunner,
            DrawableRequest request, Drawable drawable) {
        runner = queuerunner;
        item = request;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (item.callback != null)
            item.callback.onDrawableReady(drawable);
    }
}
