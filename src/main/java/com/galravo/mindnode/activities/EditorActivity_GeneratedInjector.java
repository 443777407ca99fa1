/*
 * Declares the single method a component implements to fill an EditorActivity's injected fields.
 */
package com.galravo.mindnode.activities;

public interface EditorActivity_GeneratedInjector {
  void injectEditorActivity(EditorActivity editorActivity);
}
