/*
 * Keeps a UrlComboBox's text-field reference in step with its editor. When an "editor" property
 * change arrives, it unregisters the combo's listeners, takes the text field from the new
 * ComboBoxEditor and registers the listeners again.
 */
package com.fenbetix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

class EditableComboBoxListener implements PropertyChangeListener
{
   final UrlComboBox addressCombo;

   EditableComboBoxListener(UrlComboBox addressCombo)
   {
      this.addressCombo = addressCombo;
   }

   public void propertyChange(PropertyChangeEvent e)
   {
      int state=MibBrowserUtil.getInverseFlag();
      Object prop = e.getPropertyName();
      if (state == 0) { if (!prop.equals("editor")) {
         return;
      }
      // On this path prop is reused to hold the new editor, so a null editor leaves the current
      // field and listeners as they are.
      prop = e.getNewValue(); }
      if (prop != null) {
         addressCombo.unregisterListeners();
         addressCombo.editor = (JTextField) ( (ComboBoxEditor) e.getNewValue()).getEditorComponent();
         addressCombo.registerListeners();
      }
   }

}
