/*
 * Shows the dialog's optional panel only when the selector's selected index is 2 or higher.
 * Indices 0 and 1, and -1 for no selection, hide it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabVisibilityListener implements ActionListener
{
 final AgentPropertiesDialog panel;

 TabVisibilityListener(AgentPropertiesDialog dialog)
 {
  panel = dialog;
 }

 public void actionPerformed(ActionEvent event)
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  int index = panel.selector.getSelectedIndex();
  if (flow == 0)
  {
   if (index < 2)
   {
    panel.optionalPanel.setVisible(false);
    return;
   }
   panel.optionalPanel.setVisible(true);
  }
  if (flow == 0)
   return;
  panel.optionalPanel.setVisible(false);
 }
}
