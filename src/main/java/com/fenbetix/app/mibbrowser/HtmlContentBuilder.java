/*
 * Modal dialog that lists the names of all loaded MIB modules and shows the selected one in a
 * tabbed pane. It also provides static helpers that wrap text in styled HTML blocks for tab
 * headings and bodies, and that strip quote characters. The constructor builds and shows the
 * dialog in one step. Because the dialog is modal, the setVisible call at the end of createDialog
 * blocks until the dialog closes, so the constructor returns only then. Changes of module are
 * handled by a ModuleDialog listener that is attached to the list and given the tabbed pane.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.MibModuleInfo;
import com.priledor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class HtmlContentBuilder extends JDialog
{
	JTabbedPane _moduleDialogTabbedPane;
	
	/**
	 * 
	 * @param input
	 * @return HTML formating string
	 */
	public static StringBuffer addTabsContentsHead(String input)
	{
		// The input is placed inside the div unchanged, so any markup in it is rendered; a line
		// break follows the heading.
		StringBuffer htmlTabContentsHead = new StringBuffer("");
		htmlTabContentsHead
				.append("<div style='Color:white;background:#007db5;font-weight:bold;font-size:12px;padding-left:5px;padding-top:5px;padding-bottom:5px'>");
		htmlTabContentsHead.append(input);
		htmlTabContentsHead.append("</div>");
		htmlTabContentsHead.append("<br>");
		return htmlTabContentsHead;
	}
	
	/**
	 * 
	 * @param input
	 * @return HTML formating string
	 */
	public static StringBuffer addTabsContentsBody(String input)
	{
		StringBuffer htmlTabContents = new StringBuffer("");
		htmlTabContents
				.append("<div style='font-size:10px;padding-top:6px;padding-left:10px'>");
		htmlTabContents.append(input);
		htmlTabContents.append("</div>");
		// Each body block ends with a dotted grey line that separates consecutive entries.
		htmlTabContents
				.append("<div style='border:1px solid #c7c7c7 dotted'></div>");
		return htmlTabContents;
	}
	
	/**
	 * Constructor
	 * 
	 * @param frame
	 */
	public HtmlContentBuilder(Frame frame)
	{
		super(frame, true);
		createDialog();
	}
	
	/**
	 * Helper method
	 * 
	 * @param input
	 */
	public static String removeQuotes(String input)
	{
		// Every double quote becomes a space before trimming. A quoted word such as "abc" gives
		// abc, while a"b gives "a b". A null input throws NullPointerException.
		return input.replace('"', ' ').trim();
	}
	
	/**
	 * Initializes the tabbed panel.
	 * 
	 */
	public void initJTabbedPanel()
	{
		ModuleDialog.show();
	}
	
	/**
	 * Creates the dialog's components and shows it.
	 * 
	 */
	public void createDialog()
	{
		setSize(770, 600);
		this.setTitle("MIB Modules Dialog");
		// Centering happens after setSize, so the 770 by 600 size is used.
		SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
		setResizable(false);
		
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		JPanel modulePanel = new JPanel();
		JPanel rightPanel = new JPanel();
		
		DefaultListModel listModuleName = new DefaultListModel();
		
		TitledBorder moduleBorder = BorderFactory
				.createTitledBorder("MIB Modules");
		
		Set sSet;
		
		// Module info from MibTreeLoader is used when available, and MibFacade is the fallback
		// when the loader returns null.
		if (MibTreeLoader.getModulesInfo() != null)
		{
			sSet = MibTreeLoader.getModulesInfo();
		}
		else
		{
			sSet = MibFacade.getModulesInfo();
		}
		String className;
		List listModules = new ArrayList();
		for (Iterator iterator = sSet.iterator(); iterator.hasNext();)
		{
			MibModuleInfo info = (MibModuleInfo) iterator.next();
			className = info.getModuleName();
			listModules.add(className);
		}
		// The names are sorted before they enter the list model, so the list is alphabetical
		// whatever the set's order.
		Collections.sort(listModules);
		for (Iterator iterator = listModules.iterator(); iterator.hasNext();)
		{
			Object ob = iterator.next();
			listModuleName.addElement(ob);
		}
		
		JList list = new JList();
		list.setModel(listModuleName);
		JScrollPane listScrollPane = new JScrollPane(list);
		listScrollPane.setPreferredSize(new Dimension(200, 485));
		
		modulePanel.setBorder(moduleBorder);
		modulePanel.add(listScrollPane);
		
		JTabbedPane mdTabbedPanel = new JTabbedPane();
		_moduleDialogTabbedPane = mdTabbedPanel;
		
		// ModuleDialog receives both the list and the tabbed pane and reacts to selection changes.
		list.addListSelectionListener(new ModuleDialog(list,
				mdTabbedPanel));
		
		rightPanel.add(mdTabbedPanel);
		
		container.add(modulePanel, BorderLayout.WEST);
		container.add(rightPanel, BorderLayout.CENTER);
		container.add(new JLabel(" "), BorderLayout.NORTH);
		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new DialogCloseListener(this));
		closeBtn.setSize(100, 100);
		
		JPanel closePanel = new JPanel();
		closePanel.setLayout(new FlowLayout());
		closePanel.add(closeBtn);
		container.add(closePanel, BorderLayout.SOUTH);
		
		// Selecting the first entry fires the selection listener, so ModuleDialog handles the
		// first module before the dialog becomes visible. An empty module set leaves nothing
		// selected.
		if (!listModuleName.isEmpty())
		{
			list.setSelectedIndex(0);
			initJTabbedPanel();
		}
		// This call must stay last: for a modal dialog it blocks until the dialog is closed.
		setVisible(true);
		
	}
	
}
