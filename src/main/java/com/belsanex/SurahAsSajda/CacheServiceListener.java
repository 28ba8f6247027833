/*
 * Forwards each status change straight to AudioCacheService.broadcastStatusChange, on whichever
 * thread changed the status.
 */
package com.belsanex.SurahAsSajda;

/**
 * Sends the status changes of the service's cache out as STATUS_CHANGE.
 */
final class CacheServiceListener implements CacheListener {
    private final AudioCacheService service;

    CacheServiceListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, CacheItemState status) {
        service.broadcastStatusChange(uri, status);
    }
}
