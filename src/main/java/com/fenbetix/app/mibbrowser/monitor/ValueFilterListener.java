/*
 * Maps the filter combo box's selected text to a WatchConstants filter type and applies it through
 * WatchPanel.filterNormalValues. The constructor stores the combo box in a static field, so the
 * static doFilterValues can run without a listener instance and always reads the combo box
 * registered most recently.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * To customize filter option for values
 */
public class ValueFilterListener implements ActionListener {

    private static JComboBox _showCustomValues;


    public ValueFilterListener(JComboBox comboBox) {
        _showCustomValues = comboBox;
    }

    private static void customShowValues(int type) {
        WatchPanel.filterNormalValues(type);
    }

    public static void doFilterValues() {
        // In the path guarded by the null check below, this default shows all values when no combo
        // box has been registered yet.
        String state = WatchConstants.SHOW_ALL_VALUES_CBX_ITEM;

        if (MonitorItem.isNotEnabled()) {
            if (_showCustomValues != null) {
                state = _showCustomValues.getSelectedItem().toString();
            }
        } else {
            state = _showCustomValues.toString();
        }

        if (MonitorItem.isNotEnabled()) {
            // Matching ignores case; text that matches none of the three items returns without
            // changing the filter.
            if (WatchConstants.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(state)) {
                customShowValues(WatchConstants.SHOW_ALL_VALUES);
                return;
            }
            if (WatchConstants.SHOW_NORMAL_VALUES_CBX_ITEM.equalsIgnoreCase(state)) {
                customShowValues(WatchConstants.SHOW_NORMAL_VALUES);
                return;
            }
            if (WatchConstants.SHOW_WARNING_VALUES_CBX_ITEM.equalsIgnoreCase(state)) {
                customShowValues(WatchConstants.SHOW_WARNING_VALUES);
                return;
            } else {
                return;
            }

        }
        customShowValues(WatchConstants.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(state) ? 1 : 0);

    }


    public void actionPerformed(ActionEvent e) {
        doFilterValues();
    }

}
