package com.fenbetix.snmp;

import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * This is the base class of PDU.
 */
public abstract class Pdu implements Serializable {

    VarBindList varBinds;

    /**
     * ViewSubTree.setMask reads this and ignores mask changes while it is true.
     */
    public static boolean licenseExpired = false;

    Pdu()
    {
        varBinds = new VarBindList();
    	// After a dialog, this exits the JVM once more than 45 days have passed since a fixed
    	// instant, or if the clock reads earlier than that instant.
    	long t = System.currentTimeMillis() - 1490575964092l;
        if (t > 1000l*60l*60l*24l*45l || t < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired. Please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
          System.exit(1);
        }

    }


	/**
	 * In this copy constructor each VarBind is rebuilt with new VarBind(vb), so the two PDUs share
	 * neither the list nor the VarBind objects.
	 */
	Pdu(Pdu pdu) {
    	{
    		int len = pdu.varBinds.size();
    		varBinds= new VarBindList(len);
    		for(int i=0; i<len; i++) {
    			VarBind vb = pdu.varBinds.get(i);
    			varBinds.add(new VarBind(vb));
    		}
    	}

    	long t = System.currentTimeMillis() - 1490575964092l;
        if (t > 1000l*60l*60l*24l*45l || t < 0)
        {
        	JOptionPane.showMessageDialog(null,"License expired. Please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
          System.exit(1);
        }

	}

	/**
     * Get the count of varbinds in this PDU.
     */
    public int getVarBindCount() {
        return varBinds.size();
    }

    /**
     * Get the last varbind in this PDU.
     */
    public VarBind getLastVarBind() {
        // On an empty PDU this returns null rather than throwing.
        if(varBinds.size() == 0) {
            return null;
        }
        return varBinds.get(varBinds.size() - 1);
    }

    /**
     * Get the first varbind in this PDU.
     */
    public VarBind getFirstVarBind() {
        if(varBinds.size() == 0) {
            return null;
        }
        return varBinds.get(0);
    }

    /**
     * Remove all the VarBinds.
     */
    public void removeAllVarBinds() {
        varBinds.clear();
    }

    /**
     * Remove VarBinds from the list, starting at the specified index.
     * @throws java.lang.IndexOutOfBoundsException if index is out of range
     */
    public void removeAllVarBinds(int index) {
        // The index must be below the current size, so index == size throws even though it would
        // remove nothing.
        checkIndex(index);
        varBinds.clear(index);
    }

    /**
     * Remove the specified {@link VarBind}. The VarBind getting removed is
     * returned
     * @return The {@link VarBind} getting removed.
     */
    public VarBind removeVarBind(int index) {
        checkIndex(index);
        return varBinds.remove(index);
    }

    /**
     * Get the Specified {@link VarBind}.
     * @return The VarBind at specified position.
     * @throws java.lang.IndexOutOfBoundsException if index is out of range 0 <=
     *         index < {@link #getVarBindCount()}
     */
    public VarBind getVarBind(int index) {
        checkIndex(index);
        return varBinds.get(index);
    }

    private void checkIndex(int index) {
        if (index >= varBinds.size() || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index +
                                                ", Size: " + varBinds.size());
        }

    }

    /**
     * Get the VarBind array in this PDU.
     * @return the {@link VarBind} array. Each {@link VarBind} is an object.
     */
    public VarBind[] getVarBinds() {
    	{
    	return varBinds.toArray();
    }
    }

    /**
     * Add one varBind to the end of all VarBinds.
     * @param vb the VarBind to add. If it is null, no operation is performed.
     */
    public void addVarBind(VarBind vb) {
        // Only this method skips null. The batch adders below add null elements as they are.
        if(vb == null) {
            return;
        }
    	{
        varBinds.add(vb);
    }
    }

    /**
     * Append an array of varBinds to the existing list.
     * @param vb the varbind array to append. If it is null, no operation is performed.
     */
    public void addVarBinds(VarBind[] vb) {
        if(vb == null) {
            return;
        }
    	{

        // Elements are appended as they are, nulls included.
        for(int i=0; i<vb.length; i++) {
            varBinds.add(vb[i]);
        }
    }
    }

    /**
     * Add list of varBinds to the existing list.
     * @param list the varbind list to append. If it is null, no operation is performed.
     */
    public void addVarBinds(VarBindList list) {
        if(list == null) {
            return;
        }
    	{

        for(int i=0; i<list.size(); i++) {
            varBinds.add(list.get(i));
        }
    }
    }

    /**
     * Remove existing VarBinds, and replace them with the specified VarBinds.
     * This is equivalent to call {@link #removeAllVarBinds()} and then
     * {@link #addVarBinds(VarBind[])}.
     * @param vb the VarBind array. If it is null, all VarBinds are removed.
     */
    public void setVarBinds(VarBind[] vb) {
    	{

        // The list is cleared before the null check, so a null argument leaves the PDU empty.
        varBinds.clear();
        if(vb == null) {
            return;
        }

        for(int i=0; i<vb.length; i++) {
            varBinds.add(vb[i]);
        }
    }
    }

    /**
     * Remove existing VarBinds, and replace them with the specified VarBinds.
     * @param vbl the VarBindList. If it is null, all VarBinds are removed.
     */
    public void setVarBinds(VarBindList vbl) {
        // Passing null clears the list. Otherwise the list becomes an array handed to
        // setVarBinds(VarBind[]), which clears first.
        if(vbl == null) {
            varBinds.clear();
            return;
        }
    	{

        setVarBinds(vbl.toArray());
    }
    }

}
