/*
 * Supplies the CSV exporter base with rows from the export listener's panel, fetched afresh
 * through getWatchResultCSVData on each getCSVData call.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvExporter2;

import java.awt.Component;
import java.util.List;

class WatchResultCsvPanel extends CsvExporter2
{
    public List getCSVData()
    {
        return this.exportListener.panel.getWatchResultCSVData();
    }

    WatchResultCsvPanel(ExportListener exportlistener, Component component)
    {
        super(component);
        exportListener = exportlistener;
    }

    final ExportListener exportListener;
}
