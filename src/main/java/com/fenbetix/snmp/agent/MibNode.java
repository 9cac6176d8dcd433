/*
 * Models one node of an SNMP MIB tree and the metadata it carries: display name, MBean object
 * name, access level, type flags, and for table nodes the serving SnmpTable. Static helpers answer
 * GET and GETNEXT requests in three steps: refresh tables whose update interval has elapsed,
 * binary-search a cached array of leaf nodes, then ask MBeans of tables that process requests
 * directly through the MBean server and wrap their TableEntry in a detached leaf. The root node
 * holds the shared leaf, table and self-managed-table caches and the tree-changed flag. addChild
 * and removeChild raise that flag so the leaf cache is rebuilt. A node is only served once
 * setSnmpTable or setRegistered marks the relevant node as registered.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import com.fenbetix.jmx.MBeanServerRegistry;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MiscUtil;

/**
 * An oid node class that can be used to model a standard SNMP mib tree.
 * Each node also stores the properties of mib including object name, etc.
 */
public class MibNode extends MibLeafNode
{
  public MibNode(Oid oid)
  {
    super(oid);
  } // end MibNode constructor(Oid)

  public MibNode(Oid oid, TreeNode2 parent)
  {
    super(oid, parent);
  } // end MibNode constructor(Oid,TreeNode2)

  public MibNode(String oid)
  {
    this(new Oid(oid));
  }

  public MibNode(String oid, TreeNode2 parent)
  {
    this(new Oid(oid), parent);
  }

  @Override
  public Comparable getName()
  {
    return super.getName();
  }

  /**
   * Set the name of the corresponding node
   */
  public void setMibNodeName(String s)
  {
    _mibNodeName = s;
  } // end MibNode.setMibNodeName(String)

  /**
   * Return the name of the corresponding node
   */
  @Override
  public String getMibNodeName()
  {
    return _mibNodeName;
  } // end MibNode.getMibNodeName()

  /**
   * Set the object name of the MBean serving this node
   */
  public void setObjectName(String s)
  {
    _objectName = s;
  } // end MibNode.setObjectName(String)

  /**
   * Return the object name of the MBean serving this node,
   * taken from the table node when it has not been set
   */
  @Override
  public String getObjectName()
  {
    // When unset, the value is taken from the node returned by findTableNode(this) and cached
    // here, so later changes to that node's object name are not seen through this node.
    if (_objectName == null)
    {
      _objectName = findTableNode(this).getObjectName();
    }

    return _objectName;
  } // end MibNode.getObjectName()

  /**
   * Builds a detached copy of a com.fenbetix.util.MibNode tree and returns its new root, which
   * gets only the oid and a generated name, not the flags copied for descendants. The source
   * root's monitor is held for the whole copy, so other code synchronizing on that root waits
   * until the copy is finished. All names in the copy are produced by MiscUtil.getNewName against
   * one shared Hashtable.
   */
  public static MibNode copyMibTreeNode(com.fenbetix.util.MibNode node)
  {
    Hashtable theTable = new Hashtable();
    MibNode newNode = null;

    synchronized (node.getRoot())
    {
      newNode = new MibNode(node.getOID(), null);
      newNode.setMibNodeName(MiscUtil.getNewName(node.getName().toString(), theTable));

      buildOIDTree(node, newNode, theTable);
    }

    return newNode;
  } // end MibNode.copyMibTreeNode(com.fenbetix.util.MibNode)

