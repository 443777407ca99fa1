/*
 * Contract letting a component inject the MindNodeApp application object's fields.
 */
package com.galravo.mindnode;

public interface MindNodeApp_GeneratedInjector {
  void injectMindNodeApp(MindNodeApp mindNodeApp);
}
