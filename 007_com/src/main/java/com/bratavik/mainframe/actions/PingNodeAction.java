/*
 * Opens a small dialog holding a panel titled "Ping" for one stored address and triggers the panel
 * at once. The menu presenter is a plain item bound to this action.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.nm;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

/**
 * ping
 */
public class PingNodeAction extends AbstractAction implements Presenter.Menu{
    private String address;
    
    public PingNodeAction(String address){
        super("Ping");
        this.address = address;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev){
        // Created without an owner or modality, so setVisible returns at once and the panel's
        // actionPerformed below runs, with a null event, while the dialog is already on screen.
        JDialog dialog = new JDialog();
        nm panel = new nm(dialog, "Ping");
        dialog.getContentPane().add(panel);
        
        panel.a(address);
        dialog.setSize(400, 300);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
        
        panel.actionPerformed(null);
    }
    
    @Override
    public JMenuItem getMenuPresenter(){
        return new JMenuItem(this);
    }
}
