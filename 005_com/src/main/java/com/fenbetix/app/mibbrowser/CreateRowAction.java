/*
 * Action listener bound to one SnmpTablePanel that passes it to the static
 * SnmpTablePanel.createRow on every event. The event details are ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateRowAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        SnmpTablePanel.createRow(owner);
    }

    final SnmpTablePanel owner;

    CreateRowAction(SnmpTablePanel snmptablepanel)
    {
        owner = snmptablepanel;
    }
}
