package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WatchModelMessage extends Message {
  private WatchTableModel _model;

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
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
          "maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;javax.swing.table.AbstractTableModel;javax.swing.event.EventListenerList;com.fenbetix.**;!*"));
      return (WatchTableModel)ois.readObject();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "watchTableModel";
  }
}
