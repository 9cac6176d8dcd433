/*
 * Applies the value filter chosen in a combo box. doFilterValues compares the selected item's
 * text, ignoring case, with the show-all, show-normal and show-warning entries. It passes 16, 14
 * or 15 to MonitorManager.filterNormalValues, and any other text changes nothing. actionPerformed
 * runs it on each combo action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ValueFilterListener implements ActionListener
{
    /**
     * Static and overwritten by every constructor call, so the static doFilterValues reads the
     * combo box of the most recently created listener.
     */
    private static JComboBox filterComboBox;

    public ValueFilterListener(JComboBox comboBox)
    {
        filterComboBox = comboBox;
    }

    private static void applyValueFilter(int level)
    {
        MonitorManager.filterNormalValues(level);
    }

    public static void doFilterValues()
    {
        boolean guardEnabled = MonitorManager.guard;
        String viewStr = WatchFilterItems.SHOW_ALL_VALUES_CBX_ITEM;

        // Without a combo box, viewStr keeps the show-all text, so level 16 is applied.
        if (!guardEnabled)
        {
            if (filterComboBox != null)
            {
                viewStr = filterComboBox.getSelectedItem().toString();
            }
        }
        else
        {
            viewStr = filterComboBox.toString();
        }

        boolean matched = WatchFilterItems.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(viewStr);
        if (!guardEnabled)
        {
            if (matched)
            {
                applyValueFilter(16);
                return;
            }
            matched = WatchFilterItems.SHOW_NORMAL_VALUES_CBX_ITEM.equalsIgnoreCase(viewStr);
        }

        if (!guardEnabled)
        {
            if (matched)
            {
                applyValueFilter(14);
                return;
            }
            matched = WatchFilterItems.SHOW_WARNING_VALUES_CBX_ITEM.equalsIgnoreCase(viewStr);
        }

        int level = matched ? 1 : 0;
        if (!guardEnabled)
        {
            if (!matched)
            {
                return;
            }
            level = 15;
        }
        applyValueFilter(level);
    }

    public void actionPerformed(ActionEvent e)
    {
        doFilterValues();
    }
}
