/*
 * A modal dialog that lists the names of the loaded MIB modules, sorted, on the left and shows a
 * tabbed pane in the centre. Selection changes in the list go to a ModuleInfoSelectionListener,
 * which holds both the list and the tabs. The constructor builds the whole dialog and shows it.
 * The static helpers build styled HTML fragments and remove quotes from strings.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.ModuleInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

public class MibModulesDialog extends JDialog {
	JTabbedPane tabbedPane;
	
	/**
	 * Returns a new buffer with str inside a bold, blue heading div followed by a line break. str
	 * is inserted as it is, so any markup in it stays active.
	 */
	public static StringBuffer addTabsContentsHead(String str){
		String s = "";
		StringBuffer sb = new StringBuffer(s);
		sb.append("<div style='Color:white;background:#007db5;font-weight:bold;font-size:12px;padding-left:5px'>");
		sb.append(str);
		sb.append("</div><br>");
		return sb;
	}
	
	/**
	 * Wraps str in a small indented div and adds an empty div with a dotted border after it, as a
	 * separator.
	 */
	public static StringBuffer addTabsContentsBody(String str){
		String s = "";
		StringBuffer sb = new StringBuffer(s);
		sb.append("<div style='font-size:10px;padding-top:6px;padding-left:10px'>");
		sb.append(str);
		sb.append("</div>");
		sb.append("<div style='border:1px solid #c7c7c7 dotted'></div>");
		return sb;
	}

	public MibModulesDialog(Frame frame) {
		// Because the dialog is modal and createDialog ends with setVisible(true), the constructor
		// returns only after the dialog is closed.
		super(frame, true);
		createDialog();
	}

	public static String removeQuotes(String str) {
		// Every double quote becomes a space before trimming, so "\"IF-MIB\"" gives IF-MIB, and
		// a"b gives "a b".
		return str.replace('"', ' ').trim();
	}

	public void initJTabbedPanel() {
		// Calls a static method on the listener class; nothing from this instance is passed to it.
		ModuleInfoSelectionListener.show();
	}

	public void createDialog() {
		setSize(770, 600);
		setTitle("MIB Modules Dialog");
		// Centering uses the fixed 770x600 size that was set just before.
		SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
		setResizable(false);
		Container localContainer = getContentPane();
		localContainer.setLayout(new BorderLayout());
		JPanel j1 = new JPanel();
		JPanel jp = new JPanel();
		DefaultListModel mod = new DefaultListModel();
		TitledBorder tb = BorderFactory.createTitledBorder("MIB Modules");
		// Modules come from MibRegistry when it has them, otherwise from MibLoader. The
		// fallback set must not be null.
		Set set=MibRegistry.getModulesInfo();
		if (set!=null) {
			set= MibRegistry.getModulesInfo();		
		}else {
			set= MibLoader.getModulesInfo();
		}
		// Names are collected and then sorted in natural order, so the list shows modules
		// alphabetically, whatever order the set has.
		ArrayList arlst= new ArrayList();
		Iterator temp= set.iterator();
		while(temp.hasNext()){
			ModuleInfo modi=(ModuleInfo)temp.next();
			arlst.add(modi.getModuleName());			
		}
		Collections.sort(arlst);
		Iterator temp2= arlst.iterator();
		while(temp2.hasNext()){
			Object moduleName=(Object)temp2.next();
			mod.addElement(moduleName);			
		}
		JList list = new JList();
		list.setModel(mod);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(200, 485));
		j1.setBorder(tb);
		j1.add(scroll);
		JTabbedPane tabs = new JTabbedPane();
		tabbedPane = tabs;
		list.addListSelectionListener(new ModuleInfoSelectionListener(list, tabs));
		jp.add(tabs);
		localContainer.add(j1, "West");
		localContainer.add(jp, "Center");
		localContainer.add(new JLabel(" "), "North");
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new WatchTab(this));
		closeButton.setSize(100, 100);
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new FlowLayout());
		jpanel.add(closeButton);
		localContainer.add(jpanel, "South");
		// Selecting the first entry notifies the selection listener. This happens only when at
		// least one module exists, so an empty list leaves the tabs blank.
		if (!mod.isEmpty()) {
			list.setSelectedIndex(0);
			initJTabbedPanel();
		}
		setVisible(true);
	}
}
