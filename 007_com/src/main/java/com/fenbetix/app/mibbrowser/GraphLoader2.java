/*
 * Background thread that either creates a chart tab or refreshes an existing one. run chooses the
 * path by graphName: when it is null, openGraph builds a GraphDialog, optionally fills it from a
 * saved CSV file, adds it as a tab and registers it with ViewerRegistry. Otherwise updateGraph
 * finds the registered dialog whose window title equals graphName and re-queries the agent to
 * rebuild its series. On success or failure, each call to openGraph and each update that finds its
 * dialog resets SnmpRequestThread's shared busy flag and current action. Errors are reported
 * through warning dialogs.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.fenbetix.util.SnmpSession;

import java.awt.Cursor;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 *   Opens a new graph tab, or refreshes an existing graph tab with the
 *   data of the given nodes.
 */

class GraphLoader2 extends Thread
{
    private SnmpSession session;
    /**
     * Parent for error dialogs; when null the main frame is used instead.
     */
    private JPanel panel;
    /**
     * Title of an existing graph to refresh; null makes run take the open path.
     */
    private String graphName;
    /**
     * Nodes to plot, given to GraphDialog when opening and to the query when updating.
     */
    private List nodes;
    private AgentProperties properties;

    /**
     * Set only by openGraph to the dialog it creates.
     */
    private GraphDialog graphPanel; 
    /**
     * Set only by the File constructor; when non-null, openGraph imports it and names the tab
     * after the file.
     */
    private File file; //file containing saved chart data
    
    /**
     * Leaves panel and graphName null, so run opens a new graph.
     */
    public GraphLoader2(SnmpSession session, AgentProperties properties, List nodes)
    {
        this(session, null, null, properties, nodes);
    }
    
    public GraphLoader2(SnmpSession session, JPanel panel, String graphName, AgentProperties properties, List nodes)
    {
        this.session = session;
        this.panel = panel;
        this.graphName = graphName;
        this.properties = properties;
        this.nodes = nodes;
    }
    
    /**
     *  Used for loading a saved chart..
     */
    public GraphLoader2(File file)
    {
        // Delegates to the three-argument constructor, so session, properties, nodes, panel and
        // graphName are all null and the dialog is built without them before importCsv fills it.
        this(null, null, null);
        this.file = file;
    }
    
