/*
 * Pairs a BridgeMapping with an interface index for display.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

/**
 * Wrapper object for interface info
 */
class InterfaceEntry
{
	BridgeMapping _link;
	int _index;

	public InterfaceEntry( BridgeMapping link, int ifIndex )
	{
		_link = link;
		_index = ifIndex;
	}

	public BridgeMapping getLink()
	{
		return _link;
	}

	@Override
	public String toString()
	{
		// An index of -1 marks an unknown index, so the text falls back to the link's ifDescr;
		// index 3 shows the string found under key Interface. followed by 3.
		if ( _index != -1 ) // interface index known
			return MibBrowserUtil.getString( "Interface." ) + _index;
		return _link.getIfDescr();
	}
}
