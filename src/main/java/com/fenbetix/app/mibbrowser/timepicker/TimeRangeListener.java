/*
 * Item listener on TimeRangePanel's combo box. When TrapStore.getFlag() is true, it shows the
 * From/To widgets while index 1, "Custom", is selected and hides them for every preset, through
 * initVisibility.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeRangeListener implements ItemListener {
    final TimeRangePanel   panel;

    TimeRangeListener(TimeRangePanel timeRangePanel) {
        panel = timeRangePanel;
    }


    @Override
	public void itemStateChanged(ItemEvent e) {
        boolean b = TrapStore.getFlag();
        // Events from anything other than the panel's combo box are ignored.
        boolean visible = e.getItemSelectable().equals(panel._timeRangeBox);
        
        if (b) {
            if (!visible)
                return;

            // index 1 is "Custom"
            visible = panel._timeRangeBox.getSelectedIndex() == 1;
        }

        if (b) visible = visible == true;

        // JComboBox fires a DESELECTED and then a SELECTED event for each change. Both events
        // recompute visibility from the current index, so they agree.
        panel.initVisibility(visible);
    }
}
