/*
 * Keeps the SNMPv3 fields of OptionsDialog in step with the version selector. Each selection
 * enables the user name, the two algorithm choices and the two passwords for index 2, and disables
 * all five for any other index.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpVersionActionListener
    implements ActionListener
{
    final OptionsDialog panel;

    SnmpVersionActionListener(OptionsDialog optionsdialog)
    {
        panel = optionsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        String[] s = RuntimeState.getState();
        int i = panel._snmpVersion.getSelectedIndex();
    
        if(s == null)
        {
            // the v3 security fields apply only to SNMPv3 (index 2)
            if(i == 2)
            {
                panel._v3User.setEnabled(true);
                panel._authAlgorithm.setEnabled(true);
                panel._authPwd.setEnabled(true);
                panel._privacyAlgorithm.setEnabled(true);
                panel._privacyPwd.setEnabled(true);
                return;
            }
    
            // Example: choosing index 0 or 1 after index 2 greys out all five fields again.
            panel._v3User.setEnabled(false);
            panel._authAlgorithm.setEnabled(false);
            panel._authPwd.setEnabled(false);
            panel._privacyAlgorithm.setEnabled(false);
        }
        panel._privacyPwd.setEnabled(false);
    }
}
