/*
 * A modal dialog that lists MIB module names alphabetically on the left, with General, Revisions
 * and Imports tabs on the right. A ModuleSelectionListener fills the tabs when the list selection
 * changes. The module set comes from MibLoader's cache when that is non-null, and from MibUtil's
 * loaded modules otherwise. The constructor calls buildUi, which ends by showing the dialog, so
 * the constructor does not return until the dialog is closed. The static helpers build HTML
 * fragments and clean quoted text.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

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

public class ModulesDialog
extends JDialog {
    private JTabbedPane tabbedPane;
    private JList moduleList;

    /**
     * Returns a new buffer each time, wrapping the text in a bold white-on-blue bar, so callers
     * can append to it freely.
     */
    public static StringBuffer header(String string) {
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("<div style='Color:white;background:#007db5;font-weight:bold;font-size:12px;padding-left:5px'>");
        stringBuffer.append(string);
        stringBuffer.append("</div>");
        return stringBuffer;
    }

    /**
     * Wraps the text in a small indented block followed by a dotted rule that separates it from
     * the next section.
     */
    public static StringBuffer sectionHtml(String string) {
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("<div style='font-size:10px;padding-top:6px;padding-left:10px'>");
        stringBuffer.append(string);
        stringBuffer.append("</div>");
        stringBuffer.append("<div style='border:1px solid #c7c7c7 dotted'></div>");
        return stringBuffer;
    }

    public ModulesDialog(Frame frame) {
        super(frame, true);
        this.buildUi();
    }

    /**
     * Each double quote becomes a space and the result is trimmed. Outer quotes vanish but inner
     * ones become spaces, so "\"A\" B" gives "A  B".
     */
    public static String stripQuotes(String string) {
        return string.replace('\"', ' ').trim();
    }

    public void updateDetails() {
        // No argument is passed from this dialog to the static showModuleDetails call.
        ModuleSelectionListener.showModuleDetails();
    }

    public void buildUi() {
        int n = MainFrame.controlFlag;
        this.setSize(700, 600);
        this.setTitle("MIB Modules Dialog");
        com.belvario.SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
        this.setResizable(false);
        Container container = this.getContentPane();
        container.setLayout(new BorderLayout());
        JPanel jPanel = new JPanel();
        JPanel jPanel2 = new JPanel();
        DefaultListModel<String> defaultListModel = new DefaultListModel<String>();
        TitledBorder titledBorder = BorderFactory.createTitledBorder("Modules");
        HashSet hashSet;
        // Prefer the cached MIB modules, otherwise fall back to the loaded ones.
        if (MibLoader.getCachedMibs() != null) {
            hashSet = MibLoader.getCachedMibs();
            if (n != 0) {
                hashSet = MibUtil.getLoadedModules();
            }
        } else {
            hashSet = MibUtil.getLoadedModules();
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        // The set is cast on the assumption that every element is a MibModuleDefinition; any other
        // element type would throw ClassCastException here.
        for (com.fenbetix.util.MibModuleDefinition mibModuleDefinition : (HashSet<com.fenbetix.util.MibModuleDefinition>)hashSet) {
            arrayList.add(mibModuleDefinition.getModuleName());
            if (n != 0) break;
        }
        // Natural String order is case-sensitive, so names starting with an uppercase letter sort
        // before names starting with a lowercase one.
        Collections.sort(arrayList);
        for (String string : arrayList) {
            defaultListModel.addElement(string);
            if (n != 0) break;
        }
        this.moduleList = new JList();
        this.moduleList.setModel(defaultListModel);
        JScrollPane jScrollPane = new JScrollPane(this.moduleList);
        jScrollPane.setPreferredSize(new Dimension(160, 485));
        jPanel.setBorder(titledBorder);
        jPanel.add(jScrollPane);
        this.tabbedPane = new JTabbedPane();
        this.tabbedPane.addTab("General", new FixedSizePanel());
        this.tabbedPane.addTab("Revisions", new FixedSizePanel());
        this.tabbedPane.addTab("Imports", new FixedSizePanel());
        // The listener gets both the list and the tabs, so the tabs must exist before it is
        // registered.
        this.moduleList.addListSelectionListener(new ModuleSelectionListener(this.moduleList, this.tabbedPane));
        jPanel2.add(this.tabbedPane);
        container.add(jPanel, "West");
        container.add(jPanel2, "Center");
        container.add(new JLabel(" "), "North");
        JButton jButton = new JButton("Close");
        jButton.addActionListener(new DialogCloseListener(this));
        jButton.setSize(100, 100);
        jButton.setMnemonic('C');
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new FlowLayout());
        jPanel3.add(jButton);
        container.add(jPanel3, "South");
        // Selecting the first module fills the tabs straight away; with no modules the tabs stay
        // at their initial panels.
        if (!defaultListModel.isEmpty()) {
            this.moduleList.setSelectedIndex(0);
            this.updateDetails();
        }
        // Because the dialog is modal, this call blocks until the Close button or the window
        // closes it.
        this.setVisible(true);
    }
}
