/*
 * Supplies the EditorViewModel key string to Dagger. create returns one shared instance from a
 * lazily loaded holder, and get forwards to provide.
 */
package com.galravo.mindnode.ui.components.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide would throw here; the method returns a constant, so in
    // practice this check always passes.
    return Preconditions.checkNotNullFromProvides(EditorViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
