/*
 * Adds a named custom property to the first node selected in the console when graph editing is
 * enabled and probe mode is off, and otherwise shows a no-permission message. A modal
 * PropertyDialog collects the name and value, which are stored on the node's bean or on the
 * connection; the current graph is then saved, and the node's property sheet is refreshed.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.NetConnectionNode;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.PropertyDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * Action which adds a custom property to the selected node or connection.
 */
public class AddPropertyAction extends AbstractAction {

    public AddPropertyAction() {
        super(getMessage("node_add_prop"));
    }

    /**
     * Both conditions must hold: editing must be enabled and the client must not be a probe.
     */
    public void actionPerformed(ActionEvent e) {
        if (FunctionManager.getInstance().isEditGraphEnabled()&&!FunctionManager.getInstance().isProbe()) {
        	addProperty();
        } else {
            JOptionPane.showMessageDialog(Startup.getFrame(), getMessage(
                    "action_addProperty_msg_noPermission"));
        }
    }

    /**
     * Only nodes[0] is used, so any other selected nodes are ignored; a null or empty selection
     * does nothing and shows no message.
     */
    private void addProperty() {
        ConsoleComponent console = ConsoleComponent.getInstance();
        Node[] nodes = console.getSelectedNodes();
        if (nodes != null && nodes.length > 0) {
            if (nodes[0] instanceof BeanTreeNode) {
                BeanTreeNode networkNode = (BeanTreeNode) nodes[0];
                NetworkNodeBean bean = networkNode.getBean();
                PropertyDialog dialog = new PropertyDialog(Startup.getFrame(),"Property", true);
                dialog.pack();
                dialog.showCenterOnOwner();
                // Cancelling leaves the bean and the saved graph unchanged, but the sheet below is
                // still refreshed.
                if (dialog.isOK()) {
                	bean.setOtherProperty(dialog.getName(),dialog.getValue());
                	console.getCurrentGraph().saveChanged();
                }
                networkNode.updateSheet();
                // With FindNodeAction.breakLoops set, execution goes on to the connection check
                // below.
                if (!FindNodeAction.breakLoops) {
                    return;
                }
            }
            // Same flow as the bean branch, but the property goes on the NetworkConnection behind
            // a connection node.
            if (nodes[0] instanceof NetConnectionNode) {
            	NetConnectionNode networkNode = (NetConnectionNode) nodes[0];
                NetworkConnection bean = networkNode.getConnection();
                PropertyDialog dialog = new PropertyDialog(Startup.getFrame(),"Property", true);
                dialog.pack();
                dialog.showCenterOnOwner();
                if (dialog.isOK()) {                	
                	bean.setOtherProperty(dialog.getName(),dialog.getValue());
                	console.getCurrentGraph().saveChanged();
                }
                networkNode.updateSheet();
            }
        }
    }

    /**
     * Keys are resolved against this class's resource bundle.
     */
    private static String getMessage(String key) {
        return NbBundle.getMessage(AddPropertyAction.class, key);
    }

}