  /**
   * Depth-first recursive copy: each child of the source node is appended under the matching
   * copied node and then descended into before moving to the next sibling. Recursion depth equals
   * the source tree's depth.
   */
  private static void buildOIDTree(com.fenbetix.util.MibNode newRoot, MibNode currentRoot, Hashtable table)
  {
    com.fenbetix.util.MibNode node = (com.fenbetix.util.MibNode) newRoot.getFirstChild();

    while (node != null)
    {
      MibNode newNode = (MibNode) currentRoot.appendChild(node.getOID());
      newNode.setMibNodeName(MiscUtil.getNewName(node.getName().toString(), table));
      // Only structural metadata is copied; the table, object name and registered flag are not, so
      // every copied node starts unregistered.
      newNode.setScalarNode(node.isScalarNode());
      newNode.setTableNode(node.isTableNode());
      newNode.setGroupNode(node.isGroupNode());
      newNode.setTableColumnNode(node.isTableColumnNode());
      newNode.setIndexNode(node.isIndexNode());
      newNode.setRealSyntaxType(node.getRealSyntaxType());
      newNode.setAccess(node.getAccess());
      newNode.setRowStatusOID(node.getRowStatusOID());
      newNode.setEntryStatus(node.isEntryStatus());
      newNode.setIndice(node.getIndice());

      buildOIDTree(node, newNode, table);

      node = (com.fenbetix.util.MibNode) node.getNextSibling();
    }
  } // end MibNode.buildOIDTree(com.fenbetix.util.MibNode,MibNode,Hashtable)

  @Override
  public boolean isScalarNode()
  {
    return _isScalarNode;
  }

  public void setScalarNode(boolean value)
  {
    _isScalarNode = value;
  }

  @Override
  public boolean isTableNode()
  {
    return _isTableNode;
  }

  public void setTableNode(boolean value)
  {
    _isTableNode = value;
  }

  @Override
  public boolean isGroupNode()
  {
    return _isGroupNode;
  }

  public void setGroupNode(boolean value)
  {
    _isGroupNode = value;
  }

  public String[] getIndice()
  {
    return _indice;
  }

  public void setIndice(String[] indice)
  {
    _indice = indice;
  }

  public boolean isIndexNode()
  {
    return _isIndexNode;
  }

  /**
   * Returns the value just stored.
   */
  public boolean setIndexNode(boolean value)
  {
    return (_isIndexNode = value);
  }

  public boolean isTableColumnNode()
  {
    return _isTableColumnNode;
  }

  public void setTableColumnNode(boolean value)
  {
    _isTableColumnNode = value;
  }

  @Override
  public boolean isTableLeafNode()
  {
    // The cast requires every parent to be a MibNode; the root, which has no parent, is never a
    // table leaf.
    MibNode parent = (MibNode) getParent();
    return (parent == null) ? false : parent.isTableColumnNode();
  }

  public byte getRealSyntaxType()
  {
    return _realSyntaxType;
  }

  public void setRealSyntaxType(byte value)
  {
    _realSyntaxType = value;
  }

  @Override
  protected TreeNode2 newInstance(Comparable name, TreeNode2 parent)
  {
    // Only String and Oid names produce a node; any other Comparable yields null.
    return (name instanceof String)
        ? new MibNode((String) name, parent)
        : (name instanceof Oid) ? new MibNode((Oid) name, parent) : null;
  }

  /**
   * A table leaf takes its access from its column node and is visible only if the table node above
   * that column is registered; a scalar needs its own parent registered. A node past its creation
   * window is hidden. Otherwise it needs isReady and an access value of 2 to 4 from parseAccess,
   * e.g. "read-write" gives 3 and is served, while "accessible-for-notify" gives 1 and is hidden.
   */
  private static boolean isNodeReadyAndAccessible(MibLeafNode node)
  {
    if (node == null)
      return false;

    MibNode parentNode = null;
    int access = 0;

    if (node.isTableLeafNode())
    {
      parentNode = (MibNode) node.getParent();

      if (parentNode == null)
        return false;

      access = parentNode.getAccess();

      // a table leaf is only served once its table is registered
      if (!parentNode.findTableNode()._isRegistered)
        return false;
    }
    else
    {
      access = ((MibNode) node).getAccess();
      parentNode = (MibNode) node.getParent();

      if (parentNode == null || !parentNode._isRegistered)
        return false;
    }

    if (MibLeafNode.isReadyPastCreationWindow(node))
      return false;

    // access levels above accessible-for-notify can be read
    return node.isReady() && access > 1;
  } // end MibNode.isNodeReadyAndAccessible(MibLeafNode)

