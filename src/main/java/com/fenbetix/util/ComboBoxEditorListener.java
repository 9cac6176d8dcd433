/*
 * Reacts to a non-null "editor" property change on a UrlComboBox. It calls unregisterListeners,
 * stores the new editor's component, cast to JTextField, as the box's editor, and then calls
 * registerListeners, in that order.
 */
package com.fenbetix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

class ComboBoxEditorListener implements PropertyChangeListener {
    final UrlComboBox urlComboBox;

    ComboBoxEditorListener(UrlComboBox urlComboBox) {
        this.urlComboBox = urlComboBox;
    }

    public void propertyChange(PropertyChangeEvent e) {
        int[] flags = MibBrowserUtil.getFlags();
        String prop = e.getPropertyName();
        if ((flags != null) || (prop.equals("editor"))) {
            Object ed = (flags != null) ? prop : e.getNewValue();
            if (ed != null) {
                urlComboBox.unregisterListeners();
                urlComboBox.editor = (JTextField) ((ComboBoxEditor) e.getNewValue()).getEditorComponent();
                urlComboBox.registerListeners();
            }
        }
    }
}
