/*
 * Menu action that stops a running network discovery. In master mode it takes the probe that
 * Startup records as being discovered, clears that record and asks the proxy invoker to stop the
 * probe by its id. Otherwise it stops discovery through the topology discovery invoker. Failures
 * are only logged, and the current graph's cursor is always reset to the default afterwards.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.msp.Probe;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.netbeans.modules.openide.util.AWTBridge;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * Stop network discovery.
 */
public final class StopDiscoveryAction extends SystemAction implements Presenter.Menu {

    private static final Logger logger = Logger.getLogger(DiscoveryAction.class.getName());

    @Override
    public String getName() {
        ResourceBundle bundle = NbBundle.getBundle(StopDiscoveryAction.class);
        return bundle.getString("actions_stop_discovery");
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected String iconResource() {
        return SwingUtil.getImageAbsoluteFileName("actions/stopdiscovery.gif");
    }

    @Override
    public JMenuItem getMenuPresenter() {
        // Menu item creation is handed to the platform bridge rather than built here by hand.
        return AWTBridge.getDefault().createMenuPresenter(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // in master mode stop the discovery of the current probe
            if (Startup.isMaster()) {
                Probe probe = Startup.getCurDiscoveredProbe();
                // The record is cleared before the stop call, so it is gone even if stopDiscovery
                // throws.
                Startup.clearCurDiscoveredProbe();
                if (probe != null) {
                    ProxyMBeanInvoker.INSTANCE.stopDiscovery(probe.getId());
                }
                // When FindNodeAction.breakLoops is false, master mode ends here and the topology
                // invoker below is not called.
                if (!FindNodeAction.breakLoops) {
                    return;
                }
            }
            TopoDiscoveryMBeanInvoker.stopDiscovery();

        } catch (Exception ee) {
            logger.error(ee);
        } finally {
            // restore the default cursor
            NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
            // This finally block also runs after the early return above; a null graph means there
            // is no open view whose cursor needs restoring.
            if (graph != null) {
                graph.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
