/*
 * Presents a list of forwarding entries as a two-level Swing tree. A SwitchPortViewLabel root
 * holds visibleNodes. A base port shared by several entries becomes one SwitchPortChildren group,
 * and a base port used once becomes an InterfaceEntry leaf. The constructor and refreshTable both
 * set agents and then call buildNodes. The TreeModel query methods then read visibleNodes for the
 * root and SwitchPortChildren.getChildren() for groups. Listener methods store nothing, so this
 * model fires no change events. updateName edits the host name of the first entry whose physical
 * address matches.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AgentTreeModel implements TreeModel
{
    public void addTreeModelListener(TreeModelListener treemodellistener)
    {
    }

    /**
     * With MainFrame.branchFlag at 0, a group parent yields the index of obj1 in its own children
     * and the root yields the index in visibleNodes. Any other parent yields 0.
     */
    public int getIndexOfChild(Object obj, Object obj1)
    {
        int flag = MainFrame.branchFlag;
        int flag1 = obj instanceof SwitchPortChildren ? 1 : 0;
        if(flag == 0)
        {
            if(flag1 != 0)
                return ((SwitchPortChildren)obj).getChildren().indexOf(obj1);
            flag1 = obj instanceof SwitchPortViewLabel ? 1 : 0;
        }
        if(flag == 0)
        {
            if(flag1 != 0)
                return visibleNodes.indexOf(obj1);
            flag1 = 0;
        }
        return flag1;
    }

    /**
     * With branchFlag at 0, the root reports visibleNodes.size(), a group reports its children's
     * size, and every other node reports 0.
     */
    public int getChildCount(Object obj)
    {
        int flag = MainFrame.branchFlag;
        int flag1 = obj instanceof SwitchPortViewLabel ? 1 : 0;
        if(flag == 0)
        {
            if(flag1 != 0)
                return visibleNodes.size();
            flag1 = obj instanceof SwitchPortChildren ? 1 : 0;
        }
        if(flag == 0)
        {
            if(flag1 != 0)
                return ((SwitchPortChildren)obj).getChildren().size();
            flag1 = 0;
        }
        return flag1;
    }

    /**
     * With branchFlag at 0, the root and groups are never leaves, and every other object is a
     * leaf.
     */
    public boolean isLeaf(Object obj)
    {
        int flag = MainFrame.branchFlag;
        boolean flag1 = obj instanceof SwitchPortViewLabel;
        if(flag == 0)
        {
            if(flag1)
            {
                flag1 = false;
            } else
            {
                boolean flag2 = obj instanceof SwitchPortChildren;
                if(flag == 0)
                {
                    if(flag2)
                        return false;
                    flag2 = true;
                    return flag2;
                }
                flag1 = flag2;
            }
        }
        return flag1;
    }

    /**
     * Both branches for the root return visibleNodes.get(i), whatever the node type. An index
     * outside the vector throws ArrayIndexOutOfBoundsException. A parent that is neither the root
     * nor a group is returned unchanged.
     */
    public Object getChild(Object obj, int i)
    {
        int flag = MainFrame.branchFlag;
        boolean flag1 = obj instanceof SwitchPortViewLabel;
        if(flag == 0)
        {
            if(flag1)
            {
                Object obj1 = visibleNodes.get(i);
                if(flag == 0)
                {
                    if(obj1 instanceof SwitchPortChildren)
                        return visibleNodes.get(i);
                    obj1 = visibleNodes.get(i);
                }
                return obj1;
            }
            flag1 = obj instanceof SwitchPortChildren;
        }
        return flag1 ? ((SwitchPortChildren)obj).getChildren().get(i) : obj;
    }

    public Object getRoot()
    {
        return root;
    }

    public void valueForPathChanged(TreePath treepath, Object obj)
    {
    }

    public void removeTreeModelListener(TreeModelListener treemodellistener)
    {
    }

    /**
     * agents must be assigned before buildNodes runs, because buildNodes reads it.
     */
    public AgentTreeModel(List list)
    {
        root = new SwitchPortViewLabel();
        agents = list;
        buildNodes();
    }

    // Entries sharing a base port are grouped under one node; all others get their own node.
    private void buildNodes()
    {
        // Trace for base ports "1", "2", "1". The first "1" is duplicated and not yet in vector,
        // so its group is added and "1" is recorded. "2" is unique and never recorded, so its
        // InterfaceEntry is added. The third "1" is already in vector and is skipped. Result:
        // [group(1), interface(2)]. A group and an interface object are built for every entry,
        // even when neither is kept.
        int flag = MainFrame.branchFlag;
        int i = agents.size();
        Vector vector = new Vector();
        for(int j = 0; j < i; j++)
        {
            ForwardingEntry forwardingentry = (ForwardingEntry)agents.get(j);
            SwitchPortChildren switchportchildren = new SwitchPortChildren(forwardingentry, agents);
            InterfaceEntry interfaceentry = new InterfaceEntry(forwardingentry, -1);
            String s = forwardingentry.getBasePort();
            boolean flag1 = hasDuplicateBasePort(s);
            if(flag == 0)
            {
                if(flag1)
                {
                    flag1 = vector.contains(s);
                    if(flag == 0)
                    {
                        if(!flag1)
                        {
                            vector.add(s);
                            visibleNodes.add(switchportchildren);
                            if(flag == 0)
                                continue;
                        }
                        flag1 = vector.contains(s);
                    }
                } else
                {
                    flag1 = vector.contains(s);
                }
            }
            if(flag == 0)
                if(!flag1)
                    visibleNodes.add(interfaceentry);
            if(flag != 0)
                break;
        }

    }

    /**
     * The entry being tested is also counted, so true needs at least two equal base ports. The
     * scan stops once the count passes 1. A null s throws NullPointerException.
     */
    private boolean hasDuplicateBasePort(String s)
    {
        int flag = MainFrame.branchFlag;
        int i = 0;
        int j = 0;
        for(int k = agents.size(); i < k; i++)
        {
            boolean flag1 = s.equals(((ForwardingEntry)agents.get(i)).getBasePort());
            if(flag != 0)
                return flag1;
            if(flag1)
                j++;
            if(j > 1)
                return true;
        }

        return false;
    }

    /**
     * s is compared with each entry's physical address and s1 becomes the new host name. Entries
     * without a target are skipped, and only the first match is changed.
     */
    public void updateName(String s, String s1)
    {
        int flag = MainFrame.branchFlag;
        int i = 0;
        for(int j = agents.size(); i < j; i++)
        {
            ForwardingEntry forwardingentry = (ForwardingEntry)agents.get(i);
            if(flag == 0)
            {
                if(forwardingentry.getTarget() != null)
                {
                    if(flag == 0)
                        if(!forwardingentry.getPhysAddress().equals(s))
                            continue;
                    forwardingentry.getTarget().setHostName(s1);
                    if(flag == 0)
                        return;
                }
            }
            if(flag != 0)
                break;
        }

    }

    public void refreshTable(List list)
    {
        agents = list;
        // Clearing first is required because buildNodes only appends. Without it, the old nodes
        // would stay in front of the new ones.
        visibleNodes.clear();
        buildNodes();
    }

    private List agents = new ArrayList();
    /**
     * The root's children, in the order buildNodes added them.
     */
    private Vector visibleNodes = new Vector();
    /**
     * Created once in the constructor and kept across refreshTable calls.
     */
    SwitchPortViewLabel root;
}
