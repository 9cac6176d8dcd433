/*
 * Turns the filter combo box's selected label into a numeric filter code and passes it to
 * WatchPanel.filterNormalValues. Show-all gives 16, normal gives 14, warning gives 15, and any
 * other label makes no call. The box is kept in a static field set by the constructor, so the
 * static doFilterValues can run without an event, and each new instance replaces the box used.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class FilterValuesActionListener implements ActionListener
{
    private static JComboBox _showCustomValues;

    public FilterValuesActionListener(JComboBox showCustomValues)
    {
        _showCustomValues = showCustomValues;
    }

    private static void customShowValues(int filterType)
    {
        WatchPanel.filterNormalValues(filterType);
    }

    public void actionPerformed(ActionEvent e)
    {
        doFilterValues();
    }

    public static void doFilterValues()
    {
        // When MonitorItem.isDisabled() is true, the label is the box's toString and the code is 1
        // for show-all, else 0; that branch needs a box to have been set.
        boolean enable = MonitorItem.isDisabled();
        String filterBy = WatchFilterOptions.SHOW_ALL_VALUES_CBX_ITEM;
        
        if (!enable)
        {
            // With no box set, the default show-all label yields code 16.
            if (_showCustomValues != null)
            {
                filterBy = _showCustomValues.getSelectedItem().toString();
            }
        }
        else
        {
            filterBy = _showCustomValues.toString();
        }
        
        if (enable)
        {
            customShowValues(WatchFilterOptions.SHOW_ALL_VALUES_CBX_ITEM
                    .equalsIgnoreCase(filterBy) ? 1 : 0);
            return;
        }

        if (WatchFilterOptions.SHOW_ALL_VALUES_CBX_ITEM
                .equalsIgnoreCase(filterBy))
        {
            customShowValues(16);
            return;
        }
        
        if (WatchFilterOptions.SHOW_NORMAL_VALUES_CBX_ITEM
              .equalsIgnoreCase(filterBy))
        {
             customShowValues(14);
             return;
        }

        if (WatchFilterOptions.SHOW_WARNING_VALUES_CBX_ITEM
             .equalsIgnoreCase(filterBy))
        {
            customShowValues(15);
        }
    }
}
