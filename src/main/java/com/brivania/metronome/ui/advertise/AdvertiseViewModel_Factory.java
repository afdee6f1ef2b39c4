/*
 * Builds AdvertiseViewModel from two providers stored at construction. Each get call asks both
 * providers for a repository and passes the pair to a new view model, so repeated calls yield
 * distinct view models.
 */
package com.brivania.metronome.ui.advertise;

import com.brivania.metronome.repository.AdRepository;
import com.brivania.metronome.repository.DataStoreRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvertiseViewModel_Factory implements Factory<AdvertiseViewModel> {
  private final Provider<DataStoreRepository> dataStoreRepositoryProvider;

  private final Provider<AdRepository> adRepositoryProvider;

  public AdvertiseViewModel_Factory(Provider<DataStoreRepository> dataStoreRepositoryProvider,
      Provider<AdRepository> adRepositoryProvider) {
    this.dataStoreRepositoryProvider = dataStoreRepositoryProvider;
    this.adRepositoryProvider = adRepositoryProvider;
  }

  @Override
  public AdvertiseViewModel get() {
    // Providers are queried on every call, so whether the repositories are shared between view
    // models depends on how they are scoped, not on this factory.
    return newInstance(dataStoreRepositoryProvider.get(), adRepositoryProvider.get());
  }

  public static AdvertiseViewModel_Factory create(
      Provider<DataStoreRepository> dataStoreRepositoryProvider,
      Provider<AdRepository> adRepositoryProvider) {
    return new AdvertiseViewModel_Factory(dataStoreRepositoryProvider, adRepositoryProvider);
  }

  /**
   * This static path builds the view model straight from repositories the caller already holds,
   * with no provider involved.
   */
  public static AdvertiseViewModel newInstance(DataStoreRepository dataStoreRepository,
      AdRepository adRepository) {
    return new AdvertiseViewModel(dataStoreRepository, adRepository);
  }
}
