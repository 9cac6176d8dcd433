/*
 * Thread that resolves the IP of one BridgeMapping to a host name and passes it to the tree model
 * under that mapping's physical address. If the lookup or the update throws, the name is not
 * updated and no error is reported.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.DnsUtil;

public class SwitchPortNameResolver extends Thread {
   private SwitchPortTreeModel _switchPortTreeModel;
   private BridgeMapping _link;

   public SwitchPortNameResolver(SwitchPortTreeModel switchPortTreeModel, BridgeMapping link) {
      this._switchPortTreeModel = switchPortTreeModel;
      this._link = link;
   }

   public void run() {
      String ip = this._link.getIP();
      String physAddress = this._link.getPhysAddress();

      try {
         String hostName = DnsUtil.getHostName(ip);
         this._switchPortTreeModel.updateName(physAddress, hostName);
      } catch (Exception e) {
      }

   }
}
