/*
 * Opens a small dialog holding a trace-route panel for the address given at construction, and
 * starts the trace at once.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.PingTracePanel;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class TraceRouteNodeAction extends AbstractAction {
    
    private String address;
    
    public TraceRouteNodeAction(String address) {
        super("Trace Route");
        this.address = address;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        JDialog dialog = new JDialog();
        PingTracePanel trace = new PingTracePanel(dialog, "Trace Route");
        dialog.getContentPane().add(trace);
        trace.setAddress(address);
        dialog.setSize(400, 300);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
        // The dialog is modeless, so setVisible returns at once and the panel's handler is then
        // called directly with a null event, with no button press needed.
        trace.actionPerformed(null);
    }
}
