/*
 * When the DeviceCompare window starts closing, sets DeviceComparison's comparing flag from the
 * result of CompareStartAction.isOK.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {
    final DeviceCompare this$0;

    WindowClosingAdapter(DeviceCompare devicecompare) {
        this.this$0 = devicecompare;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        String[] state = RuntimeState.getState();
        boolean flag = CompareStartAction.isOK();
        // With a null state, an OK result returns without calling setComparing, and any other
        // result sets comparing to false; with a non-null state, isOK is passed straight through.
        if (state == null) {
            if (flag)
                return;
            flag = false;
        }
        DeviceComparison.setComparing(flag);
    }
}
