/*
 * Forwards a button action to the applySettingData method of the CiscoSettingsPanel given at
 * construction.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplySettingListener implements ActionListener
    {
      CiscoSettingsPanel panel;
      ApplySettingListener(CiscoSettingsPanel pan)
      {
        this.panel = pan;
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
        panel.applySettingData();
      }
    }
