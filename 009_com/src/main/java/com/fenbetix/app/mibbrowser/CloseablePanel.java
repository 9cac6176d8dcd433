/*
 * MibPanel that keeps a DeviceComparison; each getCloseListener call returns a new
 * CloseOperationListener bound to this panel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

class CloseablePanel extends MibPanel
{
	DeviceComparison _action;
    public CloseablePanel(DeviceComparison action)
    {
        _action = action;
    }
    
    public CloseListener getCloseListener()
    {
        return new CloseOperationListener(this);
    }
}
