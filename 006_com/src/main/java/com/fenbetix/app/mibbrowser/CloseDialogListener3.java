/*
 * On click, nulls the three static panel fields in SettingsPanels and then disposes the settings
 * dialog passed in; these are the same fields WindowCloseListener clears when the window is
 * closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener3 implements ActionListener
{
    private final TrapReceiverSettingsDialog frame;
    
    CloseDialogListener3(TrapReceiverSettingsDialog frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        SettingsPanels._generalSettingPanel = null;
        SettingsPanels._smtpSettingPanel = null;
        SettingsPanels._snmpSettingPanel = null;
        frame.dispose();
        
    }
}
