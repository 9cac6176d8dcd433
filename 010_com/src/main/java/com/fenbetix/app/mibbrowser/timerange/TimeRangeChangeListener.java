package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.util.Logger2;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Selection listener that shows the custom time fields when "Custom" is chosen.
 */
class TimeRangeChangeListener
        implements ItemListener {
    final TimeRangePanel panel;

    TimeRangeChangeListener(TimeRangePanel timerangepanel) {
        panel = timerangepanel;
    }

    /**
     * Only index 1 ("Custom") of the time range box shows the From/To fields; every other
     * selection hides them.
     */
    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        Logger2[] aMibLogger = Logger2.getInstances();
        ItemSelectable obj = itemevent.getItemSelectable();
        // When Logger2.getInstances() returns null, events from any source other than the time range
        // box are ignored. The current selected index is then used, so a DESELECTED and a SELECTED
        // event give the same result.
        int i = obj.equals(panel._timeRangeBox) ? 1 : 0;
        if (aMibLogger == null) {
            if (i == 0) {
                return;
            }
            i = panel._timeRangeBox.getSelectedIndex();
        }
        if (aMibLogger == null) {
            i = i == 1 ? 1 : 0;
        }
        boolean flag = i != 0;
        panel.initVisibility(flag);
    }
}
