/*
 * Reacts to each tab switch. When the selected tab is a chart panel, it moves the shared pie chart
 * grid into that panel and refreshes every interface's pie from that panel's metric. It then marks
 * the panel as updating, retitles the grid, and shows continue or pause on the pause button
 * according to the panel's waiting flag. Separately, it rebinds the monitor toolbar button to the
 * listener at the selected tab's index.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.valnedor.ToolbarButton;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is tab change listener, will change data in pie chart panel and
 * toolbar when change tab.
 * 
 * 
 */
class TabChangeListener implements ChangeListener {
	
	final PortPieChartGrid pieLegend;

	final PortViewPane tabbedPane;

	final ChartToolBar toolbar;

	TabChangeListener(PortViewPane portTabbedPane, PortPieChartGrid pieChartGrid, ChartToolBar toolbar) {
		this.tabbedPane = portTabbedPane;
		this.pieLegend = pieChartGrid;
		this.toolbar = toolbar;
	}

	public void stateChanged(ChangeEvent e) {
		if (PortViewPane.getTabbedPane(tabbedPane).getSelectedComponent() instanceof AbstractPortChartPanel) {
			AbstractPortChartPanel portChartPane = (AbstractPortChartPanel) PortViewPane.getTabbedPane(tabbedPane).getSelectedComponent();
			List indexes = PortViewPane.getDataManager(tabbedPane).getIfIndex2CheckerMapKeys();
			// One grid object serves all tabs, so it is added to the selected panel's center on
			// each switch; Swing takes a component from its old parent when it is added to a new
			// one.
			portChartPane.addPortPieChartComponent(pieLegend);
			Integer interfaceIndex = null;
			for (int i = 0, n = indexes.size(); i < n; i++) {
				interfaceIndex = (Integer) indexes.get(i);
				portChartPane.updatePieDataset(interfaceIndex);
			}
			portChartPane.setUpdateStatus(true);
			this.pieLegend.setPortPieChartPaneTitle(portChartPane.getTitle());
			if (portChartPane.isWaiting())
				toolbar.setToolBarButtonCommandAndIcon(toolbar.getPauseButton(), PortViewPane.getContinueLabel(), 
						PortViewPane.getContinueIcon());
			else
				this.toolbar.setToolBarButtonCommandAndIcon(this.toolbar.getPauseButton(), 
						PortViewPane.getPauseLabel(),
						PortViewPane.getPauseIcon());
		} 
		ToolbarButton monitorToolButton = this.toolbar.getMonitorToolButton();
		if (monitorToolButton != null) {
			int rowNumber = PortViewPane.getTabbedPane(tabbedPane).getSelectedIndex();
			int count = (monitorToolButton.getActionListeners()).length;
			for (int i = 0; i < count; i++) {
				monitorToolButton.removeActionListener((monitorToolButton.getActionListeners())[i]);
			}
			// Tab index i uses listener i; a tab past the end of the listener array leaves the
			// button disabled.
			if (rowNumber < PortViewPane.getListeners(tabbedPane).length) {
				monitorToolButton.setEnabled(true);
				monitorToolButton.addActionListener(PortViewPane.getListeners(tabbedPane)[rowNumber]);
			} else {
				monitorToolButton.setEnabled(false);
			}
		}
	}
}
