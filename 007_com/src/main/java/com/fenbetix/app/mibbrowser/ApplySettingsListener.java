/*
 * Saves the settings dialog. When the dialog's input is valid, the interval text is trimmed,
 * parsed and stored in the shared SettingsHolder settings. The dialog is then disposed and a
 * confirmation message is shown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ApplySettingsListener implements ActionListener {
    final ChildDialog dialog;

    ApplySettingsListener( ChildDialog dialog ) {
        this.dialog = dialog;
    }

    public void actionPerformed( ActionEvent arg0 ) {
        if( dialog.isInputValid() ) {
            SettingsHolder.settings.setInterval( Integer.valueOf( dialog.intervalField.getText()
                    .trim() ).intValue() );
            dialog.dispose();
            JOptionPane.showMessageDialog( dialog,AppUtils.getMessageOr("SET_succeeded",
                    "Setttings updated." ) );
        }
    }
}
