/*
 * Saves the table-style tabs of the main tabbed pane to a Sessions XML file and rebuilds views
 * from such a file. Saving asks for a path, adds Session elements holding each recorded tab's
 * action, column names, OIDs and agent, then asks before overwriting. Opening reads each Session,
 * resolves its agent, and dispatches on the action string to the matching view. A build mode code,
 * read at each step, gates much of this work.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.XmlUtil;
import com.fenbetix.snmp.MibLoader;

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

/**
 * Provides methods to open/write a session xml file.
 */
public class SessionManager implements Serializable
{
	/**
	 * No instances are made; every member is static.
	 */
	private SessionManager()
	{
	}

	/**
	 * Gets a save path from the user, records BaseTablePanel tabs as Session elements and hands
	 * the document to save2File, which may still decline.
	 */
	public static void saveSession()
	{
		int modeCode = BuildMode.getModeCode();
		String file = null;
		if(MainFrame.IS_MAC)
		{
			FileDialog fileDlg = FileChoosers.createFileChooser(MainFrame.
				getFrame(), true);
			fileDlg.setVisible(true);
			String fileStr = fileDlg.getFile();
			file = fileStr;
			if(modeCode == 0)
			{
				if(fileStr == null) return;
				file = fileDlg.getDirectory() + fileStr;
			}
		}
		else
		{
			JFileChooser fileChooser = FileChoosers.createJFileChooser();
			fileChooser.setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);
			fileChooser.setDialogTitle(MibBrowserUtil.getString("Save Session"));
			fileChooser.setSize(400, 300);
			fileChooser.setFileFilter(new XmlNameFileFilter());

			// Because of short-circuit evaluation the save dialog is shown only when the mode code
			// is 0, and a cancel there ends the save.
			if (modeCode == 0 && fileChooser.showSaveDialog(MainFrame.getFrame())
					!= JFileChooser.APPROVE_OPTION)
				return;

			File selectedFile = fileChooser.getSelectedFile();
			String path = selectedFile.getAbsolutePath ();
			file = path.trim();
			if (modeCode == 0)
			{
				// For example, a chosen path ending in session becomes session.xml, while one
				// already ending in .xml is kept as it is.
				if (!file.endsWith(".xml"))
					path += ".xml";
				file = path;
			}
		}

			
		if( file == null) return;
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("Sessions");
		CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
		Component [] tabs = tabbedPane.getComponents();
		for(int i = 0; i < tabs.length; ++i)
		{
			// If there is any tab and the mode code is not 0, the method returns here and nothing
			// is saved.
			if (modeCode != 0) return;
			
			Component tab = tabs[i];
			if (tab instanceof BaseTablePanel)
			{
				BaseTablePanel tableView = (BaseTablePanel)tab;
				String action = tableView.getAction ();
				AgentProperties agentProp = tableView.getAgentProperties ();
				Element session = root.addElement("Session");
				writeSession(session, action, tableView, agentProp);
			}
		}//end for.

