/*
 * Saves the open result tabs to an XML session file and rebuilds them from one. saveSession walks
 * the result tabbed pane and, for each ProtocolPanel, writes a Session element holding its action
 * name, table column names, OIDs and agent. loadSession reads each Session back, adds its agent
 * and first OID to the shared combos, and reopens a view chosen by matching the action string
 * against known labels. Both sides rely on the same element names (action, table_columnName, OID,
 * agent) and the value attribute.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.XmlUtil;

import java.awt.Component;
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

public class SessionManager implements Serializable
{
    /**
     * Compared by exact string equality with the saved action in loadSession, so a snapshot
     * reopens only if its saved action equals what getMessage returns at load time.
     */
    private static final String deviceSnapshotLabel = AppUtils.getMessage("Device Snapshot");

    private static final String ciscoSnapshotLabel = AppUtils.getMessage("Cisco Device Snapshot");

    /**
     * This method save sessions to a file. A session consists of all the opened
     * tables and their paraments. User can select where to save the file. The file
     * format is an XML format.
     */
    public void saveSession()
    {

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setDialogTitle(AppUtils.getMessage("Save Session"));
        fileChooser.setSize(400, 300);
        fileChooser.setFileFilter(new SaveSessionFilter(this));
        int retval = fileChooser.showSaveDialog(MainFrame.getFrame());
        if (retval == JFileChooser.APPROVE_OPTION)
        {
            String filePathName = fileChooser.getSelectedFile().getAbsolutePath();
            // A chosen name not ending in .xml gets it appended, so 'mysession' becomes
            // 'mysession.xml'. The test is case-sensitive, so 'a.XML' becomes 'a.XML.xml'.
            if (!filePathName.trim().endsWith(".xml"))
            {
                filePathName = filePathName + ".xml";
            }
            Document doc = DocumentHelper.createDocument();
            Element rootElement = doc.addElement("Sessions");
            ProtocolPanel protocolPanel;
            Component[] components = MibBrowserController.getResultTabbedPane().getComponents();
            // Only ProtocolPanel tabs are saved, in tab order; other components are skipped, and
            // with none the file holds just an empty Sessions root.
            for (Component component : components)
            {
                if (component instanceof ProtocolPanel)
                {
                    protocolPanel = (ProtocolPanel) component;
                    // This default name is the action stored in the file, and loadSession reopens
                    // a view only when it equals one of the known labels.
                    String action = protocolPanel.getDefaultName();
                    AgentProperties agentProperties = protocolPanel.getAgentProperties();
                    Element sessionElement = rootElement.addElement("Session");
                    writeSessionElement(sessionElement, action, protocolPanel, agentProperties);
                }
            }
            saveDocument(doc, filePathName);
        }

    }

    /**
     * Open a session file and load all the sessions in this file.
     */
    public void openSession()
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(AppUtils.getMessage("Open Session"));
        fileChooser.setSize(400, 300);
        fileChooser.setFileFilter(new OpenSessionFilter(this));
        int retval = fileChooser.showOpenDialog(MainFrame.getFrame());
        if (retval == JFileChooser.APPROVE_OPTION)
        {
            loadSession(fileChooser.getSelectedFile());
        }
    }

    /**
     * Adds the children in this order: one action, one table_columnName per entry of
     * createDataVector, one OID per item of createItemList, then whatever writeAgent adds.
     * loadSession looks children up by name, not by position.
     */
    private void writeSessionElement(Element sessionElement, String action, ProtocolPanel protocolPanel,
            AgentProperties agentProperties)
    {
        Element actionElement = sessionElement.addElement("action");
        actionElement.addAttribute("value", action);
        Vector tableColumnVector = protocolPanel.createDataVector();
        Element tableColumnElement;
        String columnName;
        for (int j = 0, max = tableColumnVector.size(); j < max; j++)
        {
            columnName = tableColumnVector.get(j).toString();
            tableColumnElement = sessionElement.addElement("table_columnName");
            tableColumnElement.addAttribute("value", columnName);
        }
        List itemList = protocolPanel.createItemList();
        Element oidElement;
        String oidString;
        Object oid;
        for (int j = 0, max = itemList.size(); j < max; j++)
        {
            // Null or empty items still produce an OID element with an empty value, so the number
            // of OID elements equals the item count. Other items are passed through MibUtil.d and
            // stored by their string form.
            oidString = "";
            oid = itemList.get(j);
            if (oid != null && oid.toString().length() > 0)
            {
                oidString = MibUtil.d(oid.toString()).toString();
            }
            oidElement = sessionElement.addElement("OID");
            oidElement.addAttribute("value", oidString);
        }
        MainFrame.getConfig().writeAgent(sessionElement, agentProperties);

    }

    /**
     * Writes without asking when the file is new. For an existing file it asks first and leaves
     * the file unchanged on any answer but Yes. A write failure prints the stack trace and shows
     * 'Failed to save session.' instead of throwing.
     */
    private void saveDocument(Document document, String filePathName)
    {
        File file = new File(filePathName);
        boolean isExist = file.exists();
        try
        {
            if (!isExist)
            {
                XmlUtil.write(document, file.getAbsolutePath());

            }
            else
            {
                int i = JOptionPane.showConfirmDialog(MainFrame.getFrame(), AppUtils
                        .getMessage("The file already exists. Do you want to overwrite it?"), "Confirm", JOptionPane.YES_NO_OPTION);

                if (i == JOptionPane.YES_OPTION)
                {
                    XmlUtil.write(document, file.getAbsolutePath());

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils
                    .getMessage("Failed to save session."));
        }
    }

    /**
     * Processes sessions in file order, and each one may open a tab. The whole loop sits in one
     * try, so an exception in any session stops it: later sessions are not opened, tabs already
     * opened stay, and the user sees 'Failed to open session.'
     */
    public void loadSession(File sessionFile)
    {
        try
        {
            Document document = XmlUtil.read(sessionFile.getAbsolutePath());
            Element root = document.getRootElement();
            List sessionElements = root.elements("Session");
            for (int i = 0, max = sessionElements.size(); i < max; i++)
            {
                Element sessionElement = (Element) sessionElements.get(i);
                Vector tableColumnNameVector = readColumnNames(sessionElement);
                List oidList = readOidList(sessionElement);
                Element agentElement = sessionElement.element("agent");
                AgentProperties agentProperties = MainFrame.getConfig().readAgent(agentElement);
                // Every session's agent is added to the agent combo, whatever its action and even
                // if no view opens.
                AppUtils.addAgentToCombo(AgentStore.getAgentCombo(), agentProperties);
                Element actionElement = sessionElement.element("action");
                String action = XmlUtil.getAttributeValue(actionElement, "value");

                // An action that matches none of the labels opens nothing.
                if (action.equals(AgentStore.tableViewLabel))
                {
                    // A table view uses only the first saved OID with the saved column names. A
                    // session with no OID elements throws here and ends the load through the catch
                    // below.
                    openTableView(agentProperties, oidList.get(0).toString(), tableColumnNameVector);
                }
                else if (action.equals(AgentStore.graphViewLabel))
                {
                    MibBrowserController.runSnmpOperation(agentProperties, oidList, false);
                }
                else if (action.equals(AgentStore.portViewLabel))
                {
                    // The port view and both snapshot actions are started without the session's
                    // agent or OIDs.
                    ActionState.openPortView();
                }
                else if (action.equals(AgentStore.switchPortViewLabel))
                {
                    MibBrowserController.openSwitchPortView(agentProperties);
                }
                else if (action.equals(deviceSnapshotLabel))
                {
                    ActionState.openSnapshot();
                }
                else if (action.equals(ciscoSnapshotLabel))
                {
                    ActionState.openCiscoSnapshot();
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Failed to open session."));
        }
    }

    private Vector readColumnNames(Element sessionElement)
    {
        Vector columnNames = new Vector();
        List columnNameElements = sessionElement.elements("table_columnName");
        int count = columnNameElements.size();
        Element columnNameElement;
        String columnName;
        for (int i = 0; i < count; i++)
        {
            columnNameElement = (Element) columnNameElements.get(i);
            columnName = XmlUtil.getAttributeValue(columnNameElement, "value");
            columnNames.add(columnName);
        }
        return columnNames;
    }

    /**
     * Returns the OID values in document order. Each session's first OID is also added to the OID
     * combo, so loading three sessions adds three items.
     */
    private List readOidList(Element sessionElement)
    {
        List oidList = new ArrayList();
        List oidElementList = sessionElement.elements("OID");
        Element oidElement;
        String oid;
        for (int i = 0, max = oidElementList.size(); i < max; i++)
        {
            oidElement = (Element) oidElementList.get(i);
            oid = XmlUtil.getAttributeValue(oidElement, "value");
            oidList.add(oid);
            if (i == 0)
            {
                AgentStore.getOidCombo().addItem(oid);
            }
        }
        return oidList;

    }

    /**
     * Returns without opening anything when the agent or OID is null. Otherwise it builds a table
     * view through SnmpTableViewFactory, adds it as a new tab titled by the view, and selects that
     * tab.
     */
    private static void openTableView(AgentProperties agentProperties, String oid, Vector columnNameVector)
    {
        if (agentProperties == null || oid == null)
        {
            return;
        }
        SnmpTableViewFactory factory = new SnmpTableViewFactory(MainFrame.getConfig(), agentProperties);
        GraphTabbedPane tabbedPane = MibBrowserController.getResultTabbedPane();
        SnmpTableView tableView = (SnmpTableView) factory.createTableView(oid, columnNameVector, MainFrame.getFrame());
        tabbedPane.addGraphTab(tableView.getTabTitle(), tableView, tableView.getGraphInfo());
        tabbedPane.setSelectedComponent(tableView);
    }

}
