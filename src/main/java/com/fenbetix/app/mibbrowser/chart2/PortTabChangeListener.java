/*
 * Reacts to tab switches in a PortViewPane. When the selected tab is a PortChartPane, it moves the
 * shared pie chart panel into that tab and refreshes its pie data for each interface index. It
 * then marks the tab as updating, retitles the pie panel and sets the pause button to match the
 * tab's waiting state. Finally it rewires the monitor toolbar button to the action listener stored
 * for the selected tab index, or disables the button when that index has none.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.valnedor.ToolbarButton;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PortTabChangeListener implements ChangeListener {
    final PortPieChartsPanel portPieComp;
    final ChartToolBarHandler toolBar;
		final PortViewPane portViewPane;
	
	PortTabChangeListener(PortViewPane portViewPane, PortPieChartsPanel portPieComp,
			ChartToolBarHandler toolBar) {
		this.portViewPane = portViewPane;
		this.portPieComp = portPieComp;
		this.toolBar = toolBar;
	}

	public void stateChanged(ChangeEvent e) {
	    boolean isNotInverted = PortChartPane.isNotInverted();
	    if(isNotInverted && portViewPane._tabPane.getSelectedComponent() instanceof PortChartPane){
	        
	    	PortChartPane portChartPane = (PortChartPane) portViewPane._tabPane.getSelectedComponent();
	        // Precondition: the pane's monitor must already have been created by ConnectThread, or
	        // this dereference fails.
	        List ifIndexList = portViewPane._portDataCollector.getIfIndex2CheckerMapKeys();
	        // One pie panel serves all chart tabs and is moved into whichever tab is selected.
	        portChartPane.addPortPieChartComponent(portPieComp);

	        int size = ifIndexList.size();
	        for (int i = 0; i < size && isNotInverted; i++) {
	            Integer ifIndex = (Integer)ifIndexList.get(i);
	            portChartPane.updatePieDataset(ifIndex);
	        }
	        portChartPane.setUpdateStatus(true);
	        if(isNotInverted){
	        	portPieComp.setPortPieChartPaneTitle(portChartPane.getTitle());
	        }
	        // A waiting tab gets the continue command and icon, a running tab gets pause, so the
	        // button offers the opposite of the tab's state.
	        if(portChartPane.isWaiting()){
	        	toolBar.setToolBarButtonCommandAndIcon(toolBar.getPauseButton(), PortViewPane.CONTINUE_COMMAND, PortViewPane.CONTINUE_ICON);
	        } else {
	        	toolBar.setToolBarButtonCommandAndIcon(toolBar.getPauseButton(), PortViewPane.PAUSE_COMMAND, PortViewPane.PAUSE_ICON);
	        }
	    }

	    ToolbarButton monitorToolButton = toolBar.getMonitorToolButton();
	    if (null != monitorToolButton )  {
	        int selectIndex = portViewPane._tabPane.getSelectedIndex();
	        int length = monitorToolButton.getActionListeners().length;
	        // Element 0 is removed each time because every removal shifts the array returned by
	        // getActionListeners. The length is read once beforehand so all old listeners go.
	        for (int i = 0; i < length && isNotInverted; i++) {
	            monitorToolButton.removeActionListener(monitorToolButton.getActionListeners()[0]);
	        }
	        // A tab index at or past the end of _actionListeners has no monitor action, so the
	        // button is left disabled.
	        if (selectIndex<portViewPane._actionListeners.length) {
	            monitorToolButton.setEnabled(true);
	            monitorToolButton.addActionListener(portViewPane._actionListeners[selectIndex]);
	            if(isNotInverted){
	            	return;
	            }
	        }
	        monitorToolButton.setEnabled(false);
	    }
	}


}
