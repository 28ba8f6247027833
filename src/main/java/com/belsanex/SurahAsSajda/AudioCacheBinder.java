/*
 * Lets a client in the same process cast getService's result and call the service directly.
 */
package com.belsanex.SurahAsSajda;

import android.app.Service;
import android.os.Binder;

/**
 * What AudioService and AudioCacheService return from onBind: it hands a bound client the service
 * itself.
 */
public class AudioCacheBinder extends Binder {
    private final Service service;

    public AudioCacheBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
