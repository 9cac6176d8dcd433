/*
 * After every key release in the component it is attached to, calls the trap sender dialog's
 * updateSecurityLevel, so that method runs once per keystroke.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RefreshKeyAdapter2 extends KeyAdapter
{
    final SnmpV3TrapSenderDialog owner;

    RefreshKeyAdapter2(SnmpV3TrapSenderDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        owner.updateSecurityLevel();
    }
}
