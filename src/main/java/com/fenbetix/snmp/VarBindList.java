package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * A growable list of variable bindings.
 * <p>
 * Better performance can be achieved if the application can predict the size of the VarBindList, 
 * because the backing array then does not have to be resized. In this case, it should create a VarBindList 
 * like the following:
 * 		<code>
 *		VarBindList vbl = new VarBindList(30);
 *		<code>
 * <p>
 */
public class VarBindList implements Serializable 
{
	private static final int DEFAULT_CAPACITY = 3;

	/**
	 * Variable Bindings.
	 * @serial
	 */
	VarBind[] _varbinds = null;
	
	/**
	 * Next empty slot.
	 * @serial
	 */
	int _upperBound;
	
	/**
	 * Current capacity of the backing array.
	 * @serial
	 */
	int _capacity;
	
	/**
	 * Capacity restored by clear().
	 */
	int _initialSize;
	float _loadFactory;
	
	/**
	 * Constructor.
	 */
	public VarBindList()
	{
		this(DEFAULT_CAPACITY);
	}

	/**
	 * Constructor.
	 * 
	 * @param capacity length of Variable Binding list.
	 */
	public VarBindList(int capacity)
	{		
		_upperBound = 0;
		_capacity = DEFAULT_CAPACITY;
		_initialSize = _capacity;
		_loadFactory = 1.5f;
			
		// A capacity of 0 falls back to DEFAULT_CAPACITY, so the backing array never starts empty.
		// A negative value makes the array allocation throw NegativeArraySizeException.
		if (capacity == 0)
			capacity = DEFAULT_CAPACITY;
			
		_capacity =  capacity;
		_initialSize = capacity;
		_varbinds = new VarBind[capacity];
	}

	
	/**
	 * Append a VarBind to the VarBindList.
	 * 
	 * @param  varbind VarBind to be added to the VarBindList.
	 */	
	public synchronized void add(VarBind varbind)
	{
		// The array grows only when it is full, by _loadFactory. From the default 3 the capacity
		// goes to 4, then 6, then 9.
		if (_upperBound == _capacity)
		{
			int newCapacity = Math.max((int) (_capacity * _loadFactory), _capacity + 1);
			resize(newCapacity);
		}
		
		_varbinds[_upperBound++] = varbind;
	}

	/**
	 * Retrieves the VarBind at specified position of VarBindList.
	 *
	 * @param position position in VarBindList of the wanted VarBind. 
	 * 	Position is numbered from 0. 
	 * @return VarBind at the specified postion.
	 */
	public synchronized VarBind get(int position)
	{	
		rangeCheck(position);
		
		return _varbinds[position];
	}
	
	/**
	 * Replace the VarBind at the specified position with new one.
	 *
	 * @param position position in VarBindList to be replaced with a new one.
	 *  Position is numbered from 0.
	 * @param newVb newVb the new VarBind.
	 */
	public synchronized void set(int position, VarBind newVb)
	{
		rangeCheck(position);
		_varbinds[position] = newVb;
	}

	/**
	 * Append an array of VarBinds to the VarBindList.
	 * @param varbinds an array of VarBind.
	 */
	public synchronized void add(VarBind[] varbinds)
	{
		for (int i = 0; i < varbinds.length; i++)
		{
			add(varbinds[i]);
		}
	}

	/**
	 * Increases the capacity of this VarBindList.
	 * This method will enlarge the capacity only when the requried
	 * capacity is greater than the current valid capacity.
	 *
	 * @param minCapacity minimum capacity needed.
	 */
	public synchronized void ensureCapacity(int minCapacity)
	{
		// This never shrinks the array; asking for no more than the current capacity leaves it
		// untouched.
		if (_capacity >= minCapacity)
			return;

		//
		// enlarge _capacity
		//
		_capacity = _capacity * 3 / 2 + 1;
		// The usual step is one and a half plus one, so 3 becomes 5. A larger request is taken as
		// is, so asking for 10 from 3 gives 10.
		if (_capacity < minCapacity)
			_capacity = minCapacity;

		//
		// resize _varbinds
		//
		VarBind[] oldvbs = _varbinds;
		_varbinds = new VarBind[_capacity];
		// Only the first _upperBound slots hold elements, so only those are copied.
		System.arraycopy(oldvbs, 0, _varbinds, 0, _upperBound);
	}

