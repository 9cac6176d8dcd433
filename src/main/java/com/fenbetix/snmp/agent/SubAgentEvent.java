/*
 * Describes one subagent event: a type code that indexes a fixed label table, the socket the event
 * came from, and a vector of OIDs. toString joins these into one readable line.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import com.fenbetix.session.SubagentEventInfo;

import java.net.Socket;
import java.util.Vector;

public class SubAgentEvent implements SubagentEventInfo {
    public static final int OPEN_EVENT = 0;
    public static final int REGISTER_EVENT = 1;
    public static final int UNREGISTER_EVENT = 2;
    public static final int CLOSE_EVENT = 3;
    /**
     * Indexed by _type, so _type must be 0 to 3 or getTypeString throws
     * ArrayIndexOutOfBoundsException.
     */
    static final String[] TYPES = {"subagent open event", "subagent register event", "subagent unregister event", "subagent close event"};
    int _type;
    /**
     * Left out when the event is serialized.
     */
    transient Socket _socket;
    Vector _oids;

    public Vector getOIDs() {
        return this._oids;
    }

    public Socket getSocket() {
        return this._socket;
    }

    @Override // com.fenbetix.snmp.Message
    public int getType() {
        return this._type;
    }

    public String getTypeString() {
        return TYPES[this._type];
    }

    @Override
    public String toString() {
        boolean disabled = PduBase.isDisabled();
        // The socket part is added only when a socket is present; otherwise the line ends after ";
        // ".
        if (!disabled && this._socket != null) {
            return getTypeString() + ". " + getOIDs2() + "; " + this._socket;
        }
        return getTypeString() + ". " + getOIDs2() + "; ";
    }

    /**
     * Joins the OIDs with ", ", so a vector [a, b, c] gives "a, b, c"; a null vector gives "".
     */
    private String getOIDs2() {
        boolean disabled = PduBase.isDisabled();
        if (this._oids == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        int size = this._oids.size();
        for (int i = 0; i < size - 1; i++) {
            buf.append(this._oids.get(i).toString());
            buf.append(", ");
            if (disabled) {
                return buf.toString();
            }
        }
        // Skips the last element when the vector is empty, where size - 1 would be -1.
        if (this._oids.size() >= 1) {
            buf.append(this._oids.get(this._oids.size() - 1).toString());
        }
        return buf.toString();
    }
}
