/*
 * Implements TreeNodeFactory2 by wrapping each user object and MibNode pair in a new BookmarkNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

   class TreeNodeFactory implements TreeNodeFactory2
   {
       public BookmarkNode createTreeNode(Object userObject, MibNode node)
       {
            return new BookmarkNode(userObject, node);
       }
   }
