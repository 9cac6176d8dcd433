package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Discovery menu: after confirmation, makes the current topology the baseline that
 * CompareTopologyAction compares later topologies with.
 */
public class TopologyBaselineAction extends BundleAction {

    private static final Logger logger = Logger.getLogger(TopologyBaselineAction.class.getName());

    @Override
    public void performAction() {
        if (JOptionPane.showConfirmDialog(Startup.getFrame(), getMessage("msg_topologyBaseline_confirm"), getName(),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            TopoDiscoveryMBeanInvoker.setTopoBaseline();
            JOptionPane.showMessageDialog(Startup.getFrame(), getMessage("msg_topologyBaseline_done"));
        } catch (Exception e) {
            logger.error("setTopoBaseline", e);
            JOptionPane.showMessageDialog(Startup.getFrame(), "Exception occurs. ");
        }
    }

    @Override
    protected String getNameKey() {
        return "action_topologyBaseline";
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(TopologyBaselineAction.class, key);
    }
}