		save2File(document, file);

	}

	/**
	 * Gets a session file from the user and opens it; unlike saveSession, the cancel checks here
	 * apply when the mode code is not 0.
	 */
	public static void openSession()
	{
		int modeCode = BuildMode.getMode();
		String file = null;
		if(MainFrame.IS_MAC)
		{
			FileDialog fileDlg = FileChoosers.createFileChooser(MainFrame.
				getFrame(), false);
			fileDlg.setVisible(true);
			String fileStr = fileDlg.getFile();
			file = fileStr;
			if( modeCode != 0)
			{
				if(fileStr == null) return;
				file = fileDlg.getDirectory() + fileStr;
			}
		}
		else
		{
			JFileChooser fileChooser = FileChoosers.createJFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setDialogTitle(MibBrowserUtil.getString("Open Session"));
			fileChooser.setSize(400, 300);
			fileChooser.setFileFilter(new XmlDirectoryFileFilter());

			if (modeCode != 0 && fileChooser.showOpenDialog(MainFrame.getFrame()) 
				!= JFileChooser.APPROVE_OPTION)
				return;

			file = fileChooser.getSelectedFile().getAbsolutePath();
		}
		
		if(file == null) return;
		openSession(new File(file));
	}

	/**
	 * Writes the action, table column names, OIDs and agent of a tab to the session element.
	 */
	private static void writeSession(Element session, String action, 
		BaseTablePanel tableView, AgentProperties agentProp)
	{
		int modeCode;

		session.addElement("action").addAttribute("value", action);
		modeCode = BuildMode.getMode ();
		Vector columnNameVec = tableView.getColumnNames();
		int columnNameSize = columnNameVec.size();
		// Column names are written only when the mode code is not 0.
		for(int i = 0; modeCode != 0 && i < columnNameSize; ++i)
		{
			String columnName = columnNameVec.get(i).toString();
			session.addElement(COLUMN_NAME).addAttribute("value", columnName);
		}
		
		// in mode 0 a non-empty column list is used in place of the OIDs
		List oidVec = modeCode == 0 && columnNameSize > 0 ? columnNameVec : tableView.getOIDs();
		for(int i = 0, oidSize = oidVec.size(); i < oidSize; ++i)
		{
			String oidStr = "";
			Object oid = oidVec.get(i);
			// In mode 0 the method returns at the first entry, so no OIDs and no agent are
			// written; an empty list still lets the agent be added.
			if (modeCode == 0)
				return;
			// Null or empty entries still produce an OID element with an empty value, keeping
			// positions aligned; others go through MibLoader.lookupOID.
			if (oid != null && oid.toString().length() > 0)
			{
				oidStr = MibLoader.lookupOID(oid.toString()).toString();
			}
			session.addElement(OID).addAttribute("value", oidStr);
		}

		AgentRegistry.addAgent2Root(session, agentProp);
	}

	/**
	 * Writes the document to the file, asking first whether an existing file may be overwritten.
	 */
	private static void save2File(Document document, String file)
	{
		File sessionFile = new File(file);
		int modeCode = BuildMode.getMode ();
		boolean exists = sessionFile.exists ();

		try
		{
			if (exists)
			{
				// In mode 0 an existing file is left as it is, without asking.
				if (modeCode == 0)
					return;
				String message = MibBrowserUtil.getString ("The file already exists. " +
						"Do you want to overwrite it?");
				int ret = JOptionPane.showConfirmDialog (MainFrame.getFrame (), message,
						"Confirm", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION)
					return;
			}

			XmlUtil.write(document, sessionFile.getAbsolutePath());
		}
		catch(Exception ex)
		{
			// Any failure, from the dialog or the write, is printed and shown to the user rather
			// than thrown.
			ex.printStackTrace();
			JOptionPane.showMessageDialog (MainFrame.getFrame(), MibBrowserUtil.getString(
				"Failed to save session."));
		}
	}

	/**
	 * Opens a session file.
	 */
	public static void openSession(File xmlFile)
	{
		openSession(xmlFile, null, 0);
	}
	
	/**
	 * Opens a session file. If ipAddress is not empty, the agent is looked up
	 * by ipAddress and port instead of the agent stored in each session.
	 */
	public static void openSession(File xmlFile, String ipAddress, int port)
	{
		int modeCode = BuildMode.getMode();
		try
		{
			Document doc = XmlUtil.read(xmlFile.getAbsolutePath());
			Element root = doc.getRootElement();
			List sessionVec = root.elements("Session");
			for(int i = 0, sessionSize = sessionVec.size(); i < sessionSize; ++i)
			{
				Element session = (Element)sessionVec.get(i);

				Vector columnName = getTableColumnName(session);
				List oidVec = getOIDs(session);
				// In mode 0 the method returns at the first session, before any agent is resolved
				// or view built.
				if (modeCode == 0)
					return;

				AgentProperties agentProp = null;
				// A null or empty address selects the stored agent element; either way the agent
				// found is then added to the address combo.
				if (ipAddress == null || ipAddress.length() == 0)
				{
					Element agent = session.element("agent");
					agentProp = AgentRegistry.getInstance().getAgent(agent);
				}
				else
					agentProp = AgentRegistry.getInstance().getAgent(ipAddress,
							port);

				MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo (),
						agentProp);

				String actionStr = XmlUtil.getAttributeValue(session.element ("action"), "value");
				// An action matching none of these branches is skipped and the loop goes on to the
				// next session.
				if (actionStr.equals (ViewType.TABLEVIEW))
				{
					// Table views use only the first OID, so the session needs at least one OID
					// element.
					String oidStr = oidVec.get(0).toString();
					tableViewOperation(agentProp, oidStr, columnName);
				}
				else if (actionStr.equals (ViewType.GRAPH))
				{
					MibBrowserMain.doGraphView(agentProp, oidVec, false, false);
				}
				else if (actionStr.equals (ViewType.PORTVIEW))
				{
					MibBrowserMenus.doPortView();
				}
				else if (actionStr.equals(ViewType.SWITCHPORT))
				{
					MibBrowserMain.switchPortViewOperation(agentProp);
				}
				else if (actionStr.equals(DEVICE_SNAPSHOT))
				{
					MibBrowserMenus.doSnapshot();
				}
				else if (actionStr.equals(CISCO_DEVICE_SNAPSHOT))
					MibBrowserMenus.doCiscoDeviceSnapshot();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog (MainFrame.getFrame(),
					MibBrowserUtil.getString("Failed to open session."));
		}

	}

	/**
	 * Returns the value attributes of the table_columnName children in document order; in mode 0
	 * it stops at the first and returns an empty vector.
	 */
	private static Vector getTableColumnName(Element session)
	{
		Vector colNameVec = new Vector();
		int modeCode = BuildMode.getMode ();
		
		List nameVec = session.elements(COLUMN_NAME);
		{
			for(int i = 0, size = nameVec.size(); i < size; ++i)
			{
				Element e = (Element)nameVec.get(i);
				String name = XmlUtil.getAttributeValue(e, "value");
				if(modeCode == 0)
					break;
				colNameVec.add(name);
			}
		}

		return colNameVec;
	}

	/**
	 * Returns the OID values in order and adds the first to the shared OID combo as a side effect;
	 * in mode 0 the list stays empty.
	 */
	private static List getOIDs(Element session)
	{
		int modeCode = BuildMode.getMode ();
		
		List oidVec = new ArrayList();
		List nodeVec = session.elements(OID);
		{
			for(int i = 0, size = nodeVec.size(); i < size; ++i)
			{
				Element e = (Element)nodeVec.get(i);
				String nodeStr = XmlUtil.getAttributeValue(e, "value");
				if (modeCode == 0)
					break;

				oidVec.add(nodeStr);
				if(i == 0)
					ViewType.getOIDCombo().addItem(nodeStr);
			}
		}

		return oidVec;
	}

	/**
	 * Builds a table view with SnmpTableViewFactory, adds it as a tab with its close listener and
	 * selects it; a null agent or OID does nothing.
	 */
	private static void tableViewOperation(AgentProperties agentProp, String oidStr, 
		Vector colNameVec)
	{
		if(agentProp == null || oidStr == null)
			return;

		TableViewFactory factory = new SnmpTableViewFactory(MainFrame.getConfig(), agentProp);
		CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
		TableView tablePanel = (TableView)factory.createTableView(oidStr, colNameVec, 
			MainFrame.getFrame());
		tabbedPane.addTab(tablePanel.getTitle(), tablePanel, tablePanel.getCloseListener());
		tabbedPane.setSelectedComponent(tablePanel);	
	}

	private final static String COLUMN_NAME = "table_columnName";
	private final static String OID = "OID";

	/**
	 * Looked up through MibBrowserUtil.getString once, when the class loads, and compared with the
	 * saved action text.
	 */
	private final static String DEVICE_SNAPSHOT = MibBrowserUtil.getString("Device Snapshot");
	private final static String CISCO_DEVICE_SNAPSHOT = MibBrowserUtil.getString("Cisco Device Snapshot");
}
