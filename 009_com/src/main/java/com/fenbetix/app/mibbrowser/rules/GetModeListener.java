/*
 * Switches the owning request dialog to GET: it turns off the type and value fields and records
 * operation code 1, which getSnmpOpOnTrap later copies into the action.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetModeListener implements ActionListener
{
    final SnmpRequestDialog owner;
    GetModeListener(SnmpRequestDialog owner)
    {
        super();
        this.owner = owner;
    }
    @Override
    
    public void actionPerformed (ActionEvent event)
    {
        SnmpRequestDialog.enableTypeValueFieldsForGet(owner, false);
        owner._operationMode = 1; // SNMP GET
    }
}
