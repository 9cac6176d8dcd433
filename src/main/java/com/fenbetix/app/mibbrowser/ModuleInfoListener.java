/*
 * Rebuilds a three-tab detail view (General, Revisions, Imports) for the MIB module selected in a
 * list. valueChanged calls show only when the list has items and a selection. show finds the
 * selected name in the module info set, formats its fields as HTML through ModulesDialog helpers,
 * and puts each pane in a scroll pane on a fresh GridPanel tab. In non-zero mode that set comes
 * from MibTreeLoader, or from MibLoader when the tree loader's set is null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.MibModuleInfo;
import com.fenbetix.util.MibRevision;

public class ModuleInfoListener implements ListSelectionListener
{
	/**
	 * Static, so show and every listener share the list and tabbed pane from the latest
	 * constructor call.
	 */
	private static JList _moduleDialogList;
	private static JTabbedPane _moduleDialogTabbedPane;

	public ModuleInfoListener(JList moduleDialogList,JTabbedPane moduleDialogTabbedPane)
	{

		_moduleDialogList = moduleDialogList;
		_moduleDialogTabbedPane = moduleDialogTabbedPane;
	}
	public static void show()
	{
		int buildMode = BuildMode.getMode();
		Set modulesInfo = MibTreeLoader.getModulesInfo();
		if (buildMode != 0)
		{
			if (modulesInfo != null)
				modulesInfo = MibTreeLoader.getModulesInfo();
			else
				modulesInfo = MibLoader.getModulesInfo();
		}
		Iterator iter = modulesInfo.iterator();

		// Modules are matched by the selected value's toString; show assumes a selection exists,
		// which valueChanged checks first.
		String selectedItem = _moduleDialogList.getSelectedValue().toString();
		Container topmodulesInfoPanel = new GridPanel();
		Container topimportsInfoPanel = new GridPanel();
		Container tophistoryPanel = new GridPanel();
		topmodulesInfoPanel.removeAll();
		topimportsInfoPanel.removeAll();
		tophistoryPanel.removeAll();
		JEditorPane historyPane = new JEditorPane();
		JEditorPane importsPane = new JEditorPane();
		JEditorPane contentsPane = new JEditorPane();
		// Revision and import HTML accumulate in these buffers across the loops below.
		StringBuffer timeStamp = new StringBuffer(" ");
		StringBuffer importsinfo = new StringBuffer(" ");

		historyPane.setContentType("text/html");
		historyPane.setEditable(false);

		contentsPane.setContentType("text/html");
		contentsPane.setEditable(false);

		importsPane.setContentType("text/html");
		importsPane.setEditable(false);

		EOD:while (iter.hasNext())
		{
			MibModuleInfo each = (MibModuleInfo) iter.next();
			if (each.getModuleName().equals(selectedItem))
			{
				String version = "";
				StringBuffer content = new StringBuffer(version);
				content.append(ModulesDialog.addTabsContentsHead("File Name: "));
				content.append(ModulesDialog.addTabsContentsBody(ModulesDialog.removeQuotes(each.getFileName())));

				StringBuffer time = new StringBuffer("");
				String lastUpdated = ModulesDialog.removeQuotes(each.getLastUpdated());
				int lastUpdatedLength = lastUpdated.length();
				// Leaving this block early, in non-zero mode with an empty last-updated value,
				// skips the date, contact, description and revisions but still builds the imports.
				moduleDetails:
				{
					if (buildMode != 0)
					{
						if (lastUpdatedLength <= 0)
							break moduleDetails;
						content.append(ModulesDialog.addTabsContentsHead(" Module Identity: "));
						content.append(ModulesDialog.addTabsContentsBody(ModulesDialog.removeQuotes(each
								.getModuleIdentity())));
						content.append(ModulesDialog.addTabsContentsHead(ModulesDialog
								.removeQuotes("Organization:")));
						content.append(ModulesDialog.addTabsContentsBody(ModulesDialog.removeQuotes(each
								.getOrganization())));
						content.append(ModulesDialog.addTabsContentsHead(" Last Updated: "));
						
						lastUpdatedLength = lastUpdated.length();
					}
					
					// 11-character timestamps carry a two-digit year
					if ((buildMode == 0)||(lastUpdatedLength!=11))
					{
						// Otherwise the first eight characters become year-month-day, so
						// "200205290000Z" gives "2002-05-29"; text shorter than eight characters
						// throws StringIndexOutOfBoundsException.
						content.append(ModulesDialog.addTabsContentsBody(time.append(lastUpdated.substring(0, 4))
								.append("-").append(lastUpdated.substring(4, 6)).append("-").append(
										lastUpdated.substring(6, 8)).toString()));
					}
					else
					{	
						// An 11-character value such as "9905290000Z" gives "99-05-29", with the
						// two-digit year kept as is.
						content.append(ModulesDialog.addTabsContentsBody(time.append(lastUpdated.substring(0, 2)).append(
								 "-").append(lastUpdated.substring(2, 4)).append("-").append(lastUpdated.substring(4, 6)).toString()));
					}

					content.append(ModulesDialog.addTabsContentsHead("Contact Info:"));

					// Contact text goes inside pre so its line breaks and spacing survive in the
					// HTML pane.
					content.append(ModulesDialog.addTabsContentsBody("<pre>"
							+ ModulesDialog.removeQuotes(each.getContactInfo()) + "</pre>"));

					String description = ModulesDialog.removeQuotes(each
							.getDescription());
					// The section appears only for a non-empty description; in non-zero mode a
					// null one is skipped as well.
					if ((buildMode == 0 || description != null)
							&& description.length() > 0)
					{
						content.append(ModulesDialog.addTabsContentsHead("Description:"));
						content.append(ModulesDialog.addTabsContentsBody("<pre> " + description + "</pre>"));
					}

					ArrayList history = each.getRevisions();
					int size = history.size();
					// Revisions are walked from the last stored entry to the first, so the tab
					// lists them in reverse order.
					for (int i = size - 1; i >= 0; i--)
					{
						MibRevision value = (MibRevision) history.get(i);
						String revisionTimestamp = ModulesDialog.removeQuotes(value
								.getRevisionTimestamp());
						int revisionTimestampLength = revisionTimestamp.length(); 
						if (buildMode == 0)
							break EOD;
						// In non-zero mode this check and the next are exclusive: 11-character
						// timestamps get the two-digit-year form, all others the eight-character
						// form used for Last Updated.
						if (buildMode != 0 && revisionTimestampLength ==11) {
							timeStamp.append(ModulesDialog.addTabsContentsHead(" Timestamp: "
									+ revisionTimestamp.substring(0, 2) + "-"
									+ revisionTimestamp.substring(2, 4) + "-"
									+ revisionTimestamp.substring(4, 6)));
						}
						if (buildMode == 0 || revisionTimestampLength !=11) {
							timeStamp.append(ModulesDialog.addTabsContentsHead(" Timestamp: "
									+ revisionTimestamp.substring(0, 4) + "-"
									+ revisionTimestamp.substring(4, 6) + "-"
									+ revisionTimestamp.substring(6, 8)));
						}
						// Each revision's description follows its timestamp heading inside pre.
						timeStamp.append(ModulesDialog.addTabsContentsBody("<pre>"
								+ ModulesDialog.removeQuotes(value.getDescription())
								+ "</pre>"));
					}
				}

				// Each source module gets a heading, then its imported names one per line and a
				// blank line; map values must be HashSets or the cast throws, and names follow the
				// set's unfixed iteration order.
				Map details = each.getImportsInfo();
				Set keyValue = details.entrySet();
				Iterator it = keyValue.iterator();
				while (it.hasNext())
				{
					Map.Entry key = (Map.Entry) it.next();
					importsinfo.append(ModulesDialog.addTabsContentsHead(" Import from "
							+ key.getKey().toString() + " :"));
					HashSet temp = (HashSet) key.getValue();
					if (buildMode == 0)
						break EOD;
					Iterator value = temp.iterator();
					while (value.hasNext())
					{
						importsinfo.append(ModulesDialog.removeQuotes(value.next().toString())).append("<br>");
						if (buildMode == 0)
							break;
					}
					importsinfo.append("<br>");
				}

				historyPane.setText(timeStamp.toString());
				// Resetting the caret makes each pane show the top of its new text.
				historyPane.setCaretPosition(0);

				contentsPane.setText(content.toString());
				contentsPane.setCaretPosition(0);

				importsPane.setText(importsinfo.toString());
				importsPane.setCaretPosition(0);
				// The first module whose name matches ends the scan, so later duplicates are
				// ignored.
				break EOD;
			}
			if (buildMode == 0)
				break EOD;
		}
		tophistoryPanel.add(new JScrollPane(historyPane));
		topimportsInfoPanel.add(new JScrollPane(importsPane));
		topmodulesInfoPanel.add(new JScrollPane(contentsPane));
		// The tabs are replaced on every call, even when no module matched, in which case they
		// hold empty panes.
		_moduleDialogTabbedPane.removeAll();
		_moduleDialogTabbedPane.addTab("General",  topmodulesInfoPanel);
		_moduleDialogTabbedPane.addTab("Revisions",  tophistoryPanel);
		_moduleDialogTabbedPane.addTab("Imports",  topimportsInfoPanel);
	}

	@Override
	public void valueChanged(ListSelectionEvent loe)
	{
		// Skips the rebuild while the list is empty or nothing is selected. The model must be a DefaultListModel, or the
		// cast throws.
		if (!((DefaultListModel)_moduleDialogList.getModel()).isEmpty() && _moduleDialogList.getSelectedValue() != null)
			show();
	}
	
}
