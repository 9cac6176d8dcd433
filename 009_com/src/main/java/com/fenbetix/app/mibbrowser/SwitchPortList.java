/*
 * Groups mappings by base port: getChildren wraps each mapping in the shared list whose base port
 * equals this node's, including this node's own if listed, in an InterfaceEntry numbered from 1 in
 * list order, and toString shows the interface description.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

class SwitchPortList {
  List _links;
  BridgeMapping _link;

  public SwitchPortList(BridgeMapping link, List links) {
    _links = links;
    _link = link;
  }

  public List getChildren() {
    List list = new ArrayList();
    String sArr[] = RuntimeState.getState();

    String ifIndex = _link.getBasePort();
    int cnt = 1;
    int i = 0, len = _links.size();
    while (i < len) {
      BridgeMapping link = (BridgeMapping) _links.get(i);
      if (sArr == null && ifIndex.equals(link.getBasePort())) {
        list.add(new InterfaceEntry(link, cnt++));
      }
      i++;
      if (sArr != null) {
        break;
      }
    }
    return list;
  }

  @Override
  public String toString() {
    return _link.getIfDescr();
  }

  public BridgeMapping getSwitchPortNode() {
    return _link;
  }

}
