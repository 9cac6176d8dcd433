/*
 * Every constructor passes the flag argument that makes SerializableHashSet use a LinkedHashMap2;
 * the defaults are capacity 16 and load 0.75.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

public class OrderedHashSet extends SerializableHashSet implements Set, Cloneable, Serializable
{
	public OrderedHashSet(int initialCapacity, float loadFactor)
	{
		super(initialCapacity, loadFactor, true);
	}

	public OrderedHashSet(int initialCapacity)
	{
		super(initialCapacity, 0.75F, true);
	}

	public OrderedHashSet()
	{
		super(16, 0.75F, true);
	}

	public OrderedHashSet(Collection c)
	{
		// Capacity is twice the collection size, at least 11: 3 elements give 11, 10 give 20.
		super(Math.max(2 * c.size(), 11), 0.75F, true);
		addAll(c);
	}
}
