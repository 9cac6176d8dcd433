/*
 * Removes the selected entry from the chart settings dialog's router selector; with nothing
 * selected, getSelectedIndex is -1 and nothing changes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RouterRemoveListener
    implements ActionListener
{
    final ChartSettingsDialog owner;

    RouterRemoveListener(ChartSettingsDialog chartsettingsdialog)
    {
        owner = chartsettingsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int index = owner._routers.getSelectedIndex();
        if(index >= 0)
            owner._routers.removeItemAt(index);
    }
}
