/*
 * Fills a MainActivity's four injected fields from providers. injectMembers calls get on each
 * provider in a fixed order and passes each value to a static setter that assigns the field
 * directly.
 */
package com.galravo.mindnode;

import com.galravo.mindnode.controller.AppSettings;
import com.galravo.mindnode.controller.AppState;
import com.galravo.mindnode.controller.RemoveAdsProduct;
import com.galravo.mindnode.data.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppState> appStateProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<RemoveAdsProduct> removeAdsProductProvider;

  /**
   * The providers are stored without being resolved, and every injectMembers call asks them again,
   * so whether two activities share an instance depends on each provider's own scoping.
   */
  public MainActivity_MembersInjector(Provider<AppState> appStateProvider,
      Provider<AppSettings> appSettingsProvider, Provider<AppDatabase> databaseProvider,
      Provider<RemoveAdsProduct> removeAdsProductProvider) {
    this.appStateProvider = appStateProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.removeAdsProductProvider = removeAdsProductProvider;
  }

  /**
   * Returns a new injector around the same four providers; nothing is cached between calls.
   */
  public static MembersInjector<MainActivity> create(Provider<AppState> appStateProvider,
      Provider<AppSettings> appSettingsProvider, Provider<AppDatabase> databaseProvider,
      Provider<RemoveAdsProduct> removeAdsProductProvider) {
    return new MainActivity_MembersInjector(appStateProvider, appSettingsProvider, databaseProvider, removeAdsProductProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are set in the order app state, settings, database, remove-ads product; if a
    // provider's get throws, the fields after it stay unassigned.
    injectAppState(instance, appStateProvider.get());
    injectAppSettings(instance, appSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectRemoveAdsProduct(instance, removeAdsProductProvider.get());
  }

  /**
   * These static setters write the activity's fields directly, so those fields must be visible
   * from this package, and each setter can also be called on its own to set one field.
   */
  public static void injectAppState(MainActivity instance, AppState appState) {
    instance.appState = appState;
  }

  public static void injectAppSettings(MainActivity instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }

  public static void injectDatabase(MainActivity instance, AppDatabase database) {
    instance.database = database;
  }

  public static void injectRemoveAdsProduct(MainActivity instance,
      RemoveAdsProduct removeAdsProduct) {
    instance.removeAdsProduct = removeAdsProduct;
  }
}
