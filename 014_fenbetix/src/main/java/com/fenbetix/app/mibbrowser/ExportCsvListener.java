/*
 * Passes the export action to the target TablePanel's exportCSV; the event itself is ignored, so
 * any action source can trigger it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCsvListener implements ActionListener
{
    final TablePanel target;

    ExportCsvListener(TablePanel target)
    {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        this.target.exportCSV();
    }
}
