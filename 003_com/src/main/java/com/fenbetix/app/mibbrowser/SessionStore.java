/*
 * Saves the MIB browser's open tabs to an XML file and replays them later. saveSession asks for a
 * path and builds a Sessions root with one Session element per MibBrowserPanel tab, and
 * writeSession stores that tab's action, column names, OIDs and agent. openSession reads each
 * Session back, resolves an agent, fills the address and OID combos, and dispatches on the stored
 * action to rebuild a view. Writer and reader share the element names below, so both sides must
 * change together.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileChoosers;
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

public class SessionStore implements Serializable{
  private SessionStore() { }
  /**
   * Element names shared by writeSession and by the readers getTableColumnName and getOIDs.
   */
  private final static String COLUMN_NAME = "table_columnName";
  private final static String OID = "OID";
  /**
   * Translated through MibBrowserUtil.getString, so openSession matches saved actions against the
   * localized labels.
   */
  private final static String DEVICE_SNAPSHOT = MibBrowserUtil.getString("Device Snapshot");
  private final static String CISCO_DEVICE_SNAPSHOT = MibBrowserUtil.getString("Cisco Device Snapshot");
    
  public static void saveSession() {
    String xmlPath = null;
    // On Mac the AWT FileDialog is used, and getFile returns null when the user cancels.
    if( MainFrame.IS_MAC){
      FileDialog fd = FileChoosers.createFileChooser( MainFrame.getFrame(), true);
      fd.setVisible(true);
      String fName = fd.getFile();
      if( fName == null)
        return;
      xmlPath = fd.getDirectory()+fName;
    }else{
      JFileChooser fileChooser = FileChoosers.createJFileChooser();
      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      fileChooser.setDialogTitle(MibBrowserUtil.getString("Save Session"));
      fileChooser.setSize(400, 300);
      fileChooser.setFileFilter(new SessionSaveFilter());
    
      int retVal = fileChooser.showSaveDialog( MainFrame.getFrame());
      if (retVal != JFileChooser.APPROVE_OPTION)
        return;
    
      xmlPath = fileChooser.getSelectedFile().getAbsolutePath();
      // Adds the extension only when it is missing: "net1" becomes "net1.xml", while "net1.xml" is
      // kept as is.
      if( !xmlPath.trim().endsWith(".xml"))
        xmlPath+=".xml";
    }
    if (xmlPath == null)
      return;
    Document xmlDoc = DocumentHelper.createDocument();
    Element sessionRootElement = xmlDoc.addElement("Sessions");
    
    Component [] tabComponents = MibBrowserMain.getMainTabbedPane().getComponents();
    // Tabs are visited in pane order, and any component that is not a MibBrowserPanel is skipped.
    // When none are open, a file holding only the Sessions root is written.
    for (Component tmp : tabComponents) {
      if (tmp instanceof MibBrowserPanel) {
        MibBrowserPanel mbp = (MibBrowserPanel)tmp;
        String action = mbp.getAction();
        AgentProperties agent = mbp.getAgentProperties();
        
        Element sessionElement = sessionRootElement.addElement("Session");
        writeSession(sessionElement, action, mbp, agent);
      }
    }
    save2File(xmlDoc, xmlPath);
  }
  
  public static void openSession() {
    String xmlPath = null;
    if( MainFrame.IS_MAC){
      FileDialog fd = FileChoosers.createFileChooser( MainFrame.getFrame(), false);    
      fd.setVisible(true);
      String fName = fd.getFile();
      if( fName == null)
        return;
      xmlPath = fd.getDirectory()+fName;
    }else{
      JFileChooser fileChooser = FileChoosers.createJFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.setDialogTitle(MibBrowserUtil.getString("Open Session"));
      fileChooser.setSize(400, 300);
    
      fileChooser.setFileFilter(new SessionOpenFilter());    
    
      int retVal = fileChooser.showOpenDialog( MainFrame.getFrame());
      if (retVal != JFileChooser.APPROVE_OPTION)
        return;
    
      xmlPath = fileChooser.getSelectedFile().getAbsolutePath();
    }
    if (xmlPath == null)
      return;
    // Passes no IP, so each session uses the agent stored in its own file entry.
    openSession(new File(xmlPath));
  }
  
  private static void writeSession(Element sessionElement, String action, MibBrowserPanel mbp, 
                                   AgentProperties agent) {
    Element action_ele = sessionElement.addElement("action");
    action_ele.addAttribute("value", action);
       
    // Writes one table_columnName element per column, in list order, and they are read back in the
    // same order.
    List ords =  mbp.getColumnNames();
    int size = ords.size();
    for( int i=0; i< size; i++) {
      String columnName = ords.get(i).toString();
      Element colName = sessionElement.addElement(COLUMN_NAME);
      colName.addAttribute("value", columnName);
    }
    List oids = mbp.getOIDs();
    size = oids.size();
    for (int i=0; i< size; i++) {
      String oidString = "";
      Object value = oids.get(i);
      // A null OID is saved as an empty value; a non-empty one is resolved through
      // MibFacade.lookupOID and saved in its string form.
      if(value != null){
        oidString = value.toString();
        if( oidString.length() > 0)
          oidString = MibFacade.lookupOID( oids.get(i).toString()).toString();
      }
      Element oid = sessionElement.addElement(OID);
      oid.addAttribute("value", oidString);
    }


    AgentRegistry.addAgent2Root(sessionElement, agent);
  }
  private static void save2File(Document xmlDoc, String xmlPath)  {
    try {
      File xml = new File(xmlPath);
      // An existing file is replaced only on Yes; choosing No returns without writing and without
      // any message.
      if (xml.exists()) {
        int option = JOptionPane.showConfirmDialog( MainFrame.getFrame(),
                     MibBrowserUtil.getString("The file already exists. Do you want to overwrite it?"),
                     "Confirm", JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION)
          XmlUtil.write(xmlDoc, xml.getAbsolutePath());
      } else {
          XmlUtil.write(xmlDoc, xml.getAbsolutePath());
      }
    } catch( Exception e) {
      // Any failure while writing is printed and reported in one dialog.
      e.printStackTrace();
      JOptionPane.showMessageDialog( MainFrame.getFrame(),
                                     MibBrowserUtil.getString("Failed to save session."));
    }
  }
  public static void openSession(File xmlFile) {
    openSession(xmlFile, null, 0);
  }
  /**
   * A non-empty ip replaces the agent saved in every session with one fetched by ip and
   * vbindCount; a null or empty ip keeps the saved agents.
   */
  public static void openSession(File xmlFile, String ip, int vbindCount) {
    try {
      Document doc = XmlUtil.read(xmlFile.getAbsolutePath());  

      Element root = doc.getRootElement();
      List sessions = root.elements("Session");
    
      // The single try covers the whole loop, so an exception in one session stops the remaining
      // sessions from opening.
      for (int i=0, size=sessions.size(); i<size; i++) {
        Element ele = (Element)sessions.get(i);
        Vector columns = getTableColumnName(ele);
        List oids = getOIDs(ele);
          
        AgentProperties agent = null;
        if (ip == null || ip.length()==0) {
          Element eleAgent = ele.element("agent");
          agent = AgentRegistry.getInstance().getAgent(eleAgent);
        } else {
          agent = AgentRegistry.getInstance().getAgent(ip, vbindCount);
        }
        // The agent is added to the address combo before dispatch, even when the action matches no
        // branch below.
        MibBrowserUtil.addToAddressCombo( ViewType.getAddressCombo(), agent);
        String action = XmlUtil.getAttributeValue(ele.element("action"), "value");

        if (action.equals(ViewType.TABLEVIEW)) {
          // Table views take the first saved OID as the MIB node name.
          String viewName = oids.get(0).toString();
          tableViewOperation(agent, viewName, columns);
        } else if (action.equals(ViewType.GRAPH)) {
          // Graph views receive all saved OIDs; the port view and snapshot actions use neither the
          // agent nor the OIDs here.
          MibBrowserMain.doGraphView(agent, oids, false, false);
        } else if (action.equals(ViewType.PORTVIEW)) {
          MibBrowserMenus.doPortView();
        } else if (action.equals(ViewType.SWITCHPORT)) {
          MibBrowserMain.switchPortViewOperation(agent);
        } else if (action.equals(DEVICE_SNAPSHOT)) {
          MibBrowserMenus.doSnapshot();
        } else if (action.equals(CISCO_DEVICE_SNAPSHOT)) {
          MibBrowserMenus.doCiscoDeviceSnapshot();
        }

      }
    }catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog( MainFrame.getFrame(),
                                     MibBrowserUtil.getString("Failed to open session."));
    }	
  }
  /**
   * Collects each table_columnName value attribute in document order; a session without any yields
   * an empty Vector.
   */
  private static Vector getTableColumnName(Element sessionEle) {
    Vector names = new Vector();
    List nameEles = sessionEle.elements(COLUMN_NAME);
    for (int j=0, size1=nameEles.size(); j<size1; j++) {
      Element nameEle = (Element)nameEles.get(j);
      String columnName = XmlUtil.getAttributeValue(nameEle, "value");
      names.add(columnName);
    }
    return names;
  }
    	
  private static List getOIDs(Element sessionEle) {
    List oidVec = new ArrayList();
    List oids = sessionEle.elements(OID);

    for (int j=0, size1=oids.size(); j<size1; j++) {
      Element oidEle = (Element)oids.get(j);
      String docOID = XmlUtil.getAttributeValue(oidEle, "value");
      oidVec.add(docOID);
      // Only the first OID of each session is also added to the OID combo.
      if (j == 0) {
        ViewType.getOIDCombo().addItem(docOID);
      }
    }
    return oidVec;    	
  }
  private static void tableViewOperation(AgentProperties agent, String mibNode, Vector columns) {
    // Returns without opening a tab when the agent or the node is missing.
    if (agent == null || mibNode == null)
      return;

    TableViewFactory viewFactory = new SnmpTableViewFactory(MainFrame.getConfig(), agent);

    CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
    // The created view is cast to IndexHelper to get its title and close listener, and the tab is
    // then added and selected.
    IndexHelper instancesPanel = (IndexHelper)viewFactory
			  .createTableView(mibNode, columns,MainFrame.getFrame());
    tabbedPane.addTab(instancesPanel.getTitle(), instancesPanel, 
                    instancesPanel.getCloseListener());
    tabbedPane.setSelectedComponent(instancesPanel);
  }
  
}
