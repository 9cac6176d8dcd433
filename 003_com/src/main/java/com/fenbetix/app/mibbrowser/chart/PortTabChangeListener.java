/*
 * Reacts to tab changes in the port view. When the selected tab is a chart pane, it moves the
 * shared pie chart grid into that pane, reloads pie data for each monitored ifIndex, marks the
 * pane as updating and retitles the grid. It then sets the toolbar pause button to pause or
 * continue to match the pane's waiting state. Last, it rebinds the monitor toolbar button to the
 * action listener stored for the new tab index, and disables the button when that index has none.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.ToolbarButton;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab Change Listener
 */
class PortTabChangeListener implements ChangeListener
{
	final PortViewPane     portViewPane;

	final PortPieChartGridPane portPieComp;
	final ChartToolBar toolBar;

	PortTabChangeListener(PortViewPane portViewPane,PortPieChartGridPane _portPieComp, ChartToolBar toolbar) {
		this.portViewPane = portViewPane;
		portPieComp = _portPieComp;
		toolBar = toolbar;
	}

	public void stateChanged(ChangeEvent e)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (portViewPane._tabPane.getSelectedComponent() instanceof PortChartPane)
			{
				PortChartPane chartPane = (PortChartPane) portViewPane._tabPane
						.getSelectedComponent();

				List ifList = portViewPane._portDataCollector.getIfIndex2CheckerMapKeys(); // Get ifIndex list

				// There is a single pie grid component shared by all tabs, so it is re-added to
				// whichever chart pane becomes visible.
				chartPane.addPortPieChartComponent(portPieComp); // add port pie chart pane to chart pane
				for (int i = 0, size = ifList.size(); rval != null || i < size; i++)
				{
					// update pie chart data

					chartPane.updatePieDataset((Integer) ifList.get(i));
					if (rval != null)
						break;
				}

				// set update status
				chartPane.setUpdateStatus(true);
				if(rval == null)
					portPieComp.setPortPieChartPaneTitle(chartPane.getTitle());
				// A waiting pane is paused, so the button offers continue; otherwise it offers
				// pause.
				if (chartPane.isWaiting())
				{
					toolBar.setToolBarButtonCommandAndIcon(
							toolBar.getPauseButton(),
							PortViewPane.CONTINUE_COMMAND,
							PortViewPane.CONTINUE_ICON);
				}
				else
				{
					toolBar.setToolBarButtonCommandAndIcon(toolBar
							.getPauseButton(), PortViewPane.PAUSE_COMMAND,
							PortViewPane.PAUSE_ICON);
				}
			}
		}
		ToolbarButton button = toolBar.getMonitorToolButton();
		if (button != null)
		{
			int index = portViewPane._tabPane.getSelectedIndex();
			//first remove old ActionListener
			ActionListener[] listeners = button.getActionListeners();
			int size = listeners.length;
			for (int i = 0; i < size; i++)
			{
				button.removeActionListener(listeners[i]);
				if (rval != null)
				{
					button.setEnabled(false);
					return;
				}
			}
			//reset ActionListener
			if (index < portViewPane._actionListeners.length)
			{

				button.setEnabled(true);

				button
						.addActionListener(portViewPane._actionListeners[index]);
				if (rval == null)
					return;
			}
			button.setEnabled(false);
		}
	}

}
