/*
 * Switches the owning request dialog back to SET: it re-enables the type and value fields and
 * records operation code 0, the default mode, which getSnmpOpOnTrap copies into the action.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetModeListener implements ActionListener
{
    final SnmpRequestDialog owner;
    SetModeListener(SnmpRequestDialog owner)
    {
        super();
        this.owner = owner;
    }
    @Override
    
    public void actionPerformed (ActionEvent event)
    {
        SnmpRequestDialog.enableTypeValueFieldsForSet(owner, true);
        owner._operationMode = 0; // SNMP SET
    }
}
