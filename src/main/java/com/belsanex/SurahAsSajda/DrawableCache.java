/*
 * Holds what DrawableQueueRunner works on: pending requests, loaded drawables keyed by int, and a
 * Handler bound to the creating thread's looper. Context and typed array are weakly held, so they
 * can be collected while the cache lives.
 */
package com.belsanex.SurahAsSajda;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawables of one array resource, loaded on request by DrawableQueueRunner.
 */
final class DrawableCache {
    final List<DrawableRequest> pending = new ArrayList<DrawableRequest>();
    final SparseArray<Drawable> store = new SparseArray<Drawable>();
    final Handler handler = new Handler();
    final int arrayResId;
    WeakReference<Context> contextRef;
    WeakReference<TypedArray> arrayRef;

    DrawableCache(Context context, int arrayResId) {
        this.contextRef = new WeakReference<Context>(context);
        this.arrayResId = arrayResId;
    }

    void loadDrawables(Resources resources) {
        // arrayRef stays null until this is called.
        arrayRef = new WeakReference<TypedArray>(resources.obtainTypedArray(arrayResId));
    }
}
