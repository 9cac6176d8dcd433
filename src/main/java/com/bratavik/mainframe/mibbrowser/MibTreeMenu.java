/*
 * Appends the MIB operation items to a popup menu supplied by the caller and returns that same
 * menu. Each operation item forwards an action name to one MibActionProxy shared by the whole
 * menu. The graph item goes to MibGraphActionListener, and the last item, after a separator, goes
 * to MibAddMonitorAction. The disabled flag and MibSNMPData.menuLocked switch off the graph,
 * subtree and walk items. ignoreSubTree leaves the subtree and table-view items out of the menu.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.util.MibBrowserUtil;
import com.bratavik.server.msp.Command;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class MibTreeMenu implements Serializable {

    public static JPopupMenu getOperationsItem(JPopupMenu rightClickMenu, final boolean inTree) {
        // Short form: items follow only the lock flag, and all of them are added.
        return getOperationsItem(rightClickMenu, inTree, false, false);
    }

    public static JPopupMenu getOperationsItem(JPopupMenu rightClickMenu, final boolean inTree, boolean disabled, boolean ignoreSubTree) {
      
       // Read once, so a later change to menuLocked does not affect items already built.
       boolean locked = MibSNMPData.menuLocked;
          
        JMenuItem menurefresh = createMenuItem(ViewType.GRAPH, 'R');
        menurefresh.addActionListener(new MibGraphActionListener());
        if (!disabled) {
            menurefresh.setEnabled(true);
            if (locked) {
                // Each menu built while locked flips Command.lockToggle, which MibTreeComponent
                // checks when its build thread ends.
                Command.lockToggle = !Command.lockToggle;
                menurefresh.setEnabled(false);
            }
        } else {
            menurefresh.setEnabled(false);
        }
        
        rightClickMenu.add(menurefresh);
        rightClickMenu.add(new JSeparator());
        // One proxy serves every listener below, so the action name strings are what tell the
        // operations apart.
        final MibActionProxy proxy = new MibActionProxy();

        JMenuItem miGet = createMenuItem(ViewType.GET, 'G');
        miGet.addActionListener(new ActionListener() {

            final MibActionProxy actionProxy = proxy;

            public void actionPerformed(ActionEvent event) {
                actionProxy.goAction("get");
            }
        });
        rightClickMenu.add(miGet);
        JMenuItem miGetnext = createMenuItem(ViewType.GETNEXT, 'N');
        miGetnext.addActionListener(new ActionListener() {

            final MibActionProxy actionProxy = proxy;

            public void actionPerformed(ActionEvent event) {
                actionProxy.goAction("getnext");
            }
        });
        rightClickMenu.add(miGetnext);
        JMenuItem miGetSubtree = createMenuItem(ViewType.GETSUBTREE, 'E');
        miGetSubtree.addActionListener(new ActionListener() {

            final MibActionProxy actionProxy = proxy;

            public void actionPerformed(ActionEvent event) {
                actionProxy.goAction("getsubtree");
            }
        });
        if (!disabled) {
            miGetSubtree.setEnabled(true);
            if (locked) {
                miGetSubtree.setEnabled(false);
            }
        } else {
            miGetSubtree.setEnabled(false);
        }
        // With ignoreSubTree the subtree item is still created and configured, but it is never
        // added.
        if (!ignoreSubTree) {
            rightClickMenu.add(miGetSubtree);
        }
        
        
        JMenuItem miSet = createMenuItem(ViewType.SET, 'S');
        miSet.addActionListener(new ActionListener() {

            final MibActionProxy actionProxy = proxy;

            public void actionPerformed(ActionEvent event) {
                actionProxy.goAction("set");
            }
        });
        rightClickMenu.add(miSet);
        JMenuItem miWalk = createMenuItem(ViewType.WALK, 'W');
        miWalk.addActionListener(new ActionListener() {

            final MibActionProxy actionProxy = proxy;

            public void actionPerformed(ActionEvent event) {
                actionProxy.goAction("walk");
            }
        });
        if (!disabled) {
            miWalk.setEnabled(true);
            if (locked) {
                miWalk.setEnabled(false);
            }
        } else {
            miWalk.setEnabled(false);
        }
        rightClickMenu.add(miWalk);
        JMenuItem miTabularView = createMenuItem(ViewType.TABLEVIEW, 'T');
        miTabularView.addActionListener(new ActionListener() {

            final MibActionProxy actionProxy = proxy;

            public void actionPerformed(ActionEvent event) {
                // The browser is given the current tree and refreshed column names before the
                // action runs; getTree is null until MibTreeComponent has finished building.
                MibBrowserMain.setTree(MibTreeComponent.getInstance().getTree());
                MibBrowserMain.updateMibTableColumnNames();
                actionProxy.goAction("Table View");
            }
        });
        miTabularView.setEnabled(true);
        // Outside the tree the item is also handed to the browser's list of table-view items.
        if (!inTree) {
            MibBrowserMain.getListTableViewItem().add(miTabularView);
        }
        
        if (!ignoreSubTree) {
            rightClickMenu.add(miTabularView);
        }
        
        JMenuItem miAddMonitor = createMenuItem(MibAddMonitorAction.addMonitorAction, 'A');
        miAddMonitor.addActionListener(new MibAddMonitorAction());
        rightClickMenu.add(new JSeparator());
        rightClickMenu.add(miAddMonitor);                
        return rightClickMenu;
    }

    /**
     * The label text comes from MibBrowserUtil.getString for the given key, aligned left with its
     * text to the right of any icon.
     */
    private static JMenuItem createMenuItem(String menulabel, char mnemonic) {
        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString(menulabel));
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        return menuItem;
    }
}
