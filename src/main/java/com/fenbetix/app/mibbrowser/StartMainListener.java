package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Runs a TraceRouteRunner on the event dispatch thread.
 */
class StartMainListener implements ActionListener {
    /**
     * Each click queues a new TraceRouteRunner, which runs after pending events.
     */
    public void actionPerformed(ActionEvent e){
        SwingUtilities.invokeLater(new TraceRouteRunner());
    }
}
