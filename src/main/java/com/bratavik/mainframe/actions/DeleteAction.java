/*
 * Deletes the selected cells from the console's current graph when graph editing is enabled. The
 * selection is split into subnet nodes and all other cells; each group gets its own yes/no
 * confirmation and is removed through the graph layout cache.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Action which deletes the selected cells from the current graph.
 */
public final class DeleteAction extends SystemAction {

	public String getName() {
		return getMessage("actions_delete_object");
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	protected String iconResource() {
		return SwingUtil.getImageAbsoluteFileName("actions/delete.gif");
	}

	/**
	 * The action starts disabled once it has been initialized.
	 */
	protected void initialize() {
		super.initialize();
		setEnabled(false);
	}

	/**
	 * Without edit permission nothing happens and no message is shown; an empty selection also
	 * returns silently.
	 */
	public void actionPerformed(ActionEvent e) {
		boolean a = FindNodeAction.breakLoops;
		NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();

		if (FunctionManager.getInstance().isEditGraphEnabled()) {
			if (graph.isSelectionEmpty())
				return;
			Object[] selectedCells = graph.getSelectionCells();
			List deleteNodes = new ArrayList();
			List deleteSubnet = new ArrayList();
			// Cells that are not subnet nodes, such as edges, go to the ordinary delete list.
			for (int i = 0; i < selectedCells.length; i++) {
				if (isSubnetNode(selectedCells[i])) {
					deleteSubnet.add(selectedCells[i]);
					if (a) {
						deleteNodes.add(selectedCells[i]);
					}
				} else {
					deleteNodes.add(selectedCells[i]);
				}
				if (a)
					break;
			}

			// Subnets are confirmed first; declining keeps them, but the other cells are still
			// asked about. For example, 2 subnets and 3 devices produce two dialogs.
			if (deleteSubnet.size() > 0) {

				if (JOptionPane
						.showConfirmDialog(Startup.getFrame(),
								getMessage("delete_subnet_message")
								, "",
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					Object[] deleteSubnetArr = deleteSubnet.toArray();
					graph.getGraphLayoutCache().remove(deleteSubnetArr);

				}
			}

			if (deleteNodes.size() > 0) {
				if (JOptionPane
						.showConfirmDialog(Startup.getFrame(),
								getMessage("delete_confirm_message"), "",
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					Object[] deleteNodesArr = deleteNodes.toArray();
					graph.getGraphLayoutCache().remove(deleteNodesArr);

				}

			}
		}
	}

	/**
	 * True only for a NetworkNode whose user object is a Subnet; the user object is cast to
	 * NetworkNodeBean before that check.
	 */
	private boolean isSubnetNode(Object o) {
		if (o instanceof NetworkNode) {
			NetworkNodeBean bean = (NetworkNodeBean) ((NetworkNode) o)
					.getUserObject();
			if (bean instanceof Subnet) {
				return true;
			}
		}
		return false;
	}

    private static String getMessage(String key) {
        return NbBundle.getMessage(DeleteAction.class, key);
    }

}
