/*
 * Menu action that opens a ping dialog for one fixed address, captured at construction, and starts
 * the ping at once.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.PingTracePanel;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

public class PingNodeAction extends AbstractAction implements Presenter.Menu
{
    private String nodeAddress;

    public PingNodeAction(String targetAddress)
    {
        super("Ping");
        this.nodeAddress = targetAddress;
    }

    public void actionPerformed(ActionEvent e)
    {
        // JDialog's no-argument constructor makes a modeless dialog, so setVisible returns
        // immediately and the ping below starts while the dialog is already showing.
        JDialog dlg = new JDialog();
        PingTracePanel p = new PingTracePanel(dlg, "Ping");
        dlg.getContentPane().add(p);
        p.setAddress(nodeAddress);
        dlg.setSize(400, 300);
        SwingUtil.centerOnFrame(Startup.getFrame(), dlg);
        dlg.setVisible(true);
        
        ActionEvent runEvent = null;
        // The panel's action handler is called with a null event to start the run.
        p.actionPerformed(runEvent);
    }

    public JMenuItem getMenuPresenter()
    {
        return new JMenuItem(this);
    }
}
