/*
 * Item listener that calls its TimeRangePanel's initVisibility with a flag taken from the panel's
 * _timeRangeBox.
 */
package com.fenbetix.app.mibbrowser.timerange;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeRangeItemListener implements ItemListener {
    final TimeRangePanel this$0;

    TimeRangeItemListener(TimeRangePanel timerangepanel) {
        this.this$0 = timerangepanel;
    }

    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        String[] astate = DbFlags.getState();
        ItemSelectable itemselectable = itemevent.getItemSelectable();
        int j = itemselectable.equals(this.this$0._timeRangeBox) ? 1 : 0;
        if (astate != null) {
            if (j == 0)
                return;

            // With a non-null state, events from other sources return, and the flag is true only
            // when the selected index is exactly 1, so index 0 or 2 gives false.
            j = this.this$0._timeRangeBox.getSelectedIndex();
        }
        if (astate != null) {
            j = j == 1 ? 1 : 0;
        }
        boolean flag = j != 0;
        this.this$0.initVisibility(flag);
    }
}
