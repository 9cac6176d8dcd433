/*
 * After each key release in the dialog, calls SnmpV3TrapSenderDialog.refreshSecurityLevel for the
 * given dialog, so the shown security level follows typing key by key.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyListener extends KeyAdapter
{
    final SnmpV3TrapSenderDialog dialog;

    DialogKeyListener(SnmpV3TrapSenderDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent evt)
    {
        SnmpV3TrapSenderDialog.refreshSecurityLevel(dialog);
    }

}
