/*
 * Represents a response PDU whose body is a fixed block (system up-time, error status and error
 * index) followed by any variable bindings. It inherits the varbind list and getBytes from
 * VarBindList. It overrides getVarBindBytes, so the inherited getBytes emits the header, then this
 * fixed block, then the encoded varbinds. Callers set the error status and index as plain fields,
 * and getErrorString and isSuccessful interpret the status code.
 */
package com.fenbetix.snmp.pdu;

import com.fenbetix.protocol.snmp.MibNode;

public class AgentXResponsePdu extends VarBindList implements MibNode {
    private int _errorStatus;
    private int _errorIndex;
    private long _sysUpTime;
    
    /**
     * Starts with zero status, index and up-time and a payload length of 8, which the inherited
     * varbind methods then grow as bindings are added.
     */
    public AgentXResponsePdu() {
        this._errorStatus = 0;
        this._errorIndex = 0;
        this._sysUpTime = 0L;
        this.setType(18);
        this.setPayloadLength(8L);
    }
    
    /**
     * The fixed fields always lead, in the order up-time, status, index. The varbind encoding is
     * appended only when isUnloaded() is false and the list is non-empty, so an empty list yields
     * just the fixed fields.
     */
    @Override
    protected byte[] getVarBindBytes() {
        final boolean b = SnmpPdu.isUnloaded();
        byte[] array = encodeInt32(this._sysUpTime);
        array = concatBytes(concatBytes(array, encodeInt16(this._errorStatus)), encodeInt16(this._errorIndex));
        if (!b) {
            if (!this._varbinds.isEmpty()) {
                array = concatBytes(array, encodeVarBinds(this._varbinds));
            }
        }
        return array;
    }
    
    public void setError(final int errorStatus) {
        this._errorStatus = errorStatus;
    }
    
    public int getError() {
        return this._errorStatus;
    }
    
    /**
     * When isUnloaded() is false, the status is mapped to 1 for zero and 0 otherwise, so a status
     * of 0 gives true and 5 gives false. When it is true, the low bit of the raw status decides
     * instead.
     */
    public boolean isSuccessful() {
        final boolean b = SnmpPdu.isUnloaded();
        try {
            int n = this._errorStatus;
            if (!b) {
                n = ((n == 0) ? 1 : 0);
            }
            return (n & 0x1) != 0x0;
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
    }
    
    /**
     * Maps the numeric status to its name, so 263 gives "duplicateRegistration". A code outside
     * the listed cases, or any code while isLoaded() is false, gives "Unknown error :" followed by
     * the number.
     */
    public String getErrorString() {
        final boolean b = SnmpPdu.isLoaded();
        try {
            final int n = this._errorStatus;
            if (!b) {
                return "Unknown error :" + n;
            }
            switch (n) {
                case 0: {
                    return "noAgentXError";
                }
                case 5: {
                    return "genErr";
                }
                case 6: {
                    return "noAccess";
                }
                case 7: {
                    return "wrongType";
                }
                case 8: {
                    return "wrongLength";
                }
                case 9: {
                    return "wrongEncoding";
                }
                case 10: {
                    return "wrongValue";
                }
                case 11: {
                    return "noCreation";
                }
                case 12: {
                    return "inconsistentValue";
                }
                case 13: {
                    return "resourceUnavailable";
                }
                case 14: {
                    return "commitFailed";
                }
                case 17: {
                    return "notWriteable";
                }
                case 18: {
                    return "inconsistentName";
                }
                case 256: {
                    return "openFailed";
                }
                case 257: {
                    return "notOpen";
                }
                case 258: {
                    return "indexWrongType";
                }
                case 259: {
                    return "indexAlreadyAllocated";
                }
                case 260: {
                    return "indexNoneAvailable";
                }
                case 261: {
                    return "indexNotAllocated";
                }
                case 262: {
                    return "unsupportedContext";
                }
                case 263: {
                    return "duplicateRegistration";
                }
                case 264: {
                    return "unknownRegistration";
                }
                case 265: {
                    return "unknownAgentCaps";
                }
                case 266: {
                    return "parseError";
                }
                case 267: {
                    return "requestDenied";
                }
                case 268: {
                    return "processingError";
                }
                default: {
                    break;
                }
            }
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
        return "Unknown error :" + this._errorStatus;
    }
    
    public void setSysUpTime(final long sysUpTime) {
        this._sysUpTime = sysUpTime;
    }
    
    public long getSysUpTime() {
        return this._sysUpTime;
    }
    
    /**
     * Values above 65536 raise IllegalArgumentException and leave the stored index unchanged. When
     * isUnloaded() is true, the call returns without storing anything.
     */
    public void setIndex(final int errorIndex) {
        final boolean b = SnmpPdu.isUnloaded();
        try {
            if (b) {
                return;
            }
            if (errorIndex > 65536) {
                throw new IllegalArgumentException("Invalid argument:" + errorIndex);
            }
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
        this._errorIndex = errorIndex;
    }
    
    public int getIndex() {
        return this._errorIndex;
    }
    
    /**
     * Returns the exception it is given, so callers can write throw rethrow(ex) and rethrow the
     * same instance.
     */
    private static IllegalArgumentException rethrow(final IllegalArgumentException ex) {
        return ex;
    }
}
