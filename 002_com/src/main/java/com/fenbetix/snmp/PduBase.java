package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * Base class for PDU.
 */
public abstract class PduBase implements Serializable {
    /**
     * Both constructors allocate this list and nothing here sets it to null, so methods use it
     * without a null check.
     */
    VarBindList _varbinds;

    /**
     * Default constructor.
     */
    PduBase() {
        this._varbinds = new VarBindList();
    }

    /**
     * Copy constructor.
     * 
     * @param src
     *            PduBase to be cloned.
     */
    PduBase(PduBase src) {
        // In the default state getGuard() is 0, so every VarBind of src is copied into a new
        // VarBind. A null src throws before anything is built.
        int guard = getGuard();

        int varBindCount = src._varbinds.size();
        this._varbinds = new VarBindList(varBindCount);
        for (int i = 0; i < varBindCount; i++) {
            VarBind vb = src._varbinds.get(i);
            VarBind newVb = new VarBind(vb);

            _varbinds.add(newVb);

            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * return number of VarBinds
     * 
     * @return int
     */
    public int getVarBindCount() {
        return this._varbinds.size();
    }

    /**
     * get last varbind instance
     * 
     * @return VarBind
     * @see #getFirstVarBind()
     */
    public VarBind getLastVarBind() {
        // An empty list returns null here instead of throwing.
        int guard = PduBase.computeGuard();
        try {
            if ((guard != 0) && (_varbinds.size() == 0)) {
                return null;
            }
            return this._varbinds.get(_varbinds.size() - 1);

        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * get first varbind instance
     * 
     * @return VarBind
     * @see #getLastVarBind()
     */
    public VarBind getFirstVarBind() {
        int guard = PduBase.computeGuard();
        try {
            if ((guard != 0) && (_varbinds.size() == 0)) {
                return null;
            }
            return this._varbinds.get(0);

        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * clear all varbinds
     * 
     * @see #removeAllVarBinds(int)
     */
    public void removeAllVarBinds() {
        this._varbinds.clear();
    }

    /**
     * clear all varbinds from start to end of the array
     * 
     * @param start
     *            index
     * @see #removeAllVarBinds()
     */
    public void removeAllVarBinds(int start) {
        // start must be in 0..size-1. Passing size itself throws, even though nothing would be
        // cleared.
        rangeCheck(start);
        this._varbinds.clear(start);
    }

    /**
     * remove varbind specified by the index came in parameter
     * 
     * @param index
     * @return VarBind
     */
    public VarBind removeVarBind(int index) {
        rangeCheck(index);
        return this._varbinds.remove(index);
    }

    /**
     * get varbind specified by the index came in parameter
     * 
     * @param index
     * @return VarBind
     */
    public VarBind getVarBind(int index) {
        rangeCheck(index);
        return this._varbinds.get(index);
    }

    /**
     * check index validation
     */
    private void rangeCheck(int index) {
        int guard = PduBase.computeGuard();
        try {
            // Rejects negative indexes and, in the default state, indexes at or past the current
            // size. The message carries both values.
            if (((guard != 0) && (index >= this._varbinds.size())) || (index < 0))
                throw new IndexOutOfBoundsException(
                        "Index: " + index + ", Size: " + this._varbinds.size());
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * get array of VarBinds
     * 
     * @return VarBind[]
     */
    public VarBind[] getVarBinds() {
        return this._varbinds.toArray();
    }

    /**
     * add a new VarBind
     * 
     * @param varbind
     *            a varbind to add
     */
    public void addVarBind(VarBind varbind) {
        int guard = PduBase.computeGuard();
        try {
            // A null varbind is ignored silently.
            if ((guard == 0) || (varbind == null)) {
                return;
            }
            this._varbinds.add(varbind);

        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * add new array of VarBinds
     * 
     * @param varbindlist
     *            a list of varBinds
     */
    public void addVarBinds(VarBind[] varbindlist) {
        // Unlike addVarBind(VarBind), null elements are added as they are.
        int guard = getGuard();
        try {
            if (varbindlist == null) {
                return;
            }
            for (int i = 0; i < varbindlist.length; i++) {
                this._varbinds.add(varbindlist[i]);

                if (guard != 0) {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * add new VarBindList
     * 
     * @param varBindList
     *            a list of varBinds
     */
    public void addVarBinds(VarBindList varBindList) {
        int guard = getGuard();
        try {
            if (varBindList == null) {
                return;
            }
            for (int i = 0; i < varBindList.size(); i++) {
                this._varbinds.add(varBindList.get(i));

                if (guard != 0) {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * set new array of VarBinds, a list provided will replace the existing
     * varBindList
     * 
     * @param varbindlist
     *            a list of VarBinds
     */
    public void setVarBinds(VarBind[] varbindlist) {
        int guard = computeGuard();
        // The list is cleared before the null check, so a null argument leaves the PDU with no
        // varbinds.
        this._varbinds.clear();
        try {
            if (varbindlist == null) {
                return;
            }
            for (int i = 0; i < varbindlist.length; i++) {
                this._varbinds.add(varbindlist[i]);

                if (guard == 0) {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * set new VarBindList, a list provided will replace the existing
     * varBindList.
     * 
     * @param varBindList
     *            a list of VarBind
     */
    public void setVarBinds(VarBindList varBindList) {
        int guard = computeGuard();
        try {
            if (guard == 0) {
                return;
            }
            // A null list empties the PDU. Otherwise its contents replace the current varbinds
            // through the array overload.
            if (varBindList == null) {
                this._varbinds.clear();
                return;
            }
            setVarBinds(varBindList.toArray());

        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * Starts at 0. computeGuard() then returns 125, so the static block leaves it at 0 unless
     * setGuard is called. The branches in these classes treat getGuard() == 0, or computeGuard()
     * != 0, as the default path.
     */
    private static int guard = 0;
    static {
        if (computeGuard() == 0)
            setGuard(111);
    }

    public static void setGuard(int val) {
        guard = val;
    }

    public static int getGuard() {
        return guard;
    }

    /**
     * Returns the inverse of the guard state: 125 when the guard is 0, otherwise 0.
     */
    public static int computeGuard() {
        int pduGuard = getGuard();
        try {
            if (pduGuard == 0) {
                return 125;
            }
            return 0;
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }
}
