/*
 * Opens or refreshes a time-series graph of SNMP values on a background thread. run() picks the
 * path by pane name. Without a name, openNewGraphPane builds a new GraphPane, optionally fills it
 * from an imported file, shows it as a selected tab and registers it with GraphPaneManager. With a
 * name, openInGraphPane finds that registered pane, clears its chart and rebuilds one series per
 * variable for each agent in the address combo. Failures reset the status bar and raise warning
 * dialogs; the static checkNumerical probes agents beforehand to see whether the chosen OIDs
 * return numeric values.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.UrlComboBox;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Opens and starts a thread to plot varbinds to a graph.
 *
 */
class GraphPaneThread extends Thread {
    private UrlComboBox _addressCombo;
    /**
     * Parent for error dialogs; when null, showErrorMsg centres them on the main frame instead.
     */
    private JPanel _tableViewPanel;
    /**
     * Null selects the new-pane path in run(); a non-null value names an already registered
     * GraphPane to reuse.
     */
    private String _paneName;
    private AgentProperties _agentProp;
    /**
     * Entries are MibNode objects or any object whose toString() yields an OID string.
     */
    private List _oids;

    /**
     * If a file is selected to import, then this variable should have been set.
     * Otherwise it is null.
     */
    private File _fileToImport;

    /**
     * Gives a graph view of the table data.
     *
     * @param agentProp
     * @param oids
     */
    public GraphPaneThread(UrlComboBox comboBox, AgentProperties agentProp, List oids) {
        // No view panel and no pane name, so run() will open a new graph pane.
        this(comboBox, null, null, agentProp, oids);
    }

    /**
     * Plots the varbinds in the specified snmpView for the specified agent.
     *
     * @param comboBox
     * @param snmpView
     * @param agentProp The hostname, community and version for the agent to
     *                  graph.
     * @param oids      The OIDs to be plotted.
     */
    public GraphPaneThread(UrlComboBox comboBox, JPanel snmpView, String paneName, AgentProperties agentProp, List oids) {
        _addressCombo = comboBox;
        _tableViewPanel = snmpView;
        _paneName = paneName;
        _agentProp = agentProp;
        _oids = oids;
    }

    public GraphPaneThread(File fileToImport) {
        this(null, null, null); // null means we want to import from a file
        // Set after delegation, leaving agent properties and OIDs null, so openNewGraphPane fills
        // the pane from this file.
        _fileToImport = fileToImport;
    }

    private void showErrorMsg(String errorMsg) {
        String[] states = RuntimeState.getState();
        if (states == null && _tableViewPanel == null)
            JOptionPane.showMessageDialog(MainFrame.getFrame(), errorMsg, MibBrowserUtil.getString("Error"), JOptionPane.WARNING_MESSAGE);
        else
            JOptionPane.showMessageDialog(_tableViewPanel, errorMsg, MibBrowserUtil.getString("Error"), JOptionPane.WARNING_MESSAGE);
    }

    public void run() {
        String[] states = RuntimeState.getState();
        if (states == null && _paneName == null) {
            openNewGraphPane();
        } else {
            openInGraphPane();
        }
    }

    /**
     * Returns true only if, for every agent in the address combo, each OID that is not a
     * NumericType MibNode resolves through MibFacade and one GET answers with error status 0 and
     * all values numeric; the first failure returns false. An empty agent list gives true.
     */
    public static boolean checkNumerical(List oids) {
        AgentProperties[] agentPrs = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
        String[] state = RuntimeState.getState();
        for (int i = 0; i < agentPrs.length; i++) {
            AgentProperties prop = agentPrs[i];
            // Sized for every entry; skipped entries leave unused slots at the end, which are
            // trimmed below. Example: a NumericType MibNode plus one OID string gives a two-slot
            // array, count 1, and a one-OID request.
            Oid[] nodes = new Oid[oids.size()];
            int count = 0;
            if (state != null) return false;
            for (int j = 0; j < nodes.length; j++) {
                Object obj = oids.get(j);
                // nodes of this type pass without a request
                if (obj instanceof MibNode && ((MibNode) obj)._type instanceof NumericType) {
                    // Skipped here; the remaining OIDs and agents are still checked.
                    continue;
                }
                String oid = obj.toString();

                nodes[count] = MibFacade.lookupOID(oid);
                // Checks the slot just filled, then advances count; an OID that does not resolve
                // fails the whole check.
                if (nodes[count++] == null) return false;
            }
            // When every entry was a NumericType MibNode there is nothing to ask this agent, so no
            // session is opened.
            if (count == 0) continue;
            nodes = Arrays.copyOf(nodes, count);
            // One session per agent, closed in the finally block on every path out of the try.
            SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), prop);

