/*
 * Action listener that enables GraphTypeDialog's pane combo box only while its existing-pane radio
 * button is selected, rechecking on every action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxEnabler
  implements ActionListener
{
  final GraphTypeDialog owner;

  CheckBoxEnabler(GraphTypeDialog a_owner)
  {
    this.owner = a_owner;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.paneCombo.setEnabled(this.owner.existingPaneRadio.isSelected());
  }
}