  @Override
  public SnmpTable getSnmpTable()
  {
    return _table;
  }

  /**
   * Registers the table serving this table node: its rows are served from now on.
   */
  public void setSnmpTable(SnmpTable value)
  {
    // value must not be null. The table is linked back to this node, and the registered flag set
    // here is the one isNodeReadyAndAccessible reads through findTableNode for table leaves.
    _table = value;
    _table._node = this;
    _isRegistered = true;
  }

  /**
   * Collects table nodes whose table processes requests directly, in two passes over the getNext
   * traversal: one to count and size the array, one to fill it. The result is cached on the root
   * and none of the shown methods reset it, so tables registered after the first call are not
   * included. The result is never null but may be empty.
   */
  private MibNode[] getSelfManagedTables()
  {
    MibNode root = (MibNode) getRoot();

    if (root._selfManagedTables != null)
      return root._selfManagedTables;

    int cnt = 0;

    for (MibLeafNode node = root; node != null; node = (MibLeafNode) node.getNext())
    {
      if (node.isTableNode())
      {
        SnmpTable table = ((MibNode) node).getSnmpTable();

        if (table != null && table.isProcessSnmpRequestDirectly() == true)
        {
          cnt++;
        }
      }
    }

    MibNode[] selfManagedTables = new MibNode[cnt];
    int index = 0;

    for (MibLeafNode node = root; node != null; node = (MibLeafNode) node.getNext())
    {
      if (node.isTableNode())
      {
        SnmpTable table = ((MibNode) node).getSnmpTable();

        if (table != null && table.isProcessSnmpRequestDirectly() == true)
        {
          selfManagedTables[index++] = (MibNode) node;
        }
      }
    }

    root._selfManagedTables = selfManagedTables;

    return selfManagedTables;
  } // end MibNode.getSelfManagedTables()

  /**
   * Same count-then-fill scan as getSelfManagedTables, but collecting every table node; the array
   * is built under the root's monitor and then cached on the root. The cache is checked before
   * locking.
   */
  MibNode[] getTableNodes()
  {
    MibNode root = (MibNode) getRoot();

    if (root._tableNodes != null)
      return root._tableNodes;

    synchronized (root)
    {
      int tableCount = 0;

      for (MibLeafNode n = root; n != null; n = (MibLeafNode) n.getNext())
      {
        if (n.isTableNode())
        {
          tableCount++;
        }
      }

      MibNode[] tables = new MibNode[tableCount];
      int index = 0;

      for (MibLeafNode n = root; n != null; n = (MibLeafNode) n.getNext())
      {
        if (n.isTableNode())
        {
          tables[index++] = (MibNode) n;
        }
      }

      root._tableNodes = tables;

      return tables;
    }
  } // end MibNode.getTableNodes()

  static boolean updateTablesForOid(MibNode root, SnmpPdu pdu, Oid oid)
  {
    return updateTablesForOidRefresh(root, pdu, oid, false);
  } // end MibNode.updateTablesForOid(MibNode,SnmpPdu,Oid)

