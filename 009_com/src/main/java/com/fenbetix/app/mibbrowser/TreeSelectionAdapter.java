/*
 * Updates a MibNodeDetailView from clicks on a JTree. If the selected path ends in an app MibNode,
 * that node is unwrapped to its com.fenbetix.util.MibNode and passed to setProp; otherwise the
 * view is cleared with null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSelectionAdapter extends MouseAdapter{

    MibNodeDetailView _mp;

    public TreeSelectionAdapter(MibNodeDetailView mp) {
          _mp = mp;
      }

      @Override
      public void mouseClicked(MouseEvent e) {
          String[] astate = RuntimeState.getState();
          TreePath tr = ( (JTree) e.getSource()).getSelectionPath();
          // The result-table menu flag is reset on every click, before any early return.
          MibBrowserMenus.setIsResultTableMenu(false);
          Object last = tr;
           if(astate == null) {
                // With a null state, a tree with no selection returns here and leaves the detail
                // view unchanged.
                if(last == null) {
                    return;
                }

                last = tr.getLastPathComponent();
            }
            Object node = last;
            if(astate == null) {
                if(!(node instanceof MibNode)) {
                    _mp.setProp(null);

                    return;
                }

                node = last;
          }
          MibNode dNode = (MibNode)node;
          com.fenbetix.util.MibNode mibNode = dNode.getMibTreeNode();
          _mp.setProp(mibNode);
     }
}
