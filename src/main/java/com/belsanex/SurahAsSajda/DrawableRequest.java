/*
 * Pairs resId with the callback that receives the drawable; both fields are final.
 */
package com.belsanex.SurahAsSajda;

import android.graphics.drawable.Drawable;

/**
 * A request for the drawable at resId of a DrawableCache's array.
 */
final class DrawableRequest {
    interface Callback {
        void onDrawableReady(Drawable drawable);
    }

    final int resId;
    final Callback callback;

    DrawableRequest(int resId, Callback callback) {
        this.resId = resId;
        this.callback = callback;
    }
}
