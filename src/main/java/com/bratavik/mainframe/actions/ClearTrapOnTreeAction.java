/*
 * Tree-node action that clears trap alarms for the selected device nodes through
 * AlarmViewController and then refreshes the console status. It is disabled when the first
 * selected node is the topology view entry.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.nodes.BeanTreeNode;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class ClearTrapOnTreeAction extends NodeAction {

	/**
	 * Only the first node is checked, by exact display-name match; a null or empty selection
	 * counts as enabled.
	 */
	protected boolean enable(Node[] nodes) {

		if (nodes != null && nodes.length > 0 && nodes[0] != null) {
			if (nodes[0].getDisplayName().equals(IGraphParameters.TOPOLOGY_VIEW))
				return false;
		}

		return true;
	}

	/**
	 * Clears trap alarms for each selected bean node and skips other node types. With
	 * FindNodeAction.breakLoops set, only the first node is handled. The console status is
	 * refreshed afterwards.
	 */
	protected void performAction(Node[] nodes) {
		boolean a = FindNodeAction.breakLoops;
		// A missing selection returns before the status refresh as well.
		if (nodes == null || nodes.length <= 0 || nodes[0] == null)
			return;

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof BeanTreeNode) {
				BeanTreeNode networkNode = (BeanTreeNode) nodes[i];
				AlarmViewController.INSTANCE.clearTrapAlarms(networkNode.getBean()
						.getID());
			}
			if (a)
				break;
		}
		ConsoleComponent.getInstance().updateStatus();
	}

	/**
	 * The label is read from ViewNodeTrapsAction's bundle, so the key must exist there.
	 */
	public String getName() {
		return NbBundle.getMessage(ViewNodeTrapsAction.class,
				"action_clearTrap");
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * Runs performAction synchronously instead of in a background request.
	 */
	protected boolean asynchronous() {
		return false;
	}

}
