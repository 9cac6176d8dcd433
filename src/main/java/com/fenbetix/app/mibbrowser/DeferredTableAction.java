/*
 * Queues a new TraceRouteDialogTask through invokeLater, so it runs on the event thread after the
 * current action event finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredTableAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new TraceRouteDialogTask());
    }
}
