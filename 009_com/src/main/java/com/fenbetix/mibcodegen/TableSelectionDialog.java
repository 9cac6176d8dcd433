/*
 * Modal dialog showing one checkbox per group key and per table node, all checked except names
 * already in the excluded set, sorted together in a scrolling column above the buttons. When ok()
 * runs it rebuilds the caller's excluded set in place from the unchecked boxes and disposes the
 * dialog, so the caller reads isOk() and the same set afterwards.
 */
package com.fenbetix.mibcodegen;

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
 * Dialog for selecting the tables and groups to be generated.
 */
public class TableSelectionDialog extends JDialog
{

    JButton _okBtn = new JButton("Ok");

    JButton _cancelBtn = new JButton("Cancel");

    JButton _clearAllBtn = new JButton("Clear All");

    JButton _checkAllBtn = new JButton("Check All");

    /**
     * Stays false unless ok() runs, letting the caller tell a confirmed selection from a closed
     * dialog.
     */
    boolean _isOk = false;

    /**
     * Only the keys are used: checkbox labels come from each key's node name, not from the group
     * class names stored as values.
     */
    HashMap _groups;

    ArrayList _tables;

    HashSet _excludedClasses;

    ArrayList _groupsCheckbox = new ArrayList();

    ArrayList _tablesCheckbox = new ArrayList();

    /**
     * Every checkbox, groups and tables together, wrapped in CheckBoxItem and in sorted display
     * order.
     */
    ArrayList _checkBoxes;

    public TableSelectionDialog(Frame owner, HashMap groups, ArrayList tables, HashSet excludedClasses)
    {
        // Modal, so showing the dialog blocks the caller until dispose.
        super(owner, true);
        _groups = groups;
        _tables = tables;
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
        String[] flags = CodeGenerator.getFlags();
        // Clearing first means the set ends holding exactly the unchecked names: with {a}
        // excluded, checking a and unchecking b leaves {b}.
        _excludedClasses.clear();
        TableSelectionDialog tDialog = this;
        if(flags==null)
        {
        if(_groups != null)
        {
            for(int i = 0; i < _groupsCheckbox.size(); i++)
            {
                JCheckBox box = (JCheckBox) _groupsCheckbox.get(i);

                if(flags==null)
                {
                if(!box.isSelected())
                {
                    // The stored name is the checkbox label, the same string populate compared
                    // against the set.
                    _excludedClasses.add(box.getText());
                }
                }
                if(flags!=null)
                    break;
            }
        }
        tDialog = this;
        }
        // When CodeGenerator.getFlags() is non-null the dialog closes with the set already
        // cleared.
        if(flags!=null)
        {
            tDialog.dispose();
            return;
        }
        if(tDialog._tables != null)
        {
            for(int i = 0; i < _tablesCheckbox.size(); i++)
            {
                JCheckBox box = (JCheckBox) _tablesCheckbox.get(i);
                if(flags!=null)
                    return;
                if(flags==null)
                {
                if(!box.isSelected())
                {
                    _excludedClasses.add(box.getText());
                }
                }
            }
        }

        tDialog=this;
        tDialog.dispose();
    }

    private void populate()
    {
        setTitle("Select tables/groups to be generated");

        String[] flags=CodeGenerator.getFlags();
        // Each listener receives this dialog to act on.
        _okBtn.addActionListener(new OkButtonListener(this));
        _cancelBtn.addActionListener(new CancelListener(this));
        _clearAllBtn.addActionListener(new UncheckAllListener(this));
        _checkAllBtn.addActionListener(new CheckAllListener(this));

        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new VerticalLayout2());
        ArrayList cbs = new ArrayList();
        TableSelectionDialog tableSelDialog = this;

        if(flags==null)
        {
        if(tableSelDialog._groups != null)
        {
            Iterator iter = _groups.keySet().iterator();
            while(iter.hasNext())
            {
                String groupName = ((MibNode) iter.next()).getName().toString();
                JCheckBox cb = new JCheckBox(groupName, true);
                _groupsCheckbox.add(cb);
                cbs.add(new CheckBoxItem(cb));
                // Names excluded by an earlier run or the project file start unchecked, so the
                // dialog reflects the last choice.
                boolean contains = _excludedClasses.contains(groupName);
                if(flags!=null)
                    break;
                if(contains)
                    cb.setSelected(false);
                if(flags!=null)
                    break;
            }
        }
        tableSelDialog=this;
        }
        ArrayList arrayList=tableSelDialog._tables;
        if(flags==null)
        {
        if(arrayList != null)
        {
            Iterator iter = _tables.iterator();
            while(iter.hasNext())
            {
                String tableName = ((MibNode) iter.next()).getName().toString();
                JCheckBox cb = new JCheckBox(tableName, true);
                _tablesCheckbox.add(cb);
                cbs.add(new CheckBoxItem(cb));

                boolean contains = _excludedClasses.contains(tableName);
                if(flags!=null)
                    break;
                if(contains)
                    cb.setSelected(false);
                if(flags!=null)
                    break;
            }
        }
        arrayList=cbs;
        }
        // Groups and tables are interleaved in one order, which relies on CheckBoxItem being
        // comparable.
        Collections.sort(arrayList);
        _checkBoxes = cbs;

	    int checkPanelIndex=0;
	    JPanel checkJPanel=null;
	    // Boxes go into the vertical panel in that sorted order.
	    while(checkPanelIndex<cbs.size()){
		    checkJPanel=checkPanel;
		    if(flags!=null) break;
		    checkJPanel.add(((CheckBoxItem) cbs.get(checkPanelIndex))._box);
		    checkPanelIndex++;
		    if(flags!=null) break;
	    }
	    // The buttons get a fresh panel of their own.
	    checkJPanel=new JPanel();

	    JPanel buttonPanel = checkJPanel;
	    buttonPanel.add(_okBtn);
	    buttonPanel.add(_cancelBtn);
        buttonPanel.add(_checkAllBtn);
        buttonPanel.add(_clearAllBtn);

	    JPanel topPanel = new JPanel();

	    topPanel.setLayout(new BorderLayout());
	    // The scroll pane lets long lists scroll while the button row stays fixed at the bottom.
	    topPanel.add(new JScrollPane(checkPanel), BorderLayout.CENTER);
	    topPanel.add(buttonPanel, BorderLayout.SOUTH);

	    setContentPane(topPanel);
    }
}
