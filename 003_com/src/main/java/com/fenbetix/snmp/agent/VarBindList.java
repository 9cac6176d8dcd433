/*
 * Keeps VarBind entries in insertion order in a growable array, with slots below _upperBound in
 * use and the rest spare. The single-item add grows the array through resize before writing, and
 * ensureCapacity grows it ahead of time. Index access goes through rangeCheck, so only positions
 * below size() are reachable, and equals and hashCode look only at used slots.
 */
package com.fenbetix.snmp.agent;

/*

A list of SNMP VarBind objects

 */

public class VarBindList implements java.io.Serializable
{
    static final private int DEFAULT_CAPACITY = 3;

    /**
     * Backing array; slots at or beyond _upperBound hold no entries of the list.
     */
    VarBind[] _varbinds = null;

    /**
     * Number of stored entries, which is also the next free slot for add.
     */
    int _upperBound = 0;

    int _capacity;
    int _initialSize;
    float _loadFactory;

    public VarBindList()
    {
        this(DEFAULT_CAPACITY);
    }

    public VarBindList(int size)
    {
        // A size of 0 falls back to DEFAULT_CAPACITY; the capacity chosen is kept in _initialSize
        // so clear() can return to it.
        _initialSize = _capacity = DEFAULT_CAPACITY;
        _loadFactory = 1.5f;

        if(size != 0)
            _capacity = size;

        _initialSize = _capacity;
        _varbinds = new VarBind[_capacity];
    }

    // Check if this list has reached its capacity
    public synchronized void add(VarBind varBind)
    {
        // The max with _capacity + 1 matters when scaling rounds down: capacity 1 gives (int)1.5 =
        // 1, so the array grows to 2 instead; from 3 it grows to 4, then 6.
        if(_upperBound == _capacity)
            resize(Math.max((int)(_capacity * _loadFactory), _capacity + 1));

        _varbinds[_upperBound++] = varBind;
    }

    public synchronized VarBind get(int n)
    {
        rangeCheck(n);
        return _varbinds[n];
    }

    public synchronized void set(int n, VarBind vb)
    {
        rangeCheck(n);
        _varbinds[n] = vb;
    }

    public synchronized void add(VarBind[] vbs)
    {
        for(int i = 0; i < vbs.length; i++)
            add(vbs[i]);
    }

    public synchronized void ensureCapacity(int capacity)
    {
        if (_capacity < capacity)
        {
            // Grows to one and a half times plus one, e.g. 4 becomes 7, or straight to the
            // requested capacity if that is larger.
            _capacity = ((_capacity * 3) / 2 + 1);

            if(_capacity < capacity)
                _capacity = capacity;

            VarBind[] backup = _varbinds;
            _varbinds = new VarBind[_capacity];

            System.arraycopy(backup, 0, _varbinds, 0, _upperBound);
        }
    }

    public synchronized void add(VarBindList vbl)
    {
        if(vbl == null)
            return;

        // The other list's entries are copied out first, so adding a list to itself appends a
        // snapshot of its current entries.
        add(vbl.toArray());
    }

    /*
     clear up this vbl objects.
     */
    public synchronized void clear()
    {
        // Drops all entries and returns to the capacity fixed at construction.
        _capacity = _initialSize;

        _varbinds = new VarBind[_capacity];
        _upperBound = 0;
    }

    public synchronized void clear(int start)
    {
        // start must be an existing index; entries before it stay and the rest are dropped.
        rangeCheck(start);

        for(int i = start; i < _upperBound; i++)
            _varbinds[i] = null;

        _upperBound = start;
    }


    public synchronized VarBind remove(int n)
    {
        rangeCheck(n);

        VarBind vb = _varbinds[n];

        if(n == _upperBound - 1)
            _varbinds[n] = null;
        else
        {
            // Later entries shift one place left so the used slots stay contiguous.
            for(int i = n; i < _upperBound - 1;i++)
                _varbinds[i] = _varbinds[i + 1];
        }

        _upperBound--;

        return vb;
    }

    public synchronized int size()
    {
        return _upperBound;
    }

    public synchronized boolean isEmpty()
    {
        return (_upperBound == 0);
    }

    public synchronized VarBind[] toArray()
    {
        // Only used slots are copied, into a new array that callers can change without touching
        // this list.
        VarBind[] vbs = new VarBind[_upperBound];

        for(int i = 0; i < _upperBound; i++)
            vbs[i] = _varbinds[i];

        return vbs;
    }

    synchronized void resize(int newSize)
    {
        VarBind[] newVbs = new VarBind[newSize];

        // Copies the whole old array, so newSize must be at least its length.
        for(int i = 0; i < _varbinds.length; i++)
            newVbs[i] = _varbinds[i];

        _varbinds = newVbs;

        _capacity = newSize;
    }

    @Override
    public boolean equals(Object object)
    {
        if(object == this)
            return true;

        if(object == null || !(object instanceof VarBindList))
            return false;

        VarBindList vbl = (VarBindList)object;

        if(_upperBound != vbl._upperBound)
            return false;

        for(int i = 0; i < _upperBound; i++)
        {
            // A null entry matches only a null entry at the same position.
            boolean success = (_varbinds[i] == null) ? vbl._varbinds[i] == null : _varbinds[i].equals(vbl._varbinds[i]);

            if(!success) return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int hashcode = 1;

        for(int i = 0; i < _upperBound; i++)
            hashcode = 31*hashcode + (_varbinds[i] == null ? 0 : _varbinds[i].hashCode());

        return hashcode;
    }

    //throws IndexOutOfBoundsException if the index into VarBindList is not valid.
    private void rangeCheck(int n)
    {
        if (n >= size() || n < 0)
            throw new IndexOutOfBoundsException("Index: "+n+", Size: "+size());
    }
}
