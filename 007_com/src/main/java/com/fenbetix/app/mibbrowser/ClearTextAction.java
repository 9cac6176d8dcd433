/*
 * Popup-menu action that empties the shared static log text area by replacing its whole text range
 * with nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTextAction implements ActionListener
{
    final LogWindow logWindow;

    ClearTextAction(LogWindow logWindow)
    {
        this.logWindow = logWindow;
    }

    public void actionPerformed(ActionEvent e)
    {
        LogWindow.logArea.replaceRange(null, 0, LogWindow.logArea.getText().length());       
    }

}
