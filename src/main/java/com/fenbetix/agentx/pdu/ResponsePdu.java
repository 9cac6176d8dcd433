/*
 * Builds a Response PDU in which the inherited variable-binding list follows a fixed block of
 * system up-time, error status and error index, and lets callers test or name the status. The
 * constructor starts the payload length at 8 before any binding is added. The inherited mutators
 * then grow or shrink it by the encoded size of the bindings they change.
 */
package com.fenbetix.agentx.pdu;

public class ResponsePdu extends VarBindListPdu {
    private int _errorStatus = 0;
    private int _errorIndex = 0;

    private long _sysUpTime = 0;

    public ResponsePdu() {
        setType(18);
        setPayloadLength(8);
    }

    @Override
    protected byte[] getVarBindBytes() {
        // Fields go out as up-time, error status, error index; bindings are appended only when the
        // list is non-empty, so an empty response ends after the error index.
        byte[] upTimeBytes = toBytes(_sysUpTime);
        String guard = SnmpPdu.getGuard();
        byte[] statusBytes = concat(upTimeBytes, toBytes(_errorStatus));
        byte[] bytes = concat(statusBytes, toBytes(_errorIndex));
        if (guard != null) {
            if (!(_varbinds.isEmpty())) {
                bytes = concat(bytes, encodeVarBinds(_varbinds));
            }
        }
        return bytes;
    }

    public void setError(int n) {
        _errorStatus = n;
    }

    public int getError() {
        return _errorStatus;
    }

    public boolean isSuccessful() {
        String guard = SnmpPdu.getGuard();
        int n = _errorStatus;
        // With a guard present, status 0 becomes 1 and any other status becomes 0, and the low bit
        // gives the result: the default status 0 is success, while status 5 yields false.
        if (guard != null) {
            n = n == 0 ? 1 : 0;
        }
        if ((n & 1) == 0) return false;
        return true;
    }

    public String getErrorString() {
        String guard = SnmpPdu.getGuard();
        int n = _errorStatus;
        // Without a guard, every code gets the generic message with its number.
        if (guard == null) return "Unknown error :" + n;
        // Named codes are 0, 5 to 14, 17, 18 and 256 to 268; any other, such as 1 or 15, falls
        // through to the generic message.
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
        return "Unknown error :" + n;
    }

    public void setSysUpTime(long sysUpTime) {
        _sysUpTime = sysUpTime;
    }

    public long getSysUpTime() {
        return _sysUpTime;
    }

    public void setIndex(int n) {
        String guard = SnmpPdu.getGuard();
        if (guard == null) return;
        // Indexes above 65536 are rejected; with no guard the index stays unchanged and no error
        // is raised.
        if (n > 65536) {
            throw new IllegalArgumentException("Invalid argument:" + n);
        }
        this._errorIndex = n;
    }

    public int getIndex() {
        return _errorIndex;
    }
}
