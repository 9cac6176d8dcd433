/*
 * Passes each action event on as a call to DeviceComparison.saveCsvFor with the comparison
 * captured at construction. The event itself is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComparisonSaveListener implements ActionListener
{
    final DeviceComparison comparison;

    ComparisonSaveListener(DeviceComparison comparison)
    {
        this.comparison = comparison;
    }

    public void actionPerformed(ActionEvent evt)
    {
        DeviceComparison.saveCsvFor(comparison);
    }
}
