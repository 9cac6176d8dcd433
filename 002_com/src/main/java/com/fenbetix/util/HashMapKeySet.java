/*
 * Provides a view of a HashMapCore's keys: size and membership query the map on every call, and
 * iteration uses HashMapKeyIterator.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

class HashMapKeySet extends AbstractSet
{
	final HashMapCore map;

	HashMapKeySet(HashMapCore m)
	{
		this.map = m;
	}

	@Override
	public Iterator iterator()
	{
		return new HashMapKeyIterator(this);
	}

	@Override
	public int size()
	{
		return this.map.size();
	}

	@Override
	public boolean contains(Object o)
	{
		return this.map.containsKey(o);
	}
}
