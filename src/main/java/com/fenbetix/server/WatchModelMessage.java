/*
 * Sends a whole watch table model as a type-12 message, serializing it after the base message
 * fields and reading it back through the watch-table object filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WatchModelMessage extends Message {
  private WatchTableModel _model;

  /**
   * Starts with an empty model, so marshall writes an object unless null was passed to the other
   * constructor.
   */
  public WatchModelMessage() {
    _model = new WatchTableModel();
  }

  public WatchModelMessage(WatchTableModel model) {
    _model = model;
  }

  @Override
  public byte getType() {
    return 12;
  }


  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    if (_model != null) {
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(_model);
      oos.flush();
    }
  }

  public static WatchTableModel unmarshall(DataInputStream in) {

    try {
      ObjectInputStream ois = new ObjectInputStream(in);
      ois.setObjectInputFilter(Message.WATCH_TABLE_OBJECT_FILTER);
      return (WatchTableModel)ois.readObject();
    } catch (Exception e) {
      // A read or cast failure, including a filter rejection, comes back as null rather than as an
      // exception.
      return null;
    }
  }

  @Override
  public String toString() {
    return "watchTableModel";
  }
}
