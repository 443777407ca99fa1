/*
 * Creates EditorViewModel instances that depend on an AppDatabase. get pulls a database from the
 * provider each time and hands it to newInstance, so every call yields a new view model.
 */
package com.galravo.mindnode.ui.components.editor;

import com.galravo.mindnode.data.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditorViewModel_Factory implements Factory<EditorViewModel> {
  private final Provider<AppDatabase> databaseProvider;

  public EditorViewModel_Factory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EditorViewModel get() {
    // Whether view models share one database depends on how the AppDatabase provider is scoped.
    return newInstance(databaseProvider.get());
  }

  public static EditorViewModel_Factory create(Provider<AppDatabase> databaseProvider) {
    return new EditorViewModel_Factory(databaseProvider);
  }

  public static EditorViewModel newInstance(AppDatabase database) {
    return new EditorViewModel(database);
  }
}
