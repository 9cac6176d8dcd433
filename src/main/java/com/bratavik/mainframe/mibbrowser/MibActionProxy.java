/*
 * Turns a MIB-browser command into an SNMP operation on the agent and OID that a new MibSNMPData
 * reports. The goAction overloads all end in the five-argument form, which loads the shared
 * MainFrame config if it is absent and then picks a path by command name. "Table View" opens a
 * table dialog and queries it, "set" starts a request thread over the nodes selected in the tree,
 * and any other name starts a request thread for the single OID and shows its results in a modal
 * dialog. getTreeSelectOIDs reads the selection from the singleton tree component.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.util.AgentProperties;
import com.bratavik.mainframe.Startup;

import java.awt.Cursor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.tree.TreePath;

public class MibActionProxy implements Serializable {

    public MibActionProxy() {
    }

    /**
     * Same as the two-argument form with menuRequest set to true.
     */
    public void goAction(String nodeName) {
        goAction(nodeName, true);
    }

    /**
     * Passes null for both buttons, so the result dialog gets no OK or Cancel button from this
     * caller.
     */
    public void goAction(String nodeName, boolean menuRequest) {
        goAction(nodeName, false, menuRequest, null, null);
    }

    /**
     * okButton and cancelButton go unchanged to the result dialog on the generic path; the one-
     * and two-argument overloads pass null for both.
     */
    public void goAction(String nodeName, boolean isEditable, boolean menuRequest, AbstractButton okButton, AbstractButton cancelButton) {
        MibSNMPData snmpData = new MibSNMPData();

        AgentProperties ap = snmpData.getAgentProperties();
        String oid = snmpData.getOID();
        // MainFrame.loadConfig() runs before the agent and OID check, so it happens even when the method then
        // returns early.
        if (MainFrame.getConfig() == null) {
            MainFrame.loadConfig();
        }

        // With no agent or no OID selected, nothing is requested and no dialog opens.
        if (ap == null || oid == null) {
            return;
        }
        if (nodeName.equals("Table View") || nodeName.equals("set")) {
            if (nodeName.equals("Table View")) {
                final SysTableViewDialog dialog = new SysTableViewDialog(oid, ap);
                dialog.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                dialog.doQuery();
                if (!MibSNMPData.menuLocked) {
                    return;
                }
            }
            if (nodeName.equals("set")) {
                // The set request gets the selected tree node objects, not OID strings as the
                // generic path does.
                List oidList = getTreeSelectOIDs();
                SnmpRequestThread requestThread = new SnmpRequestThread(
                Startup.getFrame(), "set", MainFrame.getConfig(), ap,
                oidList);
                requestThread.start();
            }

        } else {
            // nodeName itself becomes the request type, e.g. "getsubtree" when called from the
            // add-monitor action.
            List arrList = new ArrayList();
            arrList.add(oid);
            SnmpRequestThread requestThread = new SnmpRequestThread(Startup.getFrame(),
            nodeName, MainFrame.getConfig(), ap, arrList, true);

            // The dialog takes the thread's result table and its scroll pane before the thread starts, then is shown
            // with the thread already running.
            final SysSNMPDialog snmpDialog = new SysSNMPDialog(Startup.getFrame(),
            true, nodeName, ap,
            oid, requestThread.getResultTable(), requestThread.getResultScrollPane());

            requestThread.start();

            snmpDialog.showMibResultDialog(requestThread, okButton, cancelButton);
        }
    }

    /**
     * Collects the last component of the selected tree paths, in the order the tree returns them.
     */
    public static List getTreeSelectOIDs() {
        boolean menuLocked = MibSNMPData.menuLocked;
        List retVal = new ArrayList();
        // get jtree view component
        MibTreeComponent tree = MibTreeComponent.getInstance();

        TreePath[] paths = tree.getTree().getSelectionPaths();
        for (int i = 0, n = paths.length; i < n; i++) {
            retVal.add(paths[i].getLastPathComponent());
            if (menuLocked) {
                break;
            }
        }
        return retVal;
    }
}
