/*
 * A tree node for one forwarding entry. Its children are InterfaceItem wrappers built from the
 * entries in the shared list that have the same base port as this entry, numbered from 1 in list
 * order. toString returns the entry's interface description.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

class SwitchPortItem {
    List _links;
    ForwardingEntry _link;

    public SwitchPortItem(ForwardingEntry link, List links) {
        _links = links;
        _link = link;
    }

    public List getChildren() {
        List childItems = new ArrayList();
        int linkCount = 1;
        String thisPort = _link.getBasePort();
        for (int i=0,bm=BuildMode.getMode(),size=_links.size(); i<size; i++) {
            ForwardingEntry link = (ForwardingEntry) _links.get(i);
            if (bm != 0)
            {
                // A match includes this entry itself if it is in the list. For example, three
                // entries on port 5 give children numbered 1, 2 and 3.
                if (thisPort.equals(link.getBasePort())) {
                    childItems.add(new InterfaceItem(link, linkCount++));
                }
            }
            if (bm == 0)
                break;
        }
        return childItems;
    }

    public String toString() {
        return _link.getIfDescr();
    }

    public ForwardingEntry getSwitchPortNode() {
        return _link;
    }
}
