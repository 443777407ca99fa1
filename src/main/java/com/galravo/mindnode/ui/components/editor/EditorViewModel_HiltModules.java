/*
 * Registers EditorViewModel for Hilt view model lookup in two parts. BindsModule adds the view
 * model to a ViewModel map keyed by its fully qualified class name, and KeyModule adds that same
 * name to a key set. The two string literals must stay identical, or the map entry and the key set
 * fall out of step.
 */
package com.galravo.mindnode.ui.components.editor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EditorViewModel_HiltModules {
  /**
   * The private constructor blocks instantiation, so the class only groups the two modules.
   */
  private EditorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds with IntoMap adds an alias entry and runs no code; the view model itself is built by
     * its own factory.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.galravo.mindnode.ui.components.editor.EditorViewModel")
    public abstract ViewModel binds(EditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.galravo.mindnode.ui.components.editor.EditorViewModel";
    }
  }
}
