/*
 * Starts one ArpHostScanThread per configured switch; each thread walks that switch's ARP table by
 * SNMP and fills the map given to the constructor, keyed by MAC with the dotted IP as value.
 * runArp returns as soon as the threads are started, so the map fills in later and is written from
 * several threads.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;

import java.util.Map;

public class ArpScanner extends Thread {
   Map<String, String> _mac2Ip;

   public ArpScanner(Map<String, String> mac2Ip) {
      this._mac2Ip = mac2Ip;
   }

   @Override
   public void run() {
      this.runArp();
   }

   public void runArp() {
      SwitchConfig config = SwitchConfig.getInstance();
      int mode = BuildMode.getMode();
      String[] hosts = config.getHosts();
      String[] communities = config.getCommunities();

      int i = 0;

      // hosts and communities are paired by index, so communities needs at least as many entries
      // as hosts; with mode zero only the first host is scanned.
      while(i < hosts.length) {
         String ip = hosts[i];
         String community = communities[i];
         (new ArpHostScanThread(this, ip, community)).start();
         ++i;
         if(mode == 0) {
            break;
         }
      }

   }

   /**
    * Any failure while building the session or walking the subtree is logged and turned into a
    * null return instead of an exception; 161 is the standard SNMP port.
    */
   public static VarBind[] getArpTable(String ip, String comunity) {
      CommunityTarget arpTarget = new CommunityTarget(ip, 161, comunity, null);

      try {
         SnmpSession session = new SnmpSession(arpTarget);
         session.setVersion(1);
         session.setTimeout(5000);
         session.setRetries(0);
         return session.snmpGetSubtree(".1.3.6.1.2.1.4.22.1.2");
      } catch (Exception e) {
         Logger2.error(e);
         return null;
      }
   }

   public static String getIpAddress(int[] oid) {
      int mode = BuildMode.getModeCode();
      String address = "";

      int i = 0;

      while(i < oid.length) {
         address = address + oid[i];
         if(mode != 0) {
            break;
         }

         if(mode == 0 && i != oid.length - 1) {
            address = address + ".";
         }

         ++i;
         if(mode != 0) {
            break;
         }
      }

      return address;
   }

}
