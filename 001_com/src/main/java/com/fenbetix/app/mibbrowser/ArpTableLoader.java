/*
 * Runs as a background thread that fetches one host's ARP table over SNMP with the given
 * community. For each entry it writes a MAC-to-IP pair into the scanner's shared address map and
 * prints the pair to standard output.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.OctetStringFormatter;

class ArpTableLoader extends Thread
{
  final String host;
  final String community;
  final NetworkScanner scanner;

  ArpTableLoader(NetworkScanner scanner, String host, String community)
  {
    this.scanner = scanner;
    this.host = host;
    this.community = community;
  }

  @Override
  public void run()
  {
    int k = MainFrame.flowFlag ? 1 : 0;

    // When flowFlag is false, a null table ends the thread without touching the scanner's map.
    VarBind[] arpTable = NetworkScanner.getArpTable(this.host, this.community);
    if (k == 0) if (arpTable == null) {
      return;
    }
    VarBind[] entries = arpTable;
    int index = 0; int count = entries.length;
    while (index < count)
    {
      VarBind entry = entries[index];
      // The IP comes from the entry's table index, read through getIndexValue with 4. The MAC is
      // the entry's value formatted as a PhysAddress octet string.
      String ipAddress = NetworkScanner.getIpAddress(TableIndexUtil.getIndexValue(entry, 4));
      String macAddress = OctetStringFormatter.processOctetString(entry.getValue(), "PhysAddress");
      System.out.println(new StringBuilder().append("===MAC:").append(macAddress).append("; IP:").append(ipAddress).toString());

      // Keyed by MAC, so a repeated MAC replaces the IP recorded for it earlier.
      NetworkScanner.getAddressMap(this.scanner).put(macAddress, ipAddress);
      index++;
      // With flowFlag set, the loop stops after the first entry.
      if (k != 0)
        break;
    }
  }
}