            try {
                SnmpPdu response = session.snmpGetRequest(nodes);
                if (response.getErrorStatus() != 0) {
                    return false;  //error occurs
                }

                // Each value is tested on its string form, so any non-numeric text, such as a
                // display string, makes the result false.
                for (VarBind varBind : response.getVarBinds()) {

                    if (!StringUtil.isNumeric(varBind.getValue().toString())) {
                        return false;
                    }
                }
            } catch (IOException e) {
                return false;
            } finally {
                session.close();
            }
        }
        return true;
    }

    public void openNewGraphPane() {
        String[] states = RuntimeState.getState();
        try {
            // The GraphPane constructor runs inside this try, so any exception it throws is mapped
            // by the catch blocks below.
            MainFrame.setStatusMessage(MibBrowserUtil.getString("Retrieving data to plot graph..."));

            GraphPane graphPane = new GraphPane(_addressCombo, _agentProp, _oids);

            String title = graphPane.getPaneName();
            CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
            if (states != null) {
                return;
            }
            // An import replaces the pane's own name with the file name as the tab title.
            if (_fileToImport != null) {
                graphPane.doImport(_fileToImport);
                title = _fileToImport.getName();
            }
            // Registering the pane with GraphPaneManager lets getGraphPane find it later by name
            // on the refresh path.
            tabbedPane.addTab(title, graphPane, graphPane.getCloseListener());
            tabbedPane.setSelectedComponent(graphPane);
            GraphPaneManager.getGraphPanes().add(graphPane);
            MainFrame.setStatusMessage(MibBrowserUtil.getString(
                    "Graph window initialized."));
        } catch (SnmpException ex) {
            ex.printStackTrace();
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString(
                    MibBrowserUtil.CONNECT_ERROR_MSG));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Logger2.error("Can't do graphing.", ex);
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString("Cannot plot graph. A numerical node must be selected first."));
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(ex);
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString(
                    "Failed to open graph view"));
        }
    }

    /**
     * Returns silently when no registered pane has this name; otherwise selects its tab and clears
     * the chart before any agent is contacted.
     */
    public void openInGraphPane() {
        String[] states = RuntimeState.getState();
        GraphPane graphPane = getGraphPane();
        if (graphPane == null) {
            return;
        }

        CloseableTabbedPane tab = MibBrowserMain.getMainTabbedPane();
        tab.setSelectedComponent(graphPane);
        TimeSeriesChartPanel chartPane = graphPane.getChartPane();
        chartPane.clear();
        SnmpRequestManager connector = graphPane.getConnector();
        try {
            AgentProperties[] agentPrs = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

            for (int i = 0; i < agentPrs.length; i++) {
                AgentProperties prop = agentPrs[i];

                connector.initConnector(prop, _oids);
                if (states != null) return;
                // Agents whose connector failed to initialise are skipped rather than ending the
                // loop.
                if (!connector.isSuccessful()) continue;

                Map timeSeries = chartPane.getTimeSeriesMap();
                TimeSeriesCollection dataset = chartPane.getDataset();
                // Series are removed for each successful agent, so after several agents the chart
                // holds the series of the last successful one.
                dataset.removeAllSeries();

                List varLabels = connector.getNames();
                for (int j = 0, n = varLabels.size(); j < n; j++) {
                    String label = varLabels.get(j).toString();
                    // One series per variable label with millisecond periods, capped at the
                    // configured maximum item count and also stored in the chart's map under that
                    // label.
                    TimeSeries timeSeries1 = new TimeSeries(label, Millisecond.class);
                    timeSeries1.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                    dataset.addSeries(timeSeries1);
                    timeSeries.put(label, timeSeries1);
                }
                graphPane.initFileWriter();
                graphPane.setUpdateGo();
                graphPane.setModel(new ChartVariableTableModel(varLabels, chartPane));
                graphPane.writeName();
            }

        } catch (SnmpException ex) {
            ex.printStackTrace();
            if (states != null) return;

            // Once the connector reports it is stopped, the error ends quietly without a dialog or
            // status change.
            if (connector != null && connector.isStopped()) {
                return;
            }
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString(
                    MibBrowserUtil.CONNECT_ERROR_MSG));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            if (states != null) return;

            if (connector != null &&
                    connector.isStopped()) {
                return;
            }
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
        } catch (RuntimeException ex) {
            // Unlike the other branches, this one shows the exception message without checking
            // whether the connector was stopped.
            ex.printStackTrace();
            MainFrame.setStatusMessage("");
            showErrorMsg(ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(ex);
            if (states != null) return;

            if (connector != null &&
                    connector.isStopped()) {
                return;
            }
            MainFrame.setStatusMessage("");
            showErrorMsg(ex.getMessage());
        }
    }

    /**
     * Looks for an open <code>GraphPane</code> whose pane name equals the
     * pane name of this object.
     *
     * @return The instance of a <code>GraphPane</code>, or null if no existing
     *         GraphPane has same pane name with the object.
     */
    public GraphPane getGraphPane() {
        String[] states = RuntimeState.getState();
        Iterator iterator = GraphPaneManager.getGraphPanes().iterator();
        while (iterator.hasNext()) {
            GraphPane pane = (GraphPane) iterator.next();
            String title = pane.getPaneName();
            if (states != null) break;
            if (title.equals(_paneName)) {
                return pane;
            }
        }
        return null;
    }

}
