/*
 * Gives CsvExporter its rows by asking the listener's owner for the watch result CSV data; the
 * parent component goes to the superclass.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvExporter;

import java.awt.Component;
import java.util.List;

/**
 * CSV file exporter for watch result tab 
 * 
 */
class WatchResultCsvExporter extends CsvExporter
{
	final ExportActionListener listener;
	WatchResultCsvExporter(ExportActionListener listener0, Component parent)
	{
		super(parent);
		listener = listener0;
	}

	public List getCSVData()
	{
		return listener.owner.getWatchResultCSVData();
	}
}
