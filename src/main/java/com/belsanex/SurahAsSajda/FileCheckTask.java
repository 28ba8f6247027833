/*
 * Runs the delete on AsyncTask's worker thread and reports the result on the main thread.
 */
package com.belsanex.SurahAsSajda;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file in the background and tells the callback whether it is gone.
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {
    private final ExistingFileCallback callback;

    FileCheckTask(ExistingFileCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File file = new File(paths[0]);
        // A file already missing counts as deleted; only one still present after delete gives
        // false.
        return file.delete() || !file.exists();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onFileChecked(deleted);
    }
}
