/*
 * Follows the same flow as the ping action, but with the "Trace Route" title and no menu
 * presenter. An ownerless, non-modal dialog is shown for the stored address, and then the panel is
 * triggered with a null event.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.nm;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * traceroute
 */
public class TraceRouteNodeAction extends AbstractAction{
    private String address;
    
    public TraceRouteNodeAction(String address){
        super("Trace Route");
        this.address = address;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev){
        JDialog dialog = new JDialog();
        nm panel = new nm(dialog, "Trace Route");
        dialog.getContentPane().add(panel);
        
        panel.a(address);
        dialog.setSize(400, 300);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
        
        panel.actionPerformed(null);
    }
}
