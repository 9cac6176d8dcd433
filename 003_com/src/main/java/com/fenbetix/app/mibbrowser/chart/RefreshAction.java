/*
 * Handles the toolbar's refresh button. It rescans the switch-port pane and then redraws each
 * TimeSeriesChartPane that pane returns; any failure is logged and shown in a message dialog.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

class RefreshAction implements ActionListener
{
  final ChartToolBar toolBar;

  RefreshAction(ChartToolBar toolBar)
  {
    this.toolBar = toolBar;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    if (toolBar._tabPane == null)
    {
      return;
    }
    try
    {
      //scan switch port pane
      try
      {
        toolBar._switchPortPane.refresh();
      }
      catch (Exception ex)
      {
        Logger2.error(ex);
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
        // Returning here skips the chart refresh, so charts are not redrawn after a failed scan.
        return;
      }
      //refresh charts
      List timeSeriesChartPaneList = toolBar._switchPortPane.getAllTimeSeriesPanes();
      // Elements that are not TimeSeriesChartPane are skipped silently.
      for (int i = 0, isize = timeSeriesChartPaneList.size(); i < isize; i++)
      {
        Object obj = timeSeriesChartPaneList.get(i);
        if (obj instanceof TimeSeriesChartPane)
        {
          ((TimeSeriesChartPane)obj).refreshChart();
        }
      }
    }
    catch (Exception ex)
    {
      // This outer catch covers failures while listing or refreshing the charts.
      Logger2.error(ex);
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
    }
  }

}
