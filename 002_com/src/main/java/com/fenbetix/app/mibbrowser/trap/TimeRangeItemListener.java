/*
 * Item listener that shows the from/to controls of a TimeRangePanel only while its combo box has
 * the Custom entry selected, and hides them for every preset.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.Logger2;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeRangeItemListener implements ItemListener {
    final TimeRangePanel timeRangePanel;
 
    TimeRangeItemListener(TimeRangePanel panel) {
        timeRangePanel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Logger2[] l = Sentinel.getSentinel();
        ItemSelectable source = e.getItemSelectable();
        // When Sentinel.getSentinel() is non-null, changes from sources other than the panel's own
        // combo box return before visibility is touched.
        boolean flag = source.equals(this.timeRangePanel._timeRangeBox) ? true
                : false;
        boolean flag1 = l != null;
        if (flag1) {
            if (!flag) {
                return;
            }
            // the from/to fields are only shown for the "Custom" entry
            flag = this.timeRangePanel._timeRangeBox.getSelectedIndex() == 1;
        }
        timeRangePanel.initVisibility(flag);
    }
}
