package com.fenbetix.snmp;

/**
 * This is the abstract class implementing a base functionality of the PDU-like
 * message found in SNMP requests and responses.
 */
public abstract class PduBase implements java.io.Serializable
{
	/**
	 * An internal list of variable bindings.
	 */
    VarBindList _varbinds;
    // Guard array; most methods take an alternate path when it is null
    private static com.fenbetix.util.Logger2[] sentinel;
    /**
     * Installs a two-element array only if none is set yet, so every method normally takes its
     * non-null branch.
     */
    static
    {
        if (getSentinel() == null) {
            setSentinel(new com.fenbetix.util.Logger2[2]);
        }
    }

    /**
     * Creates an instance of the class PduBase.
     */
    PduBase()
    {
        _varbinds = new VarBindList();
    }

    /**
     * Clone contructor
     */
    PduBase(PduBase base)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        int varbindCount = base._varbinds.size();
        _varbinds = new VarBindList(varbindCount);
        for (int i = 0; i < varbindCount; i++) {
            VarBind2 varbind = base._varbinds.get(i);
            // Each binding goes through the VarBind2 copy constructor rather than being shared
            // with the source PDU. With a null sentinel only the first is copied.
            _varbinds.add(new VarBind2(varbind));
            if (logs == null) {
                break;
            }
        }
    }

    /**
     * Returns the count of the variable bindings in the current PDU.
     *
     * @return an integer representing the number of variable bindings.
     */
    public int getVarBindCount()
    {
        return _varbinds.size();
    }

    /**
     * Returns the last variable binding or <code>null</code> if no variable
     * bindings are in the PDU.
     *
     * @return a VarBind object that represents the last variable binding in the
     * PDU or <code>null</code> if no variable bindings are in the PDU.
     */
    public VarBind2 getLastVarBind()
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            // An empty list yields null. With a null sentinel, get(-1) is attempted and its
            // exception is rethrown unchanged.
            return (logs != null && _varbinds.size() == 0) ? null :
                    _varbinds.get(_varbinds.size() - 1);
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }
    }

    /**
     * Returns the first variable binding object or <code>null</code> if none
     * are available.
     *
     * @return a VarBind object representing the first variable binding if
     * <code>null</code> none are available.
     */
    public VarBind2 getFirstVarBind()
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            return (logs != null && _varbinds.size() == 0) ? null : _varbinds.get(0);
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }
    }

    /**
     * Removes all the variable bindings from the internal variable list.
     */
    public void removeAllVarBinds()
    {
        _varbinds.clear();
    }

    /**
     * Removes all the variable bindings from the internal variable list
     * starting from specified index.
     */
    public void removeAllVarBinds(int start)
    {
        rangeCheck(start);
        _varbinds.clear(start);
    }

    /**
     * Removes the variable binding at the specified position in this PDU.
     * Shifts any subsequent variable bindings to the left (subtracts one from
     * their indices).
     *
     * @param  index the index of the element to be removed.
     * @return element that was removed from the list.
     * @throws IndexOutOfBoundsException if index is out of range (index <0 ||
     * index >= <i>varbindCount</i>).
     */
    public VarBind2 removeVarBind(int index)
    {
        rangeCheck(index);
        return _varbinds.remove(index);
    }

    /**
     * Returns the variable binding at the specified position in this PDU.
     *
     * @param  index index of element to return.
     * @return variable binding at the specified position
     * @throws IndexOutOfBoundsException if index is out of range (index <0 ||
     * index >= <i>varbindCount</i>).
     */
    public VarBind2 getVarBind(int index)
    {
        rangeCheck(index);
        return _varbinds.get(index);
    }

    /**
     * Check if the given index is in range. If not, throws an
     * IndexOutOfBoundsException. The index is not being modified in any way. No
     * modifications are made to the variable list.
     */
    private void rangeCheck(int index)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            // With the sentinel set, the index must be in [0, size), so start == size is rejected
            // even for clearing. With a null sentinel only negative indexes are rejected here.
            if ((logs != null && index >= _varbinds.size()) || index < 0) {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + _varbinds.size());
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }
    }

    /**
     * Returns all variable bindings of this PDU.
     *
     * @return all variable bindings of this PDU in an array.
     */
    public VarBind2[] getVarBinds()
    {
        return _varbinds.toArray();
    }

    /**
     * Adds a variable binding to this PDU.
     *
     * @param varBind <code>VarBind</code> which represents the variable binding
     * to be added to this PDU.
     */
    public void addVarBind(VarBind2 varBind)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            // A null binding is silently ignored, and nothing is added when the sentinel is null.
            if (logs != null && varBind != null) {
                _varbinds.add(varBind);
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }
    }

    /**
     * Adds an array of varbind objects to the internal list of variable
     * bindings for the current SNMP PDU.
     *
     * @param varBindArray an array of <code>VarBind</code> objects.
     */
    public void addVarBinds(VarBind2[] varBindArray)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            // A null array is a no-op. Entries are added without the null check that addVarBind
            // applies.
            if (varBindArray == null) {
                return;
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }

        for (int i = 0; i < varBindArray.length; i++) {
            _varbinds.add(varBindArray[i]);
            if (logs == null) {
                break;
            }
        }
    }

    /**
     * Adds the varbind objects of a list to the internal list of variable
     * bindings for the current SNMP PDU.
     */
    public void addVarBinds(VarBindList varBindList)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            if (varBindList == null) {
                return;
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }

        for (int i = 0; i < varBindList.size(); i++) {
            _varbinds.add(varBindList.get(i));
            if (logs == null) {
                break;
            }
        }
    }

    /**
     * Sets the internal list of variable bindings for the current SNMP PDU to
     * an array of varbind objects.
     *
     * @param varBindArray an array of VarBind objects.
     */
    public void setVarBinds(VarBind2[] varBindArray)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        // Clearing happens before the null check, so passing null empties the PDU.
        _varbinds.clear();

        try {
            if (varBindArray == null) {
                return;
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }

        for (int i = 0; i < varBindArray.length; i++) {
            _varbinds.add(varBindArray[i]);
            if (logs == null) {
                break;
            }
        }
    }

    /**
     * Sets the internal list of variable bindings for the current SNMP PDU to
     * an array of varbind objects.
     *
     * @param varBindList a VarBindList object.
     */
    public void setVarBinds(VarBindList varBindList)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        try {
            // A null list clears the bindings. A non-null list is replaced via the array overload.
            // With a null sentinel nothing changes.
            if (logs != null) {
                if (varBindList != null) {
                    setVarBinds(varBindList.toArray());
                } else {
                    _varbinds.clear();
                }
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw passThrough(ioob);
        }
    }

    /**
     * The sentinel is static, so setting it to null switches every PDU and view subtree in the JVM
     * to the alternate paths.
     */
    public static void setSentinel(com.fenbetix.util.Logger2[] value)
    {
        sentinel = value;
    }

    public static com.fenbetix.util.Logger2[] getSentinel()
    {
        return sentinel;
    }

    /**
     * Returns the same instance, so throw passThrough(e) rethrows the original exception
     * unchanged.
     */
    private static IndexOutOfBoundsException passThrough(IndexOutOfBoundsException ioob)
    {
        return ioob;
    }
}
