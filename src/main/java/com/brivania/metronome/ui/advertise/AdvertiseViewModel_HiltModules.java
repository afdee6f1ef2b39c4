/*
 * Registers AdvertiseViewModel in two multibindings keyed by the same fully qualified class name.
 * BindsModule maps that name to the view model instance, and KeyModule adds the name to a string
 * set.
 */
package com.brivania.metronome.ui.advertise;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AdvertiseViewModel_HiltModules {
    private AdvertiseViewModel_HiltModules() {
    }

    @Module
    public static abstract class BindsModule {
        private BindsModule() {
        }

        /**
         * This key must stay identical to the string in KeyModule.provide; if they differ, the map
         * and the set no longer describe the same view model.
         */
        @Binds
        @IntoMap
        @StringKey("com.brivania.metronome.ui.advertise.AdvertiseViewModel")
        public abstract ViewModel binds(AdvertiseViewModel vm);
    }

    @Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoSet
        public static String provide() {
            return "com.brivania.metronome.ui.advertise.AdvertiseViewModel";
        }
    }
}
