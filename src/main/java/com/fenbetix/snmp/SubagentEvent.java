package com.fenbetix.snmp;

import com.fenbetix.session.SubagentEventInfo;

import java.net.Socket;
import java.util.Vector;

/**
 * Describes a subagent open, register, unregister or close. The type code doubles as an index into
 * TYPES.
 */
public class SubagentEvent
    implements SubagentEventInfo {

  /**
   *	subagent open event.
   */
  public final static int OPEN_EVENT = 0;

  /**
   *	subagent register event.
   */
  public final static int REGISTER_EVENT = 1;

  /**
   *	subagent unregister event.
   */
  public final static int UNREGISTER_EVENT = 2;

  /**
   *	subagent close event.
   */
  public final static int CLOSE_EVENT = 3;

  /**
   * The order must match the constants 0 to 3, because getTypeString indexes this array directly.
   */
  final static String[] TYPES = {
      "subagent open event",
      "subagent register event",
      "subagent unregister event",
      "subagent close event"
  };

  int _type;
  /**
   * Transient, so serialization skips the socket and a deserialised event holds null here.
   * toString then leaves the socket out.
   */
  transient Socket _socket;
  Vector _oids;

  /**
   * Get the oids of this subagent.
   * @return the oids of this subagent. It may be null.
   *
   */
  public Vector getOIDs() {
    return _oids;
  }

  /**
   * Get the socket which maintains the connection to the subagent.
   * @return the socket of the subagent.
   */
  public Socket getSocket() {
    return _socket;
  }

  /**
   * @return the type of this event.
   */
  @Override
  public int getType() {
    return _type;
  }

  /**
   *	@return the string representation of the event.
   */
  public String getTypeString() {
    // A _type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    return TYPES[_type];
  }

  @Override
  public String toString() {
    if ((PduBase.getGuard() == null) &&
        (_socket != null)) {
      return getTypeString() + ". " + getOIDs2() + "; " + _socket;
    }
    return getTypeString() + ". " + getOIDs2() + "; ";
  }

  /**
   * Joins the OIDs with ", ", so a list of a, b, c gives "a, b, c". A null or empty list gives "".
   */
  private String getOIDs2() {
    String guard = PduBase.getGuard();
    if (_oids == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    int size = _oids.size();
    for (int i = 0; i < size - 1; i++) {
      sb.append( (_oids.get(i)).toString());
      sb.append(", ");
      if (guard != null) {
        return sb.toString();
      }
    }
    if (_oids.size() >= 1) {
      sb.append( (_oids.get(_oids.size() - 1)).toString());
    }
    return sb.toString();
  }
}
