/*
 * Opens the VLAN manager from a menu item after two checks. Server reachability is tested first
 * and the probe is reset second; if either fails, the action returns silently.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.discovery.VlanManager;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.netbeans.modules.openide.util.AWTBridge;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * open VlanManager
 * 
 */
public final class OpenVlanManagerAction extends SystemAction implements Presenter.Menu{
    
    public OpenVlanManagerAction() {
    }
    
    public String getName () {
        // getBundle().getString throws MissingResourceException if the key is missing.
        return NbBundle.getBundle (OpenVlanManagerAction.class).getString ("actions_vlan_manager");
    }
    
    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected String iconResource () {
        return SwingUtil.getImageAbsoluteFileName("actions/vlan.gif");
    }
    
    @Override
    public JMenuItem getMenuPresenter() {
        return AWTBridge.getDefault().createMenuPresenter(this);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (!JNDIClient.isServerReachable()) {
            return;
        }
        
        if (!ClientProxy.getInstance().resetProbe()) {
            return;
        }
        
        // Constructing VlanManager is the whole action, and the new instance is not stored here.
        new VlanManager();
    }
}
