/*
 * Connects EditorActivity to its Hilt activity component. A listener added in the constructor
 * calls inject() when the context becomes available. inject() casts the component from
 * generatedComponent() to EditorActivity_GeneratedInjector, which sets the activity's injected
 * fields. The flag turns later calls into no-ops, and the component manager is made on first use
 * by double-checked locking.
 */
package com.galravo.mindnode.activities;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base Hilt generates for EditorActivity: the activity is injected once its context is available,
 * and its view models come from Hilt's factory.
 */
public abstract class Hilt_EditorActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  /**
   * volatile, so a thread that reads it without the lock sees either null or a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_EditorActivity() {
    super();
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Second check inside the lock, so two threads that both saw null create only one manager.
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((EditorActivity_GeneratedInjector) this.generatedComponent()).injectEditorActivity(UnsafeCasts.<EditorActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
