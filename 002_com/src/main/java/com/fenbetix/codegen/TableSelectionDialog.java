/*
 * Modal dialog that lists one checkbox per group key and per table node, each ticked unless its
 * name is already in the caller's excluded set. The map, list and set passed in are kept by
 * reference. ok() rewrites that same HashSet in place, so the caller reads the new exclusions from
 * its own object after the dialog closes, and isOk() tells whether that path ran.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableSelectionDialog
extends JDialog {
	JButton _okBtn = new JButton("Ok");
	JButton _cancelBtn = new JButton("Cancel");
	JButton _clearAllBtn = new JButton("Clear All");
	JButton _checkAllBtn = new JButton("Check All");
	boolean _isOk = false;
	HashMap _groups;
	ArrayList _tables;
	HashSet _excludedClasses;
	ArrayList _groupsCheckbox = new ArrayList();
	ArrayList _tablesCheckbox = new ArrayList();
	ArrayList _checkBoxes;

	public TableSelectionDialog(Frame frame, HashMap hashMap, ArrayList arrayList, HashSet hashSet) {
		// A modal dialog blocks the caller's setVisible(true) until dispose() runs.
		super(frame, true);
		this._groups = hashMap;
		this._tables = arrayList;
		this._excludedClasses = hashSet;
		this.populate();
		this.setSize(350, 450);
	}

	public boolean isOk() {
		return this._isOk;
	}

	final void ok() {
		this._isOk = true;
		// Clearing first makes the set hold exactly the unchecked names; for example, with set
		// {a}, if the user ticks a and unticks b, the result is {b}.
		this._excludedClasses.clear();
		if (this._groups != null) {
			for (int i = 0; i < this._groupsCheckbox.size(); ++i) {
				JCheckBox jCheckBox = (JCheckBox)this._groupsCheckbox.get(i);
				if (jCheckBox.isSelected()) continue;
				this._excludedClasses.add(jCheckBox.getText());
			}
		}
		// With no tables no table checkboxes exist, so closing here skips nothing.
		if (this._tables == null) {
			this.dispose();
			return;
		}
		for (int i = 0; i < this._tablesCheckbox.size(); ++i) {
			JCheckBox jCheckBox = (JCheckBox)this._tablesCheckbox.get(i);
			if (!jCheckBox.isSelected()) {
				this._excludedClasses.add(jCheckBox.getText());
			}
		}
		this.dispose();
	}

	private void populate() {
		this.setTitle("Select tables/groups to be generated");
		this._okBtn.addActionListener(new OkAction(this));
		this._cancelBtn.addActionListener(new CancelAction(this));
		this._clearAllBtn.addActionListener(new DeselectAllListener(this));
		this._checkAllBtn.addActionListener(new SelectAllListener(this));
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new VerticalFlowLayout());
		ArrayList arrayList = new ArrayList();
		if (this._groups != null) {
			// Only the map's keys are read; the group node's name, not the map value, labels the
			// box.
			Iterator iterator = this._groups.keySet().iterator();
			while (iterator.hasNext()) {
				String string = ((MibNode)iterator.next()).getName().toString();
				JCheckBox jCheckBox = new JCheckBox(string, true);
				this._groupsCheckbox.add(jCheckBox);
				arrayList.add(new CheckBoxEntry(jCheckBox));
				boolean bl = this._excludedClasses.contains(string);
				if (bl) {
					jCheckBox.setSelected(false);
				}
			}
		}
		if (this._tables != null) {
			Iterator iterator = this._tables.iterator();
			while (iterator.hasNext()) {
				String string = ((MibNode)iterator.next()).getName().toString();
				JCheckBox jCheckBox = new JCheckBox(string, true);
				this._tablesCheckbox.add(jCheckBox);
				arrayList.add(new CheckBoxEntry(jCheckBox));
				boolean bl = this._excludedClasses.contains(string);
				if (bl) {
					jCheckBox.setSelected(false);
				}
			}
		}
		// One sort orders groups and tables together by CheckBoxEntry's natural ordering for
		// display, while _groupsCheckbox and _tablesCheckbox keep insertion order for ok().
		Collections.sort(arrayList);
		this._checkBoxes = arrayList;
		for (int i = 0; i < arrayList.size(); ++i) {
			jPanel.add(((CheckBoxEntry)arrayList.get(i))._box);
		}
		JPanel jPanel2 = new JPanel();
		jPanel2.add(this._okBtn);
		jPanel2.add(this._cancelBtn);
		jPanel2.add(this._checkAllBtn);
		jPanel2.add(this._clearAllBtn);
		JPanel jPanel3 = new JPanel();
		jPanel3.setLayout(new BorderLayout());
		// The checkbox column scrolls inside the centre so the button row stays visible in the
		// south.
		jPanel3.add(new JScrollPane(jPanel), "Center");
		jPanel3.add(jPanel2, "South");
		this.setContentPane(jPanel3);
	}
}
