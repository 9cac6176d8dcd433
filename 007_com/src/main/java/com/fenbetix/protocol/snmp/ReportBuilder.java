/*
 * Decides whether an incoming SNMPv3 message calls for a Report and, if so, sends one back to its
 * sender. The engine ID is checked first; for authenticated messages the decode error code and
 * then the time window are checked next. The first failing check picks the usmStats counter that
 * goes into the Report's variable bindings. The Report goes out through
 * MibBrowserController.sendMessage with the local engine values, and the returned code tells the
 * caller which case applied.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.FileUtils;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

class ReportBuilder {
   /**
    * Returns 0 when no Report is sent, 1 for an empty or foreign engine ID, and 2 for the user,
    * digest and time-window cases. A counter passed as null is created here for this Report only,
    * and the caller's reference stays null.
    */
   public static int buildReport(SnmpV3Message message, byte[] localEngineId, int localEngineTime, int localEngineBoots, DatagramSocket socket, InetAddress address, int port, UserTable userTable, ActionState unknownEngineIds, ActionState notInTimeWindows, ActionState unknownUserNames) {
      boolean flag = BuildFlags.flowFlag;
      if (message == null) {
         return 0;
      }
      byte[] engineId = message.getEngineId();
      SnmpVarBindList bindList = new SnmpVarBindList();
      int reportType = 0;
      int engineTime = message.getEngineTime();
      int engineBoots = message.getEngineBoots();
      check: {
         // An empty engine ID counts as unknown, so a message without one always gets a type-1
         // Report and skips the later checks.
         if (engineId.length == 0 || !FileUtils.isEqual(engineId, localEngineId)) {
            reportType = 1;
            if (unknownEngineIds == null) {
               unknownEngineIds = new ActionState();
            }

            unknownEngineIds.increment();
            bindList.add(new SnmpVarBind(UsmStats.UNKNOWN_ENGINE_IDS_OID, unknownEngineIds));
            if (!flag) {
               break check;
            }
         }

         if (message.header.securityLevel > 0) {
            Logger.debug((Object) new StringBuffer().append("boots:").append(engineBoots).append("; time:").append(engineTime).append("; errorCode:").append(message.getErrorCode()).toString());
            // Boots and time of zero come with an error code set during decoding. Code 1001
            // reports an unknown user, 1002 a wrong digest with a new counter, and any other code
            // a not-in-time-window entry with the counter as passed.
            if (engineBoots == 0 && engineTime == 0) {
               reportType = 2;
               int errorCode = message.getErrorCode();
               errors: {
                  if (errorCode == 1001) {
                     if (unknownUserNames == null) {
                        unknownUserNames = new ActionState();
                     }

                     unknownUserNames.increment();
                     bindList.add(new SnmpVarBind(UsmStats.UNKNOWN_USER_NAMES_OID, unknownUserNames));
                     if (!flag) {
                        break errors;
                     }
                  }

                  if (errorCode == 1002) {
                     bindList.add(new SnmpVarBind(UsmStats.WRONG_DIGESTS_OID, new ActionState()));
                     if (!flag) {
                        break errors;
                     }
                  }

                  bindList.add(new SnmpVarBind(UsmStats.NOT_IN_TIME_WINDOWS_OID, notInTimeWindows));
               }

               if (!flag) {
                  break check;
               }
            }

            // Example: local time 1000 and received time 1200 differ by 200, which is over 150 and
            // gives a not-in-time-window Report. Differing boots give that Report whatever the
            // time.
            if (Math.abs(engineTime - localEngineTime) > 150 || engineBoots != localEngineBoots) {
               reportType = 2;
               if (notInTimeWindows == null) {
                  notInTimeWindows = new ActionState();
               }

               notInTimeWindows.increment();
               bindList.add(new SnmpVarBind(UsmStats.NOT_IN_TIME_WINDOWS_OID, notInTimeWindows));
            }
         }
      }

      if (reportType > 0) {
         SnmpDataType scopedPdu = message.getScopedPdu();
         int requestId;
         if (scopedPdu != null && scopedPdu instanceof SnmpPdu) {
            requestId = ((SnmpPdu) scopedPdu).getRequestId();
            if (flag) {
               requestId = message.getMessageId();
            }
         } else {
            // Without a decoded PDU, the message ID serves as the Report's request ID.
            requestId = message.getMessageId();
         }

         // -88 is the Report-PDU tag (0xA8)
         SnmpPdu report = new SnmpPdu(-88, bindList.toArray(), requestId);

         try {
            MibBrowserController.sendMessage(report, message, socket, address, port, localEngineId, localEngineTime, localEngineBoots, userTable, false);
         } catch (IOException e) {
            // A send failure is only logged, and the returned code still reports the case that was
            // found.
            Logger.error(e);
         }
      }

      return reportType;
   }
}
