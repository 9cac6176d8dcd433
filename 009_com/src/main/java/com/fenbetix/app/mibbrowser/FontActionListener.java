/*
 * Listens to the font selector of an OptionsDialog; each action reads the selector's current index
 * through the dialog's _fonts field.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontActionListener
    implements ActionListener
{
    final OptionsDialog panel;

    FontActionListener(OptionsDialog optionsdialog)
    {
        panel = optionsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel._fonts.getSelectedIndex();
    }
}
