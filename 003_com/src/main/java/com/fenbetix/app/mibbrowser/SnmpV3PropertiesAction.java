/*
 * Edits the TrapSender's SNMPv3 trap properties in a SnmpV3TrapDialog and stores the result only
 * when the dialog reports OK.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpV3PropertiesAction implements ActionListener
{
  final TrapSender trapSender;

  SnmpV3PropertiesAction(TrapSender sender)
  {
    this.trapSender = sender;
  }

  public void actionPerformed(ActionEvent ae)
  {
    SnmpV3TrapDialog dlg = new SnmpV3TrapDialog(trapSender._snmpV3TrapProperties);

    dlg.setVisible(true);
    // On cancel the previous properties object stays in place.
    if (dlg.isOk())
    {
      trapSender._snmpV3TrapProperties = dlg.getTrapProperties();
    }
  }
}
