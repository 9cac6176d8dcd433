/*
 * Carries one subagent lifecycle event: a type code for open, register, unregister or close, the
 * socket involved, and a Vector of OIDs. toString combines the type text, the comma-joined OIDs
 * and, when present, the socket.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.session.Event;

import java.net.Socket;

public class SubagentEvent implements Event {
  public final static int OPEN_EVENT = 0;
  public final static int REGISTER_EVENT = 1;
  public final static int UNREGISTER_EVENT = 2;
  public final static int CLOSE_EVENT = 3;
  /**
   * Indexed by the type codes above, so each constant's value must stay equal to the position of
   * its text here.
   */
  final static String[] TYPES = new String[] {"subagent open event",
      "subagent register event", "subagent unregister event",
      "subagent close event",};

  int _type;
  /**
   * Marked transient so the socket is left out of any serialized form of the event.
   */
  transient Socket _socket;
  java.util.Vector _oids;

  /**
   * returns the Vector of OIDs of this event
   */
  public java.util.Vector getOIDs() {
    return _oids;
  }

  /**
   * returns a Socket object.
   */
  public Socket getSocket() {
    return _socket;
  }

  @Override
  public int getType() {
    return _type;
  }

  public String getTypeString() {
    // A type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    return TYPES[_type];
  }

  /**
   * returns the type, OIDs and socket in String
   */
  @Override
  public String toString() {
    // With a socket, an open event for one OID prints like "subagent open event. 1.3.6; " followed
    // by the socket's own text.
    if (PduBase.getCachedStrings() == null && _socket != null)
      return getTypeString() + ". " + getOIDs2() + "; " + _socket;
    else
      return getTypeString() + ". " + getOIDs2() + "; ";
  }

  private String getOIDs2() {
    String[] cached = PduBase.getCachedStrings();
    // No OID list yields an empty string rather than the text null.
    if (_oids == null)
      return "";
    StringBuffer buf = new StringBuffer();
    int n = _oids.size();
    // Every element but the last is followed by ", ", and the last is appended alone, so three
    // OIDs a, b, c give "a, b, c".
    for (int i = 0; i < n - 1; i++) {
      buf.append(_oids.get(i).toString()).append(", ");
      if (cached != null)
        return buf.toString();
    }
    // Guards the empty Vector, which leaves the buffer empty.
    if (_oids.size() >= 1)
      buf.append(_oids.get(_oids.size() - 1).toString());
    return buf.toString();
  }

}
