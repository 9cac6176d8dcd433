/*
 * Opens an SNMPv3 trap dialog seeded with the sender's current trap properties; the sender's
 * properties are replaced with the edited ones only when the dialog reports OK.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapPropertiesEditAction implements ActionListener {

    final TrapSender this$0;

    TrapPropertiesEditAction(TrapSender this$0) {
        this.this$0 = this$0;
    }

    public void actionPerformed(ActionEvent evt) {
        SnmpV3TrapDialog snmpv3trapdialog = new SnmpV3TrapDialog(this$0._snmpV3TrapProperties);
        snmpv3trapdialog.setVisible(true);
        // If the dialog is not OK, _snmpV3TrapProperties keeps its old value.
        if (!snmpv3trapdialog.isOk()) {
            return;
        }
        this$0._snmpV3TrapProperties = snmpv3trapdialog.getTrapProperties();
    }
}
