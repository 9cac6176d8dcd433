/*
 * Saves the color rule dialog's settings: it validates the input, sorts the rules, redraws the
 * table, and stores the interval and rules through PortUtilSettings before confirming.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

class SaveSettingsListener implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        int state = PortChartPane.getState();
        boolean valid = owner.check();
        int interval = valid ? 1 : 0;
        // With state zero, invalid input cancels the save and the interval is parsed from the
        // trimmed text field; otherwise the saved interval is 1 when check passes and 0 when it
        // does not.
        if(state == 0)
        {
            if(!valid)
                return;
            interval = Integer.valueOf(owner._intervalField.getText().trim()).intValue();
        }
        Collections.sort(owner._colorObjectList);
        owner._model.fireTableDataChanged();
        PortUtilSettings.savePortUtilData(interval, owner._colorObjectList);
        JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("SET_succeeded", "Settings updated."));
    }

    SaveSettingsListener(ColorRuleDialog colorRuleDialog)
    {
        owner = colorRuleDialog;
    }

    final ColorRuleDialog owner;
}
