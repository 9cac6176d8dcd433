/*
 * Opens the trap rules dialog with the rule vector from RuleStore, giving it a size of 400 by 500
 * and centring it on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.rules.RuleStore;
import com.fenbetix.app.mibbrowser.trap.TrapRulesDialog;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class RulesDialogAction implements ActionListener
{
  final TrapMenuBar menuBar;

  RulesDialogAction(TrapMenuBar menuBar)
  {
    this.menuBar = menuBar;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    Vector rules = RuleStore.getRules();
    TrapRulesDialog dialog = new TrapRulesDialog(MainFrame.getFrame(), rules);
    // The size is set before centring, so the position is worked out from the final size.
    dialog.setSize(400, 500);
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
  }
}
