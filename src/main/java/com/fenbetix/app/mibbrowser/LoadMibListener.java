package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button action that calls loadMib on the MIB root tree node it was given; the event details are
 * ignored.
 */
class LoadMibListener
    implements ActionListener
{

    LoadMibListener(MibRootTreeNode panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.loadMib();
    }

    final MibRootTreeNode panel;
}
