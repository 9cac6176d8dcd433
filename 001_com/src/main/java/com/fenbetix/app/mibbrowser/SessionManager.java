/*
 * Saves the open data tabs to an XML session file and rebuilds them from one. Saving walks the
 * main tabbed pane and writes one Session element per AbstractDataPanel, holding its action, table
 * column names, OIDs and agent, and it asks before overwriting a file. Reading parses each Session
 * back into column names, OIDs and an agent, puts the agent and first OID into the command bar
 * combos, and then dispatches on the stored action to reopen the matching view. Failures on either
 * side are printed and reported in a message box.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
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
	 * readSession compares stored action values with these localized labels to recognize the two
	 * snapshot views.
	 */
	private static final String deviceSnapshotName = MibBrowserUtil.getString("Device Snapshot");
	private static final String ciscoDeviceSnapshotName = MibBrowserUtil.getString("Cisco Device Snapshot");
	/**
	 * Nothing is written if the chooser is cancelled.
	 */
	public void saveSession()
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle(MibBrowserUtil.getString("Save Session"));
		final int WIDTH = 400;
		final int HEIGHT = 300;
		fc.setSize(WIDTH, HEIGHT);
		XmlFileFilter2 filter = new XmlFileFilter2(this);
		fc.setFileFilter(filter);

		int returnVal = fc.showSaveDialog(MainFrame.getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			String uri = file.getAbsolutePath();

			// The extension is checked on the trimmed path but appended to the original one, so
			// /tmp/s becomes /tmp/s.xml while /tmp/s.xml is kept as it is.
			if (!uri.trim().endsWith(".xml"))
			{
				uri = uri + ".xml";
			}

			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("Sessions");
			// Tabs are saved in pane order, and only AbstractDataPanel tabs become sessions; other
			// components are skipped.
			Component[] coms =
				MibBrowserPanel.getMainTabbedPane().getComponents();
			for (int i = 0; i < coms.length; i++)
			{
				if (coms[i] instanceof AbstractDataPanel)
				{
					AbstractDataPanel panel = (AbstractDataPanel) coms[i];

					// write the panel to xml
					String action = panel.getAction();
					AgentProperties agent = panel.getAgentProperties();

					Element sessionElement = root.addElement("Session");
					writeSessionElement(sessionElement, action, panel, agent);
				}
			}
			// The document is written even when no tab qualified, which gives a Sessions root with
			// no children.
			saveDocument(document, uri);
		}

	}

	/**
	 * Only files can be picked, and the chosen file goes straight to readSession.
	 */
	public void openSession()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogTitle(MibBrowserUtil.getString("Open Session"));
		final int WIDTH = 400;
		final int HEIGHT = 300;
		fc.setSize(WIDTH, HEIGHT);
		XmlFileFilter3 filter = new XmlFileFilter3(this);
		fc.setFileFilter(filter);

		int returnVal = fc.showOpenDialog(MainFrame.getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			readSession(file);
		}
	}

	/**
	 * The child order is the action, one table_columnName per column, one OID per entry, and then
	 * the agent element; readSession reads them back by element name.
	 */
	private void writeSessionElement(
		Element sessionElement,
		String action,
		AbstractDataPanel panel,
		AgentProperties agent)
	{
		Element actionEle = sessionElement.addElement("action");
		actionEle.addAttribute("value", action);

		Vector columns = panel.getColumnNames();
		for (int j = 0, sz = columns.size(); j < sz; j++)
		{
			String columnName = ((Vector) columns).get(j).toString();
			Element columnNameEle = sessionElement.addElement("table_columnName");
			columnNameEle.addAttribute("value", columnName);
		}

		List oids = panel.getOIDs();
		for (int j = 0, sz = oids.size(); j < sz; j++)
		{
			String oid = "";

			// Null or empty OIDs are still written, with an empty value, so the saved OID count
			// and order match the panel's list.
			if (oids.get(j) != null && oids.get(j).toString().length() > 0)
			{
				oid = oids.get(j).toString();
				// The translated form, not the panel's own string, is what gets saved.
				oid = OidTranslator.lookupOID(oid).toString();
			}
			Element oidsEle = sessionElement.addElement("OID");
			oidsEle.addAttribute("value", oid);
		}

		// AgentManager writes the agent under this session element, and readSession later resolves
		// it from the child named agent.
		AgentManager.addAgent2Root(sessionElement, agent);
	}

	private void saveDocument(Document document, String uri)
	{
		File file = new File(uri);
		boolean exists = file.exists();
		try
		{
			// A new path is written at once. An existing one is written only after the user
			// answers Yes, and No leaves the file untouched with no further message.
			if (!exists)
			{
				XmlUtil.write(document, file.getAbsolutePath());
			}
			else
			{
				int r =
					JOptionPane.showConfirmDialog(
						MainFrame.getFrame(),
						MibBrowserUtil.getString(
							"The file already exists. Do you want to overwrite it?"),
						"Confirm",
						JOptionPane.YES_NO_OPTION);
				if (r == JOptionPane.YES_OPTION)
				{
					XmlUtil.write(document, file.getAbsolutePath());
				}
			}

		}
		catch (Exception e)
		{
			// Write failures from either branch end up here and produce one error dialog.
			e.printStackTrace();
			JOptionPane.showMessageDialog(
				MainFrame.getFrame(),
				MibBrowserUtil.getString("Failed to save session."));
		}
	}

	/**
	 * This is public, so a file can be opened without the chooser. Sessions are replayed in file
	 * order, and an exception in any of them stops the rest and shows one failure dialog.
	 */
	public void readSession(File file)
	{
		try
		{
			Document doc = XmlUtil.read(file.getAbsolutePath());
			Element root = doc.getRootElement();
			List sessionList = root.elements("Session");
			for (int i = 0, sz = sessionList.size(); i < sz; i++)
			{
				Element sessionEle = (Element) sessionList.get(i);
				Vector columnNames = this.readColumnNames(sessionEle);
				List oids = readOids(sessionEle);

				// The agent is resolved through AgentManager and added to the address combo before
				// any view opens.
				Element agentEle = sessionEle.element("agent");
				AgentProperties agentProos =
					AgentManager.getInstance().getAgent(agentEle);
				MibBrowserUtil.addToAddressCombo(
					CommandBar.getAddressCombo(),
					agentProos);

				// An action that matches none of the branches below opens nothing, although its
				// agent and first OID have already been added to the combos.
				String action =
					XmlUtil.getAttributeValue(sessionEle.element("action"), "value");
				// Table view uses only the first OID and the saved column names, and graph view
				// takes the whole OID list. Port view and the two snapshot actions are called with
				// no session data at all.
				if (action.equals(CommandBar.TABLEVIEW))
				{
					openTableView(
						agentProos,
						oids.get(0).toString(),
						columnNames);
				}
				else if (action.equals(CommandBar.GRAPH))
				{
					MibBrowserPanel.doGraphView(agentProos, oids, false);
				}
				else if (action.equals(CommandBar.PORTVIEW))
				{
					MibBrowserMenus.doPortView();
				}
				else if (action.equals(CommandBar.SWITCHPORT))
				{
					MibBrowserPanel.switchPortViewOperation(agentProos);
				}
				else if (action.equals(deviceSnapshotName))
				{
					MibBrowserMenus.doSnapshot();
				}
				else if (action.equals(ciscoDeviceSnapshotName))
				{
					MibBrowserMenus.doCiscoDeviceSnapshot();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(
				MainFrame.getFrame(),
				MibBrowserUtil.getString("Failed to open session."));
		}
	}

	/**
	 * Returns the names in document order, the panel's column order at save time, and returns an
	 * empty Vector when the session has none.
	 */
	private Vector readColumnNames(Element sessionEle)
	{
		Vector columnNames = new Vector();
		List columns = sessionEle.elements("table_columnName");
		for (int i = 0, sz = columns.size(); i < sz; i++)
		{
			String name =
				XmlUtil.getAttributeValue((Element) columns.get(i), "value");
			columnNames.add(name);
		}
		return columnNames;
	}

	private List readOids(Element sessionEle)
	{
		List oidList = new ArrayList();
		List oids = sessionEle.elements("OID");
		for (int i = 0, sz = oids.size(); i < sz; i++)
		{
			String oid = XmlUtil.getAttributeValue((Element) oids.get(i), "value");
			oidList.add(oid);

			// Only the first OID of each session goes into the command bar's OID combo, so a file
			// with three sessions adds three items.
			if (i == 0)
				CommandBar.getOIDCombo().addItem(oid);
		}

		return oidList;
	}

	/**
	 * Does nothing when the agent or the OID is null.
	 */
	private static void openTableView(
		AgentProperties agentProos,
		String oid,
		Vector columns)
	{
		if (agentProos != null && oid != null)
		{
			SnmpTableViewFactory factory =
				new SnmpTableViewFactory(MainFrame.getConfig(), agentProos);

			CloseableTabbedPane mainTabbedPane =
				MibBrowserPanel.getMainTabbedPane();

			SnmpTableView panel =
				(SnmpTableView) factory.createTableView(
					oid,
					columns,
					MainFrame.getFrame());

			// The tab gets the view's own close listener and is selected right away, so the last
			// table session opened ends up in front.
			mainTabbedPane.addTab(
				panel.getTitle(),
				panel,
				panel.getCloseListener());
			mainTabbedPane.setSelectedComponent(panel);
		}
	}
}
