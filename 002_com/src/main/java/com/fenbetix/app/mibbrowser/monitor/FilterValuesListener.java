/*
 * Maps the text selected in a combo box to a numeric filter mode and passes it to
 * WatchPanel.filterNormalValues. The combo box is kept in a static field, so the static
 * doFilterValues works without an instance and reads the box of the most recently constructed
 * listener. With no box set, it falls back to the show-all item.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class FilterValuesListener implements ActionListener {

    private static JComboBox _showCustomValues;

    public FilterValuesListener(JComboBox _showCustomValues) {
        this._showCustomValues = _showCustomValues;
    }

    private static void customShowValues(int howShowValues) {
        WatchPanel.filterNormalValues(howShowValues);
    }

    public static void doFilterValues() {

        // 1) get string selection
        String text = FilterLabels.SHOW_ALL_VALUES_CBX_ITEM;

        if (_showCustomValues != null) {
            text = (String) _showCustomValues.getSelectedItem().toString();
        }

        // 2) apply the matching filter
        if (FilterLabels.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(text)) {
            customShowValues(16);
            return;
        }

        if (FilterLabels.SHOW_NORMAL_VALUES_CBX_ITEM.equalsIgnoreCase(text)) {
            customShowValues(14);
        } else {
            // Text that matches none of the three items returns without calling the filter, so the
            // current filter stays as it is.
            if (!FilterLabels.SHOW_WARNING_VALUES_CBX_ITEM.equalsIgnoreCase(text)) {
                return;
            }

            customShowValues(15);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        doFilterValues();
    }
}
