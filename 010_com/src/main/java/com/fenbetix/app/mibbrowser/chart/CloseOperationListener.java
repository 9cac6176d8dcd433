/*
 * Close handler for a port view: it first stops the view's chart update thread and then, when the
 * view has a data collector, tells that collector to end its updates as well.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

class CloseOperationListener implements CloseListener {
    final PortViewPane portViewPane;

    CloseOperationListener(PortViewPane portViewPane) {
        this.portViewPane = portViewPane;
    }

    @Override
    public void closeOperation(MouseEvent e) {
        int[] is = AbstractPortChartPane.getFlags();

        this.portViewPane.endUpdateThread();
        if (is == null || this.portViewPane._portDataCollector != null) {
            this.portViewPane._portDataCollector.endUpdate();
        }
    }
}
