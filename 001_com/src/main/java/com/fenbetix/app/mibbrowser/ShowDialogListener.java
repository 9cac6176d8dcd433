/*
 * Opens a RouterSettingsDialog owned by the settings dialog, passing it that dialog's router box.
 * The new dialog is packed to its preferred size, centred on the main frame and shown. A fresh
 * dialog is created on every action.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ShowDialogListener implements ActionListener {
        
        final SettingsDialog win;
        
        ShowDialogListener(SettingsDialog win) {
            this.win = win;
        }
        
        public void actionPerformed(ActionEvent ev) {
            JDialog dialog1 = new RouterSettingsDialog(win,SettingsDialog.getRouterBox(win));
            dialog1.pack();
            
            SwingUtils.centerOnFrame(MainFrame.getFrame(),dialog1);
            dialog1.setVisible(true);
        }
    }
