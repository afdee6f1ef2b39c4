/*
 * Supplies AdRepository for injection through one shared factory object, returning a new
 * AdRepository from every get call.
 */
package com.brivania.metronome.repository;

import dagger.internal.Factory;

public final class AdRepository_Factory implements Factory<AdRepository> {
    @Override
    public AdRepository get() {
        return newInstance();
    }

    public static AdRepository_Factory create() {
        return AdRepository_Factory.InstanceHolder.INSTANCE;
    }

    public static AdRepository newInstance() {
        return new AdRepository();
    }

    /**
     * Because the holder class is initialised on the first create call, the shared factory is
     * built lazily and only once.
     */
    private static final class InstanceHolder {
        private static final AdRepository_Factory INSTANCE = new AdRepository_Factory();
    }
}