  /**
   * With refresh set (GET), only the first table whose oid prefixes the requested oid is updated
   * and its result returned; if none matches, the result is false. Without refresh (GETNEXT),
   * tables that come before the oid and do not hold it are skipped, and the others are updated in
   * order. For example, if the oid lies in table A and B follows, A is updated and marked found,
   * then B is updated and B's result returned.
   */
  static boolean updateTablesForOidRefresh(MibNode root, SnmpPdu pdu, Oid oid, boolean refresh)
  {
    MibNode[] tables = root.getTableNodes();
    boolean ok = false;
    boolean found = false;

    for (int i = 0; i < tables.length; i++)
    {
      Oid tableOid = (Oid) tables[i].getName();
      // Positive id means the oid sorts after the table's own oid.
      int id = oid.compareTo(tableOid);
      boolean check = oid.startsWith(tableOid);

      if (refresh)
      {
        // only the table holding the oid is updated
        if (check)
          return updateTable(tables[i], pdu, oid);

        continue;
      }

      // tables before the oid that do not hold it are skipped
      if (!check && id > 0)
        continue;

      // ok holds only the result of the latest update, not a combination of all of them.
      ok = updateTable(tables[i], pdu, oid);

      if (found)
        return ok;

      SnmpTable table = tables[i].getSnmpTable();

      // A later table that already has rows ends the scan.
      if (id < 0 && table != null && table.getRowCount() > 0)
        return ok;

      // One more table is updated on the next pass, then the method returns.
      if (check)
        found = true;
    }

    return ok;
  } // end MibNode.updateTablesForOidRefresh(MibNode,SnmpPdu,Oid,boolean)

  /**
   * Returns true only when the table was actually refreshed; a null pdu, a missing table, a zero
   * or negative update interval, or an interval not yet elapsed leave it untouched.
   */
  private static boolean updateTable(MibLeafNode root, SnmpPdu pdu, Oid oid)
  {
    boolean ok = false;

    if (pdu == null)
      return ok;

    SnmpTable t = root.getSnmpTable();

    if (t != null && ((t._updateInterval > 0) && t.isTimeToUpdate() == true))
    {
      t.update(pdu, oid);
      t.update();
      // The timestamp is taken after both update calls, so the next interval is counted from the
      // end of this refresh.
      t.setLastUpdateTime(System.currentTimeMillis());
      ok = true;
    }

    return ok;
  } // end MibNode.updateTable(MibLeafNode,SnmpPdu,Oid)

  /**
   * Scalars and table leaves are gathered in getNext order, and that array is what the binary
   * searches run over. It is rebuilt only when missing or when the tree-changed flag is set, and
   * the flag is cleared once the new array is stored. The check runs outside the lock, so
   * concurrent callers may each rebuild.
   */
  MibLeafNode[] getLeafNodes()
  {
    MibNode root = (MibNode) getRoot();
    MibLeafNode[] ret = null;

    if (root._allLeafNodes == null || root._isTreeChanged)
    {
      synchronized (root)
      {
        int cnt = 0;

        for (MibLeafNode node = root; node != null; node = (MibLeafNode) node.getNext())
        {
          if (node.isTableLeafNode() || node.isScalarNode())
            cnt++;
        }

        ret = new MibLeafNode[cnt];
        cnt = 0;

        for (MibLeafNode node = root; node != null; node = (MibLeafNode) node.getNext())
        {
          if (node.isTableLeafNode() || node.isScalarNode())
            ret[cnt++] = node;
        }

        root._allLeafNodes = ret;
        root._isTreeChanged = false;
      }
    }
    else
      ret = root._allLeafNodes;

    return ret;
  } // end MibNode.getLeafNodes()

  /**
   * Returns false as soon as the oid falls under a leaf's prefix: a scalar's oid without its last
   * arc, or a table leaf's column oid. For example, scalar 1.3.6.1.2.1.1.5.0 gives prefix
   * 1.3.6.1.2.1.1.5, which 1.3.6.1.2.1.1.5.0 starts with, giving false. It returns true once a
   * prefix sorts after the oid, when startNode is null, or when a table leaf has no parent.
   */
  static boolean isOidWithinLeafRange(Oid oid, MibNode startNode)
  {
    if (startNode == null)
      return true;

    MibLeafNode[] leaves = startNode.getLeafNodes();

    for (int i = 0; i < leaves.length; i++)
    {
      Oid name = (Oid) leaves[i].getName();
      Oid oidZero = null;

      if (leaves[i].isScalarNode())
      {
        oidZero = name.suboid(0, name.getLength() - 1);
      }
      else
      {
        TreeNode2 parent = leaves[i].getParent();

        if (parent == null)
          return true;

        oidZero = (Oid) parent.getName();
      }

      if (oid.startsWith(oidZero))
        return false;

      if (oidZero.compareTo(oid) > 0)
        return true;
    }

    return true;
  } // end MibNode.isOidWithinLeafRange(Oid,MibNode)

