/*
 * Handles the refresh button of a switch-port ChartToolBar. It refreshes the switch pane, then
 * asks each time-series chart pane that the switch pane lists to refresh its chart. Any exception
 * is logged and shown to the user in a message dialog on the main frame, and is not passed on.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

class RefreshActionListener implements ActionListener
{
    final ChartToolBar chartToolBar;

    RefreshActionListener(ChartToolBar toolBar)
    {
        this.chartToolBar = toolBar;
    }

    public void actionPerformed(ActionEvent e)
    {
        int []tmp = AbstractPortChartPane.getFlags();
        
        if(tmp != null && chartToolBar._tabPane == null)
            return;

        try
        {
            // _switchPortPane is set here because initToolBar creates this listener only for a
            // toolbar built around a PortSwitchPane.
            if(tmp != null)
                chartToolBar._switchPortPane.refresh();

            List allTimeSeriesPanes = chartToolBar._switchPortPane.getAllTimeSeriesPanes();
            int size = allTimeSeriesPanes.size();
            for(int i = 0; i < size; i++)
            {
                Object obj = allTimeSeriesPanes.get(i);
                if(tmp == null)
                    return;

                if(tmp != null)
                {
                    // List entries that are not time-series panes are skipped.
                    if(obj instanceof AbstractTimeSeriesChartPane)
                        ((AbstractTimeSeriesChartPane)obj).refreshChart();
                }
            }
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
        }
    }
}
