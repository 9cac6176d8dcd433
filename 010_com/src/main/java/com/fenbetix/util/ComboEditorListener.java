/*
 * Keeps an EditableComboBox's editor field matched to the combo's current editor: on an "editor"
 * property change it unregisters the box's listeners, takes the new ComboBoxEditor's component as
 * a JTextField and registers them again.
 */
package com.fenbetix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

class ComboEditorListener implements PropertyChangeListener {
    final EditableComboBox comboBox;

    ComboEditorListener(EditableComboBox comboBox) {
        this.comboBox = comboBox;
    }

    public void propertyChange(PropertyChangeEvent e) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        String PROP_EDITOR = "editor";
        Object value = e.getPropertyName();
        if (flags == null) {
            if (!((String)value).equals(PROP_EDITOR)) {
                return;
            }
            value = e.getNewValue();
        }

        // A null new value skips the swap; a component that is not a JTextField throws
        // ClassCastException.
        if (value != null) {
            this.comboBox.unregisterListeners();
            this.comboBox.editor = (JTextField)((ComboBoxEditor)e.getNewValue()).getEditorComponent();
            this.comboBox.registerListeners();
        }
    }
}
