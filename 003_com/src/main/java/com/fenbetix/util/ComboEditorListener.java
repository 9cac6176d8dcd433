/*
 * Keeps an EditableComboBox's text field in step with its editor: each "editor" property change
 * that carries a non-null editor replaces the field with that editor's component.
 */
package com.fenbetix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

class ComboEditorListener implements PropertyChangeListener {
  final EditableComboBox editableComboBox;

  ComboEditorListener(EditableComboBox editableComboBox) {
    this.editableComboBox = editableComboBox;
  }

  public void propertyChange(PropertyChangeEvent e) {
    String property = e.getPropertyName();
    if (property.equals("editor")) {
      ComboBoxEditor newEditor = (ComboBoxEditor) e.getNewValue();
      if (newEditor != null) {
        // Listeners come off the old field before the swap and go onto the new one after it, so
        // the discarded field keeps none.
        editableComboBox.unregisterListeners();
        // The cast throws ClassCastException if the new editor's component is not a JTextField.
        editableComboBox.editor = (JTextField) newEditor.getEditorComponent();
        editableComboBox.registerListeners();
      }
    }
  }
}
