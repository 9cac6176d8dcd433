/*
 * Close callback bound to one GraphPane that calls its removeData each time the close operation
 * fires. The mouse event is not used.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class CloseDataListener
    implements CloseListener
{
    public void closeOperation(MouseEvent mouseevent)
    {
        owner.removeData();
    }

    final GraphPane owner;

    CloseDataListener(GraphPane graphpane)
    {
        owner = graphpane;
    }
}
