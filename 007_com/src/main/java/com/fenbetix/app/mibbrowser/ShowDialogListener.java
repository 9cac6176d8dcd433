/*
 * Opens a new UnloadMibDialog over the main frame on each action. Any exception while building or
 * showing it is logged rather than rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        try {
            new UnloadMibDialog(MainFrame.getFrame()).setVisible(true);            
        } catch (Exception ex) {
            Logger.error(ex);
        }        
    }
}
