/*
 * A window-system TopComponent that plots SNMP values for one agent and OID. It is built with the
 * agent, the OID and a scalar-node flag, and doQuery must run before open. doQuery creates the
 * GraphPane, or on failure puts an error heading in its place, and sets ready only on success.
 * open titles the window and records in the client config that a graph is open. Closing the window
 * ends the graph pane's sessions and stops its request connector. The window is never persisted.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.DeviceCompareThread;
import com.fenbetix.app.mibbrowser.GraphPane;
import com.fenbetix.app.mibbrowser.SnmpRequest;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.bratavik.mainframe.Startup;
import com.fenbetix.util.AntiAliasLabel;
import com.bratavik.mainframe.util.ClientConfig;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class MibGraphComponent extends TopComponent {

    private static final Logger logger = Logger.getLogger(MibGraphComponent.class.getName());
    private String oid;
    private GraphPane graphPanel;
    private AgentProperties properties;
    /**
     * Set only once the GraphPane is built and stays false after any failure; isOk reports it.
     */
    private boolean ready = false;
    private boolean scalarNode = false;

    public MibGraphComponent() {
    }

    public MibGraphComponent(AgentProperties properties, String oid,
            boolean scalarNode) {
        this.properties = properties;
        this.scalarNode = scalarNode;
        this.oid = oid;
    }

    public void doQuery() {
        Cursor origCursor = getCursor();

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.setLayout(new BorderLayout());
        try {
            // While a device comparison runs, a warning is shown and nothing is added, so the
            // window the graph action opens afterwards is empty.
            if (DeviceCompareThread.isComparing()) {
                JOptionPane.showMessageDialog(
                        Startup.getFrame(),
                        MibBrowserUtil.getString(
                        "Operation cannot be performed at this moment, ( comparing device: " + DeviceCompareThread.getCompareOperation() + " )."),
                        "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // SNMP and conversion failures come out of this construction; each catch below turns
            // one of them into a message in the window.
            graphPanel = new GraphPane(properties, oid, scalarNode);

            ready = true;
            this.add(graphPanel);
        } catch (SnmpTimeoutException e) {
            showError(MibBrowserUtil.CONNECT_ERROR_MSG);
            logger.info(e.getMessage(), e);
        } catch (NumberFormatException e) {
            showError(NbBundle.getMessage(MibGraphComponent.class, "ERROR_plot_graph"));
            logger.info("number conversion error", e);
        } catch (SnmpException e) {
            // Code 2 gets the no-such-name message; every other SnmpException gets the generic SNMP message.
            if (2 == e.getErrorCode()) {
                showError(NbBundle.getMessage(MibGraphComponent.class, "no_such_name_error"));
                if (!MibSNMPData.menuLocked) {
                    return;
                }
            }
            showError(NbBundle.getMessage(MibGraphComponent.class, "snmp_gen_error"));
        } catch (IOException e) {
            showError(MibBrowserUtil.CONNECT_ERROR_MSG);
            logger.info(e.getMessage(), e);

        } catch (Exception e) {
            showError(e.getMessage());
            logger.info(e.getMessage(), e);
        } finally {
            // Runs on every path, including the early return, so the cursor is restored and any
            // added graph or error heading is laid out.
            setCursor(origCursor);
            revalidate();
        }
    }

    /**
     * Adds the message as a dark-red HTML heading at the north edge of the border layout.
     */
    private void showError(String message) {
        this.add(new AntiAliasLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + message + "</FONT></H1>"), BorderLayout.NORTH);
    }

    /**
     * graphPanel is null when doQuery failed or was never run, and then there is nothing to stop.
     */
    @Override
    protected void componentClosed() {
        if (graphPanel != null) {
            graphPanel.endAllSessions();
            SnmpRequest loader = graphPanel.getConnector();
            if (loader != null) {
                loader.stopAction();
            }
        }
    }

    @Override
    public void open() {
        super.open();
        // The title begins with the agent properties' toString text.
        this.setDisplayName(properties + " - " + NbBundle.getMessage(MibGraphComponent.class, "MIBBrowser_title"));
        setGraphOpened(true);
    }

    private void setGraphOpened(boolean graphOpened) {
        // Writes the flag as text under mibGraphOpened; this class only ever writes true.
        ClientConfig.updateProperty("mibGraphOpened", Boolean.toString(graphOpened));
    }

    @Override
    protected String preferredID() {
        return "MIBGRAPH";
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_NEVER keeps the window out of the saved window layout, so it is not restored
        // on the next start.
        return TopComponent.PERSISTENCE_NEVER;
    }

    public boolean isOk() {
        return ready;
    }
}
