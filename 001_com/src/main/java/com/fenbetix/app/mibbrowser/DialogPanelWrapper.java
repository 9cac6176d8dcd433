package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ClosingListener;

class DialogPanelWrapper extends AbstractDataPanel {

    DeviceComparison host;

    public DialogPanelWrapper(DeviceComparison host) {
        this.host = host;
    }

    /**
     * Each call returns a new CloseOperationListener bound to this wrapper.
     */
    public ClosingListener getCloseListener() {
        return new CloseOperationListener(this);
    }

}
