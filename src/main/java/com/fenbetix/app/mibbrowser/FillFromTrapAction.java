/*
 * Holds one TrapData chosen at construction and passes it to TrapSender.fill each time the action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillFromTrapAction implements ActionListener
{

    FillFromTrapAction(TrapSender parent, TrapData trap1)
    {
        this.sender = parent;
        trap = trap1;
    }

    public void actionPerformed(ActionEvent acionevent)
    {
        sender.fill(trap);
    }

    final TrapSender sender;
    final TrapData trap;
}
