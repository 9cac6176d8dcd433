/*
 * When the settings dialog begins closing, nulls the same three static SettingsPanels fields as
 * CloseDialogListener3 but does not call dispose itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
    {
    	private final TrapReceiverSettingsDialog frame;

    	WindowCloseListener(TrapReceiverSettingsDialog frame)
    	{
    		this.frame = frame;
    	}

    	public void windowClosing(WindowEvent e)
    	{
    		SettingsPanels._generalSettingPanel = null;
			SettingsPanels._smtpSettingPanel = null;
			SettingsPanels._snmpSettingPanel = null;										
		}
    }
