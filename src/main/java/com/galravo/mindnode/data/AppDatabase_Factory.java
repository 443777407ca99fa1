/*
 * Builds AppDatabase objects from a Context and an AppSettings. get resolves both providers on
 * each call, context first, and passes them to newInstance, so every call constructs a new
 * database object. Single-instance behaviour has to come from scoping outside this class.
 */
package com.galravo.mindnode.data;

import android.content.Context;

import com.galravo.mindnode.controller.AppSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDatabase_Factory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<AppSettings> settingsProvider;

  public AppDatabase_Factory(Provider<Context> contextProvider,
      Provider<AppSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AppDatabase get() {
    // Both providers are read before construction starts, so a failure in either provider stops
    // the AppDatabase from being built.
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static AppDatabase_Factory create(Provider<Context> contextProvider,
      Provider<AppSettings> settingsProvider) {
    return new AppDatabase_Factory(contextProvider, settingsProvider);
  }

  /**
   * Static constructor wrapper for callers that already have both arguments.
   */
  public static AppDatabase newInstance(Context context, AppSettings settings) {
    return new AppDatabase(context, settings);
  }
}
