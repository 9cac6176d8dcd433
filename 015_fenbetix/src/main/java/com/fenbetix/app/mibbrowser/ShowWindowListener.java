/*
 * Each action constructs a new yo with the main frame as argument; the new instance is not kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener
{
    final pp owner;

    ShowWindowListener(pp parent)
    {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e)
    {
        new yo(MainFrame.getFrame());
    }
}
