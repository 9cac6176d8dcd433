/*
 * Modal dialog that lists the names of a vector of trap rules, with Edit, Delete and Close
 * buttons, each handled by its own listener. The vector is kept by reference, not copied, so the
 * listeners act on the caller's own collection. Edit and Delete receive the JList to read the
 * selection. Its row indexes match the vector's order at the time the list was built.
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

public class ManageRulesDialog extends JDialog
{
    /**
     * Same Vector object the caller passed in, so changes made through it are visible to the
     * caller.
     */
    Vector<TrapRule2> _rules;

    public ManageRulesDialog(Frame owner, Vector<TrapRule2> rules)
    {
        super(owner, true);
        setTitle("Manage Rules");
        _rules = rules;
        initializePanel();
    }


    private void initializePanel()
    {
        JList list = new JList();
        Iterator<TrapRule2> iterator = _rules.iterator();
        DefaultListModel model = new DefaultListModel();
        // Only names go into the model, so a selected row maps back to a rule by index, not by
        // object.
        while (iterator.hasNext())
        {
            model.addElement(iterator.next().getName());
        }
        list.setModel(model);
        // Allows several rows, including non-adjacent ones, to be selected at once.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        // Pre-selects the first rule so Edit and Delete have a target without a click; an empty
        // vector leaves nothing selected.
        if (_rules.size() > 0)
        {
            list.setSelectedIndex(0);
        }
        JPanel buttonsPane = new JPanel();
        JButton editButton = new JButton("Edit");
        JButton deleteButton = new JButton("Delete");
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new CloseRuleListDialogListener(this));
        editButton.addActionListener(new EditRuleListener(this, list));
        deleteButton.addActionListener(new DeleteRuleListener(this, list));
        buttonsPane.add(editButton);
        buttonsPane.add(deleteButton);
        buttonsPane.add(closeButton);
        add(buttonsPane, BorderLayout.SOUTH);
    }
}
