/*
 * Carries one trap entry between peers as a type-1 message: marshall writes the base message
 * fields and then the entry as a Java-serialized object, and the static unmarshall reads one such
 * object back.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrapMessage extends Message {
  TrapEntry _trap;

  public TrapMessage() {
  }

  public TrapMessage(TrapEntry trap) {
    _trap = trap;
  }

  @Override
  public byte getType() {
    return 1;
  }

  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    // With no entry set, only the base fields go out and no object follows them.
    if (_trap != null) {
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(_trap);
      oos.flush();
    }
  }

  public static TrapEntry unmarshall(DataInputStream in) {
    try {
      ObjectInputStream ois = new ObjectInputStream(in);
      ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
      // The filter is set before readObject, because it cannot be changed once reading has begun;
      // any failure, a filter rejection or bad cast included, yields null.
      return (TrapEntry)ois.readObject();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "trap";
  }
}
