package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.trap.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.trap.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * ActionListener that shows a graph of the selected watch item
 * for a chosen time range.
 * 
 */
class ShowWatchHistoryListener implements ActionListener
{
	final private WatchPanel panel;
	ShowWatchHistoryListener(WatchPanel o)
	{
		panel = o;
	}
	public void actionPerformed(ActionEvent e)
	{
	    // The static table is nulled when the watch tab is closed, so after that the action does
	    // nothing.
	    if (WatchPanel._watchTable == null)
	    	return;
		
		CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
		int row = WatchPanel._watchTable.getSelectedRow();
		if (row >= 0)
		{
			WatchRecord r = WatchPanel._tbModel.getRowObject(row);
			TimeRangeDialog trDialog = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
			SwingUtils.centerOnFrame(MainFrame.getFrame(), trDialog);
		    // The dialog is modal, so this call blocks until it closes; on cancel isOk is false
		    // and no tab is added.
		    trDialog.setVisible(true);

		    if (trDialog.isOk())
		    {
		        TimeRangePanel trPanel = trDialog.getTimeRange();
		        // The from and to values are passed unchanged to the graph panel as long values.
		        long start = trPanel.getFrom();
	            long end = trPanel.getTo();
		        
			    MonitorGraphPanel tmp = new MonitorGraphPanel(r,start,end);
			    mainTabbedPane.addTab(tmp.getTitle(),tmp);
	            mainTabbedPane.setSelectedComponent(tmp);
		    }
		}else{
			JOptionPane.showMessageDialog(WatchPanel._watchTable, MibBrowserUtil.getString("Please select one row first."),MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE); 
		}
	}
}
