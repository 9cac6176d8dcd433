/*
 * MibTreeFactory passes this to MibTreeLoader to build a MibNode from an object and its parent
 * info.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNodeInfo;

public interface TreeNodeFactory {
    public MibNode createTreeNode(Object obj, MibNodeInfo par);
}
