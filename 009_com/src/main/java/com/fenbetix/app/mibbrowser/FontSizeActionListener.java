/*
 * Listens to the font size selector of an OptionsDialog; each action reads the selector's current
 * index through the dialog's _fontSizes field.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontSizeActionListener
    implements ActionListener
{
    final OptionsDialog panel;

    FontSizeActionListener(OptionsDialog optionsdialog)
    {
        panel = optionsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel._fontSizes.getSelectedIndex();
    }
}
