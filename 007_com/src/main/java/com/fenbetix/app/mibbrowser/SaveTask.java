/*
 * Background thread that resolves a host name for one BridgePortEntry by passing its bridge port
 * number to HostNameResolver. It writes the result into the tree-table model row keyed by the
 * entry's MAC address, off the caller's thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.HostNameResolver;

public class SaveTask extends Thread {
  private SwitchPortTreeTableModel target;
  private BridgePortEntry source;
  public SaveTask(SwitchPortTreeTableModel target, BridgePortEntry entry) {
      this.target = target;
      this.source = entry;
  }

  public void run() {
      String bridgePort = source.getBridgePortNumber();
      String macAddress = source.getMacAddress();
      try {
          String hostName = HostNameResolver.getHostName(bridgePort);
          target.setHostNameByName(macAddress, hostName);
      }
      catch (Exception e) {
        // lookup failures are ignored
      }
  }
}
