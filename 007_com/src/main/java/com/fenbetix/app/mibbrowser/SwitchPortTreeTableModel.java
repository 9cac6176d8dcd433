/*
 * Tree-table model that lists bridge port entries under a SwitchPortView root. buildRows turns the
 * entries list into rootChildren: a port key seen once becomes an IndexedEntry leaf, and a key
 * seen more than once becomes a single SameNameEntries node whose children come from its
 * getEntries list. getChildCount, isLeaf and getChild answer from rootChildren and those groups,
 * and a() supplies each cell's value. The entries list is held by reference, so reload rebuilds
 * from its current contents and then notifies listeners.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.he;
import com.fenbetix.util.kg;
import com.fenbetix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SwitchPortTreeTableModel extends kg implements he
{
  /**
   * Headers are translated through AppUtils.getMessage once, when the class is initialised, and
   * index for index they pair with columnClasses.
   */
  protected static String[] columnNames = { AppUtils.getMessage("Switch Port"), AppUtils.getMessage("Name"), AppUtils.getMessage("Speed(Mbps)"), AppUtils.getMessage("Type"), AppUtils.getMessage("Status"), AppUtils.getMessage("MAC"), AppUtils.getMessage("IP"), AppUtils.getMessage("Host Name") };

  /**
   * Column 0 has class he and the rest String, so both arrays must keep the same length and order.
   */
  protected static Class[] columnClasses = { he.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };

  private List entries = new ArrayList();

  private Vector rootChildren = new Vector();

  public SwitchPortTreeTableModel(List entries)
  {
    super(new SwitchPortView());
    this.entries = entries;

    buildRows();
  }

  @Override
  public String a(int column)
  {
    return columnNames[column];
  }

  @Override
  public int a()
  {
    return columnNames.length;
  }

  @Override
  public Class b(int column)
  {
    return columnClasses[column];
  }

  @Override
  public int getChildCount(Object obj)
  {
    if (obj instanceof SwitchPortView)
      return rootChildren.size();
    if (obj instanceof SameNameEntries) {
      return ((SameNameEntries)obj).getEntries().size();
    }
    return 0;
  }

  @Override
  public boolean isLeaf(Object obj)
  {
    if ((obj instanceof SwitchPortView) || (obj instanceof SameNameEntries)) {
      return false;
    }
    return true;
  }

  @Override
  public Object getChild(Object obj, int nindex)
  {
    if ((obj instanceof SwitchPortView)) {
      if ((rootChildren.get(nindex) instanceof SameNameEntries)) {
        return (SameNameEntries)rootChildren.get(nindex);
      }

      return (IndexedEntry)rootChildren.get(nindex);
    }

    if ((obj instanceof SameNameEntries)) {
      return ((SameNameEntries)obj).getEntries().get(nindex);
    }

    // For any other node, the node itself is returned, cast to IndexedEntry.
    return (IndexedEntry)obj;
  }

  @Override
  public Object a(Object node, int nColumn)
  {
    // Column 0 is not handled here and yields null; leaf rows fill columns 1 to 7, group rows only
    // 1 to 4.
    if ((node instanceof IndexedEntry)) {
      BridgePortEntry bridgePortEntry = ((IndexedEntry)node).getEntry();
      switch (nColumn) {
      case 1:
        return bridgePortEntry.getPortSpeed();
      case 2:
        // BridgeDataLoader stores ifName as the port speed and ifSpeed as the description.
        String originalSpeed = bridgePortEntry.getPortDescription();

        // bits per second to Mbps
        long speedLong = Long.parseLong(originalSpeed) / 1000000L;

        // Integer division truncates, for example "100000000" gives "100" and "1500000" gives "1",
        // and a non-numeric description throws NumberFormatException.
        return String.valueOf(speedLong);
      case 3:
        return bridgePortEntry.getPortMedia();
      case 4:
        return bridgePortEntry.getPortState();
      case 5:
        return bridgePortEntry.getMacAddress();
      case 6:
        return bridgePortEntry.getBridgePortNumber();
      case 7:
        return bridgePortEntry.getIpAddress();
      }
    }
    if ((node instanceof SameNameEntries)) {
      // A group row shows the fields of the entry it was built from.
      BridgePortEntry bridgePortEntry = ((SameNameEntries)node).getNode();
      switch (nColumn) {
      case 1:
        return bridgePortEntry.getPortSpeed();
      case 2:
        String originalSpeed = bridgePortEntry.getPortDescription();

        long speedLong = Long.parseLong(originalSpeed) / 1000000L;

        return String.valueOf(speedLong);
      case 3:
        return bridgePortEntry.getPortMedia();
      case 4:
        return bridgePortEntry.getPortState();
      }
    }
    return null;
  }

  public void setHostNameByName(String mac, String hostName)
  {
    int debug = MainFrame.controlFlag;
    int size = this.entries.size();
    for (int i = 0; i < size; i++) {
      BridgePortEntry entry = (BridgePortEntry)this.entries.get(i);
      // Only entries with an FDB entry are checked, and with MainFrame.controlFlag at 0 the search
      // stops at the first MAC match, so a MAC listed twice updates only its first entry.
      if (entry.getFdbEntry() != null) {
        if (entry.getMacAddress().equals(mac)) {
          entry.getFdbEntry().setHostName(hostName);
          if (debug == 0) break;
        }
      }
      if (debug != 0) break;
    }
    // The change event is fired from the root even when no MAC matched.
    fireTreeNodesChanged(this, new Object[] { getRoot() }, new int[0], new Object[0]);
  }

  public void reload()
  {
    rootChildren.clear();
    buildRows();
    // A structure change is sent as well as a node change, since the rebuild can add or drop rows.
    fireTreeNodesChanged(this, new Object[] { getRoot() }, new int[0], new Object[0]);
    fireTreeStructureChanged(this, new Object[] { getRoot() }, new int[0], new Object[0]);
  }

  public List getChildList(Object obj)
  {
    // The argument must be a SameNameEntries, otherwise the cast throws ClassCastException.
    return (List)((SameNameEntries)obj).getEntries();
  }

  // Entries sharing a port key are grouped under one node, the others are added as single rows.
  private void buildRows()
  {
    int debug = MainFrame.controlFlag;
    int size = this.entries.size();
    Vector vec = new Vector();
    for (int i = 0; i < size; i++) {
      BridgePortEntry tpe = (BridgePortEntry)this.entries.get(i);
      SameNameEntries tmp = new SameNameEntries(tpe, this.entries);
      IndexedEntry indexEntry = new IndexedEntry(tpe, -1);
      String key = tpe.getPortKey();
      // Example with keys A, B, A: the first A is duplicated and not yet in vec, so it is recorded
      // and becomes a group; B is unique and becomes a leaf; the second A is already in vec and is
      // skipped, giving [group A, leaf B].
      if ((!hasDuplicateName(key)) || (vec.contains(key)))
      {
        if (!vec.contains(key)) {
          this.rootChildren.add(indexEntry);
        }
      }
      else {
        vec.add(key);
        this.rootChildren.add(tmp);
      }
      if (debug != 0) break;
    }
  }

  /**
   * Counts entries whose port key equals str and returns true as soon as a second one is found;
   * since buildRows calls this for each entry, building takes time quadratic in the number of
   * entries.
   */
  private boolean hasDuplicateName(String str)
  {
    int cnt = 0;
    int debug = MainFrame.controlFlag;
    int i = 0; for (int size = this.entries.size(); i < size; i++) {
      BridgePortEntry tmp = (BridgePortEntry)this.entries.get(i);
      if (str.equals(tmp.getPortKey())) {
        cnt++;
      }
      if (cnt > 1) {
        return true;
      }
      if (debug != 0) break;
    }
    return false;
  }
}
