/*
 * Gives MindNodeApp its application-wide Hilt component. ApplicationComponentManager holds the
 * component, which the ComponentSupplier builds, and serves it through generatedComponent().
 * onCreate injects the application before calling super.onCreate. The injected flag keeps a second
 * call to hiltInternalInject from injecting again.
 */
package com.galravo.mindnode;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base Hilt generates for MindNodeApp: it builds the singleton component and injects the
 * application when it is created.
 */
public abstract class Hilt_MindNodeApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The singleton component comes from this supplier. ApplicationContextModule gets this
      // application as the context that application-context bindings receive.
      return DaggerMindNodeApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MindNodeApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, so the application's injected fields are set before the superclass
    // onCreate runs.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((MindNodeApp_GeneratedInjector) generatedComponent()).injectMindNodeApp(UnsafeCasts.<MindNodeApp>unsafeCast(this));
    }
  }
}
