/*
 * Runs the "set" operation through MibBrowserMain.goAction; the listener keeps no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        MibBrowserMain.goAction("set");
    }
}
