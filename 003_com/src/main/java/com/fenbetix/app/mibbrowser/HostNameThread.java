/*
 * Looks up the host name for one link's IP address on its own thread and passes it, keyed by the
 * link's physical address, to the switch port tree model; any lookup failure leaves the model
 * untouched.
 */
package com.fenbetix.app.mibbrowser;

public class HostNameThread extends Thread {
   private SwitchPortTreeModel _switchPortTreeModel;
   private InterfaceLink _link;

   public HostNameThread(SwitchPortTreeModel switchPortTreeModel, InterfaceLink link) {
      this._switchPortTreeModel = switchPortTreeModel;
      this._link = link;
   }

   public void run() {
      String ip = this._link.getIP();
      String physAddress = this._link.getPhysAddress();

      try {
         String hostName = com.fenbetix.util.DnsUtil.getHostName(ip);
         this._switchPortTreeModel.updateName(physAddress, hostName);
      } catch (Exception e) {
         // host name lookup failures leave the entry unchanged
      }
   }
}
