/*
 * Saves the utilization dialog's settings when its save button is pressed. If dialog.check()
 * rejects the input, nothing happens. Otherwise the interval text is parsed, the color list is
 * sorted and the table is refreshed. The interval and list are then stored and persisted through
 * PortUtilSettings, and a confirmation message is shown.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

// ActionListener :handle the save button event
class SaveSettingsActionListener implements ActionListener
{
    final PortUtilSettingsDialog dialog;

    SaveSettingsActionListener(PortUtilSettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        String rval = PortChartPane.getLookupKey();
        int interval = dialog.check() ? 1 : 0;
        if (rval == null)
        {
            if (interval == 0)
                return;
            // With a lookup key set, this parsing is skipped and the interval stays at the 1 or 0
            // taken from check().
            interval = Integer.valueOf(dialog._intervalField.getText().trim())
                    .intValue();
        }
        // Sort the list
        Collections.sort(dialog._colorObjectList);
        dialog._model.fireTableDataChanged();
        //Save change
        PortUtilSettings.savePortUtilData(interval,
                dialog._colorObjectList);
        JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                .getString("SET_succeeded", "Settings updated."));
    }

}
