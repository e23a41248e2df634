package com.tordeno.capv.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder handed to clients bound to a local service; getService() gives them the service itself.
 */
public class LocalBinder<S> extends Binder {

    private final WeakReference<S> mService;

    public LocalBinder(S service) {
        mService = new WeakReference<S>(service);
    }

    public S getService() {
        return mService.get();
    }
}
