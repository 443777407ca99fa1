/*
 * Supplies the CoroutineScope returned by the CoroutineScopeProvider singleton. create always
 * returns the one shared factory stored in a nested holder class. Every get call delegates to
 * provideCoroutineScope, which asks the singleton again.
 */
package com.galravo.mindnode.controller.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeProvider_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideCoroutineScope();
  }

  public static CoroutineScopeProvider_ProvideCoroutineScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideCoroutineScope() {
    // checkNotNullFromProvides throws if the module returns null, so a missing scope fails here
    // rather than later, where it is used.
    return Preconditions.checkNotNullFromProvides(CoroutineScopeProvider.INSTANCE.provideCoroutineScope());
  }

  /**
   * The JVM loads this holder only when INSTANCE is first read, which makes creation lazy and
   * thread-safe without locking.
   */
  private static final class InstanceHolder {
    private static final CoroutineScopeProvider_ProvideCoroutineScopeFactory INSTANCE = new CoroutineScopeProvider_ProvideCoroutineScopeFactory();
  }
}
