/*
 * Handles the refresh button by refreshing the owner's SwitchPortPane and then calling
 * refreshChart on each TimeSeriesChartPane in that pane's list of time-series panes. Any exception
 * is logged and reported in a message dialog over the main frame.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

class RefreshAction implements ActionListener
{
    /**
     * Gives access to the owner's package-visible _tabPane and _switchPortPane fields.
     */
    final ChartControlPanel owner;

    RefreshAction(ChartControlPanel owner)
    {
        this.owner = owner;
    }
    /**
     * Invoked when an action occurs.
     *
     * @param event the event we are dealing with
     */
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            String[] armStr = PortSummaryPane.getSharedStrings();
            if(armStr == null)
            {
                // A null tab pane makes the whole refresh a no-op.
                if(owner._tabPane == null)
                    return;
                owner._switchPortPane.refresh();
            }
            List list = owner._switchPortPane.getAllTimeSeriesPanes();
            int i = 0;
            int j = list.size();
            // Entries that are not TimeSeriesChartPane instances are skipped.
            do
            {
                if(i >= j)
                    break;
                Object obj2 = list.get(i);
                if(armStr != null)
                    break;
                if(armStr == null)
                    if((obj2 instanceof TimeSeriesChartPane))
                    {
                        TimeSeriesChartPane timeSeriesChartPane = (TimeSeriesChartPane)obj2;
                        timeSeriesChartPane.refreshChart();
                    }
                i++;
            } while(armStr == null);
        }
        catch(Exception exception)
        {
            // One try block covers the pane refresh and every chart, so a failure in one chart
            // stops the remaining ones and shows a single message.
            Logger2.error(exception);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
        }
    }
}
