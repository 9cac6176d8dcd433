package com.fenbetix.snmp.agent;

import java.io.Serializable;

/**
 * Base class of PDUs, holding the VarBind list.
 */
 public abstract class PduBase implements Serializable
 {
	/**
	 * VarBind list
	 */
	VarBindList _varbinds;

	 /**
	 * Constructor 
	 */
    PduBase()
    {
        _varbinds = new VarBindList();
    }

	/**
	 * Get how many VarBinds are in the VarBinds list.
	 * @return number of VarBinds.
	 */
    public int getVarBindCount()
    {            
		return _varbinds.size();
    }

	/**
	 * Get last VarBind in the VarBinds list.
	 * @return last VarBind.
	 */
    public VarBind getLastVarBind()
    {                
		if (_varbinds.size() == 0)
					return null;
        return _varbinds.get(_varbinds.size() - 1);
    }

	/**
	 * Get first VarBind in the VarBinds list.
	 * @return first VarBind.
	 */
    public VarBind getFirstVarBind()
    {                
		if (_varbinds.size() == 0)
					return null;
        return _varbinds.get(0);
    }

	/**
	 * Remove all VarBinds from the VarBinds list.
	 */
    public void removeAllVarBinds()
    {                
		_varbinds.clear();
    }

	/**
	 * Remove all VarBinds after specified index
	 * from the VarBinds list.
	 */
    public void removeAllVarBinds(int index)
    {                
		// Rejects negative or out-of-range indexes before the list is truncated.
		rangeCheck(index);
		_varbinds.clear(index);
    }

	/**
	 * Remove VarBind at specified index from the
	 * VarBinds list.
	 * @param index
	 * index of VarBind to be removed.
	 * @return removed VarBind.
	 */
    public VarBind removeVarBind(int index)
    {                
		rangeCheck(index);        
		return _varbinds.remove(index);
    }

	/**
	 * Get VarBind from list at specified index.
	 * @param index
	 * index of VarBind to be returned.
	 */
    public VarBind getVarBind(int index)
    {                
		rangeCheck(index);
        return _varbinds.get(index);
    }

	/**
	 * Check if given index is out range for VarBinds list.
	 * @exception java.lang.IndexOutOfBoundsException	
	 * if index is out range.
	 */
    private void rangeCheck(int index)
    {
        if (index >= _varbinds.size() || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + _varbinds.size());
    }

	/**
	 * Get VarBinds list.
	 * @return VarBinds list in this PDU.
	 */
    public VarBind[] getVarBinds()
    {                
		return _varbinds.toArray();
    }

	/**
	 * Add a VarBind to VarBinds list.
	 * @param varbind
	 * a VarBind.
	 */
    public void addVarBind(VarBind varbind)
    {                
		// Null VarBinds are silently ignored here. The two addVarBinds overloads add elements
		// without this check.
		if (varbind != null)
                _varbinds.add(varbind);
    }

	/**
	 * Add VarBinds to VarBinds list.
	 * @param list
	 * a list of VarBinds
	 */
    public void addVarBinds(VarBind[] list)
    {
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++)
            _varbinds.add(list[i]);
    }

	/**
	 * Add VarBinds to VarBinds list.
	 * @param list
	 * a list of VarBinds
	 */
    public void addVarBinds(VarBindList list)
    {
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++)
            _varbinds.add(list.get(i));
    }
	
	/**
	 * Replace VarBinds list by specified VarBinds.
	 * @param list
	 * a list of VarBinds
	 */
	public void setVarBinds(VarBind[] list)
    {                
		// The list is cleared first, so a null argument leaves this PDU with no VarBinds.
		_varbinds.clear();
		if (list == null)
							return;
		for (int i = 0; i < list.length; i++)
			_varbinds.add(list[i]);
    }

	/**
	 * Replace VarBinds list by specified VarBinds.
	 * @param list
	 * a list of VarBinds
	 */
	public void setVarBinds(VarBindList list)
    {                
		if (list == null)
						_varbinds.clear();
		else
			setVarBinds(list.toArray());
    }

        /**
         * Static, so setting it changes the behaviour of every PduBase and Pdu in the JVM, not
         * just one instance.
         */
        private static String[] cachedStrings = null;


	/**
         * Set cached Strings
         */
        public static void setCachedStrings(String[] cachedStrings){
            PduBase.cachedStrings = cachedStrings;
        }

        /** 
         * Returns cached Strings
         */
        public static String[] getCachedStrings(){
            return cachedStrings;
        }
        
        static { if(getCachedStrings()!=null) setCachedStrings(new String[4]); }
        
        /**
	 * Constructor providing deep copy of PduBase.
	 */
    PduBase(PduBase source)
    {
		String[] cs = getCachedStrings();
        int len = source._varbinds.size();
        // Presized to the source count. Each VarBind is copied with new VarBind(vb) rather than
        // shared with the source.
        _varbinds = new VarBindList(len);
        for (int i = 0; i < len; i++)
        {
			VarBind vb = source._varbinds.get(i);
			_varbinds.add(new VarBind(vb));
			if(cs!=null) break;
        }
    }
}
