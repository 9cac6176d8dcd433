package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.DefaultProtocolDialog;

import javax.swing.JDialog;

/**
 * Base of the protocol dialogs of remote-host protocols; MonitorHelper makes them with the
 * (parent, title, modal, timeout) constructor.
 */
public abstract class RemoteProtocolDialog extends DefaultProtocolDialog {

    public RemoteProtocolDialog(JDialog parent, String title, boolean modal, long timeout) {
        super(parent, title, modal, timeout);
    }
}
