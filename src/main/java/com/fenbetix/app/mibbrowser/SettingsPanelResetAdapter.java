/*
 * Window listener that, when the settings window is closing, nulls the three settings panels held
 * in static fields of SettingsTabRegistry.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Clears the cached settings panels when the window is closing.
 */
class SettingsPanelResetAdapter extends WindowAdapter {
    final TrapReceiverSettingsDialog owner;

    SettingsPanelResetAdapter(TrapReceiverSettingsDialog declaringClassObject) {
        this.owner = declaringClassObject;
    }

    @Override
    public void windowClosing(WindowEvent e) {
      // The fields are static, so they outlive the window; this handler only clears them and does
      // not dispose the owner.
      SettingsTabRegistry._generalSettingPanel = null;
      SettingsTabRegistry._smtpSettingPanel = null;
      SettingsTabRegistry._snmpSettingPanel = null;          
    }      
}
