/*
 * Provides a value view over a HashBase. Clear empties the whole map, and membership uses the
 * map's value search.
 */
package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class LinkedHashMapValues extends AbstractCollection
{
	final HashBase map;

	LinkedHashMapValues(HashBase m)
	{
		this.map = m;
	}

	@Override
	public Iterator iterator()
	{
		return this.map.newValueIterator();
	}

	@Override
	public int size()
	{
		return this.map.size;
	}

	@Override
	public boolean contains(Object o)
	{
		return this.map.containsValue(o);
	}

	@Override
	public void clear()
	{
		this.map.clear();
	}
}
