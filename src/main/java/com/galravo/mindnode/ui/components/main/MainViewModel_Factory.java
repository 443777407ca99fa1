/*
 * Creates MainViewModel instances backed by an AppDatabase. get reads the database provider on
 * every call and passes the result to newInstance, which performs the construction.
 */
package com.galravo.mindnode.ui.components.main;

import com.galravo.mindnode.data.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AppDatabase> dbProvider;

  public MainViewModel_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MainViewModel get() {
    // The factory caches nothing, so each call returns a separate MainViewModel.
    return newInstance(dbProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AppDatabase> dbProvider) {
    return new MainViewModel_Factory(dbProvider);
  }

  public static MainViewModel newInstance(AppDatabase db) {
    return new MainViewModel(db);
  }
}
