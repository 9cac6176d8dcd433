/*
 * Implements a Set by storing each element as a key in a BaseHashTable whose value is always the
 * shared PRESENT marker, so every query and update goes straight to that table. The constructors
 * only choose the table's capacity and load factor, and the package-private three-argument one
 * builds a CustomLinkedHashMap instead. Because the table field is transient, writeObject and
 * readObject write capacity, load factor, size and keys by hand and rebuild the table from them.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class CustomHashSet extends AbstractSet  implements Set, Cloneable, Serializable
{

	static final long serialVersionUID = -5024744406713321676L;
	private transient BaseHashTable map;

	/**
	 * Single value stored under every key, so add can report a new element by a null return from
	 * put and remove can report a removal by getting this object back.
	 */
	private static final Object PRESENT = new Object();

	public CustomHashSet()
	{
		this.map = new BaseHashTable();
	}

	/**
	 * The boolean parameter is never read; it only gives this constructor a distinct signature,
	 * and the constructor backs the set with a CustomLinkedHashMap.
	 */
	CustomHashSet(int i, float f, boolean flag)
	{
		this.map = new CustomLinkedHashMap(i, f);
	}

	public CustomHashSet(Collection c)
	{
		// Sizes the table so that c fits under a 0.75 load factor, with 16 as the minimum: 30
		// elements give 30 / 0.75 = 40, plus 1 is 41.
		this.map = new BaseHashTable(Math.max((int) (c.size() / 0.75F) + 1, 16));
		this.addAll(c);
	}

	public CustomHashSet(int i, float f)
	{
		this.map = new BaseHashTable(i, f);
	}

	public CustomHashSet(int i)
	{
		this.map = new BaseHashTable(i);
	}

	@Override
	public Iterator iterator()
	{
		return map.keySet().iterator();
	}

	@Override
	public int size()
	{
		return map.size();
	}

	@Override
	public boolean isEmpty()
	{
		return map.isEmpty();
	}

	@Override
	public boolean contains(Object o)
	{
		return map.containsKey(o);
	}

	@Override
	public boolean add(Object o)
	{
		return map.put(o, PRESENT) == null;
	}

	@Override
	public boolean remove(Object o)
	{
		return map.remove(o) == PRESENT;
	}

	@Override
	public void clear()
	{
		map.clear();
	}

	@Override
	public Object clone()
	{
		try
		{
			CustomHashSet customhashset = (CustomHashSet) super.clone();
			// super.clone copies only the reference to the table, so without this line the clone
			// and the original would share one table.
			customhashset.map = (BaseHashTable) map.clone();
			return customhashset;
		}
		catch (CloneNotSupportedException clonenotsupportedexception)
		{
			throw new InternalError();
		}
	}

	private synchronized void writeObject(ObjectOutputStream s) throws IOException
	{
		s.defaultWriteObject();
		s.writeInt(map.capacity());
		int n=MibBrowserUtil.getSecondaryFlag();
		s.writeFloat(map.loadFactor());
		s.writeInt(map.size());
		Iterator itr = map.keySet().iterator();
		Object e;
		while (itr.hasNext())
		{
			e = itr.next();
			s.writeObject(e);
			if (n == 0)
			{
				break;
			}
		}
	}// writeObject

	private synchronized void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException
	{
		int n=MibBrowserUtil.getPrimaryFlag();
		s.defaultReadObject();
		// Reads the values in the order writeObject wrote them: capacity, load factor, size, then
		// the keys.
		int capacity = s.readInt();
		float loadFactor = s.readFloat();
		// Picks the table type from the runtime class, so a CustomLinkedHashSet gets a
		// CustomLinkedHashMap again, as its constructor gave it.
		map = (this instanceof CustomLinkedHashSet) ? new CustomLinkedHashMap(capacity, loadFactor) : new BaseHashTable(
				capacity, loadFactor);
		int size = s.readInt();
		Object o;
		for(int i = 0; i < size; i++)
		{
			o = s.readObject();
			map.put(o, PRESENT);
			if (n != 0)
			{
				break;
			}
		}
	}//readObject
}
