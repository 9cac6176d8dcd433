/*
 * A modal dialog shows one checkbox per group key and per table node, merged into a single sorted
 * list. A box starts checked unless its node name is already in the excluded set. Ok leads to
 * ok(), which rewrites the caller's excluded set from the unchecked boxes, and isOk() tells the
 * caller whether that happened.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.VerticalLayout2;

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

/**
 * A dialog for user to choose which tables/groups to be generated
 * Unchecked tables/groups are put into the set of excluded classes
 */
public class SelectionDialog extends JDialog
{
    JButton _okBtn = new JButton("Ok");
    JButton _cancelBtn = new JButton("Cancel");

    JButton _clearAllBtn = new JButton("Clear All");
    JButton _checkAllBtn = new JButton("Check All");

    /**
     * Only ok() sets this here, so a caller sees false unless ok() ran.
     */
    boolean _isOk = false;

    HashMap _groups;
    ArrayList _tables;
    /**
     * This is the caller's set, changed in place by ok().
     */
    HashSet _excludedClasses;
    ArrayList _groupsCheckbox = new ArrayList();
    ArrayList _tablesCheckbox = new ArrayList();
    /**
     * Holds the CheckBoxItem wrappers for both groups and tables, in sorted order.
     */
    ArrayList _checkBoxes;

    public SelectionDialog(Frame owner, HashMap group, ArrayList table, HashSet excludedClasses)
    {
        // The dialog is modal, so showing it blocks the caller until it is disposed or hidden.
        super(owner, true);
        _groups = group;
        _tables = table;
        _excludedClasses = excludedClasses;
        populate();
        setSize(350, 450);
    }

    public boolean isOk()
    {
        return _isOk;
    }

    final void ok()
    {
        _isOk = true;
        // The set is cleared first so that names now checked are dropped; afterwards it holds
        // exactly the labels of the unchecked boxes. For example, with "a" checked and "b"
        // unchecked, the set becomes {b}.
        _excludedClasses.clear();
        if (_groups != null)
        {
            for (int i = 0; i < _groupsCheckbox.size(); i++)
            {
                JCheckBox excClassBox = (JCheckBox) _groupsCheckbox.get(i);
                boolean need2Gen = excClassBox.isSelected();
                if (!need2Gen)
                {
                    _excludedClasses.add(excClassBox.getText());
                }
            }
        }
        if (_tables != null)
        {
            for (int i = 0; i < _tablesCheckbox.size(); i++)
            {
                JCheckBox excClassBox = (JCheckBox) _tablesCheckbox.get(i);
                boolean need2Gen = excClassBox.isSelected();
                if (!need2Gen)
                {
                    _excludedClasses.add(excClassBox.getText());
                }
            }
        }
        // Disposing closes the dialog and lets the blocked caller read isOk() and the updated set.
        dispose();
    }

    private void populate()
    {
        setTitle("Select tables/groups to be generated");
        // Each listener gets this dialog to act on.
        _okBtn.addActionListener(new OkListener(this));
        _cancelBtn.addActionListener(new CancelListener(this));
        _clearAllBtn.addActionListener(new DeselectAllListener(this));
        _checkAllBtn.addActionListener(new SelectAllListener(this));

        JPanel checkboxP = new JPanel();
        JPanel buttonsP = null;
        checkboxP.setLayout(new VerticalLayout2());
        ArrayList allBox = new ArrayList();
        if (_groups != null)
        {
            for (Iterator iter = _groups.keySet().iterator(); iter.hasNext();)
            {
                MibNode n = (MibNode) iter.next();
                String name = n.getName().toString();
                JCheckBox checkBox = new JCheckBox(name, true);
                _groupsCheckbox.add(checkBox);
                allBox.add(new CheckBoxItem(checkBox));

                // A name already excluded, such as one loaded from a project file, starts
                // unchecked.
                boolean isPossibleExcluded = _excludedClasses.contains(name);
                if (isPossibleExcluded)
                {
                    checkBox.setSelected(false);
                }

            }
        }
        if (_tables != null)
        {

            for (Iterator iter = _tables.iterator(); iter.hasNext();)
            {
                MibNode n = (MibNode) iter.next();
                String name = n.getName().toString();
                JCheckBox checkBox = new JCheckBox(name, true);
                _tablesCheckbox.add(checkBox);
                allBox.add(new CheckBoxItem(checkBox));

                // Tables use the same rule as groups: the node name is looked up in the excluded
                // set.
                boolean isPossibleExcluded = _excludedClasses.contains(name);
                if (isPossibleExcluded)
                {
                    checkBox.setSelected(false);
                }

            }
        }

        // Sorting relies on CheckBoxItem's ordering, so group and table boxes end up mixed in one
        // sequence.
        Collections.sort(allBox);
        _checkBoxes = allBox;

        for (int i = 0; i < allBox.size(); i++)
        {
            // Only the wrapped checkbox goes into the panel, in sorted order.
            checkboxP.add(((CheckBoxItem) allBox.get(i))._box);
        }

        buttonsP = new JPanel();
        buttonsP.add(_okBtn);
        buttonsP.add(_cancelBtn);
        buttonsP.add(_checkAllBtn);
        buttonsP.add(_clearAllBtn);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        // The checkbox panel is wrapped in a scroll pane so long lists stay reachable.
        contentPanel.add(new JScrollPane(checkboxP), BorderLayout.CENTER);
        contentPanel.add(buttonsP, BorderLayout.SOUTH);

        setContentPane(contentPanel);
    }
}
