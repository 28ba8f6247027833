/*
 * Uninstantiable helper that resolves the drawable id through the given Resources and sets the
 * image at once on the calling thread.
 */
package com.belsanex.SurahAsSajda;

import android.content.res.Resources;
import android.widget.ImageView;

/**
 * Puts a drawable resource into an image view.
 */
final class ImageLoader {
    private ImageLoader() {
    }

    static void load(ImageView view, Resources resources, int drawableResId) {
        view.setImageDrawable(resources.getDrawable(drawableResId));
    }
}
