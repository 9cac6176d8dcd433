/*
 * Holds a zf link and an interface index, with toString giving its display label.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

class InterfaceItem {
    zf _link;
    int _index;

    public InterfaceItem(zf link, int index) {
        this._link = link;
        this._index = index;
    }

    public zf getLink() {
        return this._link;
    }

    public String toString() {
        // An index of -1 uses the link's getIfDescr, while any other index, e.g. 3, gives the
        // looked-up "Interface." text followed by 3.
        return (this._index != -1 ? MibBrowserUtil.getString("Interface.") + this._index : this._link.getIfDescr());
    }
}
