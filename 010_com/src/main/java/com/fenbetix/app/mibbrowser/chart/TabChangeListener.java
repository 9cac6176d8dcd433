/*
 * Reacts to tab changes in a port view. When the new tab is an AbstractPortChartPane, it moves the
 * shared pie chart grid into that pane, refills its pie data for each collected port index, marks
 * it for updating, sets the grid title, and sets the toolbar's pause button to pause or continue
 * to match the pane's waiting state. It then rebinds the monitor button by removing its listeners
 * and attaching the view's listener for the selected tab index, enabling the button only when such
 * a listener exists.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.telsania.ToolbarButton;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    TabChangeListener(PortViewPane portViewPane, PortPieChartGrid portPieComp, ChartToolBar toolBar) {
        this.portViewPane = portViewPane;
        this.portPieComp = portPieComp;
        this.toolBar = toolBar;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        int[] is = AbstractPortChartPane.getFlags();

        if (is != null && this.portViewPane._tabPane.getSelectedComponent() instanceof AbstractPortChartPane) {
            final AbstractPortChartPane absPortChartPane = (AbstractPortChartPane) this.portViewPane._tabPane.getSelectedComponent();
            final List ifIndex2CheckerMapKeys = this.portViewPane._portDataCollector.getIfIndex2CheckerMapKeys();
            absPortChartPane.addPortPieChartComponent(this.portPieComp);
            int i = 0;
            int size = ifIndex2CheckerMapKeys.size();

            while (i < size) {
                final Integer ifIndex = (Integer) ifIndex2CheckerMapKeys.get(i);
                absPortChartPane.updatePieDataset(ifIndex);
                ++i;
            }

            absPortChartPane.setUpdateStatus(true);
            this.portPieComp.setPortPieChartPaneTitle(absPortChartPane.getTitle());

            // A waiting pane is paused, so the button offers continue, while a running pane offers
            // pause.
            if (absPortChartPane.isWaiting()) {
                this.toolBar.setToolBarButtonCommandAndIcon(this.toolBar.getPauseButton(), PortViewPane.CONTINUE_COMMAND, PortViewPane.CONTINUE_ICON);
            } else {
                this.toolBar.setToolBarButtonCommandAndIcon(this.toolBar.getPauseButton(), PortViewPane.PAUSE_COMMAND, PortViewPane.PAUSE_ICON);
            }
        }

        final ToolbarButton monitorToolButton = this.toolBar.getMonitorToolButton();
        if (monitorToolButton != null) {
            // Each tab index maps to the listener at the same position in _actionListeners.
            final int selectedIndex = this.portViewPane._tabPane.getSelectedIndex();
            int i2 = 0;
            final int length = monitorToolButton.getActionListeners().length;

            listenerUpdate:
            {
                while (i2 < length) {
                    monitorToolButton.removeActionListener(monitorToolButton.getActionListeners()[i2]);
                    ++i2;
                    if (is == null) {
                        break listenerUpdate;
                    }
                }

                // Example: with three listeners, tabs 0 to 2 get their listener and an enabled
                // button, while index 3 or higher falls through and the button is disabled.
                if (selectedIndex < this.portViewPane._actionListeners.length) {
                    monitorToolButton.setEnabled(true);
                    monitorToolButton.addActionListener(this.portViewPane._actionListeners[selectedIndex]);
                    if (is != null) {
                        return;
                    }
                }
            }

            // Reached when the selected tab has no listener of its own.
            monitorToolButton.setEnabled(false);
        }
    }

    final PortViewPane portViewPane;
    final PortPieChartGrid portPieComp;
    final ChartToolBar toolBar;
}
