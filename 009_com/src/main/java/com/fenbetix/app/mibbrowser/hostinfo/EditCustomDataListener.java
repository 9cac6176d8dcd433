/*
 * Opens an AdditionalOidDialog over the main frame, loaded with the custom entry at the selected
 * table row and bound to the panel's model. The dialog is centred on the frame before it is shown.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCustomDataListener implements ActionListener
    {
      CiscoSettingsPanel panel;
      EditCustomDataListener(CiscoSettingsPanel pan)
      {
        this.panel = pan;
      }


      @Override
      public void actionPerformed(ActionEvent event)
      {
        boolean isModern = FramedPanel.isModern();
        int selected = panel._customTable.getSelectedRowCount();

        // In modern mode nothing happens when no row is selected; otherwise the count is replaced
        // by the index of the first selected row.
        if (isModern)
        {
          if (selected > 0)
          {
            selected = panel._customTable.getSelectedRow();
          }
          else
            return;
        }

        int selRow = selected;
        CustomSettingData data = panel._model.getCustomData(selRow);

        AdditionalOidDialog addOidDial = new AdditionalOidDialog(MainFrame.getFrame(), true, panel._model, data);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), addOidDial);
        addOidDial.setVisible(true);
      }
    }
