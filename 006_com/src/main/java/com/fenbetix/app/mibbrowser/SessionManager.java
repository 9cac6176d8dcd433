/*
 * Saves and restores the open tabs as an XML document rooted at "Sessions". saveSession asks for a
 * file, writes one "Session" element for each ConfigurablePanel in the main tabbed pane and hands
 * the document to writeDocument. openSession asks for a file and calls readSession, which reads
 * each session's column names, OIDs, agent and action, then reopens the matching view. Writer and
 * reader share only the element names, with each child carrying its data in a "value" attribute.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.mib.MibTranslator;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.XmlUtil;

import java.awt.Component;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SessionManager implements Serializable {

  /**
   * Localized names that readSession compares with a session's stored action to pick the two
   * snapshot operations.
   */
  private static final String deviceSnapshotName =
      MibBrowserUtil.getString("Device Snapshot");
  private static final String ciscoDeviceSnapshotName =
      MibBrowserUtil.getString("Cisco Device Snapshot");
  
  
  public void saveSession() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setDialogTitle(
        MibBrowserUtil.getString("Save Session"));
    fileChooser.setSize(400, 300);
    FileFilter filter = new XmlFileFilter2(this);
    fileChooser.setFileFilter(filter);

    JFileChooser fc = fileChooser;
    if (fc.showSaveDialog(MainFrame.getFrame()) !=
        JFileChooser.APPROVE_OPTION) {
      return;
    }
    String filePath = fc.getSelectedFile().getAbsolutePath();
    String trimmedPath = filePath.trim();
    // Adds the extension when it is missing, so "report" is saved as "report.xml"; a name already
    // ending in ".xml" is kept.
    if (!trimmedPath.endsWith(".xml")) {
      filePath += ".xml";
    }

    Document doc = DocumentHelper.createDocument();
    Element root = doc.addElement("Sessions");

    // Only ConfigurablePanel tabs are saved and any other component in the tabbed pane is skipped;
    // tab order sets the order of Session elements.
    Component components[] =
        MibTreeController.getMainTabbedPane().getComponents();
    int n = components.length;
    for (int i = 0; i < n; i++) {
      Component comp = components[i];
      if (comp instanceof ConfigurablePanel) {
        ConfigurablePanel panel = (ConfigurablePanel) comp;
        String action = panel.getAction();
        SnmpTarget agent = panel.getAgentProperties();
        Element session = root.addElement("Session");
        writeSessionEntry(session, action, panel, agent);
      }
    }// end for

    writeDocument(doc, filePath);
  }

  public void openSession() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setDialogTitle(
        MibBrowserUtil.getString("Open Session"));
    fileChooser.setSize(400, 300);

    FileFilter filter = new XmlFileFilter3(this);
    fileChooser.setFileFilter(filter);

    JFileChooser fc = fileChooser;
    if (fc.showOpenDialog(MainFrame.getFrame()) !=
        JFileChooser.APPROVE_OPTION) {
      return;
    }

    File file = fc.getSelectedFile();

    readSession(file);
  }

  /**
   * Writes the children in a fixed order: one action, one table_columnName per column name, one
   * OID per entry, then whatever the config's addAgent2Root adds for the agent.
   */
  private void writeSessionEntry(Element session, String action,
                                 ConfigurablePanel panel, SnmpTarget agent) {
    Element actionEl = session.addElement("action");
    actionEl.addAttribute("value", action);

    Vector columnNames = panel.getColumnNames();
    int size = columnNames.size();
    for (int i = 0; i < size; i++) {
      String name = columnNames.get(i).toString();
      Element tableColumnName = session.addElement("table_columnName");
      tableColumnName.addAttribute("value", name);
    }
    List ids = panel.getOIDs();
    size = ids.size();
    for (int i = 0; i < size; i++) {
      // A null or empty entry is still written, with an empty value, so the OID count and
      // positions are kept; other entries are stored as the result of MibTranslator.lookupOID.
      String id = "";
      Object tmp = ids.get(i);
      if (tmp != null) {
        tmp = tmp.toString();
        if (((String) tmp).length() > 0) {
          id = MibTranslator.lookupOID(ids.get(i).toString()).toString();
        }
      }
      Element oidEl = session.addElement("OID");
      oidEl.addAttribute("value", id);
    }
    MainFrame.getConfig().addAgent2Root(session, agent);

  }

  private void writeDocument(Document doc, String filePath) {
    File file = new File(filePath);
    boolean fileExists = file.exists();
    try {
      // 0 is JOptionPane.YES_OPTION, so a new file is written directly and an existing one only
      // when the user answers Yes; No or closing the dialog leaves it untouched.
      int chooseVal = 0;
      if (fileExists) {
        chooseVal = JOptionPane.showConfirmDialog(
            MainFrame.getFrame(), MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"), "Confirm",
            JOptionPane.YES_NO_OPTION);
      }

      if (chooseVal == 0) {
        XmlUtil.write(doc, file.getAbsolutePath());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
         MibBrowserUtil.getString("Failed to save session."));
    }
  }

  /**
   * Any exception, such as a table-view session with no OID elements reaching ids.get(0), stops
   * the loop, so later sessions are not opened, and the failure message is shown.
   */
  public void readSession(File file) {
    try {
      Document doc = XmlUtil.read(file.getAbsolutePath());
      Element root = doc.getRootElement();
      List sessionList = root.elements("Session");
      int size = sessionList.size();
      for (int i = 0; i < size; i++) {
        Element session = (Element) sessionList.get(i);
        Vector columnNames = readColumnNames(session);
        List ids = readOids(session);
        Element agentEl = session.element("agent");
        SnmpTarget agent = MainFrame.getConfig().getAgent(agentEl);
        // The agent is added to the address combo before the action is dispatched, whatever that
        // action turns out to be.
        MibBrowserUtil.addToAddressCombo( ActionType.getAddressCombo(), agent);

        Element actionEl = session.element("action");
        String action = XmlUtil.getAttributeValue(actionEl, "value");
        // Only table view uses the column names and first OID, and graph view the full OID list;
        // port view and both snapshots ignore the stored agent and OIDs, and an unknown action is
        // skipped.
        if (action.equals(ActionType.TABLEVIEW)) {
          openTableView(agent, ids.get(0).toString(), columnNames);
        }
        else if (action.equals(ActionType.GRAPH)) {
          MibTreeController.doGraphView(agent, ids, false);
        }
        else if (action.equals(ActionType.PORTVIEW)) {
          ConnectionManager.doPortView();
        }
        else if (action.equals(ActionType.SWITCHPORT)) {
          MibTreeController.switchPortViewOperation(agent);
        }
        else if (action.equals(deviceSnapshotName)) {
          ConnectionManager.doSnapshot();
        }
        else if (action.equals(ciscoDeviceSnapshotName)) {
          ConnectionManager.doCiscoDeviceSnapshot();
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
          MibBrowserUtil.getString("Failed to open session."));
    }
  }

  private Vector readColumnNames(Element rootElement) {
    Vector columnNames = new Vector();
    List columnNameElements = rootElement.elements("table_columnName");
    for (int i = 0, n = columnNameElements.size(); i < n; i++) {
      Element nameEl = (Element) columnNameElements.get(i);
      String columnName = XmlUtil.getAttributeValue(nameEl, "value");
      columnNames.add(columnName);
    }
    return columnNames;
  }

  private List readOids(Element rootElement) {
    List ids = new ArrayList();
    List oidElements = rootElement.elements("OID");
    for (int i = 0, n = oidElements.size(); i < n; i++) {
      Element oidEl = (Element) oidElements.get(i);
      String id = XmlUtil.getAttributeValue(oidEl, "value");
      ids.add(id);
      // Only the first OID of each session goes into the OID combo, so a session with three OIDs
      // adds one item.
      if (i == 0) {
        ActionType.getOIDCombo().addItem(id);
      }
    }
    return ids;
  }

  private static void openTableView(SnmpTarget agent,
                                    String oidStr,
                                    Vector columnNames) {
    // Returns quietly when there is no agent or OID; otherwise the new panel is added as a tab
    // with its own close listener and then selected.
    if (agent == null || oidStr == null) {
      return;
    }

    SnmpTableViewFactory factory = new SnmpTableViewFactory(
        MainFrame.getConfig(), agent);

    ClosableTabbedPane tabbedPane = MibTreeController.getMainTabbedPane();
    SnmpTablePanel tablePanel = (SnmpTablePanel) factory.createTableView(
        oidStr, columnNames, MainFrame.getFrame());

    tabbedPane.addTab(tablePanel.getTitle(), tablePanel,
                      tablePanel.getCloseListener());
    tabbedPane.setSelectedComponent(tablePanel);

  }
}
