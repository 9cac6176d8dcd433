/*
 * Sends a batch of monitor items as one serialized list after the base message fields, with a type
 * byte chosen from the update flag and whether a config value is set.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WatchUpdateMessage extends Message {
  /**
   * A list owned by this message, so later changes to the caller's list do not alter what is sent.
   */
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
    // For example, with a config value and isUpdate false the type is 11, and with no config value
    // and isUpdate true it is 1.
    return (byte) (getConfigValue() != null ? (_isUpdate ? 8 : 11) : (_isUpdate ? 1 : 0));
  }

  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    // The list is written even when empty, so a reader always finds exactly one object after the
    // base fields.
    ObjectOutputStream oos = new ObjectOutputStream(out);
    oos.writeObject(_watchItems);
    oos.flush();
  }


  public static ArrayList unmarshall(DataInputStream in) {
    try {
      ObjectInputStream ois = new ObjectInputStream(in);
      // as the other update messages do, with only the java packages a watch item holds
      ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
      return (ArrayList)ois.readObject();
    } catch (Exception e) {
      return null;
    }

  }

  @Override
  public String toString() {
    return "WatchUpdate";
  }
}
