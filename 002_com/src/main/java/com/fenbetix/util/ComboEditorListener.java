/*
 * Listens for property changes on a combo box and, when its "editor" property changes to a
 * non-null editor, moves the binder's listeners from the old text field to the new editor's text
 * field.
 */
package com.fenbetix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

class ComboEditorListener
    implements PropertyChangeListener
{

    ComboEditorListener(ComboEditorBinder combo)
    {
        comboEditorBinder = combo;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        boolean flag = MibBrowserUtil.isBypassFlow();
        Object value = event.getPropertyName();
        if(!flag)
        {
            if(!((String)value).equals("editor"))
                return;
            value = event.getNewValue();
        }
        if(value != null)
        {
            // Listeners are removed from the old field before the field is replaced, so the old
            // editor stops reporting. The cast requires the new editor's component to be a
            // JTextField, or a ClassCastException is thrown.
            comboEditorBinder.unregisterListeners();
            comboEditorBinder.editor = (JTextField)((ComboBoxEditor)event.getNewValue()).getEditorComponent();
            comboEditorBinder.registerListeners();
        }
    }

    final ComboEditorBinder comboEditorBinder;
}
