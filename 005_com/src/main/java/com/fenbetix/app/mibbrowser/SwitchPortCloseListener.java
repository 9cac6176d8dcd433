/*
 * When the port view's close control is clicked, stops the view's update thread, then closes its
 * SNMP session, if any, and clears the view's reference to it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;

import java.awt.event.MouseEvent;

class SwitchPortCloseListener implements com.fenbetix.util.CloseListener {
    final SwitchPortView portView;

    SwitchPortCloseListener(SwitchPortView switchPortView) {
        this.portView = switchPortView;
    }

    @Override
    public void closeOperation(MouseEvent mouseEvent) {
        this.portView.endUpdateThread();
        SnmpSession snmpSession = SwitchPortView.snmpTargetOf(this.portView);
        if (snmpSession != null) {
            SwitchPortView.snmpTargetOf(this.portView).close();
            SwitchPortView.assignSnmpTarget(this.portView, null);
        }
    }
}
