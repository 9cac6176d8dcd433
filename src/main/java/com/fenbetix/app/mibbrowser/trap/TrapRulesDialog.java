/*
 * Modal dialog that lists the given rules by name and offers Edit, Delete and Close buttons. The
 * vector passed in is stored as is, not copied, as _rules. EditRuleListener and DeleteRuleListener
 * change that vector and the list model together by index, so the caller's vector reflects their
 * edits.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TrapRulesDialog extends JDialog {
    /**
     * Rule i of this vector is shown in list row i, and the listeners rely on that order.
     */
    Vector<Rule> _rules; 
    
    public TrapRulesDialog(Frame owner, Vector<Rule> rules) {
        super(owner, true);
        setTitle("Manage Rules");
        this._rules = rules;


        initializePanel();
    }


     private void initializePanel() { 

        JList ruleList = new JList();
        if(Rule.isUninitialized()){
        
        
            DefaultListModel listModel = new DefaultListModel();
            
            for (Rule rule : _rules) {
                listModel.addElement(rule.getName());
            }
            ruleList.setModel(listModel);
            // Multiple selection serves Delete, while Edit uses only the lowest selected row.
            ruleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
             setLayout(new BorderLayout()); 
            add(new JScrollPane(ruleList), BorderLayout.CENTER);
        }
        if(_rules.size() > 0) { 
            // Preselecting the first row lets Edit and Delete act without a click; an empty vector
            // leaves nothing selected.
            ruleList.setSelectedIndex(0);
        }


        
        JPanel buttonPanel = new JPanel();
        JButton editButton = new JButton("Edit");
        JButton deleteButton = new JButton("Delete");
        JButton closeButton = new JButton("Close");
    
        
        closeButton.addActionListener(new CloseDialogListener(this));
        editButton.addActionListener(new EditRuleListener(this, ruleList));
        deleteButton.addActionListener(new DeleteRuleListener(this, ruleList));

        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(closeButton); 

        add(buttonPanel, BorderLayout.SOUTH);
    }
}
