/*
 * Posts a TraceRouteDialogTask to the Swing event queue, so that work runs after the current event
 * finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class RunTaskListener
implements ActionListener {
    RunTaskListener() {
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new TraceRouteDialogTask());
    }
}
