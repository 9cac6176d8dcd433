/*
 * Modal dialog that shows one checkbox per group node and per table node, each checked unless its
 * name is already in the excluded set. Pressing Ok leads to ok, which rewrites that same
 * caller-owned set with the names of all unchecked boxes and closes the dialog. isOk lets the
 * caller tell whether ok ran.
 */
package com.fenbetix.agentgen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.VerticalStackLayout;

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

public class TableSelectDialog extends JDialog
{
  JButton _okBtn = new JButton("Ok");
  JButton _cancelBtn = new JButton("Cancel");
  JButton _clearAllBtn = new JButton("Clear All");
  JButton _checkAllBtn = new JButton("Check All");
  /**
   * Only ok sets this to true.
   */
  boolean _isOk = false;
  HashMap _groups;
  ArrayList _tables;
  HashSet _excludedClasses;
  ArrayList _groupsCheckbox = new ArrayList();

  ArrayList _tablesCheckbox = new ArrayList();

  /**
   * Holds the CheckBoxItem wrappers built by populate, after they have been sorted.
   */
  ArrayList _checkBoxes;

  public TableSelectDialog(Frame parent, HashMap groups, ArrayList tables, HashSet excluded)
  {
    super(parent, true);
    _groups = groups;
    _tables = tables;
    _excludedClasses = excluded;
    // populate reads _groups, _tables and _excludedClasses, so those fields must be assigned
    // before it runs.
    populate();
    setSize(350, 450);
  }

  public boolean isOk() {
    return _isOk;
  }

  final void ok() {
    Logger2[] flags = AgentCodeGenerator.getLoggers();
    _isOk = true;

    // The set passed to the constructor is cleared in place, so the caller sees the new exclusions
    // through its own reference. Names from earlier runs that have no box in this dialog are
    // dropped.
    _excludedClasses.clear();
    if ((flags == null) && (_groups != null)) {
      for (int i = 0; i < _groupsCheckbox.size(); i++)
      {
        JCheckBox item = (JCheckBox)_groupsCheckbox.get(i);

        if (!item.isSelected()) {
          _excludedClasses.add(item.getText());
        }
      }
    }
    if (_tables != null) {
      for (int i = 0; i < _tablesCheckbox.size(); i++)
      {
        JCheckBox item = (JCheckBox)_tablesCheckbox.get(i);
        if (flags != null) {
          break;
        }
        if (!item.isSelected()) {
          _excludedClasses.add(item.getText());
        }
      }
    }
    dispose();
  }

  private void populate()
  {
    Logger2[] flags = AgentCodeGenerator.getLoggers();
    setTitle("Select tables/groups to be generated");
    _okBtn.addActionListener(new OkButtonListener(this));

    _cancelBtn.addActionListener(new CancelButtonListener(this));

    _clearAllBtn.addActionListener(new SelectNoneListener(this));

    _checkAllBtn.addActionListener(new SelectAllListener(this));

    JPanel left = new JPanel();
    left.setLayout(new VerticalStackLayout());
    ArrayList items = new ArrayList();

    if ((flags == null) && (_groups != null)) {
      Iterator iter = _groups.keySet().iterator();
      while (iter.hasNext()) {
        MibNode groupNode = (MibNode)iter.next();
        // Group boxes are labelled with the node name, not the "...Group" value stored in the map,
        // so exclusions for groups are recorded by node name.
        String groupName = groupNode.getName().toString();
        JCheckBox box = new JCheckBox(groupName, true);
        _groupsCheckbox.add(box);
        items.add(new CheckBoxItem(box));
        boolean excluded = _excludedClasses.contains(groupName);
        if (flags != null) {
          break;
        }
        if (excluded) {
          box.setSelected(false);
        }
      }
    }
    // list starts as the table list and switches to the checkbox items only when getLoggers
    // returned null; in that case the items are sorted and the table list keeps its visiting
    // order.
    ArrayList list = _tables;
    if ((flags == null) && (_tables != null)) {
      Iterator iter = _tables.iterator();
      while (iter.hasNext()) {
        MibNode tableNode = (MibNode)iter.next();
        String tableName = tableNode.getName().toString();
        JCheckBox box = new JCheckBox(tableName, true);
        _tablesCheckbox.add(box);
        items.add(new CheckBoxItem(box));
        boolean excluded = _excludedClasses.contains(tableName);
        if (flags != null) {
          break;
        }
        if (excluded) {
          box.setSelected(false);
        }
      }
    }
    if (flags == null) {
      list = items;
    }
    // Collections.sort needs mutually comparable elements and throws ClassCastException if they
    // are not.
    Collections.sort(list);
    _checkBoxes = items;

    // Boxes go onto the panel in the order of items after sorting, each wrapped box being the one
    // tracked in the group or table checkbox list.
    for (int i = 0; i < items.size(); i++) {
      left.add(((CheckBoxItem)items.get(i))._box);
    }
    JPanel buttons = new JPanel();

    buttons.add(_okBtn);
    buttons.add(_cancelBtn);
    buttons.add(_checkAllBtn);
    buttons.add(_clearAllBtn);

    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());

    // The scrolling pane lets long lists of boxes fit inside the fixed 350 by 450 dialog size.
    contentPane.add(new JScrollPane(left), "Center");
    contentPane.add(buttons, "South");

    setContentPane(contentPane);
  }
}
