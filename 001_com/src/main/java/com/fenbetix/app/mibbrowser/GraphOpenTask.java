/*
 * Holds what is needed to plot SNMP values over time: a graph source, agent properties, an OID
 * list, an optional pane name and an optional import file. It offers several entry points. Running
 * the task as a thread only shows a notice that the feature is unavailable in the personal
 * edition. openNewGraphPane builds a GraphPane, adds it as a tab and registers it in
 * GraphPaneManager's shared list. openInGraphPane uses getGraphPane to find an already registered
 * pane by name, clears its chart and rebuilds one time series per name its connector returns. Most
 * steps branch on the static MainFrame.fullEdition flag, and the plotting work in both open
 * methods runs only when it is false. Errors clear the status bar and are reported through
 * showError.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.GraphSource;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

class GraphOpenTask extends Thread {
    private GraphSource mibNode;
    private JPanel parentPanel;
    private String paneName;
    /**
     * Raw list of OIDs; it is handed unchanged to the GraphPane constructor and to the connector.
     */
    private List oids;
    private AgentProperties agentProps;
    /**
     * Set only by the file constructor. When it is set, openNewGraphPane imports it and names the
     * tab after the file.
     */
    private File importFile;

    /**
     * Constructor.
     * 
     * @param mibTreeNode source of the graph
     * @param agent AgentProperties
     * @param list List of oids
     */
    public GraphOpenTask(GraphSource mibTreeNode, AgentProperties agent, List list) {
        // Passes a null panel and a null pane name. Errors then go over the main frame when the
        // flag is false. getGraphPane finds no pane, because String.equals(null) is false.
        this(mibTreeNode, 
             null, 
             null, 
             agent, 
             list);
    }

    /**
     * @param mibTreeNode source of the graph
     * @param panel parent of error dialogs
     * @param id name of the graph pane to reuse
     * @param agent AgentProperties
     * @param list List of oids
     */
    public GraphOpenTask(GraphSource mibTreeNode, JPanel panel, String id, AgentProperties agent, List list) {
        this.mibNode = mibTreeNode;
        this.parentPanel = panel;
        this.paneName = id;
        this.agentProps = agent;
        this.oids = list;
    }

    /**
     * Chains to the three-argument constructor with a null source, agent and OID list. The
     * GraphPane built later gets those nulls, and the file is then imported into it.
     */
    public GraphOpenTask(File file) {
        this(null, null, null);
        this.importFile = file;
    }

    /**
     * When the flag is false and no parent panel is set, the warning is shown over the main frame
     * and the method returns. Otherwise it is shown over parentPanel. When the flag is true,
     * parentPanel may be null, and JOptionPane then uses its default frame.
     */
    private void showError(String message) {
        boolean fullEdition = MainFrame.fullEdition;
        JPanel panel = this.parentPanel;
        if (!fullEdition) {
            if (panel == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), message, MibBrowserUtil.getString("Error"), JOptionPane.WARNING_MESSAGE);
                if (!fullEdition) {
                    return;
                }
            }
            panel = this.parentPanel;
        }
        JOptionPane.showMessageDialog(panel, message, MibBrowserUtil.getString("Error"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Follows the same parent choice as showError, but always shows the personal-edition notice. A
     * message type of 1 is INFORMATION_MESSAGE. Each run shows exactly one dialog.
     */
    @Override
    public void run() {
        boolean fullEdition = MainFrame.fullEdition;
        JPanel panel = this.parentPanel;
        if (!fullEdition) {
            if (panel == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "This feature is not available in personal edition.", MibBrowserUtil.getString("Info"), 1);
                if (!fullEdition) {
                    return;
                }
            }
            panel = this.parentPanel;
        }
        JOptionPane.showMessageDialog(panel, "This feature is not available in personal edition.", MibBrowserUtil.getString("Info"), 1);
    }

    /**
     * open new Graph panel
     */
    public void openNewGraphPane() {
        try {
            // The status message is set before the pane is built, and every catch below resets it
            // to empty.
            MainFrame.setStatusMessage(MibBrowserUtil.getString("Retrieving data to plot graph..."));
            GraphPane graphPane = new GraphPane(this.mibNode, this.agentProps, this.oids);
            String newPaneName = graphPane.getPaneName();
            CloseableTabbedPane mainTabbedPane = MibBrowserPanel.getMainTabbedPane();
            boolean fullEdition = MainFrame.fullEdition;
            if (!fullEdition) {
                // For an imported file the tab takes the file's name, for example "cpu.xml", in
                // place of the pane's own name.
                if (this.importFile != null) {
                    graphPane.doImport(this.importFile);
                    newPaneName = this.importFile.getName();
                }
                mainTabbedPane.addTab(newPaneName, graphPane, graphPane.getCloseListener());
                mainTabbedPane.setSelectedComponent(graphPane);
                // Adding the pane to this shared list is what lets getGraphPane find it by name
                // later.
                GraphPaneManager.getGraphPanes().add(graphPane);
                MainFrame.setStatusMessage(MibBrowserUtil.getString("Graph window initialized."));
                if (!fullEdition) {
                    return;
                }
            }
        } catch (SnmpTimeoutException e) {
            e.printStackTrace();
            MainFrame.setStatusMessage("");
            showError(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_ERROR_MSG));
            if (!MainFrame.fullEdition) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.error("Can't do graphing.", e);
            MainFrame.setStatusMessage("");
            showError(MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
            if (!MainFrame.fullEdition) {
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            MainFrame.setStatusMessage("");
            if (!MainFrame.fullEdition) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e);
            MainFrame.setStatusMessage("");
            showError(MibBrowserUtil.getString("Failed to open graph view"));
            if (!MainFrame.fullEdition) {
                return;
            }
        } catch (Throwable t) {
            if (MainFrame.fullEdition) {
                throw t;
            }
            throw t;
        }
    }

    /**
     * Restarts plotting in the already open graph pane.
     */
    public void openInGraphPane() {
        boolean fullEdition = MainFrame.fullEdition;
        GraphPane graphPane = getGraphPane();
        if (graphPane == null) {
            return;
        }
        // The pane is brought to the front and its chart emptied before any reconnecting.
        MibBrowserPanel.getMainTabbedPane().setSelectedComponent(graphPane);
        TimeSeriesChartPanel chartPane = graphPane.getChartPane();
        chartPane.clear();
        SnmpConnector connector = graphPane.getConnector();
        try {
            // The one connector is reinitialized for each agent from the address combo. When the
            // flag is true, the method returns after the first agent.
            AgentProperties[] agentProp = MibBrowserPanel.getAgentProp(ViewType.getAddressCombo());
            for (int i = 0; i < agentProp.length; i++) {
                connector.initConnector(agentProp[i], this.oids);
                if (fullEdition) {
                    return;
                }
                if (!fullEdition) {
                    // Only a successful connection rebuilds the series. Each name from the
                    // connector gets one TimeSeries, added to the dataset and keyed by that name
                    // in the chart's map.
                    if (connector.isSuccessful()) {
                        Map timeSeriesMap = chartPane.getTimeSeriesMap();
                        TimeSeriesCollection dataset = chartPane.getDataset();
                        // Removing the old series first keeps a restart from adding new series
                        // next to those from the previous run.
                        dataset.removeAllSeries();
                        List names = connector.getNames();
                        int size = names.size();
                        for (int j = 0; j < size; j++) {
                            String name = names.get(j).toString();
                            TimeSeries timeSeries = new TimeSeries(name, Millisecond.class);
                            // JFreeChart drops the oldest point once the cap is passed. For
                            // example, with a cap of 500 the 501st sample removes the first.
                            timeSeries.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                            dataset.addSeries(timeSeries);
                            timeSeriesMap.put(name, timeSeries);
                            if (!fullEdition) {
                                if (fullEdition) {
                                    break;
                                }
                            }
                        }
                        // These four pane calls run only after every series exists, in this order.
                        graphPane.initFileWriter();
                        graphPane.setUpdateGo();
                        graphPane.setModel(new VariableStatisticsTableModel(names, chartPane));
                        graphPane.writeName();
                    }
                }
            }
        } catch (SnmpTimeoutException e) {
            e.printStackTrace();
            if (!fullEdition) {
                if (connector == null || !connector.isStoped()) {
                    MainFrame.setStatusMessage("");
                    showError(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_ERROR_MSG));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (!fullEdition) {
                if (connector == null || !connector.isStoped()) {
                    MainFrame.setStatusMessage("");
                    showError(MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            MainFrame.setStatusMessage("");
            showError(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e);
            if (!fullEdition) {
                if (connector == null || !connector.isStoped()) {
                    MainFrame.setStatusMessage("");
                    showError(e.getMessage());
                }
            }
        } catch (Throwable t) {
            if (!fullEdition) {
                throw t;
            }
            throw t;
        }
    }

    /**
     * Finds the open graph pane named like this task's pane name.
     * 
     * @return GraphPane, or null if none matches
     */
    public GraphPane getGraphPane() {
        boolean fullEdition = MainFrame.fullEdition;
        List graphPanes = GraphPaneManager.getGraphPanes();
        int size = graphPanes.size();
        int i = 0;
        while (i < size) {
            GraphPane graphPane = (GraphPane) graphPanes.get(i);
            if (!fullEdition) {
                if (graphPane.getPaneName().equals(this.paneName)) {
                    return graphPane;
                }
                i++;
            }
            if (fullEdition) {
                break;
            }
        }
        return null;
    }
}
