/*
 * Builds a modal dialog listing the loaded MIB module names on the left, with a tabbed pane on the
 * right. A ModuleInfoListener fills that pane for the selected module. The two static helpers wrap
 * heading and body text in styled HTML div blocks for that content, and removeQuotes cleans quoted
 * strings. createDialog gathers module info from MibTreeLoader, or from
 * com.fenbetix.snmp.MibLoader outside mode 0 when the former returns null. It then fills the list,
 * wires the listener, and shows the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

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

public class ModulesDialog extends JDialog {
	JTabbedPane _moduleDialogTabbedPane;
	
	/**
	 * This method is used to display the headings in the MIB modules dialog
	 * @param headStr,the content that has to be added
	 */
	public static StringBuffer addTabsContentsHead(String headStr) {
		// The heading is placed in a bold white-on-blue block followed by a line break. A
		// StringBuffer is returned so callers can keep appending.
		StringBuffer buf = new StringBuffer("");
		buf.append("<div style='Color:white;background:#007db5;font-weight:bold;font-size:12px;padding-left:5px;padding-top:5px;padding-bottom:5px'>");
		buf.append(headStr);
		buf.append("</div><br>");
		return buf;
	}

	/**
	 * This method is used to display the body content in the MIB modules dialog
	 * @param bodyStr,the content that has to be added
	 */
	public static StringBuffer addTabsContentsBody(String bodyStr) {
		StringBuffer buf = new StringBuffer("");
		// Each body block is followed by an empty div with a dotted border, which draws a
		// separator line between consecutive sections.
		buf.append("<div style='font-size:10px;padding-top:6px;padding-left:10px'>");
		buf.append(bodyStr);
		buf.append("</div>");
		buf.append("<div style='border:1px solid #c7c7c7 dotted'></div>");
		return buf;
	}
	
	public ModulesDialog(Frame frame) {
		super(frame, true);
		createDialog();
	}

	
	public static String removeQuotes(String str){
		// Every double quote becomes a space, and trim then removes only leading and trailing
		// spaces. So "\"IF-MIB\"" becomes "IF-MIB", while a\"b becomes "a b".
		str = str.replace('"', ' ');
		return str.trim();
	}

	public void initJTabbedPanel() {
		ModuleInfoListener.show();
	}

	public void createDialog() {
		// The size is set before centerOnFrame so the centering uses the dialog's final
		// dimensions.
		this.setSize(770, 600);
		this.setTitle("MIB Modules Dialog");
		int appCode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
		SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
		this.setResizable(false);
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel mibListPanel = new JPanel();
		JPanel moduleDailogPanel = new JPanel();
		DefaultListModel listModel = new DefaultListModel();
		TitledBorder titledBorder = BorderFactory
				.createTitledBorder("MIB Modules");
		Set set = MibTreeLoader.getModulesInfo();
		Set finalSet;
		// Outside mode 0 the module set from MibTreeLoader is used. When it is null, the set from
		// com.fenbetix.snmp.MibLoader is used instead.
		if (appCode != 0) {
			if (set != null) {
				finalSet = MibTreeLoader.getModulesInfo();
				if (appCode == 0) {
					set = com.fenbetix.snmp.MibLoader.getModulesInfo();
					finalSet = set;
				}
			} else {
				set = com.fenbetix.snmp.MibLoader.getModulesInfo();
				finalSet = set;
			}

		} else {
			// In mode 0 the MibTreeLoader set is used as it is.
			finalSet = set;

		}
		List mibModulesList = new ArrayList();
		for (Iterator i = finalSet.iterator(); i.hasNext();) {
			com.fenbetix.util.MibModuleInfo mInfo = (com.fenbetix.util.MibModuleInfo) i.next();
			mibModulesList.add(mInfo.getModuleName());
			// In mode 0 only the first module name is collected, and it is not sorted below.
			if (appCode == 0) {
				break;
			} else if (appCode == 0) {
				continue;
			}
		}
		if(appCode!=0){
			Collections.sort(mibModulesList);
		}
		for (Iterator i = mibModulesList.iterator(); i.hasNext();) {
			Object s = i.next();
			listModel.addElement(s);
			if (appCode == 0) {
				break;
			}
		}
		JList mibList = new JList();
		mibList.setModel(listModel);

		JScrollPane listScroller = new JScrollPane(mibList);
		listScroller.setPreferredSize(new Dimension(200, 485));

		mibListPanel.setBorder(titledBorder);
		mibListPanel.add(listScroller);
		JTabbedPane DialogTabbedPane = new JTabbedPane();
		_moduleDialogTabbedPane = DialogTabbedPane;
		// The listener receives both the list and the tabbed pane, so selection changes can
		// rebuild the tabs.
		mibList.addListSelectionListener(new ModuleInfoListener(mibList,
				DialogTabbedPane));

		moduleDailogPanel.add(DialogTabbedPane);
		contentPane.add(mibListPanel, BorderLayout.WEST);
		contentPane.add(moduleDailogPanel, BorderLayout.CENTER);
		JLabel space = new JLabel(" ");
		contentPane.add(space, BorderLayout.NORTH);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new DialogCloseListener(this));
		closeButton.setSize(100, 100);

		JPanel buttonPanel = new JPanel();
		FlowLayout flow = new FlowLayout();
		buttonPanel.setLayout(flow);
		buttonPanel.add(closeButton);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// If the mibList is not empty, select the first entry and update the
		// JTabbedPane.
		if (appCode != 0) {
			if (!listModel.isEmpty()) {
				// Selecting index 0 fires the list's selection event, so the ModuleInfoListener
				// sees it before initJTabbedPanel runs.
				mibList.setSelectedIndex(0);
				initJTabbedPanel();
			}
			// Because the dialog is modal, this call blocks until it is closed, so the constructor
			// does not return before then. It comes last so every component is in place when the
			// dialog appears. In mode 0 the dialog is not shown here.
			this.setVisible(true);
		}
	}
}
