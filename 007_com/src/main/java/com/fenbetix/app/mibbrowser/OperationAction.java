/*
 * Action that runs the operation picked in AgentStore's operation combo by mapping its label to a
 * command for MibBrowserController.dispatchAction. Nothing happens when no item is selected or
 * when the event's command is "noAction".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationAction extends AbstractAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int debug = MainFrame.controlFlag;
    String selectedAction = (String)AgentStore.getOperationCombo().getSelectedItem();
    if (selectedAction == null) return;
    String command = e.getActionCommand();
    if ("noAction".equals(command))
    {
      return;
    }
    // Labels are tested in order; with MainFrame.controlFlag at 0 the first match returns,
    // otherwise checking goes on through the later labels.
    if (selectedAction.equals(AgentStore.getLabel)) {
      MibBrowserController.dispatchAction("get");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.getNextLabel)) {
      MibBrowserController.dispatchAction("getnext");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.getBulkLabel)) {
      MibBrowserController.dispatchAction("getbulk");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.getSubtreeLabel)) {
      MibBrowserController.dispatchAction("getsubtree");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.setLabel)) {
      MibBrowserController.dispatchAction("set");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.walkLabel)) {
      MibBrowserController.dispatchAction("walk");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.tableViewLabel)) {
      // Table view sends the fixed command "Table View", while the port, graph and switch-port
      // views pass their own label as the command.
      MibBrowserController.dispatchAction("Table View");
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.portViewLabel)) {
      MibBrowserController.dispatchAction(AgentStore.portViewLabel);
      if (debug == 0) return;
    }
    if (selectedAction.equals(AgentStore.graphViewLabel)) {
      MibBrowserController.dispatchAction(AgentStore.graphViewLabel);
      if (debug == 0) return;
    }
    // A label that matches none of these dispatches nothing.
    if (selectedAction.equals(AgentStore.switchPortViewLabel))
      MibBrowserController.dispatchAction(AgentStore.switchPortViewLabel);
  }
}
