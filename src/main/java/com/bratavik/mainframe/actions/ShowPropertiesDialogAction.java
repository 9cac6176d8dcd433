package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.ConsoleComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.netbeans.core.NbSheet;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * Graph popup: shows the properties of the node's explorer tree node in the properties window.
 */
public class ShowPropertiesDialogAction extends AbstractAction {

    private final NetworkNode node;

    public ShowPropertiesDialogAction(NetworkNode node) {
        super(NbBundle.getMessage(ShowPropertiesDialogAction.class, "actions_properties"));
        this.node = node;
    }

    public void actionPerformed(ActionEvent e) {
        Node treeNode = ConsoleComponent.getInstance().findTreeNodeByGraphNode(node);
        if (treeNode == null) {
            return;
        }
        NbSheet sheet = NbSheet.findDefault();
        sheet.setNodes(new Node[] {treeNode});
        sheet.open();
        sheet.requestActive();
    }
}
