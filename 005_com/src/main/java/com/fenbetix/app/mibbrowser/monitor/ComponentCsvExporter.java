/*
 * Plugs the watch panel's result rows into the inherited CSV exporter; getCSVData reads them
 * through the owning export action on each call.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CSVExporter;

import java.awt.Component;
import java.util.List;

class ComponentCsvExporter extends CSVExporter {
    final ExportCsvAction parent;

    ComponentCsvExporter(ExportCsvAction parent, Component parentComp) {
        super(parentComp);
        this.parent = parent;
    }

    public List getCSVData() {
        return parent.watchPanel.getWatchResultCSVData();
    }


}
