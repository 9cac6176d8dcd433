/*
 * Reads a CSV file and turns each row into a MonitorItem through the listener's owner. It saves
 * the whole batch, then has the owner reload and repaint its watch table.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.AbstractFileImporter;
import com.fenbetix.app.mibbrowser.CsvFileReader;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Imports watch items from a csv file
 * 
 */
class WatchItemImporter extends AbstractFileImporter
{
	final ImportActionListener listener;
	WatchItemImporter(ImportActionListener listener0, JPanel owner0)
	{
		super(owner0);
		listener = listener0;
	}

	public void doImport(String filePath)
	{
		try
		{
			List excelDataList = CsvFileReader.readFromCSVFile(filePath);
			// If the owner rejects the raw rows, the import stops here with nothing saved.
			if (!listener.owner.validateWatchItemStrList(excelDataList))
			{
				return;
			}

			List importedWatchItems = new ArrayList();
			// Starts at index 1, so the first row read from the file is never converted.
			for(int i=1;i < excelDataList.size() ; i++)
			{
				String[] oneWatchItemStrArray = (String[])excelDataList.get(i);
				MonitorItem thisWatchItemOrGuard =  listener.owner.convertCSVDataToWatchItem(oneWatchItemStrArray);
                // A single row that fails conversion aborts the whole import, and rows converted
                // before it are dropped too.
                if (thisWatchItemOrGuard == null)
                {
                	return;
                }
				importedWatchItems.add(thisWatchItemOrGuard);
			}

			// Saving happens only once every row has converted, so the store gets all of the rows
			// or none.
			boolean saved = WatchItemStore.saveWatchItems(importedWatchItems);
			if(!saved)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(), "Failed to import.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// The owner reloads before it repaints, so the table shows what was just saved.
				listener.owner.initWatchItems();
				listener.owner.repaintWatchTableContainer(null);
			}

		}
		catch (Exception ex)
		{
			// Any exception is only logged and no dialog is shown.
			Logger2.error(ex);
		}
	}
}
