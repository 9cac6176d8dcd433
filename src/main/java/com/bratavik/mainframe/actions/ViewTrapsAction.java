/*
 * Swing action that opens the modal trap viewer for the addresses of one network graph node, plus
 * a static entry point that other actions call with a ready address list. actionPerformed checks
 * the current graph's model. In a topology model, a parent node adds the addresses of the devices
 * beneath it and any other node adds its own. In a view model, the node's device bean supplies the
 * addresses. Every path ends in performAction, which builds a dialog owned by the main frame and
 * starts browsing on a new thread.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.TopologyGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.trapreceiver.ViewTrapsDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.openide.util.NbBundle;

public class ViewTrapsAction extends AbstractAction {

    /**
     * The node whose traps are shown; fixed at construction and looked up again in the current
     * model each time the action runs.
     */
    private NetworkNode networkNode;

    public ViewTrapsAction(NetworkNode networkNode) {
        super(NbBundle.getMessage(ViewTrapsAction.class, "actions_view_all_traps"));
        this.networkNode = networkNode;
    }

    /**
     * The dialog is modal and owned by the main frame; startBrowse runs on a separate thread, so
     * this method returns without waiting for it.
     */
    public static void performAction(final String[] ips) {
        JDialog dialog = new JDialog(Startup.getFrame(), true);
        final ViewTrapsDialog panel = new ViewTrapsDialog(dialog, ips);
        new Thread() {
            public void run() {
                panel.startBrowse();
            }
        }.start();
    }

    public void actionPerformed(ActionEvent ev) {
        boolean bs = FindNodeAction.breakLoops;
        // The current graph's model is cast to NetworkGraphModel, so any other model type fails
        // here.
        NetworkGraphModel model = (NetworkGraphModel) ConsoleComponent.getInstance().getCurrentGraph().getModel();
        if (model instanceof TopologyGraphModel) {
            TopologyGraphModel topoModel = (TopologyGraphModel) model;
            // The topology model maps the network node to its tree node. A ParentNode goes to
            // addParentTraps; any other node is cast to DeviceNode and its bean's full address
            // list is used.
            TopoNode topoNode = topoModel.getTopoNode(networkNode);
            if (topoNode instanceof ParentNode) {
                addParentTraps((ParentNode) topoNode);
                if (bs)
                    performAction(((DeviceBean) ((DeviceNode) topoNode).getBean()).getAllIpAddress());
            } else {
                performAction(((DeviceBean) ((DeviceNode) topoNode).getBean()).getAllIpAddress());
            }
            // With breakLoops false, a topology model ends the action here and the view-model
            // branch is not reached.
            if (!bs)
                return;
        }

        if (model instanceof ViewGraphModel) {
            performAction(((DeviceBean) networkNode.getBean()).getAllIpAddress());
        }
    }

    /**
     * Gathers into one list the addresses of devices inside child subnets and of devices that are
     * direct children; non-subnet children are cast to DeviceNode. A parent without children opens
     * nothing.
     */
    private void addParentTraps(ParentNode pnode) {
        boolean bs = FindNodeAction.breakLoops;
        List ips = new ArrayList();
        if (pnode.hasChildren()) {
            for (Iterator it = pnode.childrenIterator(); it.hasNext();) {
                TopoNode node = (TopoNode) it.next();
                if (node instanceof SubnetNode) {
                    SubnetNode subnetNode = (SubnetNode) node;
                    if (subnetNode.hasChildren()) {
                        for (Iterator it2 = subnetNode.childrenIterator(); it2
                                .hasNext();) {
                            DeviceNode dnode = (DeviceNode) it2.next();
                            ips.addAll(getDeviceIps(dnode));
                            if (bs)
                                break;
                        }
                    }
                    if (bs)
                        ips.addAll(getDeviceIps((DeviceNode) node));
                } else {
                    ips.addAll(getDeviceIps((DeviceNode) node));
                }

                if (bs)
                    break;
            }

            // An empty list opens no viewer, unlike ViewNodeTrapsAction, which opens it even with
            // no addresses.
            if (ips.size() > 0) {
                performAction((String[]) ips.toArray(new String[ips.size()]));
            }
        }
    }

    /**
     * Copies the bean's address array into a new list so the caller can append it with addAll.
     */
    private List getDeviceIps(DeviceNode dnode) {
        boolean bs = FindNodeAction.breakLoops;
        List ips = new ArrayList();
        String[] allIps = ((DeviceBean) dnode.getBean()).getAllIpAddress();
        for (int i = 0; i < allIps.length; i++) {
            ips.add(allIps[i]);
            if (bs)
                break;
        }
        return ips;
    }

}
