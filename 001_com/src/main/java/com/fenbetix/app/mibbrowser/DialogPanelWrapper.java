/*
 * Data panel that keeps a DeviceComparison host and gives out a new CloseOperationListener, bound
 * to itself, on each getCloseListener call.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

class DialogPanelWrapper extends AbstractDataPanel {

    DeviceComparison host;

    public DialogPanelWrapper(DeviceComparison host) {
        this.host = host;
    }

    public CloseListener getCloseListener() {
        return new CloseOperationListener(this);
    }

}
