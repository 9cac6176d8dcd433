package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseOperationListener;

import java.awt.event.MouseEvent;

class CloseDataListener
    implements CloseOperationListener
{
    /**
     * When the close control is used, clears the owning graph pane's data.
     */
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
