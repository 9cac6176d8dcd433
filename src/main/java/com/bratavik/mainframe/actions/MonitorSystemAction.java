package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNodeBean;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Explorer tree popup of a device: adds a performance monitor for it. Monitors are added in the
 * monitor wizards of the web console, which this opens (see WebConsoleAction).
 */
public class MonitorSystemAction extends AbstractAction {

    private final NetworkNodeBean bean;

    public MonitorSystemAction(String label, NetworkNodeBean bean) {
        super(label);
        this.bean = bean;
    }

    public void actionPerformed(ActionEvent e) {
        WebConsoleAction.openWebConsole();
    }
}