  /**
   * An exact match that is not ready and accessible yields null; no other node is tried.
   */
  private static MibLeafNode binarySearch(MibLeafNode root, Comparable name)
  {
    MibLeafNode ret = (MibLeafNode) MiscUtil.binarySearch(((MibNode) root).getLeafNodes(), name);

    if (ret != null && isNodeReadyAndAccessible(ret) == false)
      ret = null;

    return ret;
  } // end MibNode.binarySearch(MibLeafNode,Comparable)

  /**
   * Starts from MiscUtil's next element after name. While the candidate is not ready and
   * accessible, it steps through getNext until it reaches another table leaf or scalar, or the end
   * of the tree, then checks again. Null means no later accessible leaf exists.
   */
  private static MibLeafNode binarySearchNextElement(MibLeafNode root, Comparable name)
  {
    MibLeafNode ret = (MibLeafNode) MiscUtil.binarySearchNextElement(((MibNode) root).getLeafNodes(), name);

    while (ret != null)
    {
      if (isNodeReadyAndAccessible(ret) == true)
        break;

      do
      {
        ret = (MibLeafNode) ret.getNext();
        if (ret == null)
          break;

        if (ret.isTableLeafNode())
          break;
      }
      while (ret.isScalarNode() == false);
    }

    return ret;
  } // end MibNode.binarySearchNextElement(MibLeafNode,Comparable)

  /**
   * Wraps a TableEntry in a new leaf whose parent is a new MibNode outside the tree. That parent
   * carries the column's MIB name and the table's object name, so code reading them through the
   * leaf's parent finds them. Returns null if no column of the table prefixes the oid.
   */
  private static MibLeafNode createNodeForSelfManagedTable(Oid oid,
                                                           MibNode tableNode, TableEntry entry)
  {
    // create the leaf node first
    MibLeafNode ret = new MibLeafNode(oid);
    ret.setTableEntryObject(entry);

    // create the parent node
    MibNode nodeInBinarySearchTree = new MibNode(oid);
    String mibNodeName = getMibNodeName(tableNode, oid);

    if (mibNodeName == null)
      return null;

    nodeInBinarySearchTree.setMibNodeName(mibNodeName);
    nodeInBinarySearchTree.setObjectName(tableNode.getObjectName());
    ret.setParent(nodeInBinarySearchTree);

    return ret;
  } // end MibNode.createNodeForSelfManagedTable(Oid,MibNode,TableEntry)

  // find out which self-managed table this oid should reside in and attach
  // the leaf node to the column node holding it
  static void attachToSelfManagedTable(MibNode root, MibLeafNode target)
  {
    // The target must already carry a full Oid as its name.
    Oid targetOid = (Oid) target.getName();
    MibNode[] selfManagedTables = root.getSelfManagedTables();

    if (selfManagedTables == null)
      return;

    for (int i = 0; i < selfManagedTables.length; i++)
    {
      Oid selfManagedTableOid = (Oid) selfManagedTables[i].getName();

      if (!targetOid.startsWith(selfManagedTableOid))
        continue;

      // search through all children of the entry node, if one child
      // is a parent of target, attach the leaf node to it
      TreeNode2 firstChild = selfManagedTables[i].getFirstChild();
      // Descends from the table node to its first child and then to that child's children, which
      // are scanned as the columns; the table node must have at least one child.
      firstChild = firstChild.getFirstChild();

      while (firstChild != null)
      {
        Oid eachColumnOid = (Oid) firstChild.getName();

        if (targetOid.startsWith(eachColumnOid))
        {
          // found it, attach it to this column
          target.setParent((MibNode) firstChild);
          return;
        }

        firstChild = firstChild.getNextSibling();
      }

      // Only the first table prefixing the target is examined, even if none of its columns match.
      return;
    }
  } // end MibNode.attachToSelfManagedTable(MibNode,MibLeafNode)

