/*
 * Presents a list of BridgeMapping links as a tree: one SwitchPortViewNode root, a child for each
 * base port, and under a shared port its links. setChildNode fills _v with an InterfaceEntry for a
 * base port held by just one link and a SwitchPortList for a base port held by several. The root's
 * children come from _v, and a list's children come from its getChildren. refreshTable swaps in
 * new links and rebuilds _v, and updateName changes host names through the links.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SwitchPortTreeModel implements TreeModel
{

    /**
     * The caller's list is kept, not copied; setChildNode, isContains and updateName all read it.
     */
    private List _links = new ArrayList();
    /**
     * The root's children in display order; only setChildNode adds to it.
     */
    private Vector _v = new Vector();

    public SwitchPortTreeModel(List list)
    {
        _links = list;
        setChildNode();
    }

    public void addTreeModelListener(TreeModelListener treemodellistener)
    {
    }

    public void removeTreeModelListener(TreeModelListener treemodellistener)
    {
    }

    public void valueForPathChanged(TreePath treepath, Object obj)
    {
    }

    public int getIndexOfChild(Object node, Object node_child)
    {
        String[] s = RuntimeState.getState();

        boolean flag = node instanceof SwitchPortList;
        if(s == null)
        {
            if(flag)
            {
                SwitchPortList list = (SwitchPortList)node;
                // List.indexOf gives -1 when the child is not in this list; parents other than a
                // list or the root answer 0.
                int i = list.getChildren().indexOf(node_child);
                return i;
            }
            boolean flag1 = node instanceof SwitchPortViewNode;
            if(flag1)
                return _v.indexOf(node_child);
            return 0;
        }
        
        return flag ? 1 : 0;
    }

    public int getChildCount(Object obj)
    {
        String[] s = RuntimeState.getState();

        boolean flag = obj instanceof SwitchPortViewNode;
        if(s == null)
        {
            if(flag)
                return _v.size();
            boolean flag1 = obj instanceof SwitchPortList;
            if(flag1)
                return ((SwitchPortList)obj).getChildren().size();
            return 0;
        }
        
        return flag ? 1 : 0;
    }

    public boolean isLeaf(Object obj)
    {
        String[] s = RuntimeState.getState();

        boolean flag = obj instanceof SwitchPortViewNode;
        if(s == null)
        {
            // The root and every SwitchPortList are non-leaf even when they have no children;
            // InterfaceEntry and all other nodes are leaves.
            if(flag)
                return false;
            boolean flag1 = obj instanceof SwitchPortList;
            if(flag1)
                return false;
            return true;
        }
        
        return flag;
    }

    public Object getChild(Object node, int i)
    {
        String[] s = RuntimeState.getState();

        boolean flag = node instanceof SwitchPortViewNode;
        if(s == null)
        {
            if(flag)
            {
                Object obj1 = _v.get(i);
                if(obj1 instanceof SwitchPortList)
                    return _v.get(i);
                return obj1;
            }
            flag = node instanceof SwitchPortList;
        }
        
        if(flag)
        {
            SwitchPortList swplist = (SwitchPortList)node;
            Object obj = swplist.getChildren().get(i);
            return obj;
        }
        return node;
    }

    /**
     * getRoot returns this field, but the checks above use instanceof, so any SwitchPortViewNode
     * is handled as a root.
     */
    SwitchPortViewNode ROOT = new SwitchPortViewNode();

    public Object getRoot()
    {
        return ROOT;
    }

    private void setChildNode()
    {
        int size = _links.size();
        BridgeMapping link = null;
        SwitchPortList list = null;
        InterfaceEntry entry = null;
        String[] s = RuntimeState.getState();

        Vector parents = new Vector();
        // Trace for base ports "1", "2", "2": the first link adds an InterfaceEntry. The second
        // records "2" in parents and adds a SwitchPortList. The third is skipped because "2" is
        // already in parents, so _v ends as [entry for 1, list for 2].
        for(int i = 0; i < size; i++)
        {
            link = (BridgeMapping)_links.get(i);
            list = new SwitchPortList(link, _links);
            entry = new InterfaceEntry(link, -1);
            String basePort = link.getBasePort();
            boolean contains = isContains(basePort);
            if(s == null)
            {
                // a base port shared by several links gets one list node
                if(contains)
                {
                    contains = parents.contains(basePort);
                    if(!contains)
                    {
                        parents.add(basePort);
                        _v.add(list);
                        continue;
                    }
                }
                else
                    contains = parents.contains(basePort);
                if (!contains)
                    _v.add(entry);
            }
            if(s == null)
                continue;
            break;
        }

    }

    // true if more than one link has the given base port
    private boolean isContains(String basePort)
    {
        String[] s = RuntimeState.getState();

        int i = 0;
        boolean flag = false;
        int size = _links.size();
        for(int j = 0; j < size; j++)
        {
            // basePort must be non-null because equals is called on it; the loop stops at the
            // second match, which is enough to answer.
            boolean equals = basePort.equals(((BridgeMapping)_links.get(j)).getBasePort());
            if(s != null)
                return equals;
            if(equals)
                i++;
            if(i > 1)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    public void updateName(String physAddr, String hostName)
    {
        int size = _links.size();
        String[] s = RuntimeState.getState();

        for(int i = 0; i < size; i++)
        {
            BridgeMapping link = (BridgeMapping)_links.get(i);
            if(s == null)
            {
                if(link.getTarget() != null)
                {
                    BridgeMapping link1 = link;
                    // Only the first matching link is changed, and the name goes to its target
                    // rather than the link; each checked link's getPhysAddress must be non-null.
                    if(link1.getPhysAddress().equals(physAddr))
                    {
                        link.getTarget().setHostName(hostName);
                        return;
                    }
                }
            }
            if(s != null)
                break;
        }

    }

    public void refreshTable(List list)
    {
        _links = list;
        // setChildNode only appends, so without this clear the old children would stay ahead of
        // the new ones.
        _v.clear();
        setChildNode();
    }



}
