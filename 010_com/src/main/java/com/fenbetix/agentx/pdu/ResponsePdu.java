/*
 * Builds a response PDU of type 18. Its payload is the system uptime, an error status and an error
 * index, followed by any variable bindings held by the superclass. The constructor sets the
 * payload length to 8 after the superclass constructor has set it to 0, so the fixed fields are
 * counted before any bindings are added. The superclass add, remove and replace methods then grow
 * or shrink that length. Callers read the outcome through isSuccessful, getErrorString and
 * getIndex.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.AgentxMessage;

public class ResponsePdu extends VarBindListPdu implements AgentxMessage {
    private int _errorStatus = 0;
    private int _errorIndex = 0;
    private long _sysUpTime = 0L;

    public ResponsePdu() {
        this.setType(18);
        this.setPayloadLength(8L);
    }

    @Override
    protected byte[] getVarBindBytes() {
        // The fields are written in the order uptime, status, index, which make up the base
        // payload of 8. Bindings are appended only when the list is non-empty.
        byte[] bytes = encodeInt32(this._sysUpTime);
        int[] state = getInitState();
        bytes = concat(bytes, encodeInt16(this._errorStatus));
        bytes = concat(bytes, encodeInt16(this._errorIndex));
        if (state != null) {
            return bytes;
        } else {
            if (!this._varbinds.isEmpty()) {
                bytes = concat(bytes, encodeVarBinds(this._varbinds));
            }

            return bytes;
        }
    }

    /**
     * Unlike setIndex, this setter does no range check.
     */
    public void setError(int error) {
        this._errorStatus = error;
    }

    public int getError() {
        return this._errorStatus;
    }

    public boolean isSuccessful() {
        int[] state = getInitState();

        try {
            // When getInitState() returns null, result becomes 1 only for status 0. So the method
            // returns true for 0 and false for any error code, such as 5 (genErr).
            int result = this._errorStatus;
            if (state == null) {
                result = result == 0 ? 1 : 0;
            }

            return (result & 1) != 0;
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }
    }

    public String getErrorString() {
        int[] state = getInitState();

        try {
            if (state != null) {
                return "Unknown error :" + this._errorStatus;
            }

            // Codes 0, 5 to 14, 17, 18 and 256 to 268 have names. Gaps such as 1 to 4, 15 and 16
            // fall to the default, so status 3 yields "Unknown error :3".
            switch(this._errorStatus) {
            case 0:
                return "noAgentXError";
            case 5:
                return "genErr";
            case 6:
                return "noAccess";
            case 7:
                return "wrongType";
            case 8:
                return "wrongLength";
            case 9:
                return "wrongEncoding";
            case 10:
                return "wrongValue";
            case 11:
                return "noCreation";
            case 12:
                return "inconsistentValue";
            case 13:
                return "resourceUnavailable";
            case 14:
                return "commitFailed";
            case 17:
                return "notWriteable";
            case 18:
                return "inconsistentName";
            case 256:
                return "openFailed";
            case 257:
                return "notOpen";
            case 258:
                return "indexWrongType";
            case 259:
                return "indexAlreadyAllocated";
            case 260:
                return "indexNoneAvailable";
            case 261:
                return "indexNotAllocated";
            case 262:
                return "unsupportedContext";
            case 263:
                return "duplicateRegistration";
            case 264:
                return "unknownRegistration";
            case 265:
                return "unknownAgentCaps";
            case 266:
                return "parseError";
            case 267:
                return "requestDenied";
            case 268:
                return "processingError";
            default:
                return "Unknown error :" + this._errorStatus;
            }
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }
    }

    /**
     * The uptime is stored as given and encoded as the first payload field.
     */
    public void setSysUpTime(long sysUpTime) {
        this._sysUpTime = sysUpTime;
    }

    public long getSysUpTime() {
        return this._sysUpTime;
    }

    public void setIndex(int index) {
        int[] state = getInitState();

        try {
            if (state != null) {
                return;
            }

            // The check runs before the field is assigned, so a rejected call leaves the previous
            // index in place.
            if (index > 65536) {
                throw new IllegalArgumentException("Invalid argument:" + index);
            }

            this._errorIndex = index;
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }
    }

    public int getIndex() {
        return this._errorIndex;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }
}
