/*
 * Builds a modal window listing rules by name with Edit, Delete and Close buttons. The list model
 * holds only names, added in the order of the caller's vector, so row i matches element i of that
 * vector when built. Edit and Delete listeners receive both this dialog and the list, which lets
 * them read the selection and reach the shared rules vector; Close gets only the dialog.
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

/**
 * This class is used to manage (display, delete, and modify) rules.
 */
public class RuleManagerDialog extends JDialog {

	/**
	 * Holds the caller's vector itself rather than a copy, so changes made through it are seen by
	 * the caller.
	 */
	Vector<Rule> _rules;

	/**
	 * Create the dialog.
	 * 
	 * @param frame
	 *            Owner frame.
	 * @param rules
	 *            A collection of Rule objects which will be managed.
	 */
	public RuleManagerDialog(Frame frame, Vector<Rule> rules) {
		super(frame, true);
		setTitle("Manage Rules");

		this._rules = rules;
		initializePanel();
	}

	private void initializePanel() {
		JPanel buttonPanel;
		JList ruleList = new JList();
		DefaultListModel listModel = new DefaultListModel();
		Rule rule;

		// Only names go into the model; the rule objects stay in _rules, matched by position.
		Iterator rules = _rules.iterator();
		while (rules.hasNext()) {
			rule = (Rule)rules.next();
			listModel.addElement(rule.getName());
		}
		ruleList.setModel(listModel);

		// Several rows can be selected at once, so the edit and delete listeners may see more than
		// one index.
		ruleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(ruleList), BorderLayout.CENTER);
		// The first row is preselected only when there is one, since selecting index 0 in an empty
		// list has nothing to point at.
		if (_rules.size() > 0) {
			ruleList.setSelectedIndex(0);
		}

		buttonPanel = new JPanel();
		JButton editButton = new JButton("Edit");
		JButton deleteButton = new JButton("Delete");
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseDialogListener(this));
		editButton.addActionListener(new EditRuleListener(this, ruleList));
		deleteButton.addActionListener(new DeleteRuleListener(this, ruleList));

		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(closeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
}
