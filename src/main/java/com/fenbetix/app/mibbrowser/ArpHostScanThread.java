/*
 * Fetches one switch's ARP table over SNMP on its own thread and puts each MAC-to-IP pair into the
 * map of the ArpScanner that started it, printing each pair as it goes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpValueFormatter;

class ArpHostScanThread extends Thread {
   final String ip;
   final String community;
   final ArpScanner scanner;

   ArpHostScanThread(ArpScanner scanner, String ip, String community) {
      this.scanner = scanner;
      this.ip = ip;
      this.community = community;
   }

   @Override
   public void run() {
      int mode = BuildMode.getMode();
      VarBind[] arpTable = ArpScanner.getArpTable(this.ip, this.community);

      // With a nonzero mode, a null table from a failed fetch skips the whole loop; with mode
      // zero, the loop below stops after the first entry.
      if(mode == 0 || arpTable != null) {
         VarBind[] entries = arpTable;
         int length = arpTable.length;
         int i = 0;

         while(i < length) {
            VarBind entry = entries[i];
            String ipAddress = ArpScanner.getIpAddress(SwitchPortView.getIndexValue(entry, 4));
            String mac = SnmpValueFormatter.processOctetString(entry.getValue(), "PhysAddress");
            System.out.println("===MAC:" + mac + "; IP:" + ipAddress);
            // A MAC reported twice, here or by another host's thread, keeps whichever IP was put
            // last.
            this.scanner._mac2Ip.put(mac, ipAddress);
            ++i;
            if(mode == 0) {
               break;
            }
         }
      }

   }
}
