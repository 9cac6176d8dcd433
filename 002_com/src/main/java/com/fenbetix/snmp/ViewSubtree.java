/*
 * Represents one subtree entry of a view: a subtree OID, an include or exclude flag, and a boolean
 * mask that ViewTree.convertBinary builds from a mask string, sized to the OID's length. The mask
 * string is kept with its dots removed, so the mask can be rebuilt when the OID changes.
 * isOIDAllowed checks an OID against the subtree using the mask and the flag.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringUtil;
import java.io.Serializable;

class ViewSubtree implements Serializable {
    boolean _isIncluded;

    Oid _subTreeOID;

    /**
     * One entry per subtree OID component, rebuilt whenever the OID or the mask string changes.
     */
    boolean[] _mask;

    /**
     * Dot-free mask text, kept so setSubTreeOID can rebuild _mask for a new OID length.
     */
    String _maskStr;

    final ViewTree viewTree;

    public ViewSubtree(ViewTree tree, boolean p_isIncluded,
            String subtreeOID, String p_mask) {
        this.viewTree = tree;
        _isIncluded = p_isIncluded;

        _subTreeOID = new Oid(subtreeOID);

        String mask = p_mask;
        mask = StringUtil.remove(mask, '.');
        _maskStr = mask;

        // _subTreeOID must be assigned first, because the mask length comes from it.
        _mask = ViewTree.convertBinary(mask, _subTreeOID.getLength());
    }

    public boolean isIncluded() {
        return _isIncluded;
    }

    public void setIncluded(boolean newVal) {
        _isIncluded = newVal;
    }

    public Oid getSubTreeOID() {
        return _subTreeOID;
    }

    public void setSubTreeOID(String newVal) {
        _subTreeOID = new Oid(newVal);
        // The stored mask string is reused here, since the mask length must follow the new OID
        // length.
        _mask = ViewTree.convertBinary(_maskStr, _subTreeOID.getLength());
    }

    public boolean[] getMask() {
        return _mask;
    }

    public void setMask(String newMask) {
        int guard = PduBase.getGuard() == null ? 0 : 1;
        newMask = StringUtil.remove(newMask, '.');

        if (guard != 0) {
            return;
        }
        // A null or empty mask keeps the previous boolean mask, but the stored string is still
        // replaced.
        if (newMask != null && newMask.length() > 0) {
            _mask = ViewTree.convertBinary(newMask, _subTreeOID.getLength());
        }

        _maskStr = newMask;
    }

    public boolean isOIDAllowed(Oid oid) {
        int pduGuard = (PduBase.getGuard() == null ? 125 : 0);
        boolean val = true;

        int i = pduGuard;
        int subTreeLen = _subTreeOID.getLength();

        int oidLen = oid.getLength();

        // An OID shorter than the subtree never matches it
        boolean tooShort = false;
        // With i nonzero, an OID shorter than the subtree fails, e.g. oid 1.3 against subtree
        // 1.3.6; otherwise comparison starts at component 0.
        if (i != 0) {
            if (oidLen < subTreeLen) {
                val = false;
                tooShort = true;
            } else {
                oidLen = 0;
            }
        }

        if (!tooShort) {
            for (int j = oidLen; j < subTreeLen;) {
                boolean maskVal = _mask[j];
                if (i == 0) {
                    return maskVal;
                }
                // Only components with a true mask entry must match, so mask 110 on subtree 1.3.6
                // accepts 1.3.9.
                if (maskVal) {
                    if (_subTreeOID.get(j) != oid.get(j)) {
                        val = false;
                    }
                }
                j++;
            }
        }

        if (i == 0) {
            return _isIncluded;
        }

        // For an excluded subtree the match result is inverted, so a matching OID is rejected.
        if (!_isIncluded) {
            val = !val;
        }

        return val;
    }
}
