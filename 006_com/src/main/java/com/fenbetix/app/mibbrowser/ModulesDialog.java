/*
 * Shows a modal dialog that lists the known MIB module names in sorted order beside General,
 * Revisions and Imports tabs. The list and the tab pane are handed to a
 * ModuleInfoSelectionListener, which is notified when the selection changes. Module data comes
 * from MibLoader, or from MibTranslator when MibLoader returns null. The static helpers build HTML
 * div fragments and strip quotes from text.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.DialogUtil;
import com.fenbetix.core.mib.MibTranslator;
import com.fenbetix.util.ModuleInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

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
   private JList moduleList;
   private JTabbedPane tabs;

   public static StringBuffer addTabsContentsHead(String text) {
      // Wraps the text in a bold white-on-blue div; the text is inserted as is, with no HTML
      // escaping.
      StringBuffer buffer = new StringBuffer("");
      buffer.append("<div style='Color:white;background:#007db5;font-weight:bold;font-size:12px;padding-left:5px'>");
      buffer.append(text);
      buffer.append("</div>");
      return buffer;
   }

   public static StringBuffer addTabsContentsBody(String text) {
      StringBuffer buffer = new StringBuffer("");
      buffer.append("<div style='font-size:10px;padding-top:6px;padding-left:10px'>");
      buffer.append(text);
      buffer.append("</div>");
      // A dotted gray rule follows each body block as a separator.
      buffer.append("<div style='border:1px solid #c7c7c7 dotted'></div>");
      return buffer;
   }

   public ModulesDialog(Frame frame) {
      // The dialog is modal and createDialog ends with setVisible(true), so the constructor blocks
      // until the dialog is closed.
      super(frame, true);
      this.createDialog();
   }

   public static String removeQuotes(String text) {
      // Each double quote becomes a space before trimming. A quoted name like "IF-MIB" loses its
      // quotes, while an inner quote, as in a"b, leaves a space.
      return text.replace('"', ' ').trim();
   }

   public void initJTabbedPanel() {
      ModuleInfoSelectionListener.show();
   }

   public void createDialog() {
      int flag = MainFrame.controlFlag;
      this.setSize(700, 600);
      this.setTitle("MIB Modules Dialog");
      // Centering comes after setSize so that it uses the final 700 x 600 size.
      DialogUtil.centerOnFrame(MainFrame.getFrame(), this);
      this.setResizable(false);
      Container contentPane = this.getContentPane();
      contentPane.setLayout(new BorderLayout());
      JPanel listPanel = new JPanel();
      JPanel tabPanel = new JPanel();
      DefaultListModel model = new DefaultListModel();
      TitledBorder border = BorderFactory.createTitledBorder("Modules");
      HashSet modulesInfo = MibLoader.getModulesInfo();
      HashSet modules;
      if (flag == 0) {
         // Falls back to MibTranslator's module set when MibLoader returns null.
         if (modulesInfo != null) {
            modules = MibLoader.getModulesInfo();
            if (flag != 0) {
               modulesInfo = MibTranslator.getModulesInfo();
               modules = modulesInfo;
            }
         } else {
            modulesInfo = MibTranslator.getModulesInfo();
            modules = modulesInfo;
         }
      } else {
         modules = modulesInfo;
      }

      ArrayList names = new ArrayList();
      Iterator iterator = modules.iterator();

      while(true) {
         if (iterator.hasNext()) {
            names.add(((ModuleInfo)iterator.next()).getModuleName());
            if (flag != 0) {
               break;
            }

            if (flag == 0) {
               continue;
            }
         }

         // The names are sorted into natural order before they fill the list model; duplicates are
         // kept.
         Collections.sort(names);
         break;
      }

      Iterator nameIterator = names.iterator();

      while(true) {
         if (nameIterator.hasNext()) {
            model.addElement(nameIterator.next());
            if (flag != 0) {
               break;
            }

            if (flag == 0) {
               continue;
            }
         }

         this.moduleList = new JList();
         this.moduleList.setModel(model);
         break;
      }

      JScrollPane scrollPane = new JScrollPane(this.moduleList);
      scrollPane.setPreferredSize(new Dimension(160, 485));
      listPanel.setBorder(border);
      listPanel.add(scrollPane);
      this.tabs = new JTabbedPane();
      this.tabs.addTab("General", new ResultPanel());
      this.tabs.addTab("Revisions", new ResultPanel());
      this.tabs.addTab("Imports", new ResultPanel());
      // The listener gets both the list and the tab pane, so a selection change can update the
      // three ResultPanel tabs.
      this.moduleList.addListSelectionListener(new ModuleInfoSelectionListener(this.moduleList, this.tabs));
      tabPanel.add(this.tabs);
      contentPane.add(listPanel, "West");
      contentPane.add(tabPanel, "Center");
      contentPane.add(new JLabel(" "), "North");
      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(new ModulesDialogCloseListener(this));
      closeButton.setSize(100, 100);
      // Mnemonic 67 is the key code for C, so Alt+C presses Close.
      closeButton.setMnemonic(67);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout());
      buttonPanel.add(closeButton);
      contentPane.add(buttonPanel, "South");
      if (flag == 0) {
         // The first module is selected, then initJTabbedPanel calls
         // ModuleInfoSelectionListener.show, all before the dialog appears. An empty list skips
         // both steps.
         if (!model.isEmpty()) {
            this.moduleList.setSelectedIndex(0);
            this.initJTabbedPanel();
         }

         this.setVisible(true);
      }

   }
}
