/*
 * Opens and refreshes time-series graph tabs for chosen MIB nodes and reports failures in message
 * dialogs. An instance holds an agent combo, SNMP target settings and node names, plus either a
 * pane name for reusing an existing graph or a file to import. run itself only shows an
 * information dialog; the graph work is in openNewGraphPane and openInGraphPane. Both methods
 * clear the shared SnmpActionState flags in finally, and openNewGraphPane also switches the result
 * pane to a wait cursor and back. Existing panes are looked up by name in the GraphPaneManager
 * list, which openNewGraphPane adds to.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.AddressComboBox;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.Cursor;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

class GraphPaneThread extends Thread {
    private AddressComboBox agent;
    private JPanel panel;
    /**
     * Name that getGraphPane matches against registered panes. It stays null for the new-pane and
     * import constructors, so no existing pane matches then.
     */
    private String paneName;
    private List names;
    private SnmpTarget options;
    private GraphPane graphPane;
    /**
     * When set, openNewGraphPane imports this file into the new pane and uses the file name as the
     * tab title.
     */
    private File importFile;
    
    /**
     * Constructor for a new graph. panel and paneName stay null, so error dialogs appear over the
     * main frame.
     */
    public GraphPaneThread(AddressComboBox agent, SnmpTarget options, List names) {
        this(agent, null, null, options, names);
    }
    
    public GraphPaneThread(AddressComboBox agent, JPanel panel, String paneName, SnmpTarget options,
                           List names) {
        this.agent = agent;
        this.panel = panel;
        this.paneName = paneName;
        this.options = options;
        this.names = names;
    }
    
    /**
     * Chains through the three-argument constructor with nulls, so agent, options and names are
     * all null and only importFile is set.
     */
    public GraphPaneThread(File importFile) {
        this(null, null, null);
        this.importFile = importFile;
    }
    
    /**
     * Shows a warning dialog (message type 2 is JOptionPane.WARNING_MESSAGE) over panel, or over
     * the main frame when panel is null.
     */
    private void showError(String message) {
        int i = MainFrame.flowMode;
        JPanel parent = panel;
        if (i == 0) {
            if (parent == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), message, MibBrowserUtil.getString("Error"), 2);
                if (i == 0) {
                    return;
                }
            }
            parent = panel;
        }
        JOptionPane.showMessageDialog(parent, message, MibBrowserUtil.getString("Error"), 2);
    }
    
    /**
     * Thread body. It shows an information dialog (type 1) over panel or the main frame and does
     * no graph work.
     */
    public void run() {
        int i = MainFrame.flowMode;
        JPanel parent = panel;
        if (i == 0) {
            if (parent == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                              "This feature is not available in personal edition.",
                                              MibBrowserUtil.getString("Info"), 1);
                if (i == 0) {
                    return;
                }
            }
            parent = panel;
        }
        JOptionPane.showMessageDialog(parent, "This feature is not available in personal edition.",
                                      MibBrowserUtil.getString("Info"), 1);
    }
    
    public void openNewGraphPane() {
        ClosableTabbedPane tabbedPane;
        String str;
        MainPanel.getResultPaneCursor();
        // Cursor type 3 is Cursor.WAIT_CURSOR. The finally block restores type 0, DEFAULT_CURSOR,
        // on every exit.
        MainPanel.setResultPaneCursor(new Cursor(3));
        try {
            MainFrame.setStatusMessage(MibBrowserUtil.getString("Retrieving data to plot graph..."));
            // The catch clauses turn failures in this try into messages. A timeout gives the
            // connect error, NumberFormatException gives the numeric-node message, other runtime
            // errors only clear the status bar, and other exceptions give a generic failure.
            graphPane = new GraphPane(agent, options, names);
            str = graphPane.getPaneName();
            tabbedPane = MainPanel.getMainTabbedPane();
            if (MainFrame.flowMode == 0) {
                if (importFile != null) {
                    graphPane.doImport(importFile);
                    str = importFile.getName();
                }
                // The pane is added with its own close listener, selected, and registered in
                // GraphPaneManager so that getGraphPane can find it by name later.
                tabbedPane.addTab(str, graphPane, graphPane.getCloseListener());
                tabbedPane.setSelectedComponent(graphPane);
                GraphPaneManager.getGraphPanes().add(graphPane);
                MainFrame.setStatusMessage(MibBrowserUtil.getString("Graph window initialized."));
            }
        } catch (SnmpTimeoutException e) {
            e.printStackTrace();
            MainFrame.setStatusMessage("");
            showError(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_ERROR_MSG));
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MainFrame.setStatusMessage("");
            showError(
                    MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            MainFrame.setStatusMessage("");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e);
            MainFrame.setStatusMessage("");
            showError(MibBrowserUtil.getString("Failed to open graph view"));
            return;
        } finally {
            // SnmpActionState is shared, so it is cleared on every path, including the early
            // returns inside the catch clauses.
            SnmpActionState._isSnmpAction = false;
            SnmpActionState._actionOperation = "";
            MainPanel.setResultPaneCursor(new Cursor(0));
        }
    }
    
    /**
     * Reconnects the registered pane named paneName and rebuilds its chart series. It does nothing
     * when no pane has that name.
     */
    public void openInGraphPane() {
        int i = MainFrame.flowMode;
        GraphPane pane = getGraphPane();
        if (pane != null) {
            ClosableTabbedPane tabbedPane = MainPanel.getMainTabbedPane();
            tabbedPane.setSelectedComponent(pane);
            TimeSeriesChartPanel chartPanel = pane.getChartPane();
            // The chart is cleared before reconnecting, so old points never mix with the new
            // series.
            chartPanel.clear();
            SnmpConnector connector = pane.getConnector();
            try {
                // Agent properties come from the global address combo, not from the agent field
                // held by this object.
                connector.initConnector(MainPanel.getAgentProp(MibTreeController.getAddressCombo()), names);
                boolean successful = connector.isSuccessful();
                if (i != 0) {
                    return;
                }
                // On success, all old series are removed. Each connector name then gets one
                // TimeSeries, added both to the dataset and to timeSeriesMap under that name. For
                // example, names [a, b] give two series keyed "a" and "b".
                if (successful) {
                    Map timeSeriesMap = chartPanel.getTimeSeriesMap();
                    TimeSeriesCollection dataset = chartPanel.getDataset();
                    dataset.removeAllSeries();
                    List seriesNames = connector.getNames();
                    int k = seriesNames.size();
                    for (int j = 0; j < k; j++) {
                        String str = seriesNames.get(j).toString();
                        // The Millisecond class object is loaded once and cached in
                        // millisecondClass. Passing it makes each series use millisecond time
                        // periods.
                        TimeSeries series = new TimeSeries(str, millisecondClass == null
                                                                ? (millisecondClass =
                                                                    loadClass(
                                                                            "org.jfree.data.time.Millisecond"))
                                                                :
                                                                millisecondClass);
                        // JFreeChart drops the oldest items once a series exceeds this configured
                        // maximum.
                        series.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                        dataset.addSeries(series);
                        timeSeriesMap.put(str, series);
                    }
                    pane.initFileWriter();
                    pane.setUpdateGo();
                    // The table model is built from the same seriesNames list and chart panel as
                    // the series above.
                    VariableTableModel model = new VariableTableModel(seriesNames, chartPanel);
                    pane.setModel(model);
                    pane.writeName();
                }
            } catch (SnmpTimeoutException e) {
                e.printStackTrace();
                if (i == 0) {
                    // If the connector reports that it was stopped, the error is swallowed
                    // silently; otherwise the status bar is cleared and a dialog is shown. The
                    // same check repeats in the NumberFormatException and general Exception
                    // clauses.
                    if (connector != null) {
                        boolean stopped = connector.isStoped();
                        if (stopped) {
                            return;
                        }
                    }
                    MainFrame.setStatusMessage("");
                    showError(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_ERROR_MSG));
                } else {
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (i == 0) {
                    if (connector != null) {
                        boolean stopped = connector.isStoped();
                        if (stopped) {
                            return;
                        }
                    }
                    MainFrame.setStatusMessage("");
                    showError(MibBrowserUtil.getString(
                            "Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
                } else {
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                MainFrame.setStatusMessage("");
                showError(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(e);
                if (i == 0) {
                    if (connector != null) {
                        boolean stopped = connector.isStoped();
                        if (stopped) {
                            return;
                        }
                    }
                    MainFrame.setStatusMessage("");
                    showError(e.getMessage());
                } else {
                    return;
                }
            } finally {
                // Only the shared action flags are reset here; this method never changes the
                // cursor.
                SnmpActionState._isSnmpAction = false;
                SnmpActionState._actionOperation = "";
            }
        }
    }
    
    /**
     * Scans the registered panes in order and returns the first whose name equals paneName. For
     * example, panes "A" and "B" with paneName "B" return the second. A null paneName matches
     * nothing, so the result is null.
     */
    public GraphPane getGraphPane() {
        int i = MainFrame.flowMode;
        List panes = GraphPaneManager.getGraphPanes();
        int j = 0;
        int k = panes.size();
        while (j < k) {
            GraphPane pane = (GraphPane) panes.get(j);
            String str = pane.getPaneName();
            if (i == 0) {
                if (str.equals(paneName)) {
                    return pane;
                }
                j++;
            }
            if (i != 0) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Rethrows a missing class as NoClassDefFoundError with the same message, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Lazily filled cache for the Millisecond class, shared by every instance and set on first use
     * in openInGraphPane.
     */
    static Class millisecondClass;
}
