/*
 * Provides an entry view over a HashBase. Iteration, removal and clear go straight to the map, and
 * size reads its size field.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class LinkedHashMapEntrySet extends AbstractSet
{
	final HashBase map;

	LinkedHashMapEntrySet(HashBase m)
	{
		this.map = m;
	}

	@Override
	public Iterator iterator()
	{
		return this.map.newEntryIterator();
	}

	@Override
	public boolean contains(Object o)
	{
		boolean bl = MibBrowserUtil.isDisabled();
		if (!bl) {
			if (!(o instanceof Map.Entry)) return false;
		}
		Map.Entry entry = (Map.Entry)o;
		// The entry is found by key, then compared as a whole, so a matching key with a different
		// value gives false.
		HashEntry2 candidate = this.map.getEntry(entry.getKey());
		if (!bl) {
			if (candidate == null) return false;
		}
		boolean by = candidate.equals(entry);
		if (!bl) {
			if (by) return true;
			by = false;
		}
		return by;
	}

	@Override
	public boolean remove(Object o)
	{
		return this.map.removeMapping(o) != null;
	}

	@Override
	public int size()
	{
		return this.map.size;
	}

	@Override
	public void clear()
	{
		this.map.clear();
	}
}