    /**
     * Shows the warning over the graph's panel when one was given, otherwise centred on the main
     * frame.
     */
    private void showError(String err)
    {
        if (panel == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    err, AppUtils.getMessage("Error"),
                    JOptionPane.WARNING_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(panel,
                    err, AppUtils.getMessage("Error"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }
    
    @Override
    public void run()
    {
        //Open a new graph window if graphName is not set.
        if (graphName == null) {
            openGraph();
        }
        else { //otherwise update the existing graph with that name
            updateGraph();
        }
    }
    
    public void openGraph()
    {
        MibBrowserController.getResultCursor();
        // The wait cursor stays until the finally block restores the default cursor, whether
        // opening succeeds or fails.
        MibBrowserController.setResultCursor(new Cursor(
            Cursor.WAIT_CURSOR));
        try
        {
            MainFrame.setStatusMessage(AppUtils
                .getMessage("Retrieving data to plot graph..."));
            
            // For a saved chart, session, properties and nodes are all null here.
            graphPanel = new GraphDialog(session, properties, nodes);
            // The window title is also what findGraph later matches against graphName, so it
            // identifies this dialog for updates.
            String graphName = graphPanel.getWindowTitle();
            
            GraphTabbedPane tp = MibBrowserController.getResultTabbedPane();
            
            if (file != null) // loading a saved chart?
            {
                graphPanel.importCsv(file);
                // A loaded chart's tab shows the file name, for example "cpu.csv", while findGraph
                // still matches by window title.
                graphName = file.getName();
            }
            
            tp.addGraphTab(graphName, graphPanel, graphPanel.createHandler());
            tp.setSelectedComponent(graphPanel);
            
            // Registration is what lets a later loader with this window title locate the dialog.
            ViewerRegistry.getRegistered().add(graphPanel);
            
            MainFrame.setStatusMessage(AppUtils
                .getMessage("Graph window initialized."));
        }
        catch (TimeoutException te)
        {
            te.printStackTrace();
            MainFrame.setStatusMessage("");
            showError(AppUtils.getMessage(AppUtils.msgConnectFailed));
        }
        catch (NumberFormatException nfe)
        {
            // Caught before RuntimeException, its superclass, so non-numeric nodes get their own
            // message.
            nfe.printStackTrace();
            MainFrame.setStatusMessage("");
            showError(AppUtils
                .getMessage("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
        }
        catch (RuntimeException re)
        {
            // Other runtime failures only clear the status line; no dialog is shown on this path.
            re.printStackTrace();
            MainFrame.setStatusMessage("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(e);
            MainFrame.setStatusMessage("");
            showError(AppUtils
                .getMessage("Failed to open graph view"));
        }
        finally
        {
            // Runs on every exit from openGraph, resetting the shared busy flag and action name in
            // SnmpRequestThread and restoring the cursor.
            SnmpRequestThread.busy = false;
            SnmpRequestThread.currentAction = "";
            MibBrowserController.setResultCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Does nothing when no registered dialog has a window title equal to graphName.
     */
    public void updateGraph()
    {
        GraphDialog graphDialog = findGraph();
        if (graphDialog != null)
        {
            MibBrowserController.getResultTabbedPane().setSelectedComponent(
                graphDialog);
            
            GraphPanel p = graphDialog.getChartPanel();
            // Series are cleared before querying, so a failed query leaves the chart empty.
            p.clearSeries(); //empty existing data....
            
            SnmpQuery chartData = graphDialog.getChartData();
            
            try
            {
                //Actual Query Data
                chartData.query(MibBrowserController
                    .getAddressText(AgentStore.getAgentCombo()), nodes);
                
                // If the query fails without throwing, no error is shown and the chart stays
                // cleared.
                if (chartData.isSucceeded()) // query successful
                {
                    //Register series and update table - ready for display 
                    Map seriesMap = p.getSeriesMap();
                    TimeSeriesCollection dataset = p.getDataset();
                    dataset.removeAllSeries();
                    
                    List names = chartData.getNames();
                    
                    for (int i = 0, size = names.size(); i < size; i++)
                    {
                        String name = names.get(i).toString();
                        // Each series holds at most the configured number of items; JFreeChart
                        // drops the oldest point once that count is reached.
                        TimeSeries ts = new TimeSeries(name, Millisecond.class);
                        ts.setMaximumItemCount(MainFrame.getConfig().getMaxGraphItems());
                        dataset.addSeries(ts);
                        seriesMap.put(name, ts);
                    }
                    
                    graphDialog.startRecording();
                    graphDialog.resume();
                    
                    // update TableModel:
                    SeriesTableModel tableModel = new SeriesTableModel(names, p);
                    graphDialog.setTableModel(tableModel);
                    
                    graphDialog.stopRecording();

                } //End if query succeeded
            } //end-try
            catch (TimeoutException te)
            {
                te.printStackTrace();
                // When the query reports itself closed, the failure is dropped with no status
                // change or dialog.
                if (chartData != null && chartData.isClosed())
                    return;
                MainFrame.setStatusMessage("");
                showError(AppUtils.getMessage(AppUtils.msgConnectFailed));
            }
            catch (NumberFormatException nfe)
            {
                nfe.printStackTrace();
                if (chartData != null && chartData.isClosed())
                    return;
                MainFrame.setStatusMessage("");
                showError(AppUtils
                    .getMessage("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
            }
            catch (RuntimeException re)
            {
                // Unlike the other handlers, this one does not check whether the query is closed
                // before showing the error.
                re.printStackTrace();
                MainFrame.setStatusMessage("");
                showError(re.getMessage());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger.error(e);
                if (chartData != null && chartData.isClosed())
                    return;
                MainFrame.setStatusMessage("");
                showError(e.getMessage());
            }
            finally
            {
                SnmpRequestThread.busy = false;
                SnmpRequestThread.currentAction = "";
            }

        }
    }

    /**
     * Casts every registered viewer to GraphDialog, so a registry entry of any other type raises
     * ClassCastException; returns the first match or null.
     */
    public GraphDialog findGraph()
    {
        // find graph
        List registered = ViewerRegistry.getRegistered();

        for (int i = 0, size = registered.size(); i < size; i++)
        {
            GraphDialog graphDialog = (GraphDialog)registered.get(i);
            if (graphDialog.getWindowTitle().equals(graphName))
            {
                return graphDialog;
            }
        }
        return null;
    }
}
