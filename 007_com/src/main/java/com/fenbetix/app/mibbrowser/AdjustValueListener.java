/*
 * On each action, adds a fixed step, which may be negative, to the owner's shared value field and
 * then asks the owner to refresh.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdjustValueListener implements ActionListener
{
    int step;

    final ValueOwner owner;

    AdjustValueListener(ValueOwner owner, int step)
    {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        owner.value += step;
        owner.refresh();
    }

}
