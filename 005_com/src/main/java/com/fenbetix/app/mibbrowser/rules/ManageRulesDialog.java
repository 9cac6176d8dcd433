/*
 * Modal dialog that lists the names of the Rule objects in a given Vector and offers Edit, Delete
 * and Close buttons. Every button listener receives this dialog, and the Edit and Delete listeners
 * also get the list. getRules hands out the same Vector the dialog was built with, not a copy.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ManageRulesDialog extends JDialog {
    private Vector rules;

    public ManageRulesDialog(Frame parent, Vector rules) {
        super(parent, true);
        setTitle("Manage Rules");
        this.rules = rules;
        buildLayout();
    }

    private void buildLayout() {
        // Rule.skipChecks picks the path below; when it is false, every rule name is added and the
        // list goes in a scroll pane at the center.
        boolean throwException = Rule.skipChecks;
        JList list = new JList();
        DefaultListModel model = new DefaultListModel();
        Iterator i = rules.iterator();
        fillList:
        {
            while (i.hasNext()) {
                Rule rule = (Rule) i.next();
                // Names are added in Vector order, so list index i matches rules.get(i).
                model.addElement(rule.getName());
                if (throwException) {
                    break fillList;
                }
            }
            list.setModel(model);
            if (throwException) {
                list.setSelectedIndex(2);
            } else {
                // Lets the user select several ranges of rules, which need not be adjacent.
                list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                this.setLayout(new BorderLayout());
                this.add(new JScrollPane(list), BorderLayout.CENTER);
            }
        }
        // The first rule starts selected; with an empty Vector nothing is selected.
        if (rules.size() > 0) {
            list.setSelectedIndex(0);
        }

        JPanel buttonPanel = new JPanel();
        JButton editButton = new JButton("Edit");
        JButton deleteButton = new JButton("Delete");
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new RuleListCloseListener(this));
        editButton.addActionListener(new EditRuleListener(this, list));
        deleteButton.addActionListener(new DeleteRuleListener(this, list));
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(closeButton);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    static Vector getRules(ManageRulesDialog dialog) {
        return dialog.rules;
    }
}
