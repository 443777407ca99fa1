/*
 * Registers MainViewModel for Hilt view model lookup. BindsModule places the view model into a
 * ViewModel map under its fully qualified class name, and KeyModule contributes the same name to
 * the key set. Renaming or moving the class requires updating both string literals together.
 */
package com.galravo.mindnode.ui.components.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This entry only aliases the existing MainViewModel binding into the map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.galravo.mindnode.ui.components.main.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This value must equal the StringKey above, or the map entry and the key set will not
      // match.
      return "com.galravo.mindnode.ui.components.main.MainViewModel";
    }
  }
}
