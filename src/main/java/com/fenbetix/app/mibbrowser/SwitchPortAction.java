package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPortAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Runs the operation keyed by ViewType.SWITCHPORT through MibBrowserMain.goAction.
        MibBrowserMain.goAction(ViewType.SWITCHPORT);
    }
}
