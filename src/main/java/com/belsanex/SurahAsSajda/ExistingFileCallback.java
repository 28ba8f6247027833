/*
 * FileCheckTask calls onFileChecked from onPostExecute, so the service is updated on the main
 * thread.
 */
package com.belsanex.SurahAsSajda;

/**
 * Finishes the deletion of a cached file: the item is no longer cached and DELETED goes out, or
 * the error when the file could not be deleted.
 */
final class ExistingFileCallback {
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    ExistingFileCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onFileChecked(boolean deleted) {
        if (deleted) {
            // Cached is cleared before setStatus, so a listener told of READY already reads cached
            // as false.
            service.setCached(uri, false);
            service.setStatus(uri, CacheItemState.READY);
            service.broadcastDeleted(uri, path);
        } else {
            // The error carries the path, not the URI.
            service.broadcastErrorMessage(path, "Unable to delete " + path);
        }
    }
}
