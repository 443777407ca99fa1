/*
 * Fills an EditorActivity's settings and appState fields from two providers. The constructor or
 * create stores the providers, and injectMembers then takes one value from each, settings first,
 * and passes it to a static setter. Callers that already hold the values can call the static
 * setters directly and skip the providers.
 */
package com.galravo.mindnode.activities;

import com.galravo.mindnode.controller.AppSettings;
import com.galravo.mindnode.controller.AppState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditorActivity_MembersInjector implements MembersInjector<EditorActivity> {
  private final Provider<AppSettings> settingsProvider;

  private final Provider<AppState> appStateProvider;

  public EditorActivity_MembersInjector(Provider<AppSettings> settingsProvider,
      Provider<AppState> appStateProvider) {
    this.settingsProvider = settingsProvider;
    this.appStateProvider = appStateProvider;
  }

  public static MembersInjector<EditorActivity> create(Provider<AppSettings> settingsProvider,
      Provider<AppState> appStateProvider) {
    return new EditorActivity_MembersInjector(settingsProvider, appStateProvider);
  }

  @Override
  public void injectMembers(EditorActivity instance) {
    // Each injection calls get on both providers again, so whether two activities share one
    // AppSettings or AppState depends on how those providers are bound.
    injectSettings(instance, settingsProvider.get());
    injectAppState(instance, appStateProvider.get());
  }

  /**
   * Writes the field directly, so the field cannot be private, and a null argument is stored as
   * is.
   */
  public static void injectSettings(EditorActivity instance, AppSettings settings) {
    instance.settings = settings;
  }

  public static void injectAppState(EditorActivity instance, AppState appState) {
    instance.appState = appState;
  }
}
