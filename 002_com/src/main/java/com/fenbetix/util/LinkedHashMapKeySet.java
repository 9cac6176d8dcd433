/*
 * Provides a key view over a HashBase. Removal and clear write through to the map, and size reads
 * the map's field directly.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

class LinkedHashMapKeySet extends AbstractSet
{
	final HashBase map;

	LinkedHashMapKeySet(HashBase m)
	{
		this.map = m;
	}

	@Override
	public Iterator iterator()
	{
		return this.map.newKeyIterator();
	}

	@Override
	public int size()
	{
		return this.map.size;
	}

	@Override
	public boolean contains(Object o)
	{
		return this.map.containsKey(o);
	}

	@Override
	public boolean remove(Object o)
	{
		return this.map.removeEntryForKey(o) != null;
	}

	@Override
	public void clear()
	{
		this.map.clear();
	}
}
