/*
 * Closes the ConfigDialog it was built with by disposing it whenever its action fires. It applies
 * nothing first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDialogAction implements ActionListener
{
    final ConfigDialog configDlg;

    CancelDialogAction(ConfigDialog dlg)
    {
        configDlg = dlg;
    }

    public void actionPerformed(ActionEvent arg0)
    {
        configDlg.dispose();
    }
}
