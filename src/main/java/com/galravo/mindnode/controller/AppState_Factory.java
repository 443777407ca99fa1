/*
 * Builds AppState objects from a Context, an AppSettings and a RemoveAdsProduct. get resolves the
 * three providers in constructor argument order and passes the results to newInstance, which
 * performs the construction. The factory keeps no instance of its own, so it never caches an
 * AppState.
 */
package com.galravo.mindnode.controller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppState_Factory implements Factory<AppState> {
  private final Provider<Context> contextProvider;

  private final Provider<AppSettings> settingsProvider;

  private final Provider<RemoveAdsProduct> removeAdsProvider;

  public AppState_Factory(Provider<Context> contextProvider,
      Provider<AppSettings> settingsProvider, Provider<RemoveAdsProduct> removeAdsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.removeAdsProvider = removeAdsProvider;
  }

  @Override
  public AppState get() {
    // Every call builds a new AppState; any sharing must come from a scoped wrapper around this
    // factory.
    return newInstance(contextProvider.get(), settingsProvider.get(), removeAdsProvider.get());
  }

  public static AppState_Factory create(Provider<Context> contextProvider,
      Provider<AppSettings> settingsProvider, Provider<RemoveAdsProduct> removeAdsProvider) {
    return new AppState_Factory(contextProvider, settingsProvider, removeAdsProvider);
  }

  /**
   * Static path for callers whose arguments are already resolved; it skips the providers entirely.
   */
  public static AppState newInstance(Context context, AppSettings settings,
      RemoveAdsProduct removeAdsProduct) {
    return new AppState(context, settings, removeAdsProduct);
  }
}
