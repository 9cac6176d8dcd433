/*
 * Applies a ConfigDialog's settings when an action fires and MainFrame.flag is 0. A dialog that is
 * not yet ready is only prepared on that event, and because the local flag is still 0, the handler
 * returns without applying.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigApplyListener implements ActionListener
{
    final ConfigDialog configDlg;

    ConfigApplyListener(ConfigDialog dlg)
    {
        configDlg = dlg;
    }

    public void actionPerformed(ActionEvent arg0)
    {
        int flag = MainFrame.flag;
        boolean ready = ConfigDialog.isReady(configDlg);
        if (flag == 0)
        {
            if (!ready)
            {
                ConfigDialog.prepare(configDlg);
                if (flag == 0)
                    return;
            }
            ConfigDialog.apply(configDlg);
        }
    }
}
