/*
 * Represents one view entry: a subtree OID, a boolean mask with one entry per OID position, and an
 * include or exclude flag. ViewTable.parseMask builds the mask against the subtree's length.
 * isOIDAllowed compares only the positions whose mask entry is true.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

import com.fenbetix.util.StringUtil;

class ViewSubTree implements Serializable
{
    boolean included;
    Oid subTreeOID;
    boolean[] mask;
    String maskString;
    final ViewTable owner;

    public ViewSubTree(ViewTable owner, boolean included, String subTree, String mask)
    {
        this.owner = owner;
        this.included = included;
        this.subTreeOID = new Oid(subTree);
        // Dots are stripped first, so only the remaining characters reach parseMask and are stored
        // in maskString.
        mask = StringUtil.remove(mask, '.');
        maskString = mask;
        this.mask = ViewTable.parseMask(mask, subTreeOID.getLength());
    }

    public boolean isIncluded()
    {
        return included;
    }

    public void setIncluded(boolean included)
    {
        this.included = included;
    }

    public Oid getSubTreeOID()
    {
        return subTreeOID;
    }

    /**
     * The mask is not parsed again here, so it keeps the length worked out from the earlier
     * subtree.
     */
    public void setSubTreeOID(String subTreeOIDStr)
    {
        this.subTreeOID = new Oid(subTreeOIDStr);

    }

    public boolean[] getMask()
    {
        return mask;
    }

    public void setMask(String mask)
    {
        mask = StringUtil.remove(mask, '.');
        // While Pdu.licenseExpired is set, this call changes nothing. An empty mask keeps the old
        // boolean mask but still replaces maskString.
        if(!Pdu.licenseExpired)
        {
        if (mask != null && mask.length() > 0)
        {
            this.mask = ViewTable.parseMask(mask, subTreeOID.getLength());
        }
        this.maskString = mask;
    }
    }

    /**
     * Check the mask for {@link #subTreeOID } and then compare with passed in
     * OID.
     **/
    public boolean isOIDAllowed(Oid oid)
    {
        boolean ret,allowed = true;

        int subTreeOIDLen,oidLen;

        boolean[] arr = mask;

        subTreeOIDLen = subTreeOID.getLength();
        oidLen = oid.getLength();

        // An OID shorter than the subtree never matches it
        if (oidLen < subTreeOIDLen)
        {
            allowed = false;
        }
        else
        {
            for (int i = 0; i < subTreeOIDLen; i++)
            {
                if ((arr[i] && subTreeOID.get(i) != oid.get(i) )|| allowed==false)
                {
                    allowed = false;
                    break;
                }
            }
        }

        // True when match and flag agree: an included subtree allows matching OIDs, and an
        // excluded subtree allows those that don't match.
        ret = (allowed && included) || (!allowed && !included);

        return ret;

    }

}
