/*
 * Shows a modal dialog with one checkbox for each group key and each table node, sorted together
 * and starting checked unless the node's name is in the excluded set passed in. ok() rewrites that
 * same set in place from the unchecked boxes, sets the flag isOk reports and disposes the dialog,
 * so the caller reads the choice from its own set after checking isOk.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.VerticalLayout2;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableSelectionDialog extends JDialog
{
	JButton _okBtn = new JButton("Ok");
	JButton _cancelBtn = new JButton("Cancel");
	JButton _clearAllBtn = new JButton("Clear All");
	JButton _checkAllBtn = new JButton("Check All");
	
	/**
	 * Stays false unless ok() runs, letting callers tell a confirmed selection from any other
	 * close.
	 */
	boolean _isOk = false;

	HashMap _groups;
	ArrayList _tables;
	HashSet _excludedClasses;
	ArrayList _groupsCheckbox = new ArrayList();
	ArrayList _tablesCheckbox = new ArrayList();
	ArrayList _checkBoxes;
	
	public TableSelectionDialog(Frame owner, HashMap groups, ArrayList tables, HashSet excludedClasses)
	{
		// The true argument makes the dialog modal, so showing it blocks the caller until it is
		// disposed.
		super(owner, true);
		
		_groups = groups;
		_tables = tables;		
		_excludedClasses = excludedClasses; 
		
		populate();
		
		final int DEFAULT_WIDTH = 350;
		final int DEFAULT_HEIGHT = 450;
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	public boolean isOk()
	{
		return _isOk;
	}
	
	final void ok()
	{
		_isOk = true;
		// Clearing first means names excluded earlier but not shown as a checkbox here are dropped
		// from the set.
		_excludedClasses.clear();
		
		if (_groups != null)
		{
			for (int i = 0; i < _groupsCheckbox.size(); i++)
			{
				JCheckBox jcb = (JCheckBox)_groupsCheckbox.get(i);
				if (!jcb.isSelected())
				{
					_excludedClasses.add(jcb.getText());
				}
			}
		}
		
		if (_tables != null)
		{
			for (int i = 0; i < _tablesCheckbox.size(); i++)
			{
				JCheckBox jcb = (JCheckBox)_tablesCheckbox.get(i);
				if (!jcb.isSelected())
				{
					_excludedClasses.add(jcb.getText());
				}
			}
		}		
		
		dispose();
	}
	
	private void populate()
	{
		setTitle("Select tables/groups to be generated");
		
		_okBtn.addActionListener(new OkListener(this));
		_cancelBtn.addActionListener(new CancelListener(this));
		_clearAllBtn.addActionListener(new SelectNoneListener(this));
		_checkAllBtn.addActionListener(new SelectAllListener(this));
				
		JPanel checkBoxPane = new JPanel();
		checkBoxPane.setLayout(new VerticalLayout2());

		ArrayList checkBoxes = new ArrayList();
		
		if (_groups != null)
		{
			Set keySet = _groups.keySet();
			Iterator itr = keySet.iterator();
			
			while (itr.hasNext())
			{				
				MibNode node = (MibNode)itr.next();

				// Labels use the node's own name, not the "Group" name stored as the map value, so
				// the excluded set holds node names.
				String name = node.getName().toString();
				JCheckBox checkBox = new JCheckBox(name, true);
				_groupsCheckbox.add(checkBox);
				
				CheckBoxItem item = new CheckBoxItem(checkBox);
				checkBoxes.add(item);
				
				// Matching by label restores choices already recorded in the excluded set.
				if (_excludedClasses.contains(name))
				{
					checkBox.setSelected(false);
				}
			}
		}
		
		if (_tables != null)
		{
			Iterator itr = _tables.iterator();
			while (itr.hasNext())
			{
				MibNode node = (MibNode)itr.next();
				
				String name = node.getName().toString();
				JCheckBox checkBox = new JCheckBox(name, true);
				_tablesCheckbox.add(checkBox);
				
				CheckBoxItem item = new CheckBoxItem(checkBox);
				checkBoxes.add(item);
				
				if (_excludedClasses.contains(name))
				{
					checkBox.setSelected(false);
				}
			}			
		}
		
		// Sorting relies on CheckBoxItem's ordering, which interleaves groups and tables in one
		// list.
		Collections.sort(checkBoxes);
		_checkBoxes = checkBoxes;
		
		for (int i = 0; i < checkBoxes.size(); i++)
		{
			CheckBoxItem item = (CheckBoxItem)checkBoxes.get(i);
			checkBoxPane.add(item._box);
		}	
		
		JPanel buttonPane = new JPanel();
		buttonPane.add(_okBtn);
		buttonPane.add(_cancelBtn);
		buttonPane.add(_checkAllBtn);
		buttonPane.add(_clearAllBtn);
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());

		// The scroll pane keeps a long list of checkboxes reachable within the fixed 350 by 450
		// size.
		contentPane.add(new JScrollPane(checkBoxPane), BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);
		
		setContentPane(contentPane);
	}	
}
