/*
 * Dispatches the operation chosen in the command bar's operations combo to
 * MibBrowserPanel.goAction, mapping each CommandBar label to the name goAction expects. The
 * combo's selected item decides which operation runs, while the event's action command is only
 * checked against "noAction", which cancels the dispatch. Each step compares the label to one
 * constant and returns after the first match, so at most one goAction call is made per event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationAction extends AbstractAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        String oper;
        // When MainFrame.controlFlag is nonzero, none of the per-label comparisons below run.
        boolean flag = MainFrame.controlFlag != 0;

        oper = (String) CommandBar.getOperationsCombo().getSelectedItem();
        String command = oper;
        if (!flag) {
            // A null selection ends the action here, before the action command is read.
            if (command == null)
                return;
            // From here command holds the event's action command, while oper keeps the combo label
            // that all later matches use.
            command = e.getActionCommand();
        }
        boolean matched = "noAction".equals(command);
        if (!flag) {
            if (matched)
                return;
            // oper cannot be null at this point because of the null check above, so the equals
            // calls cannot throw.
            matched = oper.equals(CommandBar.GET);
        }
        if (!flag) {
            if (matched) {
                // The get-style operations are passed as fixed lowercase names, while port view,
                // graph and switch port pass the CommandBar constant itself.
                MibBrowserPanel.goAction("get");
                return;
            }
            matched = oper.equals(CommandBar.GETNEXT);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction("getnext");
                return;
            }
            matched = oper.equals(CommandBar.GETBULK);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction("getbulk");
                return;
            }
            matched = oper.equals(CommandBar.GETSUBTREE);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction("getsubtree");
                return;
            }
            matched = oper.equals(CommandBar.SET);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction("set");
                return;
            }
            matched = oper.equals(CommandBar.WALK);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction("walk");
                return;
            }
            matched = oper.equals(CommandBar.TABLEVIEW);
        }
        if (!flag) {
            if (matched) {
                // Table view is passed as the literal "Table View" rather than the CommandBar
                // constant that was matched.
                MibBrowserPanel.goAction("Table View");
                return;
            }
            matched = oper.equals(CommandBar.PORTVIEW);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction(CommandBar.PORTVIEW);
                return;
            }
            matched = oper.equals(CommandBar.GRAPH);
        }
        if (!flag) {
            if (matched) {
                MibBrowserPanel.goAction(CommandBar.GRAPH);
                return;
            }
            matched = oper.equals(CommandBar.SWITCHPORT);
        }
        // A label that matches none of the known operations ends the action silently.
        if (!matched) {
            return;
        }
        oper = CommandBar.SWITCHPORT;
        MibBrowserPanel.goAction(oper);
    }
}
