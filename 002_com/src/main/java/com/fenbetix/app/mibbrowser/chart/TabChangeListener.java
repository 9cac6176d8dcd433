/*
 * Reacts to tab changes in a port view panel. When a summary tab is selected, it hands the shared
 * pie-chart grid to that tab, refills the pie data for each monitored interface index, and marks
 * the tab as updating. It also sets the pause button to match whether that tab is waiting. It then
 * rewires the monitor toolbar button to the action listener stored for the selected tab index, or
 * disables the button when no listener exists at that index.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.ToolbarButton;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * the change event listener of the pane tab.
 */

class TabChangeListener implements ChangeListener {
		final PortPieChartGrid portPieComp;
		final ChartControlPanel toolBar;
		final PortViewPanel outer;

	TabChangeListener(final PortViewPanel viewPanel,final PortPieChartGrid portPieComp,final ChartControlPanel toolBar) {
		super();
		outer = viewPanel;
		this.portPieComp = portPieComp;
		this.toolBar = toolBar;
	}

    @Override
    public void stateChanged(ChangeEvent e) {
		String tempStrings[] = PortSummaryPane.getSharedStrings();
		if (tempStrings == null) {
			if (outer._tabPane.getSelectedComponent() instanceof PortSummaryPane) {
				PortSummaryPane pane = (PortSummaryPane) outer._tabPane.getSelectedComponent();

				List keys = outer._portDataCollector.getIfIndex2CheckerMapKeys();
				// The same grid instance serves every summary tab, so it is handed to whichever
				// tab becomes selected, and its title is set from that tab.
				pane.addPortPieChartComponent(portPieComp);
				for (int i = 0, size = keys.size(); i < size; i++) {
					pane.updatePieDataset((Integer) keys.get(i));
				}
				pane.setUpdateStatus(true);
				if (tempStrings == null) {
					portPieComp.setPortPieChartPaneTitle(pane.getTitle());
				}
				// The single pause button shows continue for a waiting tab and pause otherwise, so
				// it follows each tab's own state.
				if (pane.isWaiting()) {
					toolBar.setToolBarButtonCommandAndIcon(toolBar
							.getPauseButton(),
							PortViewPanel.CONTINUE_COMMAND,
							PortViewPanel.CONTINUE_ICON);
				} else {
					toolBar.setToolBarButtonCommandAndIcon(toolBar
							.getPauseButton(),
							PortViewPanel.PAUSE_COMMAND,
							PortViewPanel.PAUSE_ICON);
				}
			}
		}
		
		ToolbarButton monitorToolButton = toolBar.getMonitorToolButton();
		if (monitorToolButton != null) {
			int index = outer._tabPane.getSelectedIndex();
			for (int i = 0, size = monitorToolButton.getActionListeners().length; i < size; i++) {
				monitorToolButton
						.removeActionListener(monitorToolButton.getActionListeners()[i]);
				if (tempStrings != null)
					break;
			}

			// A tab index beyond the listener array gets a disabled button; with null shared
			// strings the method returns before reaching the disable.
			if (index < outer._actionListeners.length) {
				monitorToolButton.setEnabled(true);
				monitorToolButton
						.addActionListener(outer._actionListeners[index]);
				if (tempStrings == null)
					return;
			}

			monitorToolButton.setEnabled(false);
		}
	}
}
