/*
 * Deletes the rows selected in the panel's custom table from its model; in legacy mode only the
 * first selected row is removed.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowListener implements ActionListener
    {
      CiscoSettingsPanel panel;
      DeleteRowListener(CiscoSettingsPanel p)
      {
        this.panel = p;
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
        boolean isLegacy = FramedPanel.getLegacyMode();
        int[] selectRows = panel._customTable.getSelectedRows();

        // each deletion shifts the following rows up by one
        for (int i = 0, n = selectRows.length; i < n; i++)
        {
          // Subtracting i relies on ascending selection indexes: with rows 2 and 5 selected, index
          // 2 is deleted and then index 4.
          panel._model.delete(selectRows[i] - i);

          if (isLegacy)
            break;
        }
      }
    }
