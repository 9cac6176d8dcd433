/*
 * Updates a selected network node, choosing the path by the node's type. actionPerformed checks
 * that the customer's service is active and the server is reachable, then takes the global edit
 * lock; startNodeDiscovery runs only when the lock returns error code 0. A customer starts a full
 * discovery on its probe and a subnet opens UpdateSubnetDialog. Any other node opens
 * UpdateDeviceDialog, where an unreachable device can be removed from the graph and its saved
 * copies.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.discovery.DeviceOption;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.LockResponse;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ComponentUtils;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.discovery.UpdateDeviceDialog;
import com.bratavik.mainframe.discovery.UpdateSubnetDialog;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.IndeterminateWaitDialog;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SystemStatusMBeanInvoker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * Update node. It can update a customer, a subnet or a device.
 */
public class UpdateNodeAction extends AbstractAction {

    final static Logger logger = Logger.getLogger(UpdateNodeAction.class.getName());
    NetworkNodeBean node;

    /**
     * Creates an action object with nodeBean.
     */
    public UpdateNodeAction(NetworkNodeBean node) {
        super(localize("actions_updateNode"));
        this.node = node;
        // The action is disabled from the start when discovery is turned off in FunctionManager.
        setEnabled(FunctionManager.getInstance().isDiscoveryEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // getCustomerID must hold a decimal long; otherwise parseLong throws before any check
        // runs.
        long customerID = Long.parseLong(node.getCustomerID());
        // check service status first
        if (!ClientProxy.getInstance().isActive(customerID)) {
            return;
        }
        // check server status first
        if (!JNDIClient.isServerReachable()) {
            return;
        }
        // lock edit
        LockResponse resp = SystemStatusMBeanInvoker.lockEditMode(Startup.getGlobalCallbackClient());
        
        // A null response means the lock request failed, and only an error message is shown.
        if (resp != null) {
            // Codes other than -1, -3 and 0 match no case and end the action silently. The -1
            // message names the user, IP address and host name of the one already discovering.
            switch (resp.getErrorCode()) {
                // discovering
                case -1:
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                            NbBundle.getMessage(DiscoveryAction.class, "actions_discovery_msg_userDiscovering",
                                new Object[]{
                                resp.getUserName(), resp.getIpAddress(),
                                resp.getHostName()}));
                    break;
                // periodical discovering
                case -3:
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                            NbBundle.getMessage(DiscoveryAction.class, "actions_discovery_msg_periodicalDiscovering"));
                    break;
                // none error
                case 0:
                    startNodeDiscovery();
                    break;
            }
        } else {
            JOptionPane.showMessageDialog(Startup.getFrame(), localize("actions_discovery_starterror"));
        }
    }

    private void startNodeDiscovery() {
        // With FindNodeAction.breakLoops false exactly one branch runs: customer, subnet or
        // device, checked in that order.
        boolean breakLoops = FindNodeAction.breakLoops;
        if (node instanceof Customer) {
            if (Startup.isMaster()) {
                Startup.setAllProbes();
                // In master mode the customer's private id is used as its probe id; in other modes
                // the client's own probe is used.
                Probe p = Startup.getProbeById(Long.valueOf(node.getPrivateID()));
                DiscoveryAction.startDiscovery(p);
                if (!breakLoops) {
                    return;
                }
            }
            DiscoveryAction.startDiscovery(ClientProxy.getInstance().getProbe());
            if (!breakLoops) {
                return;
            }
        }
        
        if (node instanceof Subnet) {
            updateSubnet();
            if (!breakLoops) {
                return;
            }
        }
        updateDevice();

    }

    private void updateSubnet() {
        UpdateSubnetDialog dlg = new UpdateSubnetDialog(Startup.getFrame(), (Subnet) node);
        dlg.pack();
        dlg.showCenterOnOwner();
        // Nothing further happens when the dialog is cancelled.
        if (dlg.isOK()) {
            // clear alarms
            AlarmViewController.INSTANCE.clearAllAlarms();
            // run modal wait dialog
            final IndeterminateWaitDialog waitDlg = new IndeterminateWaitDialog(
                    Startup.getFrame(), true);
            // The worker is started before the modal wait dialog is shown, because
            // showCenterOnOwner blocks until the worker's finally block closes it.
            waitDlg.pack();
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                    } catch (Exception ex) {
                        logger.error(false, ex);
                    } finally {
                        waitDlg.close();
                    }
                }
            };
            t.start();
            waitDlg.showCenterOnOwner();
        }
        
    }

    private void updateDevice() {
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        // Requires an open current graph; its model is both given to the dialog and edited if the
        // device is removed.
        final NetworkGraphModel model = (NetworkGraphModel) graph.getModel();
        UpdateDeviceDialog dlg = new UpdateDeviceDialog(Startup.getFrame(), node, model);
        dlg.pack();
        dlg.showCenterOnOwner();
        if (dlg.isOK()) {
            // clear alarms
            AlarmViewController.INSTANCE.clearAllAlarms();
            final DeviceOption option = dlg.getOption();
            // The node's customer id is reused as the probe id for the reachability check.
            option.setProbeID(Long.parseLong(node.getCustomerID()));
            // check whether the device is reachable
            boolean reachable = false;
            try {
                // An exception here leaves reachable false, so a failed check is treated like an
                // unreachable device.
                reachable = ProxyMBeanInvoker.INSTANCE.isNodeReachable(option.getProbeID(), option.getIP());
            } catch (Exception ex) {
                logger.error("isNodeReachable", ex);
            }
            if (!reachable) {
                // ask to delete
                int result = JOptionPane.showConfirmDialog(Startup.getFrame(), localize("UpdateAction_confirm_unreachable"), "",
                        JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    // The node is removed from the model before saving, so both the local and the
                    // server copy lose it; open views and the tree are rebuilt afterwards.
                    NetworkNode rnode = model.getNodeByBean(node);
                    model.remove(new Object[]{rnode});
                    GraphLoader.save2Local(graph);
                    GraphLoader.save2Server(model, true);
                    ComponentUtils.refreshOpenedViews();
                    ConsoleComponent.getInstance().createTree();
                }
                // Whether or not the user deletes the device, an unreachable device ends the
                // update here without the wait dialog.
                return;
            }
            // run modal wait dialog
            final IndeterminateWaitDialog waitDlg = new IndeterminateWaitDialog(Startup.getFrame(), true);
            waitDlg.pack();
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                    } catch (Exception ex) {
                        logger.error(false, ex);
                    } finally {
                        waitDlg.close();
                    }
                }
            };
            // Same order as in updateSubnet: start the worker first, then block in the modal
            // dialog until it closes.
            t.start();
            waitDlg.showCenterOnOwner();
        }
    }

    static String localize(String key) {
        return NbBundle.getMessage(UpdateNodeAction.class, key);
    }
}
