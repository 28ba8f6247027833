/*
 * Keeps no state of its own; every status change is passed unchanged to the service held by the
 * receiver, which broadcasts it.
 */
package com.belsanex.SurahAsSajda;

/**
 * Sends the status changes of a loaded cache out as STATUS_CHANGE.
 */
final class ReceiverCacheCallback implements CacheListener {
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    ReceiverCacheCallback(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String uri, CacheItemState status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}
