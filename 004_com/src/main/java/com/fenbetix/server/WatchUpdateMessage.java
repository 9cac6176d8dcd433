package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class WatchUpdateMessage extends Message {
  private ArrayList _watchItems;
  private boolean _isUpdate;

  public WatchUpdateMessage(boolean isUpdate, MonitorItem watchItem) {
    _watchItems = new ArrayList();
    _isUpdate = isUpdate;
    this._watchItems.add(watchItem);
  }

  public WatchUpdateMessage(boolean isUpdate, List monitorItems) {
    _watchItems = new ArrayList();
    _isUpdate = isUpdate;
    this._watchItems.addAll(monitorItems);
  }

  @Override
  public byte getType() {
    return (byte) (getConfigValue() != null ? (_isUpdate ? 8 : 11) : (_isUpdate ? 1 : 0));
  }

  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    ObjectOutputStream oos = new ObjectOutputStream(out);
    oos.writeObject(_watchItems);
    oos.flush();
  }


  public static ArrayList unmarshall(DataInputStream in) {
    try {
      ObjectInputStream ois = new ObjectInputStream(in) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!isAllowedClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "class not allowed");
          }
          return super.resolveClass(desc);
        }
      };
      return (ArrayList)ois.readObject();
    } catch (Exception e) {
      return null;
    }

  }

  private static boolean isAllowedClass(String name) {
    String n = name;
    if (n.startsWith("[")) {
      while (n.startsWith("[")) {
        n = n.substring(1);
      }
      if (n.length() == 1) {
        return true;
      }
      if (n.startsWith("L") && n.endsWith(";")) {
        n = n.substring(1, n.length() - 1);
      }
    }
    return n.startsWith("java.lang.") || n.startsWith("java.util.")
        || n.startsWith("java.math.") || n.startsWith("com.fenbetix.");
  }

  @Override
  public String toString() {
    return "WatchUpdate";
  }
}
