/*
 * Wraps a DiscoveryLink for display in a list. When ifIndex is -1, toString shows the link's
 * ifDescr; otherwise it shows the localized "Interface." text followed by the number, for example
 * 3 after it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

class InterfaceItem
{
  DiscoveryLink link;
  int ifIndex;

  public InterfaceItem(DiscoveryLink link, int ifIndex)
  {
    this.link = link;
    this.ifIndex = ifIndex;
  }

  public DiscoveryLink getLink()
  {
    return this.link;
  }

  @Override
  public String toString() {
    if (this.ifIndex == -1)
    {
      return this.link.getIfDescr();
    }

    return MibBrowserUtil.getString("Interface.") + this.ifIndex;
  }
}
