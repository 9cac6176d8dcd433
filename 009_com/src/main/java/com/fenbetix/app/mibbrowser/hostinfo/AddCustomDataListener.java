/*
 * Opens an AdditionalOidDialog over the main frame, built on the settings panel's _model with no
 * existing entry passed in. The dialog is centred on the frame before it is made visible.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddCustomDataListener implements ActionListener
    {
      CiscoSettingsPanel panel;
      AddCustomDataListener(CiscoSettingsPanel pan)
      {
        this.panel = pan;
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
        AdditionalOidDialog addOidDial = new AdditionalOidDialog(MainFrame.getFrame(), true, panel._model);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), addOidDial);
        addOidDial.setVisible(true);
      }
    }
