/*
 * Deletes the property currently selected in the property sheet from the first selected tree node,
 * after checking that graph editing is allowed. The property name comes from the default sheet and
 * the node from the console selection. Only bean nodes and connection nodes are handled, and any
 * other selection does nothing. A successful removal marks the current graph as changed, and the
 * node's sheet is rebuilt either way.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.NetConnectionNode;
import com.bratavik.mainframe.util.FunctionManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.netbeans.core.NbSheet;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class DeletePropertyAction extends AbstractAction {

    public DeletePropertyAction() {
        super(ICommonBundle.DELETE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without edit permission a message is shown and nothing is removed; the message key is
        // the one used for adding a property.
        if (!FunctionManager.getInstance().isEditGraphEnabled()) {
            JOptionPane.showMessageDialog(Startup.getFrame(), lookupMessage("action_addProperty_msg_noPermission"));
            return;
        }
        deleteSelectedProperty();
    }
    
    private void deleteSelectedProperty() {
        ConsoleComponent console = ConsoleComponent.getInstance();
        // Reads the name of the property selected in the default properties sheet.
        String propertyName = NbSheet.getDefault().getSelectedPropertyName();
        
        Node[] selectedNodes = console.getSelectedNodes();
        if (selectedNodes != null && selectedNodes.length > 0) {
            // Only the first selected node is used, even when several are selected.
            if (selectedNodes[0] instanceof BeanTreeNode) {
                BeanTreeNode beanNode = (BeanTreeNode)selectedNodes[0];
                NetworkNodeBean bean = beanNode.getBean();
                // saveChanged runs only when the bean reports a removal, so deleting a name the
                // bean lacks leaves the graph unmarked.
                if (bean.removeOtherProperty(propertyName)) {
                    console.getCurrentGraph().saveChanged();
                }
                // The sheet is rebuilt whether or not anything was removed, so it always matches
                // the bean after the attempt.
                beanNode.updateSheet();
            } else if (selectedNodes[0] instanceof NetConnectionNode) {
                NetConnectionNode connectionNode = (NetConnectionNode)selectedNodes[0];
                if (connectionNode.getConnection().removeOtherProperty(propertyName)) {
                    console.getCurrentGraph().saveChanged();
                }
                connectionNode.updateSheet();
            }
        }
    }
    
    private static String lookupMessage(String key) {
        return NbBundle.getMessage(DeletePropertyAction.class, key);
    }

}
