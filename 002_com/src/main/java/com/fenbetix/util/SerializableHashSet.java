/*
 * Stores each element as a key of a HashBase, with one shared PRESENT object as every value. The
 * three-argument constructor uses a LinkedHashMap2 instead, and OrderedHashSet relies on it.
 * Because the map is transient, writeObject writes the capacity, load factor, size and then the
 * keys, and readObject reads them back in that order and rebuilds the map. clone gives the copy
 * its own cloned map.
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

public class SerializableHashSet extends AbstractSet implements Set,
		Cloneable, Serializable
{
	static final long serialVersionUID = -5024744406713321676L;
	private transient HashBase map;
	/**
	 * The same placeholder value is stored for every key; remove compares against it.
	 */
	private static final Object PRESENT = new Object();

	public SerializableHashSet()
	{
		this.map = new HashBase();
	}

	public SerializableHashSet(Collection c)
	{
		// Sized so the collection fits below a 0.75 load, with a minimum of 16: for 30 elements,
		// 30/0.75 + 1 = 41.
		this.map = new HashBase(Math.max(
				(int) (c.size() / 0.75F) + 1, 16));
		this.addAll(c);
	}

	public SerializableHashSet(int initialCapacity, float loadFactor)
	{
		this.map = new HashBase(initialCapacity, loadFactor);
	}

	public SerializableHashSet(int initialCapacity)
	{
		this.map = new HashBase(initialCapacity);
	}

	/**
	 * The boolean only gives this constructor a distinct signature; its value is ignored.
	 */
	SerializableHashSet(int initialCapacity, float loadFactor, boolean dummy)
	{
		this.map = new LinkedHashMap2(initialCapacity, loadFactor);
	}

	@Override
	public Iterator iterator()
	{
		return this.map.keySet().iterator();
	}

	@Override
	public int size()
	{
		return this.map.size();
	}

	@Override
	public boolean isEmpty()
	{
		return this.map.isEmpty();
	}

	@Override
	public boolean contains(Object o)
	{
		return this.map.containsKey(o);
	}

	@Override
	public boolean add(Object o)
	{
		// True only when put reports no previous value, that is, when the element was new.
		return this.map.put(o, PRESENT) == null;
	}

	@Override
	public boolean remove(Object o)
	{
		return this.map.remove(o) == PRESENT;
	}

	@Override
	public void clear()
	{
		this.map.clear();
	}

	@Override
	public Object clone()
	{
		try
		{
			SerializableHashSet t = (SerializableHashSet) super.clone();
			// Without its own map, the clone would share storage with the original.
			t.map = (HashBase) this.map.clone();
			return t;
		} catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	private synchronized void writeObject(ObjectOutputStream s)
			throws IOException
	{
		boolean bl = MibBrowserUtil.isDisabled();
		s.defaultWriteObject();
		// The write order must match the read order in readObject.
		s.writeInt(this.map.capacity());
		s.writeFloat(this.map.loadFactor());
		s.writeInt(this.map.size());
		Iterator i = this.map.keySet().iterator();
		while (i.hasNext())
		{
			s.writeObject(i.next());
			if (!bl)
			{
				continue;
			}
			break;
		}
	}

	private synchronized void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException
	{
		boolean b = MibBrowserUtil.isEnabled();
		s.defaultReadObject();
		boolean bl = b;
		int capacity = s.readInt();
		float loadFactor = s.readFloat();
		// The map type follows the runtime class, since the map itself is not serialized.
		this.map = (this instanceof OrderedHashSet) ? (HashBase) new LinkedHashMap2(
					capacity, loadFactor)
					: new HashBase(capacity, loadFactor);
		int size = s.readInt();
		int i = 0;
		while (i < size)
		{
			Object e = s.readObject();
			this.map.put(e, PRESENT);
			++i;
			if (!bl)
			{
				break;
			}
		}
	}

	private static IOException checkIoException(IOException ioException)
	{
		return ioException;
	}

}
