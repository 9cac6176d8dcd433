/*
 * Toolbar refresh handler that reloads the switch port pane and then redraws each time series
 * chart it lists; if either step throws, it logs the error and shows a failure dialog.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

class RefreshListener implements ActionListener
{
    RefreshListener(PortChartToolBar ptb)
    {
        this.ptb = ptb;
    }

    public void actionPerformed(ActionEvent e)
    {
        int state = PortChartPane.getState();
        // With state zero and no tab pane, nothing happens; a failed pane refresh returns before
        // any chart is touched.
        if(state == 0)
        {
            if(ptb._tabPane == null)
                return;
            try
            {
                ptb._switchPortPane.refresh();
            }
            catch(Exception ex)
            {
                Logger2.error(ex);
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
                return;
            }
        }
        try
        {
            List l = ptb._switchPortPane.getAllTimeSeriesPanes();
            int size = l.size();
            int i = 0;
            // The loop repeats only while state is zero, so with any other state the list is
            // fetched but no chart is redrawn.
            do
            {
                if(i >= size)
                    break;
                Object obj = l.get(i);
                if(state == 0 && (obj instanceof TimeSeriesChartPane))
                    ((TimeSeriesChartPane)obj).refreshChart();
                i++;
            } while(state == 0);
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
        }
    }

    final PortChartToolBar ptb;
}
