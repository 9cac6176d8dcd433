/*
 * Scans up to 25 consecutive IPv4 addresses, from the last octet of _startIP up to .254, with the
 * system ping command. For each host that replies it queries six SNMP scalars, looks up the MAC
 * from the ARP table and appends a row to the panel's shared table. Several scanners share one
 * panel: each adds one to panel._threadCount when it stops or finishes, and the scanner that then
 * sees 11 restores the status text, cursor and start button. end() asks a scanner to stop after
 * its current address.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

class SubnetPingScanner extends Thread {
   String _startIP;
   String _readCommunity;
   /**
    * Set by end() and checked only after each address, so a stop waits for the current ping and
    * SNMP query to finish.
    */
   boolean _isEnd = false;
   final SubnetScanPanel panel;

   public SubnetPingScanner(SubnetScanPanel panel, String startIP, String readCommunity) {
      this.panel = panel;
      this._startIP = startIP;
      this._readCommunity = readCommunity;
   }

   public void run() {
      String[] state = RuntimeState.getState();
      String prefix;
      if (state == null) {
         // Every exit path below restores the default cursor.
         this.panel._table.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      }

      if (state == null && SubnetScanPanel._isWindows) {
         prefix = this._startIP.substring(0, this._startIP.lastIndexOf("."));
         int firstHost = Integer.parseInt(this._startIP.substring(this._startIP.lastIndexOf(".") + 1));

         for(int offset = 0; offset < 25 && firstHost + offset <= 254; ++offset) {
            try {
               String address = prefix + "." + (firstHost + offset);
               this.panel._statusBar.setStatusMessage(MibBrowserUtil.getString("Checking ") + address + MibBrowserUtil.getString("..."));
               // On Windows, -n 1 sends one echo request and -w 2000 waits up to 2000 ms for the
               // reply.
               Process process = Runtime.getRuntime().exec("ping -n 1 -w 2000 " + address);
               InputStream input = process.getInputStream();
               InputStreamReader reader = new InputStreamReader(input);
               // A host is recorded only when its ping output holds no total-loss text.
               if (!this.isAllLost(reader)) {
                  this.addRow(address);
               }

               reader.close();
            } catch (IOException e) {
               Logger2.error(e);
            }

            if (this._isEnd) {
               synchronized(this.panel) {
                  ++this.panel._threadCount;
               }

               // Scanners that stop before the count reaches 11 just return and leave the UI reset
               // to a later one.
               if (this.panel._threadCount == 11) {
                  this.panel._statusBar.setStatusMessage(MibBrowserUtil.getString("Stopped. "));
                  this.panel._table.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                  this.panel._startButton.setEnabled(true);
               }

               return;
            }
         }
      } else {
         prefix = this._startIP.substring(0, this._startIP.lastIndexOf("."));
         int firstHost = Integer.parseInt(this._startIP.substring(this._startIP.lastIndexOf(".") + 1));

         for(int offset = 0; offset < 25 && firstHost + offset <= 254; ++offset) {
            try {
               String address = prefix + "." + (firstHost + offset);
               this.panel._statusBar.setStatusMessage(MibBrowserUtil.getString("Checking ") + address + MibBrowserUtil.getString(" ... "));
               Process process = null;
               // -c 1 sends one echo request. The Linux form also adds -w 2, a two-second
               // deadline.
               if (SubnetScanPanel._isOsX) {
                  process = Runtime.getRuntime().exec("ping -c 1 " + address);
               } else {
                  process = Runtime.getRuntime().exec("ping -c 1 -w 2 " + address);
               }

               InputStream input = process.getInputStream();
               InputStreamReader reader = new InputStreamReader(input);
               if (state == null) {
                  if (!this.isAllLost(reader)) {
                     this.addRow(address);
                  }

                  reader.close();
               }
            } catch (IOException e) {
               Logger2.error(e);
            }

            if (state != null || this._isEnd) {
               synchronized(this.panel) {
                  ++this.panel._threadCount;
               }

               if (state != null || this.panel._threadCount == 11) {
                  if (state == null) {
                     this.panel._statusBar.setStatusMessage(MibBrowserUtil.getString("Stopped. "));
                     this.panel._table.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                  }

                  this.panel._startButton.setEnabled(true);
               }

               return;
            }
         }
      }

      // Normal completion counts toward the shared total too, so the last of the 11 scanners to
      // end, whether stopped or finished, resets the UI.
      synchronized(this.panel) {
         ++this.panel._threadCount;
      }

      if (state != null) {
         this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      } else if (this.panel._threadCount == 11) {
         this.panel._statusBar.setStatusMessage(MibBrowserUtil.getString("Finished. "));
         this.panel._startButton.setEnabled(true);
         this.panel._table.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

   }

   /**
    * Builds an eight-column row: address in column 0, MAC in column 1, and the six system values
    * in columns 2 to 7.
    */
   private void addRow(String address) {
      String[] state = RuntimeState.getState();
      String[] row = new String[8];
      row[0] = address;
      // 161 is the standard SNMP agent port.
      CommunityTarget target = new CommunityTarget(address, 161, this._readCommunity, "public");

      try {
         SnmpSession session = new SnmpSession(target);
         session.setTimeout(2000);
         // With no retries, an agent that does not answer costs a single timed-out request.
         session.setRetries(0);
         // first six scalars of the MIB-II system group
         String oidPrefix = ".1.3.6.1.2.1.1.";
         String oidSuffix = ".0";
         String[] oids = new String[6];

         for(int i = 1; i <= 6; ++i) {
            // For i = 1 this gives ".1.3.6.1.2.1.1.1.0", and i = 6 gives ".1.3.6.1.2.1.1.6.0".
            oids[i - 1] = oidPrefix + i + oidSuffix;
            if (state != null) {
               break;
            }
         }

         if (state == null) {
            try {
               // An SnmpException is ignored, which leaves columns 2 to 7 null while the row is
               // still added.
               SnmpPdu response = session.snmpGetRequest(oids);
               this.getValue(response, row);
            } catch (SnmpException e) {
            }
         }
      } catch (IOException e) {
         Logger2.error(e);
      }

      if (state == null) {
         try {
            // An ARP failure is only logged; the row is still added, with column 1 left empty when
            // no MAC is found.
            ArpTableReader.runArp();
         } catch (Exception e) {
            Logger2.error(e);
         }
      }

      Map ipToMac = ArpTableReader.getIp2MacMap();
      if (ipToMac != null) {
         Object mac = ipToMac.get(address);
         if (mac != null) {
            row[1] = ipToMac.get(address).toString();
         }
      }

      Object model = this.panel._table.getModel();
      // Locking on the model keeps addRow calls from concurrent scanners apart.
      synchronized(model) {
         DefaultTableModel tableModel = (DefaultTableModel)this.panel._table.getModel();
         tableModel.addRow(row);
      }
   }

   /**
    * Returns true when a line of ping output shows total loss: "100% " on Windows, or "100% ",
    * "100.0% " or "0 packet" elsewhere. A read error also returns true, so an unreadable result
    * counts as no reply.
    */
   private boolean isAllLost(InputStreamReader input) {
      String[] state = RuntimeState.getState();
      if (SubnetScanPanel._isWindows) {
         try {
            BufferedReader reader = new BufferedReader(input);

            String line;
            while((line = reader.readLine()) != null) {
               int index = line.toLowerCase().indexOf("100% ");
               if (index >= 0) {
                  return true;
               }
            }
         } catch (IOException e) {
            Logger2.error(e);
            return true;
         }

         return false;
      } else {
         try {
            BufferedReader reader = new BufferedReader(input);

            String line;
            while((line = reader.readLine()) != null) {
               String lower = line.toLowerCase();
               int index = lower.indexOf("100% ");
               if (state != null) {
                  return (index & 1) != 0;
               }

               if (index < 0) {
                  index = lower.indexOf("100.0% ");
                  if (state != null) {
                     return (index & 1) != 0;
                  }

                  if (index < 0) {
                     index = lower.indexOf("0 packet");
                     if (state != null) {
                        return (index & 1) != 0;
                     }

                     if (index >= 0) {
                        return true;
                     }
                  } else {
                     return true;
                  }
               } else {
                  return true;
               }
            }
         } catch (IOException e) {
            Logger2.error(e);
            return true;
         }

         return false;
      }
   }

   /**
    * Copies the response's varbinds into the row: varbind i goes to column i + 2, so the first
    * scalar lands in column 2 and the sixth in column 7.
    */
   private void getValue(SnmpPdu pdu, String[] row) {
      String[] state = RuntimeState.getState();
      int errorStatus = pdu.getErrorStatus();
      if (state == null) {
         if (errorStatus > 0) {
            // Column 1 is blanked here too, but addRow sets the MAC only after this returns, so it
            // still gets filled.
            for(int i = 1; i < row.length; ++i) {
               row[i] = "";
               if (state != null) {
                  break;
               }
            }

            return;
         }

         errorStatus = 0;
      }

      for(int i = errorStatus; i < pdu.getVarBindCount(); ++i) {
         SnmpValue value = pdu.getVarBind(i).getValue();
         String text;
         if (state == null) {
            // A varbind with no value becomes an empty string, not null, in the table.
            if (value == null) {
               text = "";
            } else {
               text = value.toString();
            }
         } else {
            text = value.toString();
         }

         row[i + 2] = text;
         if (state != null) {
            break;
         }
      }

   }

   /**
    * Only sets the flag; the thread keeps running until it has finished the address in progress.
    */
   public void end() {
      this._isEnd = true;
   }
}
