/*
 * Fills a pop-up menu with MIB operation items and returns the same menu. Each call creates new
 * items and one MibActionProxy shared by the items built in that call. Most items pass their own
 * name to proxy.goAction. Whether the graph, qe.d and qe.f items are enabled depends on the
 * disableSnmpActions flag and on MibSNMPData.flag, which is read once per call. The qe.d and table
 * items are left out of the menu when disableAdvancedSnmpActions is true.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.ic;
import com.fenbetix.app.mibbrowser.qe;
import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class MibTreeMenu implements Serializable {

    /**
     * Shorthand that keeps all SNMP actions enabled and added, because both disable flags are
     * passed as false.
     */
    public static JPopupMenu getOperationsItem(JPopupMenu menu, boolean hideTableItem) {
        return getOperationsItem(menu, hideTableItem, false, false);
    }

    /**
     * Appends to the menu passed in and does not clear it first, so calling it twice on one menu
     * adds every item twice.
     */
    public static JPopupMenu getOperationsItem(JPopupMenu menu, boolean hideTableItem, boolean disableSnmpActions,
            boolean disableAdvancedSnmpActions) {
        // A snapshot of MibSNMPData.flag. Any non-zero value disables the graph, qe.d and qe.f
        // items even when disableSnmpActions is false.
        int perUtilization = MibSNMPData.flag;

        /* Graph View */
        JMenuItem grphItem = createMenuItem(qe.h, 'R');

        grphItem.addActionListener(new MibGraphActionListener());
        // Enabled only when disableSnmpActions is false and perUtilization is 0. For example,
        // false with a flag of 2 leaves the item disabled.
        if (!disableSnmpActions) {

            grphItem.setEnabled(true);
            if (perUtilization != 0) {
                int temp = com.bratavik.server.msp.Command.counter;
                com.bratavik.server.msp.Command.counter = ++temp;
                grphItem.setEnabled(false);
            }

        } else {
            grphItem.setEnabled(false);
        }

        menu.add(grphItem);
        /* add separator */
        menu.add(new JSeparator());

        /* add 'myAction' menu items */
        final MibActionProxy proxy = new MibActionProxy(); /* used to perform actions (get, set, walk, etc.) */

        JMenuItem menuItem = createMenuItem(qe.a, 'G');
        menuItem.addActionListener(new MibActionProxy.myAction(proxy) {

            public void actionPerformed(ActionEvent e) {
                proxy.goAction(super.getName());
            }

        });

        menu.add(menuItem);

        menuItem = createMenuItem(qe.b, 'N');

        menuItem.addActionListener(new MibActionProxy.myAction(proxy) {

            public void actionPerformed(ActionEvent e) {

                proxy.goAction(super.getName());
            }

        });

        menu.add(menuItem);

        JMenuItem getSubtreeItem = createMenuItem(qe.d, 'E');
        getSubtreeItem.addActionListener(new MibActionProxy.myAction(proxy) {

            public void actionPerformed(ActionEvent e) {

                proxy.goAction(super.getName());
            }

        });
        // Same enabling rule as the graph item. Building and enabling happen even when the item is
        // not added to the menu below.
        if (!disableSnmpActions) {
            getSubtreeItem.setEnabled(true);
            if (perUtilization != 0) {
                getSubtreeItem.setEnabled(false);
            }
        } else {
            getSubtreeItem.setEnabled(false);
        }

        // This item exists, but it reaches the menu only when advanced actions are allowed.
        if (!disableAdvancedSnmpActions) {
            menu.add(getSubtreeItem);
        }
        menuItem = createMenuItem(qe.e, 'S');

        menuItem.addActionListener(new MibActionProxy.myAction(proxy) {

            public void actionPerformed(ActionEvent e) {

                proxy.goAction(super.getName());
            }

        });

        menu.add(menuItem);

        menuItem = createMenuItem(qe.f, 'W');

        menuItem.addActionListener(new MibActionProxy.myAction(proxy) {

            public void actionPerformed(ActionEvent e) {

                proxy.goAction(super.getName());
            }

        });
        // The qe.f item follows the same rule, but it is always added to the menu, disabled or
        // not.
        if (!disableSnmpActions) {
            menuItem.setEnabled(true);
            if (perUtilization != 0) {
                menuItem.setEnabled(false);
            }
        } else {
            menuItem.setEnabled(false);
        }

        menu.add(menuItem);

        /* Table view */

        menuItem = createMenuItem(qe.g, 'T');

        menuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {

                // Passes the shared tree from MibTreeComponent to ic.a and calls ic.e before
                // asking the proxy for "Table View". This needs MibTreeComponent.getInstance(),
                // which builds the panel if it does not exist yet.
                ic.a(MibTreeComponent.getInstance().getTree());
                ic.e();
                proxy.goAction("Table View");

            }

        });

        // The table item is enabled whatever the disable flags say. The flags only decide where it
        // is added.
        menuItem.setEnabled(true);

        // Unless hideTableItem is set, the same item is also added to ic.b(). Swing keeps a
        // component in only one parent, so the later menu.add moves it out of that container.
        if (!hideTableItem) {
            ic.b().add(menuItem);
        }

        // With advanced actions disabled, the table item stays out of this pop-up, although it may
        // still have been handed to ic.b() above.
        if (!disableAdvancedSnmpActions) {
            menu.add(menuItem);
        }

        // add a monitor
        menuItem = createMenuItem(MibAddMonitorAction.addMonitorText, 'A');

        // The monitor item is always added and is never disabled here. A second separator sets it
        // apart from the SNMP actions.
        menuItem.addActionListener(new MibAddMonitorAction());

        menu.add(new JSeparator());
        menu.add(menuItem);

        return menu;

    }

    /**
     * Looks up the label text through AppUtils.getMessage with the given key. The mnemonic
     * argument is not applied to the item.
     */
    private static JMenuItem createMenuItem(String key, char mnemonic) {

        JMenuItem item = new JMenuItem(AppUtils.getMessage(key));

        item.setHorizontalAlignment(SwingConstants.LEFT);

        item.setHorizontalTextPosition(SwingConstants.RIGHT);

        return item;

    }

}
