/*
 * Builds the watch table on its own thread. It uses the supplied model or creates one from the
 * panel's watch items, then applies the value-display setting and builds the partial item list. It
 * creates the table with one popup listener for mouse and selection events and wraps it in a
 * scroll pane with row header width 30. The scroll pane is added to the panel's center, and the
 * control states are updated.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JScrollPane;

class TableLoaderThread extends Thread
{
	TableLoaderThread(WatchPanel watchPanel, WatchTableModel tableModel)
	{
		_watchPanel = watchPanel;
		_tableModel = tableModel;
	}
	
	public void run()
	{
		Cursor cursor = _watchPanel.getCursor();
		_watchPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		try
		{
			if (null == _tableModel)
			{
				WatchPanel.setWatchTableModel(WatchTableUtil
						.getNewSnmpTableModel(WatchPanel.getWatchItems()));
			}
			else
			{
				WatchPanel.setWatchTableModel(_tableModel);
			}
	
			WatchPanel.getTableModel().setShowValuesCode(WatchPanel.getShowValuesCode());
			WatchPanel.getTableModel().generatePartialWatchItemList();		
	
			WatchPanel.setWatchTable(WatchPanel.createTableFor(_watchPanel, WatchPanel.getTableModel()));
			WatchPopupListener popupListener = new WatchPopupListener();
			WatchPanel.getTable().addMouseListener(popupListener);
			WatchPanel.getTable().getSelectionModel().addListSelectionListener(
					popupListener);
			WatchPanel.getTable().setColumnSelectionAllowed(false);
			
			WatchPanel.setCurrentScrollOf(_watchPanel, new JScrollPane(WatchPanel.getTable()));
			WatchPanel.getTable().setRowHeaderEnabled(true);
		
			WatchPanel.setRowHeaderWidthOf(_watchPanel, 30);		
			
			_watchPanel.add(WatchPanel.getCurrentScrollOf(_watchPanel), BorderLayout.CENTER);
			
			WatchPanel.updateControlStatesOf(_watchPanel);
		}
		catch (Throwable e1)
		{
			Logger2.error(e1);
		}
		finally
		{
			_watchPanel.setCursor(cursor);
			// This runs in finally, so any thread waiting on the panel's monitor is woken even if
			// building the table threw.
			synchronized (_watchPanel)
			{
				_watchPanel.notifyAll();				
			}			
		}
	}

	private final WatchTableModel _tableModel;	
	private final WatchPanel _watchPanel;
}
