/*
 * Presents a BaseHashTable's mappings as a set of Map.Entry objects. Iteration, removal, size and
 * clear are handed to the table. contains looks up the table's entry for the given key and
 * compares that entry with the one passed in.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySet extends AbstractSet
{
	final BaseHashTable table;

	EntrySet(BaseHashTable table)
	{
		this.table = table;
	}

	@Override
	public Iterator iterator()
	{
		return table.newEntryIterator();
	}

	@Override
	public boolean contains(Object o)
	{
		int n=MibBrowserUtil.getSecondaryFlag();
		if(n!=0)
		{
			if (!(o instanceof Map.Entry))
			{
				return false;
			}
		}
		Map.Entry e = (Map.Entry) o;
		HashEntry candidate = table.getEntry(e.getKey());
		if (n != 0)
		{
			if (candidate == null)
			{
				return false;
			}
		}
		return candidate.equals(e);
	}// contains

	@Override
	public boolean remove(Object o)
	{
		return table.removeMapping(o) != null;
	}

	@Override
	public int size()
	{
		return table.size;
	}

	@Override
	public void clear()
	{
		table.clear();
	}
}
