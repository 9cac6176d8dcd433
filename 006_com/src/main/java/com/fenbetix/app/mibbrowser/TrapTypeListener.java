/*
 * Reacts to a trap type change by storing the combo box's selected index in TrapConfigPanel and
 * enabling fields to match. For an SNMPv1 trap the value field always ends up editable, and the
 * enterprise field and button are enabled only for index 6. For other trap versions index 6 makes
 * the value field editable, while any other index clears and locks it and disables the enterprise
 * controls.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeListener
    implements ActionListener
{
  private final TrapConfigPanel panel;

  TrapTypeListener(TrapConfigPanel trapconfigpanel)
  {
    panel = trapconfigpanel;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    boolean isV1Trap = TrapConfigPanel.getSelectedTrapType().
        equals("SNMPv1 Trap");
    TrapConfigPanel.setSelectedType(TrapConfigPanel.getTypeCombo(panel).
                                    getSelectedIndex());
    if (TrapConfigPanel.getSelectedType() == 6)
    {
      if (isV1Trap)
      {
        TrapConfigPanel.getEnterpriseField(panel).setEditable(true);
        TrapConfigPanel.getEnterpriseButton(panel).setEnabled(true);
      }
      else
      {
        TrapConfigPanel.getValueField(panel).setEditable(true);
      }
    }
    else
    {
      if (!isV1Trap)
      {
        TrapConfigPanel.getValueField(panel).setText("");
        TrapConfigPanel.getValueField(panel).setEditable(false);
      }
      TrapConfigPanel.getEnterpriseField(panel).setEditable(false);
      TrapConfigPanel.getEnterpriseButton(panel).setEnabled(false);
    }
    if (isV1Trap)
    {
      TrapConfigPanel.getValueField(panel).setEditable(true);
    }
  }
}
