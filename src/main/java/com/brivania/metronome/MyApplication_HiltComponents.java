/*
 * Defines the Dagger component tree for the app. SingletonC is the root @Component, and each other
 * nested class is a @Subcomponent that its parent reaches through a builder binding. SingletonC
 * creates ActivityRetainedC and ServiceC, ActivityRetainedC creates ActivityC and ViewModelC,
 * ActivityC creates FragmentC and ViewC, and FragmentC creates ViewWithFragmentC. Each
 * *CBuilderModule names one subcomponent and binds its nested Builder to the matching Hilt builder
 * interface, so the parent that installs the module can build that child. ViewModel wiring is
 * split in two: each view model's KeyModule goes into ActivityRetainedC, while its BindsModule
 * goes into ViewModelC.
 */
package com.brivania.metronome;

import com.brivania.metronome.ui.advertise.AdvertiseViewModel_HiltModules;
import com.brivania.metronome.ui.dialog.PolicyViewModel_HiltModules;
import com.brivania.metronome.ui.exam.ExamViewModel_HiltModules;
import com.brivania.metronome.user.BackendViewModel_HiltModules;
import com.brivania.metronome.user.UserViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a holder for nested types; the private constructor prevents instances.
 */
public final class MyApplication_HiltComponents {
    private MyApplication_HiltComponents() {
    }

    /**
     * Sits below SingletonC and installs the KeyModule of each of the five view models. The
     * AdvertiseViewModel KeyModule in this document adds that view model's class name to a
     * Set<String>. The component also installs the builder modules that let it create ActivityC
     * and ViewModelC.
     */
    @Subcomponent(
            modules = {AdvertiseViewModel_HiltModules.KeyModule.class, BackendViewModel_HiltModules.KeyModule.class, ExamViewModel_HiltModules.KeyModule.class, HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class, ActivityCBuilderModule.class, ViewModelCBuilderModule.class, PolicyViewModel_HiltModules.KeyModule.class, UserViewModel_HiltModules.KeyModule.class}
    )
    public abstract static class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        // ActivityRetainedCBuilderModule binds this builder to ActivityRetainedComponentBuilder,
        // and that binding is how SingletonC creates this component.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    @Component(
            modules = 
            {ApplicationContextModule.class, HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class}
    )
    @Singleton
    public abstract static class SingletonC implements GeneratedComponent, MyApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent {
    }

    /**
     * Installs the BindsModule of each view model. For AdvertiseViewModel, that module puts the
     * instance into a Map<String, ViewModel> under the same class-name string that its KeyModule
     * adds to the set in ActivityRetainedC. The HiltViewModelFactory module and entry point are
     * installed here alongside those map entries.
     */
    @Subcomponent(
            modules = {AdvertiseViewModel_HiltModules.BindsModule.class, BackendViewModel_HiltModules.BindsModule.class, ExamViewModel_HiltModules.BindsModule.class, HiltWrapper_HiltViewModelFactory_ViewModelModule.class, PolicyViewModel_HiltModules.BindsModule.class, UserViewModel_HiltModules.BindsModule.class}
    )
    public abstract static class ViewModelC implements GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        // ViewModelCBuilderModule binds this builder to ViewModelComponentBuilder, which makes it
        // reachable from ActivityRetainedC.
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Implements MainActivity_GeneratedInjector, so this component's injectMainActivity supplies
     * MainActivity. Its builder modules let it create FragmentC and ViewC, and it exposes the
     * default ViewModel factories for activities.
     */
    @Subcomponent(
            modules = {HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class, FragmentCBuilderModule.class, ViewCBuilderModule.class}
    )
    public abstract static class ActivityC implements GeneratedComponent, MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Is a child of ActivityC. Its only installed module is the one that lets it create
     * ViewWithFragmentC, and it exposes the default ViewModel factories for fragments.
     */
    @Subcomponent(
            modules = {ViewWithFragmentCBuilderModule.class}
    )
    public abstract static class FragmentC implements GeneratedComponent, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Is a leaf with no modules, created from FragmentC through ViewWithFragmentCBuilderModule, so
     * it inherits the bindings of the fragment, activity and outer components.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements GeneratedComponent, ViewWithFragmentComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * Is a leaf with no modules, created from ActivityC rather than FragmentC, so FragmentC's
     * bindings are not visible to it.
     */
    @Subcomponent
    public abstract static class ViewC implements GeneratedComponent, ViewComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Is a leaf with no modules, created directly from SingletonC through ServiceCBuilderModule,
     * so only singleton-level bindings reach it.
     */
    @Subcomponent
    public abstract static class ServiceC implements GeneratedComponent, ServiceComponent {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @Module(
            subcomponents = {ViewWithFragmentC.class}
    )
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    @Module(
            subcomponents = {FragmentC.class}
    )
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    @Module(
            subcomponents = {ViewC.class}
    )
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    @Module(
            subcomponents = {ViewModelC.class}
    )
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    @Module(
            subcomponents = {ActivityC.class}
    )
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    @Module(
            subcomponents = {ActivityRetainedC.class}
    )
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    @Module(
            subcomponents = {ServiceC.class}
    )
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }
}
