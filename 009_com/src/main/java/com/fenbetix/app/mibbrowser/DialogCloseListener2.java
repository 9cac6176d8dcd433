/*
 * Closes the ChartSettingsDialog it was made for by disposing it on each action, without storing
 * any of the dialog's values.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener2
    implements ActionListener
{
    final ChartSettingsDialog owner;

    DialogCloseListener2(ChartSettingsDialog chartsettingsdialog)
    {
        owner = chartsettingsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.dispose();
    }
}
