/*
 * Handles the refresh button of the switch-port view by reaching the view through the owning
 * toolbar handler's package fields. It first reloads the view, then redraws each
 * TimeSeriesChartPane that the view returns. A failure in either step is logged and shown to the
 * user in a message dialog.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Refresh button action for the switch-port view. It reloads the port view, then redraws every
 * TimeSeriesChartPane.
 */
class RefreshActionListener implements ActionListener
{
    /**
     * ChartToolBarHandler adds this listener only when its _switchPortPane is non-null.
     */
    final ChartToolBarHandler toolBarHandler;
    
    RefreshActionListener(final ChartToolBarHandler toolBarHandler) {
        this.toolBarHandler = toolBarHandler;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final boolean otherFlg = PortChartPane.isNotInverted();
        if (otherFlg) {
            if (this.toolBarHandler._tabPane == null) {
                // With no tab pane, nothing is reloaded or redrawn.
                return;
            }
            try {
                this.toolBarHandler._switchPortPane.refresh();
            }
            catch (Exception ex) {
                Logger2.error(ex);
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
                // Returning here means the redraw runs only after a successful reload.
                return;
            }
        }
        try {
            final List allTimeSeriesPanes = this.toolBarHandler._switchPortPane.getAllTimeSeriesPanes();
            // Entries that are not TimeSeriesChartPane instances are skipped.
            for (int i = 0, size = allTimeSeriesPanes.size(); i < size; ++i) {
                final Object o = allTimeSeriesPanes.get(i);
                if (!otherFlg) {
                    return;
                }
                if (o instanceof TimeSeriesChartPane) {
                    ((TimeSeriesChartPane)o).refreshChart();
                }
            }
        }
        catch (Exception ex2) {
            Logger2.error(ex2);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to refresh."));
        }
    }
}
