package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Runs the operation chosen in the toolbar combo by mapping its label to a dispatch command.
 */
class OperationAction extends AbstractAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int debug = MibBrowserApp.debugLevel;
    String selectedAction = (String)OperationsToolBar.getOperationCombo().getSelectedItem();
    // Nothing runs when there is no selection or when the command is "noAction".
    if (selectedAction == null) return;
    String command = e.getActionCommand();
    if ("noAction".equals(command))
    {
      return;
    }
    // Labels are compared in order. The first match dispatches and returns.
    if (selectedAction.equals(OperationsToolBar.getLabel)) {
      MibBrowserWindow.dispatchAction("get");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.getNextLabel)) {
      MibBrowserWindow.dispatchAction("getnext");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.getBulkLabel)) {
      MibBrowserWindow.dispatchAction("getbulk");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.getSubtreeLabel)) {
      MibBrowserWindow.dispatchAction("getsubtree");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.setLabel)) {
      MibBrowserWindow.dispatchAction("set");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.walkLabel)) {
      MibBrowserWindow.dispatchAction("walk");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.tableViewLabel)) {
      // Most labels map to fixed command strings. The port, graph and switch-port views are
      // dispatched under their own label text.
      MibBrowserWindow.dispatchAction("Table View");
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.portViewLabel)) {
      MibBrowserWindow.dispatchAction(OperationsToolBar.portViewLabel);
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.graphViewLabel)) {
      MibBrowserWindow.dispatchAction(OperationsToolBar.graphViewLabel);
      if (debug == 0) return;
    }
    if (selectedAction.equals(OperationsToolBar.switchPortViewLabel))
      MibBrowserWindow.dispatchAction(OperationsToolBar.switchPortViewLabel);
  }
}
