/*
 * Passes both press and release events to the owning table panel's popup handling, because
 * platforms differ on which event is the popup trigger.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter
{
    private final SnmpTablePanel _owner;

    MouseHandler(SnmpTablePanel owner)
    {
        _owner = owner;
    }

    public void mousePressed(MouseEvent e)
    {
    	_owner.handlePopupEventFor(_owner, e);
    }

    public void mouseReleased(MouseEvent e)
    {
    	_owner.handlePopupEventFor(_owner, e);
    }

}
