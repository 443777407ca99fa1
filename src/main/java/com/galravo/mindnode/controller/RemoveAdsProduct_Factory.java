/*
 * Creates RemoveAdsProduct objects from a Context provider. get fetches a Context on every call
 * and hands it to newInstance, so each call returns a fresh product unless a scoped wrapper caches
 * the result.
 */
package com.galravo.mindnode.controller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoveAdsProduct_Factory implements Factory<RemoveAdsProduct> {
  private final Provider<Context> contextProvider;

  public RemoveAdsProduct_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RemoveAdsProduct get() {
    return newInstance(contextProvider.get());
  }

  public static RemoveAdsProduct_Factory create(Provider<Context> contextProvider) {
    return new RemoveAdsProduct_Factory(contextProvider);
  }

  /**
   * Used directly when a Context is already available.
   */
  public static RemoveAdsProduct newInstance(Context context) {
    return new RemoveAdsProduct(context);
  }
}
