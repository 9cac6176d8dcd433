package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

/**
 * Tab panel of a running device comparison. Closing the tab stops the comparison.
 */
class ActionTablePanel extends BaseTablePanel
{
	DeviceCompareThread _action;

    public ActionTablePanel(DeviceCompareThread action)
    {
        _action = action;
    }

    /**
     * Returns a new listener on each call.
     */
    public CloseListener getCloseListener()
    {
        return new CloseOperationListener(this);
    }
}
