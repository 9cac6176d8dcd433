/*
 * Sends a TrapdConfig as message type 16 by writing the base message output and then the config in
 * Java serialized form; unmarshall reads it back under a class filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrapdConfigMessage extends Message {
  TrapdConfig _trap;

  public TrapdConfigMessage(TrapdConfig trap) {
    _trap = trap;
  }

  @Override
  public byte getType() {
    return 16;
  }

  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    // A null config writes nothing after the base output.
    if (_trap != null) {
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(_trap);
      oos.flush();
    }
  }

  public static TrapdConfig unmarshall(DataInputStream in) {
    try {
      ObjectInputStream ois = new ObjectInputStream(in);
      // Limits depth, references and array sizes, and admits only the listed packages; any other
      // class is rejected.
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
          "maxdepth=25;maxrefs=1000000;maxarray=1000000;com.fenbetix.**;org.dom4j.**;java.lang.*;java.util.*;!*"));
      return (TrapdConfig)ois.readObject();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "trapdconfig";
  }
}
