/*
 * Builds a two-level tree for the switch port view from a list of ForwardingEntry links.
 * setChildNode groups links by base port. The first link of a base port that occurs more than once
 * becomes a SwitchPortItem, which receives the whole link list. A link whose base port is unique
 * becomes an InterfaceItem, and the other links of a shared group add no top-level node. The
 * constructor and refreshTable both run this build, and updateName writes a host name into the
 * target of a matching link.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Two-level tree over forwarding entries. The root's children live in _entries, and each
 * SwitchPortItem supplies its own children. Listeners are not kept, so no change events are ever sent.
 */
public class SwitchPortTreeModel
  implements TreeModel
{
  /**
   * refreshTable replaces this list outright; items built in setChildNode keep a reference to the
   * list that was current when they were built.
   */
  private List _links = new ArrayList();
  /**
   * Top-level children of the root, in the order the links first appear.
   */
  private Vector _entries = new Vector();
  
  public SwitchPortTreeModel(List list) {
    _links = list;
    setChildNode();
  }
  
  @Override
  public void addTreeModelListener(TreeModelListener l) {}
  
  @Override
  public void removeTreeModelListener(TreeModelListener l) {}
  
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {}
  
  @Override
  public int getIndexOfChild(Object parent, Object child)
  {
    // With a nonzero mode, a SwitchPortItem parent searches its own children and the root searches
    // _entries, giving -1 for an absent child; any other parent gives 0.
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    int b1 = parent instanceof com.fenbetix.app.mibbrowser.SwitchPortItem ? 1 : 0;
    if (b != 0) {
      if (b1 != 0) {
        return ((com.fenbetix.app.mibbrowser.SwitchPortItem)parent).getChildren().indexOf(child);
      }
      b1 = parent instanceof com.fenbetix.app.mibbrowser.SwitchPortRootNode ? 1 : 0;
    }
    if (b != 0) {
      if (b1 != 0) {
        return _entries.indexOf(child);
      }
      b1 = 0;
    }
    return b1;
  }
  
  @Override
  public int getChildCount(Object parent)
  {
    // The root counts the entries in _entries, and a SwitchPortItem counts its own children.
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    int b1 = parent instanceof com.fenbetix.app.mibbrowser.SwitchPortRootNode ? 1 : 0;
    if (b != 0) {
      if (b1 != 0) {
        return _entries.size();
      }
      b1 = parent instanceof com.fenbetix.app.mibbrowser.SwitchPortItem ? 1 : 0;
    }
    if (b != 0) {
      if (b1 != 0) {
        return ((com.fenbetix.app.mibbrowser.SwitchPortItem)parent).getChildren().size();
      }
      b1 = 0;
    }
    
    // A parent that is neither the root nor a SwitchPortItem ends here with 0 children.
    return b1;
  }
  
  @Override
  public boolean isLeaf(Object node)
  {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    boolean b1 = node instanceof com.fenbetix.app.mibbrowser.SwitchPortRootNode;
    if (b != 0) {
      // With a nonzero mode, only the root and SwitchPortItems are branches; InterfaceItems and
      // every other node are leaves.
      if ((!b1) && (!(node instanceof com.fenbetix.app.mibbrowser.SwitchPortItem)))
      {
        return true;
      }
      b1 = false;
    }
    
    return b1;
  }
  

  @Override
  public Object getChild(Object parent, int index)
  {
    int buildMode = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
    boolean b1 = parent instanceof com.fenbetix.app.mibbrowser.SwitchPortRootNode;
    // When the mode code is 0, the root indexes straight into _entries and a SwitchPortItem into
    // its own children; an index out of range throws from the underlying list.
    if (buildMode == 0) {
      if (b1) {
        Object n = _entries.get(index);
        if (buildMode == 0) {
          if ((n instanceof com.fenbetix.app.mibbrowser.SwitchPortItem)) {
            return _entries.get(index);
          }
          n = _entries.get(index); }
        return n;
      }
      
      if (buildMode != 0) {
        return parent;
      }
      b1 = parent instanceof com.fenbetix.app.mibbrowser.SwitchPortItem;
    }
    if (b1) {
      return ((com.fenbetix.app.mibbrowser.SwitchPortItem)parent).getChildren().get(index);
    }
    
    // A parent that is neither kind is returned unchanged.
    return parent;
  }
  
  /**
   * Single root instance; getIndexOfChild, getChildCount and isLeaf recognize the root by its
   * type, not by this reference.
   */
  SwitchPortRootNode ROOT = new SwitchPortRootNode();
  
  @Override
  public Object getRoot() {
    return ROOT;
  }
  
  // Base ports shared by several links become one switch port node; the others become single interface nodes.
  private void setChildNode()
  {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    int size = _links.size();
    Vector seenBasePorts = new Vector();
    
    for (int i = 0; i < size; i++)
    {
      ForwardingEntry node = (ForwardingEntry)_links.get(i);
      // Both candidate nodes are built for every link, and at most one of them is added below.
      SwitchPortItem item = new SwitchPortItem(node, _links);
      InterfaceItem _node = new InterfaceItem(node, -1);
      String basePort = node.getBasePort();
      // Scans the whole link list for this base port.
      boolean b2 = isContains(basePort);

      if (b != 0) {
        if (b2) {
          // For example, links on base ports 1, 1, 2 give one SwitchPortItem for port 1 from the
          // first link, nothing for the second link, and an InterfaceItem for port 2.
          b2 = seenBasePorts.contains(basePort);
          if (!b2) {
            seenBasePorts.add(basePort);
            _entries.add(item);
            continue;
          }
        }
        else {
          b2 = seenBasePorts.contains(basePort);
        }
        
        if (!b2) {
          _entries.add(_node);
        }
      }
      if (b == 0) {
        break;
      }
    }
  }
  
  // True when more than one link has the given base port.
  private boolean isContains(String basePort) {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
    int count = 0;
    int size = _links.size();
    for (int i = 0; i < size; i++) {
      // basePort must not be null, because equals is called on it.
      boolean samePort = basePort.equals(((ForwardingEntry)_links.get(i)).getBasePort());
      
      if (b != 0) {
        return samePort;
      }
      
      // With mode code 0 the scan counts matches, the link itself included, and stops at the
      // second; ports 3, 5, 3 return true at the third link, and a port seen once returns false.
      if (samePort) count++;
      if (count > 1) {
        return true;
      }
    }
    return false;
  }
  

  /**
   * Compares ip with each link's physical address; the first link that has a target and matches
   * gets hostName set on its target, and the loop returns.
   */
  public void updateName(String ip, String hostName)
  {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    int size = _links.size();
    for (int i = 0; i < size; i++)
    {
      ForwardingEntry _node = (ForwardingEntry)_links.get(i);
      if (b != 0) {
        // Links without a target are skipped, and getPhysAddress must not return null for a link
        // that has one.
        if (_node.getTarget() != null) {
          ForwardingEntry _node1 = _node;
          if (_node1.getPhysAddress().equals(ip)) {
            _node1.getTarget().setHostName(hostName);
            return;
          }
        }
      }
      if (b == 0) {
        break;
      }
    }
  }
  

  /**
   * Swaps in a new link list and rebuilds the top-level nodes; since no listeners are kept, no
   * change event reports the rebuild.
   */
  public void refreshTable(List list)
  {
    _links = list;
    // _entries is cleared first so old nodes do not remain next to the rebuilt ones.
    _entries.clear();
    setChildNode();
  }
}
