/*
 * Saves the switch settings from the settings dialog when the interval field is valid. The
 * interval text goes to SwitchConfig, each router combo item is split into host and community, the
 * config is saved and the dialog closes. With an invalid interval nothing is saved and the dialog
 * stays open.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class SwitchConfigSaveAction implements ActionListener {
    final SettingsDialog dialog;

    SwitchConfigSaveAction(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.l) if (SettingsDialog.isIntervalValid(dialog)) {
            SwitchConfig sc = SwitchConfig.getInstance();
            sc.setInterval(SettingsDialog.getIntervalField(dialog).getText().trim());
            int n = SettingsDialog.getRouterBox(dialog).getItemCount();
            if (!MainFrame.l)
                if (n > 0) {
                    String[] ips = new String[n];
                    String[] communities = new String[n];
                    for (int i = 0; !MainFrame.l && i < n; ++i) {
                        String ipComm = SettingsDialog.getRouterBox(dialog).getItemAt(i).toString();
                        String comm = "public";
                        int start = ipComm.indexOf("(");
                        if (!MainFrame.l)
                            if (start > 0) {
                                int end = ipComm.indexOf(")", start);
                                comm = ipComm.substring(start + 1, end).trim();
                                ipComm = ipComm.substring(0, start).trim();
                            }
                        ips[i] = ipComm;
                        communities[i] = comm;
                    }
                    // With an empty combo setHosts is not called, so the config keeps whatever
                    // hosts it had.
                    sc.setHosts(ips, communities);
                }
            try {
                sc.save();
            } catch (IOException ex) {
                // A save failure is only logged, and the dialog still closes.
                Logger2.error("Can't save switch config");
            }
            dialog.dispose();
        }
    }   //end actionPerformed
}
