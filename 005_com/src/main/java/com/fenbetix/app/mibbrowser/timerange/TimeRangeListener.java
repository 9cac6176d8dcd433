/*
 * Shows the time-range panel's extra components only while the entry at index 1 of its time-range
 * box is selected, and hides them for any other entry; events from other sources are ignored.
 */
package com.fenbetix.app.mibbrowser.timerange;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeRangeListener
    implements ItemListener
{
    final TimeRangePanel panel;

    private TimeRangeListener(TimeRangePanel trp)
    {
        this.panel = trp;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (!e.getItemSelectable().equals(this.panel._timeRangeBox)) {
            return;
        }
        int selectedIdx = this.panel._timeRangeBox.getSelectedIndex();
        boolean visible = selectedIdx == 1;
        TimeRangePanel.setComponentsVisible(this.panel, visible);
    }
}