  /**
   * Merges the binary-search result with tables that process requests directly, taken in the order
   * of the cached array. Once a table's oid sorts after the binary-search result, that result
   * wins. Otherwise the table's MBean getNextOID(oid, pdu) is invoked, and a non-null answer must
   * be a TableEntry, which is wrapped and returned. A RuntimeMBeanException propagates; any other
   * failure is logged and that table treated as having no next entry.
   */
  static MibLeafNode findNextFromSelfManagedTable(MibNode root, Oid oid,
                                                  MibLeafNode retInBinarySearchTree, SnmpPdu pdu)
  {
    MibNode[] selfManagedTables = root.getSelfManagedTables();

    if (selfManagedTables == null)
      return retInBinarySearchTree;

    MBeanServerRegistry mbs = MBeanServerRegistry.getInstance();

    for (int i = 0; i < selfManagedTables.length; i++)
    {
      Oid tableOid = (Oid) selfManagedTables[i].getName();
      int posTableOid = 0;

      if (retInBinarySearchTree != null)
      {
        posTableOid = tableOid.compareTo(retInBinarySearchTree.getName());

        if (posTableOid > 0)
        {
          // current self-managed table comes after the result returned by BST,
          // return result from BST
          return retInBinarySearchTree;
        }
      }

      // search the self-managed table first because it may be before the result in BST
      posTableOid = tableOid.compareTo(oid);

      // a table before the requested oid is searched only if it holds that oid
      if (posTableOid < 0 && !oid.startsWith(tableOid))
        continue;

      String objectName = selfManagedTables[i].getObjectName();
      Object maxOid = null;

      try
      {
        maxOid = mbs.invoke(new ObjectName(objectName), "getNextOID",
            new Object[]{oid, pdu},
            new String[]{Oid.class.getName(), SnmpPdu.class.getName()});
      }
      catch (RuntimeMBeanException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        Logger2.error(e);
      }

      if (maxOid == null)
        continue;

      TableEntry entry = (TableEntry) maxOid;
      return createNodeForSelfManagedTable(entry.getOID(), selfManagedTables[i], entry);
    }

    return retInBinarySearchTree;
  } // end MibNode.findNextFromSelfManagedTable(MibNode,Oid,MibLeafNode,SnmpPdu)

  /**
   * A null root yields null. Tables are refreshed before searching so the binary search and the
   * MBean queries see current rows.
   */
  static MibLeafNode getNextNode(MibLeafNode root, Oid requestOid, SnmpPdu pdu)
  {
    MibLeafNode ret = null;

    if (root == null)
      return ret;

    MibNode mibRoot = (MibNode) root.getRoot();

    // any table in which can enable query to update data should first update the
    // stuff before the search result really returns
    Logger2.debug("snmpGetNext:" + requestOid);
    Logger2.debug("snmpGetNext got monitor");

    updateTablesForOid(mibRoot, pdu, requestOid);

    MibLeafNode elementInBinaryTree = null;

    // first try to search the binary tree, we may find it directly
    ret = binarySearchNextElement(mibRoot, requestOid);

    // we have to search all self-managed tables ahead of these leaf nodes found in BST.
    ret = findNextFromSelfManagedTable(mibRoot, requestOid, ret, pdu);
    Logger2.debug("snmpGetNext returned: " + ret);

    return ret;
  } // end MibNode.getNextNode(MibLeafNode,Oid,SnmpPdu)

