/*
 * Visitor callback that clears the ready state of MIB tree nodes. For an unregistered group node
 * it clears each direct scalar child; for a table node it clears the table, its first child and
 * every child of that first child. Any other node is left as it is.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;

// Marks the scalars of unregistered groups, and tables with their entry and columns, as not ready.
class ReadyStateHandler implements NodeVisitor {
   /**
    * Every visited node must be a TableLeafNode, since it is cast without a check. debugIndex is
    * nonzero when PduBase.getGuard() returns null, which is the path described here.
    */
   @Override
   public void handleNode(TreeNode2 node) {
      int debugIndex = (PduBase.getGuard() == null ? 125 : 0);
      TableLeafNode leaf = (TableLeafNode)node;
      boolean groupNode = leaf.isGroupNode();
      TableLeafNode entry;
      resolved: {
         if(debugIndex != 0) {
            if(groupNode) {
               TableLeafNode first = leaf;
               if(debugIndex != 0) {
                  if(first.isRegistered()) {
                     return;
                  }

                  // A registered group returns before any child is touched; otherwise only direct
                  // children that are scalars are cleared.
                  first = (TableLeafNode)leaf.getFirstChild();
               }

               TableLeafNode child = first;
               while(child != null) {
                  if(debugIndex == 0) {
                     return;
                  }

                  TableLeafNode next = child;
                  if(debugIndex != 0) {
                     if(next.isScalarNode()) {
                        child.setReady(false);
                     }

                     next = (TableLeafNode)child.getNextSibling();
                  }

                  child = next;
                  if(debugIndex == 0) {
                     break;
                  }
               }

               if(debugIndex != 0) {
                  return;
               }
            }

            entry = leaf;
            if(debugIndex == 0) {
               break resolved;
            }

            groupNode = entry.isTableNode();
         }

         // A node that is neither a group nor a table is not changed.
         if(!groupNode) {
            return;
         }

         leaf.setReady(false);
         // The table's first child is taken as its entry and must exist, because it is
         // dereferenced without a null check.
         entry = (TableLeafNode)leaf.getFirstChild();
      }

      TableLeafNode child1 = entry;
      child1.setReady(false);
      TableLeafNode child2 = (TableLeafNode)child1.getFirstChild();

      while(child2 != null) {
         child2.setReady(false);
         child2 = (TableLeafNode)child2.getNextSibling();
         if(debugIndex == 0) {
            break;
         }
      }
   }
}
