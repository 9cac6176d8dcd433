package com.valnedor;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The garbage bin icon next to the JVM pane of a StatusBar: a click runs the garbage collector
 * and shows the new heap use at once.
 */
class GarbageMouseListener extends MouseAdapter
{
    final StatusBar statusBar;

    GarbageMouseListener(StatusBar statusBar)
    {
        this.statusBar = statusBar;
    }

    public void mouseClicked(MouseEvent e)
    {
        System.gc();
        statusBar.updateJVMInfo();
    }

    public void mouseEntered(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }
}
