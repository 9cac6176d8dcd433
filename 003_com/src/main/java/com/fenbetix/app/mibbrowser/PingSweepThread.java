/*
 * Pings up to 25 consecutive IPv4 addresses from the given start with the platform ping command,
 * and for each host whose output does not report total loss adds a table row built from an SNMP
 * get of the six MIB-2 system objects plus the host's MAC from the ARP map. Every run raises the
 * pane's shared _threadCount under the pane's lock when it ends. When the primary flag is zero,
 * the run that brings the count to 11 restores the cursor, status text and start button.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

class PingSweepThread extends Thread {
   String _startIP;

   String _readCommunity;

   /**
    * Stop request set by end(); it is read only after an address is finished, so a ping already
    * running completes first.
    */
   boolean _isEnd = false;

   /**
    * Owning discovery pane, whose table, status bar, start button and _threadCount this thread
    * shares with other sweep runs.
    */
   final DiscoveryPane this$0;

   public PingSweepThread(DiscoveryPane pane, String startIP, String readCommunity) {
      this.this$0 = pane;
      this._startIP = startIP;
      this._readCommunity = readCommunity;
   }

   public void run() {
      int flag = FlowGuard.getPrimaryFlag();
      if(flag == 0) {
         // Cursor type 3 is the AWT wait cursor; type 0, the default cursor, is restored when the
         // sweep ends.
         this.this$0._table.getParent().setCursor(new Cursor(3));
      }

      if(flag == 0 && DiscoveryPane._isWindows) {
         String prefix = this._startIP.substring(0, this._startIP.lastIndexOf("."));
         int start = Integer.parseInt(this._startIP.substring(this._startIP.lastIndexOf(".") + 1));

         // At most 25 addresses and never past .254: start 240 scans .240 to .254, start 10 scans
         // .10 to .34.
         for(int offset = 0; offset < 25 && start + offset <= 254; ++offset) {
            try {
               String address = prefix + "." + (start + offset);
               this.this$0._statusBar.setStatusMessage(MibBrowserUtil.getString("Checking ") + address + MibBrowserUtil.getString("..."));
               // One echo request with a 2000 ms reply timeout; only the process's standard output
               // is read.
               Process process = Runtime.getRuntime().exec("ping -n 1 -w 2000 " + address);
               InputStream input = process.getInputStream();
               InputStreamReader reader = new InputStreamReader(input);

               try {
                  if(!this.isAllLost(reader)) {
                     this.addRow(address);
                  }

                  reader.close();
               } catch(IOException e) {
                  Logger2.error(e);
               }
            } catch(IOException e) {
               Logger2.error(e);
            }

            // The stopping run still counts itself, so the run that brings the counter to 11
            // restores the UI.
            if(this._isEnd) {
               synchronized(this.this$0) {
                  ++this.this$0._threadCount;
               }

               if(this.this$0._threadCount == 11) {
                  this.this$0._statusBar.setStatusMessage(MibBrowserUtil.getString("Stopped. "));
                  this.this$0._table.getParent().setCursor(new Cursor(0));
                  this.this$0._startButton.setEnabled(true);
               }

               return;
            }
         }
      } else {
         // Non-Windows path, also taken whenever the primary flag is nonzero; parsing and range
         // match the Windows path.
         String prefix = this._startIP.substring(0, this._startIP.lastIndexOf("."));
         int start = Integer.parseInt(this._startIP.substring(this._startIP.lastIndexOf(".") + 1));

         for(int offset = 0; offset < 25 && start + offset <= 254; ++offset) {
            try {
               String address = prefix + "." + (start + offset);
               this.this$0._statusBar.setStatusMessage(MibBrowserUtil.getString("Checking ") + address + MibBrowserUtil.getString(" ... "));
               Process process;
               // On OS X only the count is given; elsewhere -w 2 caps the whole ping at two
               // seconds.
               if(DiscoveryPane._isOsX) {
                  process = Runtime.getRuntime().exec("ping -c 1 " + address);
               } else {
                  process = Runtime.getRuntime().exec("ping -c 1 -w 2 " + address);
               }

               InputStream input = process.getInputStream();
               InputStreamReader reader = new InputStreamReader(input);

               if(flag == 0) {
                  try {
                     if(!this.isAllLost(reader)) {
                        this.addRow(address);
                     }

                     reader.close();
                  } catch(IOException e) {
                     Logger2.error(e);
                  }
               }
            } catch(IOException e) {
               Logger2.error(e);
            }

            // A nonzero primary flag ends the loop after the first address and re-enables the
            // start button without touching cursor or status.
            if(flag != 0 || this._isEnd) {
               synchronized(this.this$0) {
                  ++this.this$0._threadCount;
               }

               if(flag != 0) {
                  this.this$0._startButton.setEnabled(true);
                  return;
               }

               if(this.this$0._threadCount == 11) {
                  this.this$0._statusBar.setStatusMessage(MibBrowserUtil.getString("Stopped. "));
                  this.this$0._table.getParent().setCursor(new Cursor(0));
                  this.this$0._startButton.setEnabled(true);
               }

               return;
            }
         }
      }

      // Reached when the range is used up; the counter is raised under the pane's lock as on the
      // stop paths.
      synchronized(this.this$0) {
         ++this.this$0._threadCount;
      }

      // With the primary flag set only the pane's own cursor is reset; otherwise the run reaching
      // 11 reports Finished and restores the start button and table cursor.
      if(flag != 0) {
         this.this$0.setCursor(new Cursor(0));
      } else if(this.this$0._threadCount == 11) {
         this.this$0._statusBar.setStatusMessage(MibBrowserUtil.getString("Finished. "));
         this.this$0._startButton.setEnabled(true);
         this.this$0._table.getParent().setCursor(new Cursor(0));
      }
   }

   /**
    * Builds an 8-column row: IP in column 0, MAC in column 1, and the six system values in columns
    * 2 to 7 when the agent answers; columns without data stay null.
    */
   private void addRow(String ip) {
      String[] row = new String[8];
      int flag = FlowGuard.getPrimaryFlag();
      row[0] = ip;
      String oidPrefix = ".1.3.6.1.2.1.1.";
      String oidSuffix = ".0";

      query: {
         try {
            // Queries port 161 with the read community, one try and a 2000 ms timeout, so a silent
            // agent costs about two seconds.
            com.fenbetix.snmp.agent.SnmpSession session = new com.fenbetix.snmp.agent.SnmpSession(new com.fenbetix.snmp.agent.TrapSenderConfig(ip, 161, this._readCommunity, "public"));
            session.setTimeout(2000);
            session.setRetries(0);
            String[] oids = new String[6];

            for(int index = 1; index <= 6; ++index) {
               // Index 1 to 6 yields .1.3.6.1.2.1.1.1.0 through .1.3.6.1.2.1.1.6.0, the MIB-2
               // system group scalars.
               oids[index - 1] = oidPrefix + index + oidSuffix;
               if(flag != 0) {
                  // Leaves the whole labelled block, skipping both the SNMP request and the ARP
                  // refresh.
                  break query;
               }
            }

            try {
               com.fenbetix.snmp.agent.Pdu response = session.snmpGetRequest(oids);
               this.getValue(response, response == null ? row : row);
            } catch(SnmpException e) {
               // no SNMP reply: the row keeps empty system columns
            }
         } catch(IOException e) {
            Logger2.error(e);
         }

         try {
            // Refreshes the ARP data after contacting the host and before the IP-to-MAC map is
            // read.
            ArpTable.runArp();
         } catch(Exception e) {
            Logger2.error(e);
         }
      }

      Map macMap = ArpTable.getIp2MacMap();

      if(macMap != null && (flag != 0 || macMap.get(ip) != null)) {
         row[1] = macMap.get(ip).toString();
      }

      // Locks the shared table model so rows from other sweep threads are added one at a time.
      synchronized(this.this$0._table.getModel()) {
         ((DefaultTableModel)this.this$0._table.getModel()).addRow(row);
      }
   }

   /**
    * Returns true when any lowercased output line holds a loss marker and false when output ends
    * without one; a read error also counts as all lost, so the host gets no row.
    */
   private boolean isAllLost(InputStreamReader input) {
      int flag = FlowGuard.getPrimaryFlag();
      String line;
      int index;
      if(DiscoveryPane._isWindows) {
         try {
            BufferedReader reader = new BufferedReader(input);

            while((line = reader.readLine()) != null) {
               index = line.toLowerCase().indexOf("100% ");
               if(index >= 0) {
                  return true;
               }
            }
         } catch(IOException e) {
            Logger2.error(e);
            return true;
         }
      } else {
         try {
            BufferedReader reader = new BufferedReader(input);

            while((line = reader.readLine()) != null) {
               index = (line = line.toLowerCase()).indexOf("100% ");
               if(flag != 0) {
                  return (index & 1) != 0;
               }

               if(index >= 0) {
                  return true;
               }

               // Other ping formats print the loss as 100.0% or report 0 packets received.
               index = line.indexOf("100.0% ");
               if(index >= 0) {
                  return true;
               }

               index = line.indexOf("0 packet");
               if(index >= 0) {
                  return true;
               }
            }
         } catch(IOException e) {
            Logger2.error(e);
            return true;
         }
      }

      return false;
   }

   /**
    * Varbind i goes to column i + 2, so with six varbinds the last lands in column 7.
    */
   private void getValue(com.fenbetix.snmp.agent.Pdu pdu, String[] row) {
      int flag = FlowGuard.getSecondaryFlag();
      int errorStatus = pdu.getErrorStatus();
      // With a nonzero secondary flag, a positive error status blanks columns 1 to 7 and returns,
      // otherwise every varbind is copied with null shown as empty text; with a zero flag the copy
      // starts at the error-status index and stops after one value.
      if(flag != 0) {
         if(errorStatus > 0) {
            for(int i = 1; i < row.length; ++i) {
               row[i] = "";
               if(flag == 0) {
                  break;
               }
            }

            return;
         }

         errorStatus = 0;
      }

      for(int i = errorStatus; i < pdu.getVarBindCount(); ++i) {
         com.fenbetix.snmp.agent.Pdu2 value = pdu.getVarBind(i).getValue();
         String text = flag == 0?value.toString():(value == null?"":value.toString());
         row[i + 2] = text;
         if(flag == 0) {
            break;
         }
      }

   }

   public void end() {
      this._isEnd = true;
   }
}
