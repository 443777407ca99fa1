/*
 * Contract through which a component injects a MainActivity instance's fields.
 */
package com.galravo.mindnode;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
