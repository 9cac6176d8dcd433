package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/**
 * Graph popup: clears the trap alarms of the node it was created for, as ClearTrapOnTreeAction
 * does for tree nodes, and refreshes the console's status.
 */
public class ClearTrapOnGraphAction extends AbstractAction {

    private final NetworkNode node;

    public ClearTrapOnGraphAction(NetworkNode node) {
        super(NbBundle.getMessage(ViewNodeTrapsAction.class, "action_clearTrap"));
        this.node = node;
    }

    public void actionPerformed(ActionEvent e) {
        AlarmViewController.INSTANCE.clearTrapAlarms(node.getBean().getID());
        ConsoleComponent.getInstance().updateStatus();
    }
}
