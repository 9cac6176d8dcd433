/*
 * Button action that calls find on the MIB root tree node it was built with; the event itself is
 * ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindListener
    implements ActionListener
{

    FindListener(MibRootTreeNode panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.find();
    }

    final MibRootTreeNode panel;
}
