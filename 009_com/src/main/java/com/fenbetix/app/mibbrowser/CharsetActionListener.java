package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the selected charset index in MibBrowserConfig each time the charset selector fires.
 */
class CharsetActionListener implements ActionListener
{
    final OptionsDialog panel;

    CharsetActionListener(OptionsDialog optionsdialog)
    {
        panel = optionsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        MibBrowserConfig.setCharset(panel._charset.getSelectedIndex());
    }
}
