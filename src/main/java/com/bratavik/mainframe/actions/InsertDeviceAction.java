/*
 * Menu action that either shows or hides the current component's tool box or, for a view graph,
 * adds devices through a custom view dialog. The no-argument constructor reads the tool box state
 * once to set both the label and the value applied later: an open tool box gives a "close" label
 * and false, a closed one an "insert device" label and true. The two-argument constructor also
 * stores the graph model and the point where new nodes are placed.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphConstants2;
import com.bratavik.common.graph.MasterGraphModel;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.graph.customview.CustomViewDialog;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jgraph.graph.AttributeMap;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class InsertDeviceAction extends AbstractAction 
{
    /**
     * Visibility to apply to the tool box when the action runs, the opposite of its state when the
     * action was built.
     */
    private boolean toolBoxOpen = false;
    
    private NetworkGraphModel graphModel;
    
    private Point location;

    public InsertDeviceAction() 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        // Sampled here only, so the value applied later reflects the tool box state at
        // construction, not at click time.
        if (ConsoleComponent.getInstance().getCurrentComponent().getToolBoxVisible()) {
            toolBoxOpen = false;
            this.putValue(Action.NAME, localize("actions_close_toolbox"));
            if (!breakLoops) {
				return;
			}
        }
        toolBoxOpen = true;
        this.putValue(Action.NAME, localize("actions_insert_device"));
    }
    
    public InsertDeviceAction(NetworkGraphModel graphModel, Point location) 
    {
        // Chains to the no-argument constructor so the label and toggle are set before the model
        // and location are stored.
        this();
        this.graphModel = graphModel;
        this.location = location;
    }
    
    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public void actionPerformed(ActionEvent event) 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        if (graphModel instanceof ViewGraphModel) {
            showCustomViewDialog();
            if (!breakLoops) {
				return;
			}
        }
        // Master models pass directly; other models need their customer ID, parsed as a long, to
        // be active in ClientProxy, and a non-numeric ID throws NumberFormatException.
        if (graphModel instanceof MasterGraphModel || ClientProxy.getInstance().isActive(Long.parseLong(graphModel.getID().getCustomerID()))) {
			ConsoleComponent.getInstance().getCurrentComponent().setToolBoxVisible(toolBoxOpen);
		}
    }
    
    private static String localize(String key) 
    {
        return NbBundle.getMessage(InsertDeviceAction.class, key);
    }
    
    /**
     * Opens a modal dialog for the view model and, on OK, turns the added DeviceBeans into
     * NetworkNodes tagged with this view's graph ID and inserts them in one call.
     */
    private void showCustomViewDialog() 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        CustomViewDialog dialog = new CustomViewDialog(Startup.getFrame(), true, (ViewGraphModel)graphModel);
        dialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        // The dialog is built modal, so setVisible blocks until it closes and isOK can be read
        // right after.
        dialog.setVisible(true);
        if (dialog.isOK()) {
            Vector beans = dialog.getAddedBeans();
            NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
            NetworkNode[] newNewNodes = new NetworkNode[beans.size()];

            int i = 0;
            while (i < newNewNodes.length) {
                DeviceBean bean = (DeviceBean)beans.get(i);
                bean.addViewGraph(graphModel.getID());
                NetworkNode node = new NetworkNode(bean);
                AttributeMap attr = node.getAttributes();
                Rectangle2D bounds = GraphConstants2.getBounds(attr);
                // Nodes keep their own width and height but are placed in a row from the stored
                // location, 100 units apart: at location (50, 80) the node at i = 2 goes to x 250,
                // y 80.
                GraphConstants2.setBounds(attr, attr.createRect(location.getX()+100*i, location.getY(), bounds.getWidth(), bounds.getHeight()));
                node.setAttributes(attr);
                newNewNodes[i] = node;
                ++i;
                if (breakLoops) {
					break;
				}
            }
            // Inserts only when at least one node was built, so an empty selection changes
            // nothing.
            if (newNewNodes.length > 0) {
				graph.getGraphLayoutCache().insert(newNewNodes);
			}
        }
    }
}
