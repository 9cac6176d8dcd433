/*
 * Reacts to a change of tab in the port monitor: the selected PortChartPane takes over the shared
 * pie chart panel, and the monitor toolbar button is rewired to the action listener that belongs
 * to the selected tab index.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.ToolbarButton;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
{

    public void stateChanged(ChangeEvent ce)
    {
        int flag = PortChartPane.getCheckFlag();
        // For a PortChartPane with a nonzero check flag, the pie charts are refilled for each
        // interface index the collector tracks, the pane is marked as updating, and the pause
        // button shows continue or pause to match whether the pane is waiting.
        if(flag != 0 && (owner._tabPane.getSelectedComponent() instanceof PortChartPane))
        {
            PortChartPane pp = (PortChartPane)owner._tabPane.getSelectedComponent();
            List ifIndexList = owner._portDataCollector.getIfIndex2CheckerMapKeys();
            pp.addPortPieChartComponent(portPieComp);
            int i = 0;
            int size = ifIndexList.size();
            while(i < size)
            {
                pp.updatePieDataset((Integer)ifIndexList.get(i));
                i++;
            }
            pp.setUpdateStatus(true);
            portPieComp.setPortPieChartPaneTitle(pp.getTitle());
            if(pp.isWaiting())
                toolBar.setToolBarButtonCommandAndIcon(toolBar.getPauseButton(), PortMonitorPanel.CONTINUE_COMMAND, PortMonitorPanel.CONTINUE_ICON);
            else
                toolBar.setToolBarButtonCommandAndIcon(toolBar.getPauseButton(), PortMonitorPanel.PAUSE_COMMAND, PortMonitorPanel.PAUSE_ICON);
        }
        ToolbarButton button = toolBar.getMonitorToolButton();
        if(button == null)
            return;
        // Old listeners are removed so the button does not also fire the previous tab's action
        // along with the new one.
        int selectFrameIndex = owner._tabPane.getSelectedIndex();
        int len = button.getActionListeners().length;
        int i = 0;
        while(i < len)
        {
            button.removeActionListener(button.getActionListeners()[i]);
            i++;
            if(flag == 0)
            {
                button.setEnabled(false);
                return;
            }
        }
        // A tab with no matching entry in _actionListeners leaves the button disabled, and with a
        // zero check flag the button always ends disabled.
        if(selectFrameIndex < owner._actionListeners.length)
        {
            button.setEnabled(true);
            button.addActionListener(owner._actionListeners[selectFrameIndex]);
            if(flag != 0)
                return;
        }
        button.setEnabled(false);
    }

    TabChangeListener(PortMonitorPanel portMonitorPanel, PortPieChartsPanel portPieComp, PortChartToolBar toolBar)
    {
        owner = portMonitorPanel;
        this.portPieComp = portPieComp;
        this.toolBar = toolBar;
    }

    final PortPieChartsPanel portPieComp;
    final PortChartToolBar toolBar;
    final PortMonitorPanel owner;
}