  /**
   * The table holding the oid is refreshed first, then an exact binary search is tried. Failing
   * that, the tables that process requests directly are scanned in order, and the scan gives up at
   * the first one whose oid is not below the requested oid. The first table prefixing the oid is
   * asked through its MBean getOID, and the returned entry's oid is overwritten with the requested
   * one before wrapping.
   */
  static MibLeafNode getNodeForOid(MibLeafNode root, Oid oid, SnmpPdu pdu)
  {
    MibLeafNode ret = null;

    if (root == null)
      return ret;

    MibNode mibRoot = (MibNode) root.getRoot();

    Logger2.debug("snmpGet:" + oid);
    Logger2.debug("snmpGet got monitor");

    updateTablesForOidRefresh(mibRoot, pdu, oid, true);

    ret = binarySearch(mibRoot, oid);

    if (ret != null)
      return ret;

    MibNode[] selfManagedTables = mibRoot.getSelfManagedTables();

    if (selfManagedTables == null)
      return null;

    MBeanServerRegistry mbs = MBeanServerRegistry.getInstance();

    for (int i = 0; i < selfManagedTables.length; i++)
    {
      Oid tableOid = (Oid) selfManagedTables[i].getName();
      Logger2.debug("SNMP_GET, check self-managed table oid:" + tableOid);
      int comparison = tableOid.compareTo(oid);

      if (comparison >= 0)
        return null;

      if (oid.startsWith(tableOid))
      {
        String objectName = selfManagedTables[i].getObjectName();
        Object entry = null;

        try
        {
          entry = mbs.invoke(new ObjectName(objectName), "getOID", new Object[]{oid, pdu},
              new String[]{Oid.class.getName(), SnmpPdu.class.getName()});
        }
        catch (RuntimeMBeanException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          Logger2.error(e);
        }

        if (entry == null)
          return null;

        TableEntry tableEntry = (TableEntry) entry;
        tableEntry.setOID(oid);
        return createNodeForSelfManagedTable(oid, selfManagedTables[i], tableEntry);
      }
    }

    return null;
  } // end MibNode.getNodeForOid(MibLeafNode,Oid,SnmpPdu)

  /**
   * Walks the whole tree from the root in getNext order, whatever node it is called on, and
   * returns the first table node whose oid prefixes value, or null.
   */
  MibNode findTableForOid(Oid value)
  {
    MibLeafNode ret = (MibLeafNode) getRoot();

    while (ret != null)
    {
      while (ret.isTableNode() != true)
      {
        ret = (MibLeafNode) ret.getNext();

        if (ret == null)
          return null;
      }

      Oid oidZero = (Oid) ret.getName();

      if (value.startsWith(oidZero))
        return (MibNode) ret;

      ret = (MibLeafNode) ret.getNext();
    }

    return null;
  } // end MibNode.findTableForOid(Oid)

  @Override
  public int getAccess()
  {
    return _access;
  }

  public void setAccess(int value)
  {
    // Values are narrowed to a byte, so anything outside -128..127 wraps, e.g. 300 is stored as
    // 44.
    _access = (byte) value;
  }

  public void setAccess(String value)
  {
    _access = parseAccess(value);
  }

  /**
   * The order of the tests matters: "read-write" lacks "read-only" but contains "write", giving 3,
   * and "read-create" reaches the "create" test, giving 4. Null or unrecognized text gives 0.
   */
  static byte parseAccess(String s)
  {
    int ret = 0;

    if (s == null)
      return (byte) ret;

    // "not-accessible" keeps 0
    if (s.startsWith("not"))
      ret = 0;
    else if (s.indexOf("accessible-for-notify") >= 0)
      ret = 1;
    else if (s.indexOf("read-only") >= 0)
      ret = 2;
    else if (s.indexOf("write") >= 0)
      ret = 3;
    else if (s.indexOf("create") >= 0)
      ret = 4;

    return (byte) ret;
  } // end MibNode.parseAccess(String)

  public Oid getRowStatusOID()
  {
    return _rowStatusOID;
  } // end MibNode.getRowStatusOID()

