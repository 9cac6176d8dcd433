/*
 * NetBeans node action that collects the IP addresses of devices under the first selected tree
 * node and opens the trap viewer for them through ViewTrapsAction.performAction. performAction
 * chooses by node type: a customer node walks its children, a subnet node walks its device
 * children, and a device node adds its own address, all into one shared list. enable stores the
 * first selected node in selectedNode. getName then reads that node to choose between a
 * single-device label and an all-traps label, so the label follows the node enable saw last.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.mainframe.nodes.CustomerTreeNode;
import com.bratavik.mainframe.nodes.DeviceTreeNode;
import com.bratavik.mainframe.nodes.SubnetTreeNode;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class ViewNodeTrapsAction extends NodeAction {

    /**
     * Set by enable and read by getName; stays null until enable sees a non-null first node.
     */
    private Node selectedNode;

    /**
     * Only the first activated node is used; a null or empty array, or a null first node, does
     * nothing.
     */
    protected void performAction(Node[] activatedNodes) {
        boolean aa = FindNodeAction.breakLoops;
        if (activatedNodes != null && activatedNodes.length > 0
                && activatedNodes[0] != null) {
            List ips = new ArrayList();
            // With breakLoops false, each matching type case leaves this labelled block once it is
            // handled; with it true, the later instanceof tests also run against the same node.
            collect: {
                if (activatedNodes[0] instanceof CustomerTreeNode) {
                    addCustomerTraps((CustomerTreeNode) activatedNodes[0], ips);
                    if (!aa) {
                        break collect;
                    }
                }

                if (activatedNodes[0] instanceof SubnetTreeNode) {
                    addSubnetTraps((SubnetTreeNode) activatedNodes[0], ips);
                    if (!aa) {
                        break collect;
                    }
                }

                if (activatedNodes[0] instanceof DeviceTreeNode) {
                    addDeviceTraps((DeviceTreeNode) activatedNodes[0], ips);
                }
            }

            // The list is passed on even when empty, so the viewer then opens with a zero-length
            // address array.
            ViewTrapsAction.performAction((String[]) ips.toArray(new String[ips
                    .size()]));
        }
    }

    /**
     * Children that are not subnets are cast to DeviceTreeNode, so a customer's children are
     * expected to be subnets or devices. With breakLoops false every child is visited and each
     * subnet adds all of its devices.
     */
    private void addCustomerTraps(CustomerTreeNode customerNode, List ips) {
        boolean aa = FindNodeAction.breakLoops;
        Node[] nodes = customerNode.getChildren().getNodes();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof SubnetTreeNode) {
                addSubnetTraps((SubnetTreeNode) nodes[i], ips);
                if (aa) {
                    addDeviceTraps((DeviceTreeNode) nodes[i], ips);
                }
            } else {
                addDeviceTraps((DeviceTreeNode) nodes[i], ips);
            }
            if (aa) {
                return;
            }
        }
    }

    /**
     * Every child of a subnet is cast to DeviceTreeNode and contributes one address.
     */
    private void addSubnetTraps(SubnetTreeNode subnetNode, List ips) {
        boolean aa = FindNodeAction.breakLoops;
        Node[] nodes = subnetNode.getChildren().getNodes();
        for (int i = 0; i < nodes.length; i++) {
            addDeviceTraps((DeviceTreeNode) nodes[i], ips);
            if (aa) {
                return;
            }
        }
    }

    /**
     * Adds exactly one address per device: the bean's IP within the subnet whose name is this
     * node's graph name.
     */
    private void addDeviceTraps(DeviceTreeNode deviceNode, List ips) {
        ips.add(deviceNode.getBean().getIPInSubnet(
                deviceNode.getGraphID().getGraphName()));
    }

    /**
     * Disabled only when the first node's display name equals the topology view constant. A null
     * or empty selection leaves the action enabled and selectedNode unchanged.
     */
    protected boolean enable(Node[] activatedNodes) {
        if (activatedNodes != null && activatedNodes.length > 0
                && activatedNodes[0] != null) {
            selectedNode = activatedNodes[0];
            if (activatedNodes[0].getDisplayName().equals(
                    IGraphParameters.TOPOLOGY_VIEW)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A leaf gets the view-traps label and a node with children gets the all-traps label; with no
     * node seen yet, the view-traps label is used.
     */
    public String getName() {
        if (selectedNode != null) {
            if (selectedNode.isLeaf()) {
                return NbBundle.getMessage(ViewNodeTrapsAction.class,
                        "actions_view_traps");
            } else {
                return NbBundle.getMessage(ViewNodeTrapsAction.class,
                        "actions_view_all_traps");
            }
        } else {
            return NbBundle.getMessage(ViewNodeTrapsAction.class,
                    "actions_view_traps");
        }
    }

    /**
     * Returning false tells NodeAction to run performAction synchronously rather than in a
     * background task.
     */
    protected boolean asynchronous() {
        return false;
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
