/*
 * Saves the MIB panels open in the main tabbed pane as an XML session file and replays such files
 * later. Saving asks for a file name and builds a Sessions root with one Session element per
 * MibPanel, holding its action, column names, OIDs and agent. It then writes the document after an
 * overwrite check. Opening reads every Session element, resolves an agent, adds it to the address
 * combo and dispatches on the stored action to a table, graph, port, switch port or snapshot view.
 * All members are static and the constructor is private.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.XmlUtil;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SessionManager implements Serializable {
    /**
     * These element names are used both when writing and when reading, so renaming one stops files
     * written with the old name from loading their OIDs or columns.
     */
    private static final String OID = "OID";
    private static final String COLUMN_NAME = "table_columnName";
    /**
     * Looked up through MibBrowserUtil.getString when the class loads; openSession compares the
     * stored action text against these looked-up values, not against fixed literals.
     */
    private static final String DEVICE_SNAPSHOT = MibBrowserUtil.getString("Device Snapshot");
    private static final String CISCO_DEVICE_SNAPSHOT = MibBrowserUtil.getString("Cisco Device Snapshot");

    private SessionManager() {
    }

    /**
     * Asks for a target file, then serializes each MibPanel tab; cancelling either chooser leaves
     * fileName null, and nothing is written.
     */
    public static void saveSession() {
        String fileName = null;
        // The AWT FileDialog returns the name and the directory separately, so they are joined; a
        // null name means the dialog was cancelled.
        if (MainFrame.IS_MAC) {
            // use native file dialog on mac os
            FileDialog dialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            dialog.setVisible(true);
            fileName = dialog.getFile();
            if (fileName != null) {
                fileName = (dialog.getDirectory() + fileName);
            }
        } else {
            // use Swing file chooser on other platforms
            JFileChooser fileChooser = FileChooserFactory.createJFileChooser();
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            fileChooser.setDialogTitle(MibBrowserUtil.getString("Save Session"));
            fileChooser.setSize(400, 300);
            fileChooser.setFileFilter(new XmlFileChooserFilter());
            int retValue = fileChooser.showSaveDialog(MainFrame.getFrame());
            if (retValue == JFileChooser.APPROVE_OPTION) {
                fileName = fileChooser.getSelectedFile().getAbsolutePath();
                // The suffix is added only when missing, so a chosen path ending in "net1" becomes
                // "net1.xml"; the Mac branch adds no suffix.
                if (!fileName.trim().endsWith(".xml")) {
                    fileName += ".xml";
                }
            }
        }

        if (fileName != null) {
            Document document = DocumentHelper.createDocument();
            Element root = document.addElement("Sessions");

            // getComponents lists the tab contents; tabs that are not MibPanel are skipped, so
            // they cannot be restored later.
            Component[] tabs = MibBrowserMain.getMainTabbedPane().getComponents();
            for (Component tab : tabs) {
                if (tab instanceof MibPanel) {
                    MibPanel mibPanel = (MibPanel) tab;
                    String action = mibPanel.getAction();
                    AgentProperties agentProp = mibPanel.getAgentProperties();
                    writeSession(root.addElement("Session"), action, mibPanel, agentProp);
                }
            }
            // The file is written even when no MibPanel exists, giving an empty Sessions root.
            save2File(document, fileName);
        }
    }

    /**
     * Lets the user pick a session file and loads it with no address override, so each session
     * uses the agent stored with it.
     */
    public static void openSession() {
        String fileName = null;
        if (MainFrame.IS_MAC) {
            FileDialog dialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), false);
            dialog.setVisible(true);
            fileName = dialog.getFile();
            if (fileName == null) { //cancel button is clicked
                return;
            }
            fileName = (dialog.getDirectory() + fileName);
        } else {
            JFileChooser fileChooser = FileChooserFactory.createJFileChooser();
            // Unlike the save chooser, only files can be picked here, and the filter is the select
            // variant of the XML filter.
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setDialogTitle(MibBrowserUtil.getString("Open Session"));
            fileChooser.setSize(400, 300);
            fileChooser.setFileFilter(new XmlFileSelectFilter());
            int retValue = fileChooser.showOpenDialog(MainFrame.getFrame());
            if (retValue == JFileChooser.APPROVE_OPTION) {
                fileName = fileChooser.getSelectedFile().getAbsolutePath();
            }
        }
        if (fileName != null) {
            openSession(new File(fileName));
        }
    }

    /**
     * Emits one action element, then one table_columnName element per column and one OID element
     * per OID, each value held in a value attribute, followed by the agent that
     * AgentConfig.addAgent2Root writes.
     */
    private static void writeSession(Element sessionE, String action, MibPanel mibPanel, AgentProperties props) {
        Element actionE = sessionE.addElement("action");
        actionE.addAttribute("value", action);

        for (Object aMibPanel : mibPanel.getColumnNames()) {
            String columnName = aMibPanel.toString();
            Element columnNameE = sessionE.addElement(COLUMN_NAME);
            columnNameE.addAttribute("value", columnName);
        }
        for (Object nameOrOid : mibPanel.getOIDs()) {
            String columnOID = "";

            // Null or empty entries still produce an OID element with an empty value, so each
            // entry gives one element; other entries store the string form of
            // MibFacade.lookupOID's result.
            String str = nameOrOid != null ? nameOrOid.toString() : null;
            if (str != null && str.length() > 0) {
                columnOID = MibFacade.lookupOID(nameOrOid.toString()).toString();
            }
            Element columnE = sessionE.addElement(OID);
            columnE.addAttribute("value", columnOID);
        }
        AgentConfig.addAgent2Root(sessionE, props);

    }


    /**
     * Writes straight away when the file is new; an existing file is overwritten only on a Yes
     * answer. Any exception is printed and reported in a message dialog, not thrown.
     */
    private static void save2File(Document document, String fileName) {
        File file = new File(fileName);
        boolean exist = file.exists();
        try {
            if (!exist || JOptionPane.showConfirmDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"), "Confirm",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                XmlUtil.write(document, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Failed to save session."));
        }
    }

    public static void openSession(File file) {
        openSession(file, null, 0);
    }

    /**
     * A non-empty address replaces every session's stored agent with the one AgentConfig returns
     * for that address and port; a null or empty address uses each session's own agent element.
     * Because the try wraps the whole loop, one failing session stops the rest and shows a single
     * failure message.
     */
    public static void openSession(File file, String address, int port) {
        try {
            Document doc = XmlUtil.read(file.getAbsolutePath());

            Element rootE = doc.getRootElement();

            List sessionList = rootE.elements("Session");
            for (int i = 0, len = sessionList.size(); i < len; i++) {
                Element sessionE = (Element) sessionList.get(i);

                // getOIDs also adds this session's first OID to the shared OID combo box, so the
                // UI changes before the action is checked.
                Vector columnNames = getTableColumnName(sessionE);
                List oids = getOIDs(sessionE);

                AgentProperties agent = null;
                if (address != null && address.length() != 0)
                    agent = AgentConfig.getInstance().getAgent(address, port);
                else {
                    Element agentE = sessionE.element("agent");
                    agent = AgentConfig.getInstance().getAgent(agentE);
                }

                MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo(), agent);

                Element actionE = sessionE.element("action");

                String action = XmlUtil.getAttributeValue(actionE, "value");
                // Table view uses only the first OID, together with the saved column names; graph
                // view uses all OIDs. The port view and both snapshot branches call menu actions
                // without the loaded agent, and any other action is ignored.
                if (action.equals(ViewType.TABLEVIEW)) {
                    Object oid = oids.get(0);
                    tableViewOperation(agent, oid.toString(), columnNames);
                } else if (action.equals(ViewType.GRAPH)) {
                    MibBrowserMain.doGraphView(agent, oids, false, false);
                } else if (action.equals(ViewType.PORTVIEW)) {// portview
                    MibBrowserMenus.doPortView();
                } else if (action.equals(ViewType.SWITCHPORT)) {// switch portview
                    MibBrowserMain.switchPortViewOperation(agent);

                } else if (action.equals(DEVICE_SNAPSHOT)) {
                    MibBrowserMenus.doSnapshot();
                } else if (action.equals(CISCO_DEVICE_SNAPSHOT)) {
                    MibBrowserMenus.doCiscoDeviceSnapshot();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Failed to open session."));
        }

    }

    /**
     * Collects every table_columnName value in document order; a session without such elements
     * yields an empty Vector.
     */
    private static Vector getTableColumnName(Element sessionE) {
        Vector columnNames = new Vector();
        List nodeList = sessionE.elements(COLUMN_NAME);
        for (int i = 0, len = nodeList.size(); i < len; i++) {
            Element columnNameE = (Element) nodeList.get(i);
            String columnName = XmlUtil.getAttributeValue(columnNameE, "value");
            columnNames.add(columnName);
        }
        return columnNames;
    }

    /**
     * Returns the OID value strings in document order, including empty strings written for blank
     * entries; only index 0 is pushed to the OID combo box, once per session read.
     */
    private static List getOIDs(Element sessionE) {
        List oids = new ArrayList();
        List nodeList = sessionE.elements(OID);
        for (int i = 0, len = nodeList.size(); i < len; i++) {
            Element columnNameE = (Element) nodeList.get(i);
            String columnName = XmlUtil.getAttributeValue(columnNameE, "value");
            oids.add(columnName);
            if (i == 0) { // add to combobox
                ViewType.getOIDCombo().addItem(columnName);
            }
        }
        return oids;
    }


    /**
     * Does nothing when the agent or OID is null; otherwise it builds the table from the main
     * config, adds it as a closable tab and selects it so it comes to the front.
     */
    private static void tableViewOperation(
            AgentProperties agentProp, String oidString, Vector columnNames) {
        if (agentProp == null || oidString == null) return;

        SnmpTableViewFactory tableViewFactory =
                new SnmpTableViewFactory(MainFrame.getConfig(), agentProp);
        ClosableTabbedPane mainTab = MibBrowserMain.getMainTabbedPane();
        TableView tableview = (TableView) tableViewFactory.createTableView(oidString, columnNames, MainFrame.getFrame());
        mainTab.addTab(tableview.getTitle(), tableview,
                tableview.getCloseListener());
        mainTab.setSelectedComponent(tableview);

    }


}
