/*
 * Handles the rule dialog's add action: it appends a new color rule to the shared PortUtilSettings
 * list, using a color not yet in the table, and then redraws the table.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddColorActionListener implements ActionListener
{

    public void actionPerformed(ActionEvent evt)
    {
        Object percentSelected = owner._table;
        // With a nonzero check flag, a table that already has one row per entry of COLORS stops
        // the add with a warning, because no color is left to use; otherwise an unused percent is
        // taken from PERCENTS for column 0.
        if(PortChartPane.getCheckFlag() != 0)
        {
            if(owner._table.getRowCount() == ColorRuleDialog.COLORS.length)
            {
                JOptionPane.showMessageDialog(owner.getOwner(), MibBrowserUtil.getString("SetColorWarning", " You had set all the color."));
                return;
            }
            percentSelected = owner.getUnsedComboBoxItem(ColorRuleDialog.PERCENTS, 0);
        }
        Color colorSelected = (Color)owner.getUnsedComboBoxItem(ColorRuleDialog.COLORS, 1);
        PortUtilSettings.addNewPortUtilData((String)percentSelected, colorSelected);
        owner._model.fireTableDataChanged();
    }

    AddColorActionListener(ColorRuleDialog colorRuleDialog)
    {
        owner = colorRuleDialog;
    }

    final ColorRuleDialog owner;
}
