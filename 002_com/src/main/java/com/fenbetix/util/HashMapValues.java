/*
 * Provides a view of a HashMapCore's values: size and membership query the map on every call, and
 * iteration uses HashMapValueIterator.
 */
package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class HashMapValues extends AbstractCollection
{
	final HashMapCore map;

	HashMapValues(HashMapCore m)
	{
		this.map = m;
	}

	@Override
	public Iterator iterator()
	{
		return new HashMapValueIterator(this);
	}

	@Override
	public int size()
	{
		return this.map.size();
	}

	@Override
	public boolean contains(Object o)
	{
		return this.map.containsValue(o);
	}
}