	/**
	 * Appends a VarBindList at the end of the current.
	 * @param another another VarBindList.
	 */
	public synchronized void add(VarBindList another)
	{
		if (another == null)
			return;
		
		// The other list is copied to an array first, so appending a list to itself adds each
		// element exactly once.
		add(another.toArray());
	}
	
	/**
	 * Remove all VarBinds from this VarBindList.
	 */
	public synchronized void clear()
	{	
		// This also drops a grown array back to the constructor's capacity.
		_capacity = _initialSize;
		_varbinds = new VarBind[_capacity];
		_upperBound = 0;
	}

	/**
	 * Remove all VarBinds starting at the specified position.
	 *
	 * @param position the start position from which all subsequent 
	 *  wll be removed(0 based).
	 */
	public synchronized void clear(int position)
	{	
		// position must be below size(), so this always throws on an empty list and cannot
		// truncate at the very end.
		rangeCheck(position);

		// Removed slots are nulled so the array keeps no references past _upperBound.
		for (int i = position; i < _upperBound; i++)
			_varbinds[i] = null;

		_upperBound = position;
	}

	/**
	 * Remove the VarBind from this VarBindList at the specified position.
	 *
	 * @param position position of the variable binding to be removed from 
	 * this VarBindList. Valid range from 0 to (VarBindList.size() - 1).
	 * @return the removed VarBind.
	 */
	public synchronized VarBind remove(int position)
	{
		rangeCheck(position);

		VarBind varbind = _varbinds[position];

		// Later elements shift left by one, which keeps the list contiguous and in order.
		if (position != _upperBound - 1)
			for (int i = position; i < _upperBound - 1; i++)
				_varbinds[i] = _varbinds[i + 1];
		else
			_varbinds[position] = null;

		_upperBound--;

		return varbind;
	}

	/**
	 * Return the size of this VarBindList.
	 * @return number of VarBinds in this VarBindList.
	 */
	public synchronized int size()
	{
		return _upperBound;
	}

	/** 
	 * Returns true if this VarBindList is empty.
	 * @return <bold>true</bold> if this VarBindList is empty, 
	 * otherwise <bold>false</bold>.
	 */
	public synchronized boolean isEmpty()
	{		
		return (_upperBound == 0);
	}

	/**
	 * Convert VarBindList to an array of VarBinds.
	 * @return a VarBind object array.
	 */
	public synchronized VarBind[] toArray()
	{
		// The result is sized to the element count, not the capacity, and changing it does not
		// change this list.
		VarBind[] vbs = new VarBind[_upperBound];
		for (int i = 0; i < _upperBound; i++)
		{
			vbs[i] = _varbinds[i];
		}
		
		return (vbs);
	}

	/**
	 * Replaces the backing array with one of the given capacity, copying the current contents.
	 */
	synchronized void resize(int newCapacity)
	{
		VarBind[] newVars = new VarBind[newCapacity];
				
		for (int i=0; i < _varbinds.length; i++) {
			newVars[i] = _varbinds[i]; 
		}
		_varbinds = newVars;
		_capacity = newCapacity;
	}

	/**
	 * Compares the specified object with this VarBindList for equality. 
	 * Two VarBindList are equal if they contain the same elements in 
	 * the same order.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (obj == null || !(obj instanceof VarBindList))
			return false;

		VarBindList other = (VarBindList) obj;
		// Spare capacity is ignored; only live elements are compared, and null matches null.
		if (_upperBound != other._upperBound)
			return false;

		for (int i = 0; i < _upperBound; i++)
		{
			VarBind vb = _varbinds[i];
			if (vb == null ? other._varbinds[i] != null : !vb.equals(other._varbinds[i]))
				return false;
		}

		return true;
	}

	/**
	 * Returns the hash code value for this VarBindList.
	 */
	@Override
	public int hashCode()
	{
		int hashCode = 1;
		for (int i = 0; i < _upperBound; i++)
		{
			VarBind vb = (_varbinds[i]);
			// This is the java.util.List hashCode formula over the live elements, which keeps it
			// consistent with equals.
			hashCode = 31 * hashCode + (vb == null ? 0 : vb.hashCode());
		}
		return hashCode;
	}

	private void rangeCheck(int index) {
		// Valid indexes run from 0 to size()-1 and are checked against the count, not the array
		// length.
		if(index >= this.size() || index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size());
		}
	}

}
