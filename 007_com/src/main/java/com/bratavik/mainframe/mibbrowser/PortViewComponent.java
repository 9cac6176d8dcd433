/*
 * Shows an SNMP port monitor for one network node as a NetBeans window. doQuery builds the z
 * monitor panel with three ConciseMonitorActionListener instances, one for each named dialog
 * class. If building it fails, an error heading is shown instead. The wait cursor lasts only for
 * that build. Closing the window calls b() on the panel if one was created.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.e.z;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.util.AntiAliasLabel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import org.jboss.logging.Logger;
import org.openide.windows.TopComponent;

public class PortViewComponent extends TopComponent {

    /**
     * The agent settings handed to the z panel and used in the window title. The no-argument
     * constructor leaves them null.
     */
    private AgentProperties properties;

    NetworkNodeBean networkNode;

    private z monitorPanel;

    /**
     * Leaves networkNode and properties null. This form exists for callers such as the window
     * system that need a no-argument constructor.
     */
    public PortViewComponent() {
    }

    public PortViewComponent(NetworkNodeBean networkNode, AgentProperties properties) {
        this.networkNode = networkNode;
        this.properties = properties;
    }

    /**
     * Sets a BorderLayout on every call and adds components without removing earlier ones, so a
     * second call adds a second panel or message.
     */
    public void doQuery() {
        Cursor cursor = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        setLayout(new BorderLayout());
        try {
            // Each listener receives the fully qualified name of one dialog class as a string, in
            // the order bandwidth, input, output.
            ConciseMonitorActionListener[] listenners = new ConciseMonitorActionListener[3];
            listenners[0] = new ConciseMonitorActionListener("com.bratavik.mainframe.performance.ConciseSnmpBandwidthMonitorFirstDialog");
            listenners[1] = new ConciseMonitorActionListener("com.bratavik.mainframe.performance.ConciseSnmpInputMonitorFirstDialog");
            listenners[2] = new ConciseMonitorActionListener("com.bratavik.mainframe.performance.ConciseSnmpOutputMonitorFirstDialog");

            // If this constructor throws, monitorPanel stays null, and componentClosed then skips
            // its cleanup.
            monitorPanel = new z(properties, listenners);
            add(monitorPanel);
        } catch (TimeoutException e2) {
            // Timeouts get their own message. Every other failure shows AppUtils.msgConnectFailed.
            showError(AppUtils.msgTimeout);
            Logger.getLogger(getClass()).info(e2.getMessage(), e2);
            return;
        } catch (IOException e2) {
            showError(AppUtils.msgConnectFailed);
            Logger.getLogger(getClass()).info(e2.getMessage(), e2);
            return;
        } catch (Exception e2) {
            showError(AppUtils.msgConnectFailed);
            Logger.getLogger(getClass()).info(e2.getMessage(), e2);
            return;
        } finally {
            // Runs on success and on each failure path, after the early returns, so the cursor is
            // restored and the layout refreshed either way.
            setCursor(cursor);
            revalidate();
        }

    }

    /**
     * Places the message at the top of the window in the HTML heading, indented by four
     * non-breaking spaces. The error text is inserted into the HTML unescaped.
     */
    private void showError(String error) {
        add(new AntiAliasLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + error + "</FONT></H1>"),
                BorderLayout.NORTH);
    }

    @Override
    protected void componentClosed() {
        // Guards against a window that was closed before doQuery ran or after doQuery failed.
        if (monitorPanel != null) {
            monitorPanel.b();
        }
    }

    @Override
    public void open() {
        super.open();
        // The title is the string form of properties followed by " -  Port View ".
        setDisplayName(
                "" + properties + " - "
                + " Port View ");
    }

    @Override
    protected String preferredID() {
        return "PORTVIEWERCOMPONENT";
    }

    @Override
    public int getPersistenceType() {
        // Tells the NetBeans window system not to save and restore this window between sessions.
        return TopComponent.PERSISTENCE_NEVER;
    }

}