  public void setRowStatusOID(Oid value)
  {
    _rowStatusOID = value;
  } // end MibNode.setRowStatusOID(Oid)

  public boolean isEntryStatus()
  {
    return _isEntryStatus;
  }

  public void setEntryStatus(boolean value)
  {
    _isEntryStatus = value;
  }

  @Override
  public boolean isRegistered()
  {
    return _isRegistered;
  }

  @Override
  public void setRegistered(boolean value)
  {
    _isRegistered = value;
  }

  @Override
  public TreeNode2 addChild(TreeNode2 newNode)
  {
    // A child added under a column node is renamed to the arcs after the column's oid. For
    // example, column 1.3.6.1.2.1.2.2.1.2 (10 arcs) and child 1.3.6.1.2.1.2.2.1.2.3 give the name
    // 3, and the node is flagged as having a partial name. getRawName supplies the full oid for
    // this cut.
    MibLeafNode node = (MibLeafNode) super.addChild(newNode);

    // need to change the name according to parent's name
    if (_isTableColumnNode)
    {
      Oid parentOid = (Oid) getName();
      Oid childOid = (Oid) node.getRawName();
      node.setName(childOid.suboid(parentOid.getLength(), childOid.getLength()));
      node.setPartialName(true);
    }

    ((MibNode) getRoot())._isTreeChanged = true;

    return node;
  } // end MibNode.addChild(TreeNode2)

  @Override
  public boolean removeChild(TreeNode2 node)
  {
    ((MibNode) getRoot())._isTreeChanged = true;

    // The name is saved and restored around the removal, so the detached node keeps the name it
    // had before super.removeChild ran.
    Comparable name = node.getName();
    boolean ret = super.removeChild(node);
    node.setName(name);

    return ret;
  } // end MibNode.removeChild(TreeNode2)

  @Override
  public void setPartialName(boolean value)
  {
    _isPartialName = value;
  }

  @Override
  public boolean isPartialName()
  {
    return _isPartialName;
  }

  public boolean isTreeChanged()
  {
    // The flag lives only on the root and is shared by every node of the tree.
    return ((MibNode) getRoot())._isTreeChanged;
  } // end MibNode.isTreeChanged()

  public void setTreeChanged(boolean value)
  {
    ((MibNode) getRoot())._isTreeChanged = value;
  } // end MibNode.setTreeChanged(boolean)

  /**
   * Reads the columns two levels below the table node and returns the MIB name of the first column
   * whose oid prefixes oid, or null if none does.
   */
  private static String getMibNodeName(MibNode node, Oid oid)
  {
    node = (MibNode) node.getFirstChild();
    node = (MibNode) node.getFirstChild();

    while (node != null)
    {
      Oid nodeOid = (Oid) node.getName();

      if (oid.startsWith(nodeOid))
        return node.getMibNodeName();

      node = (MibNode) node.getNextSibling();
    }

    return null;
  }

  /**
   * Filled lazily by getObjectName when not set explicitly.
   */
  String _objectName = null;
  String _mibNodeName = null;
  SnmpTable _table = null;
  Oid _rowStatusOID;
  /**
   * Holds 0 to 4 as produced by parseAccess when set from text.
   */
  byte _access = 0;
  byte _realSyntaxType = -1;
  boolean _isScalarNode = false;
  boolean _isTableNode = false;
  boolean _isGroupNode = false;
  boolean _isIndexNode = false;
  boolean _isTableColumnNode = false;
  boolean _isRegistered = false;
  boolean _isPartialName = false;
  boolean _isEntryStatus;
  /**
   * This field and the three cache arrays below are read and written only on the root node.
   */
  boolean _isTreeChanged = false;
  MibLeafNode[] _allLeafNodes = null;
  MibNode[] _tableNodes = null;
  MibNode[] _selfManagedTables = null;
  String[] _indice = null;
} // end class MibNode
