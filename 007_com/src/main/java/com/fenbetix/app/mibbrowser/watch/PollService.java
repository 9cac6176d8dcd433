/*
 * Polls watches over SNMP and turns each result into a table row. pollAll clears the model and
 * runs one PollTaskRunnable per watch on a pool of up to 20 threads, then blocks until all of them
 * finish. Each task calls pollOnce, which sends a get, get-next or subtree request and formats
 * every returned varbind. It evaluates the watch condition with evaluateCondition and adds a row
 * built by buildRow. A request that fails or returns nothing still adds one row, carrying an error
 * text. The remove methods ask for confirmation before deleting rows that came from a Get Subtree
 * watch.
 */
package com.fenbetix.app.mibbrowser.watch;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpUtil;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.io.Serializable;

import javax.swing.JOptionPane;

public class PollService implements Serializable {
   static final String unknownText = AppUtils.getMessage("unknown");

   public static void pollAll(WatchTableModel watchTableModel, WatchItem[] watchItems) {
      boolean flag = WatchPanel.guard;
      if (watchTableModel == null) {
         return;
      }

      watchTableModel.clearAll();
      // The pool's threads run pollOnce in parallel, so the model receives addRow calls from
      // several threads.
      PooledExecutor deepLoggingEC = new PooledExecutor(20);
      int n = 0;

      while (true) {
         if (n < watchItems.length) {
            WatchItem watchItem = watchItems[n];

            try {
               deepLoggingEC.execute(new PollTaskRunnable(watchTableModel, watchItem));
            } catch (InterruptedException e) {
               Logger.error(e);
            }

            if (!flag) {
               ++n;
               continue;
            }
         }

         // The shutdown still lets queued tasks run. The await blocks the caller until every poll
         // has finished, so the model is complete when pollAll returns; any error during the wait
         // is ignored.
         deepLoggingEC.shutdownAfterProcessingCurrentlyQueuedTasks();

         try {
            deepLoggingEC.awaitTerminationAfterShutdown();
         } catch (Exception ex) {
         }

         return;
      }
   }

   /**
    * Returns a new model that pollAll has filled before this method returns.
    */
   public static WatchTableModel createResults(WatchItem[] watchItems) {
      WatchTableModel watchTableModel = new WatchTableModel();
      pollAll(watchTableModel, watchItems);
      return watchTableModel;
   }

   public static void removeResultAt(WatchTableModel watchTableModel, int n) {
      if (watchTableModel == null) {
         return;
      }

      watchTableModel.removeFromAll(n);
   }

   /**
    * Takes row indexes into the model's rows. A Get Subtree row asks for confirmation, and
    * declining any prompt returns null without removing anything. Otherwise the result of
    * removeRows is returned.
    */
   public static int[] removeResultsConfirmed(WatchTableModel watchTableModel, int[] array) {
      boolean flag = WatchPanel.guard;
      if (watchTableModel == null) {
         return null;
      }

      String s = null;

      for (int n = 0; n < array.length; ++n) {
         // buildRow stores the operation name in the user field and the watch OID in the address
         // field.
         AgentConfig agentConfig = (AgentConfig) watchTableModel.getRows().get(array[n]);
         if ("Get Subtree".equalsIgnoreCase(agentConfig.getUser())) {
            // s holds the last confirmed address. Three selected subtree rows in a row with the
            // same address give one prompt; a row with a different address prompts again.
            if (s == null || !s.equals(agentConfig.getIpAddress()) || flag) {
               final String msgString;
               final int confirmed;

               msgString = "This node (" + agentConfig.getIpAddress() + ") is part of Get-Subtree watch. "
                       + "Do you really want to remove all other related Get-Subtree nodes?";
               confirmed = JOptionPane.showConfirmDialog(WatchPanel.getInstance(), msgString,
                       AppUtils.getMessage("Confirmation"), 0);

               // 0 is JOptionPane's YES option for the yes/no dialog requested with option type 0.
               if (confirmed == 0) {
                  s = agentConfig.getIpAddress();
               } else {
                  return null;
               }
            }
         }
         if (flag) {
            break;
         }
      }

      return watchTableModel.removeRows(array);
   }

   /**
    * Single-row variant: returns -1 for a missing model or a declined prompt, otherwise the result
    * of removeRow.
    */
   public static int removeResultConfirmed(WatchTableModel watchTableModel, int n) {
      if (watchTableModel == null) {
         return -1;
      }

      AgentConfig agentConfig = (AgentConfig) watchTableModel.getRows().get(n);
      if ("Get Subtree".equalsIgnoreCase(agentConfig.getUser())) {
         final String msgString;
         final int confirmed;

         msgString = "This node is part of a Get-Subtree operation. " +
                 "Do you really want to remove all the related subtree nodes?";
         confirmed = JOptionPane.showConfirmDialog(WatchPanel.getInstance(), msgString,
                 AppUtils.getMessage("Confirmation"), 0);
         if (confirmed != 0) {
            return -1;
         }
      }

      return watchTableModel.removeRow(n);
   }

   /**
    * Packs a result into an AgentConfig used as a table row. Address holds the watch OID, port the
    * watch id, read community the varbind name (s2), write community the agent IP (s), and auth
    * the watch name. Version holds the condition code, auth password the value text (s4), priv
    * password the SNMP type name (s3), and user the operation name.
    */
   private static AgentConfig buildRow(WatchItem watchItem, String s, String s2, String s3, String s4, String s5) {
      AgentConfig agentConfig = new AgentConfig();
      agentConfig.setIpAddress(watchItem.getOid());
      agentConfig.setPort(watchItem.getId());
      agentConfig.setReadCommunity(s2);
      agentConfig.setWriteCommunity(s);
      agentConfig.setAuth(watchItem.getName());
      if (s3 != null) {
         String s6 = s4;
         // For TimeTicks the raw value (s5) is compared instead of the formatted text, so numeric
         // thresholds apply to the tick count.
         if ("TimeTicks".equals(s3)) {
            s6 = s5;
         }

         agentConfig.setVersion(evaluateCondition(watchItem.getThreshold(), watchItem.getCondition(), s6));
         agentConfig.setAuthPasswd(s4);
         if (WatchPanel.guard) {
            agentConfig.setVersion(13);
            agentConfig.setAuthPasswd(s4);
         }

         agentConfig.setPrivPasswd(s3);
      } else {
         // With no type, meaning no varbind or a failed request, the code is 13 and the value text
         // carries the error message, if any.
         agentConfig.setVersion(13);
         agentConfig.setAuthPasswd(s4);
      }

      agentConfig.setUser(WatchTypes.operationName(watchItem.getOperation()));
      return agentConfig;
   }

   /**
    * Polls one watch and adds its rows to the model. Returns true when the request completed, and
    * false after a timeout, IO error or other exception.
    */
   public static boolean pollOnce(WatchTableModel watchTableModel, WatchItem watchItem) {
      boolean flag = WatchPanel.guard;
      if (watchTableModel == null) {
         return false;
      }

      SnmpSession snmpSession = null;
      SnmpOID snmpOid = null;
      AgentProperties agentProperties = null;
      String s = null;
      String s2 = "0";
      String s3 = null;

      try {
         agentProperties = watchItem.getAgent();
         snmpSession = SnmpUtil.createSnmpSession(MainFrame.getConfig(), agentProperties);
         snmpSession.setTimeout(5000);
         snmpOid = MibUtil.lookupOID(watchItem.getOid());
         SnmpVarBind[] array = null;
         // Operation 1 is a get, 2 a get-next and 3 a subtree walk. Any other code sends no
         // request and leaves array null.
         switch (watchItem.getOperation()) {
         case 1: {
            array = snmpSession.snmpGetRequest(snmpOid).getVarBinds();
            break;
         }
         case 2: {
            array = snmpSession.snmpGetNextRequest(snmpOid).getVarBinds();
            break;
         }
         case 3: {
            array = snmpSession.snmpGetSubtree(snmpOid);
            break;
         }
         }
         if (array != null && array.length > 0) {
            for (int n = 0; n < array.length; ++n) {
               s = SnmpValueFormatter.formatValue(array[n].getValue(), snmpOid);
               s3 = SnmpValueFormatter.getTypeName(array[n].getValue());
               // s2 starts as "0" and keeps the last TimeTicks raw value seen in this response.
               if ("TimeTicks".equals(s3)) {
                  s2 = array[n].getValue().toString();
               }
               watchTableModel.addRow(
                       buildRow(watchItem, agentProperties.getIpAddress(), array[n].getName().toString(), s3, s, s2));
               if (flag) {
                  break;
               }
            }
         }
         return true;
      } catch (TimeoutException theEx) {
         Logger.debug("Timed out");
         MainFrame.setStatusMessage("Request timed out:" + snmpOid);
         s = "timeout";

      }

      catch (IOException theEx) {
         Logger.warn((Object) "watch, io error");
         MainFrame.setStatusMessage("IO exception occurred:" + snmpOid);
        s = "IO exception occurred";
    }

    catch (Exception theEx) {
        Logger.error(theEx);
        MainFrame.setStatusMessage("Exception occurred:" + snmpOid);
        s = "error occurred";

    } finally {
        // s3 stays null when no varbind was processed: an empty response, an unknown operation, or
        // an exception. In those cases one placeholder row is added holding the error text
        // ("timeout" and so on) or null.
        if (s3 == null) {
            watchTableModel.addRow(
                    buildRow(watchItem, agentProperties.getIpAddress(), watchItem.getOid(), null, s, s2));
        }
        // The session is closed on every path once it has been created.
        if (snmpSession != null) {
            snmpSession.close();
        }
}
      return false;

}

   /**
    * Returns 12 when the comparison holds and 13 when it does not. An empty threshold gives 12, an
    * empty value gives 13, unparsable numbers give 13, and an unlisted comparison code gives 12.
    */
   private static int evaluateCondition(String expectedValue, int comparisonType, String actualValue) {
      if (expectedValue != null && expectedValue.trim().length() != 0) {
         if (actualValue != null && actualValue.trim().length() != 0) {
            try {
               switch (comparisonType) {
               // Codes 6, 4, 11 and 5 compare as floats for greater than, less than, not equal and
               // equal. Code 6 with threshold "50" and value "75" gives 12.
               case 6: {
                  float float1 = Float.parseFloat(expectedValue);
                  float float2 = Float.parseFloat(actualValue);
                  return (float2 > float1) ? 12 : 13;
               }
               case 4: {
                  float float1 = Float.parseFloat(expectedValue);
                  float float2 = Float.parseFloat(actualValue);
                  return (float2 < float1) ? 12 : 13;
               }
               case 11: {
                  float float1 = Float.parseFloat(expectedValue);
                  float float2 = Float.parseFloat(actualValue);
                  return (float2 != float1) ? 12 : 13;
               }
               case 5: {
                  float float1 = Float.parseFloat(expectedValue);
                  float float2 = Float.parseFloat(actualValue);
                  return (float2 == float1) ? 12 : 13;
               }
               // Codes 7 and 8 test whether the value text contains the threshold text, without
               // parsing numbers.
               case 7: {
                  return (actualValue.indexOf(expectedValue) > -1) ? 12 : 13;
               }
               case 8: {
                  return (actualValue.indexOf(expectedValue) < 0) ? 12 : 13;
               }
               // Inclusive range check, and the bounds may come in either order: "10-5" with value
               // "7" is swapped to 5..10 and gives 12. A threshold without "-" makes array[1]
               // throw, and the catch below turns that into 13.
               case 9: {
                  String[] array = expectedValue.split("-");
                  float float1 = Float.parseFloat(array[0]);
                  float float2 = Float.parseFloat(array[1]);
                  float float3 = Float.parseFloat(actualValue);
                  if (float1 > float2) {
                     final float n = float1;
                     float1 = float2;
                     float2 = n;
                  }
                  return (float3 >= float1 && float3 <= float2) ? 12 : 13;
               }
               // Outside-range check with exclusive ends: "5-10" with value "12" gives 12, and
               // with value "10" gives 13.
               case 10: {
                  String[] array = expectedValue.split("-");
                  float float1 = Float.parseFloat(array[0]);
                  float float2 = Float.parseFloat(array[1]);
                  float float3 = Float.parseFloat(actualValue);
                  if (float1 > float2) {
                     final float n = float1;
                     float1 = float2;
                     float2 = n;
                  }
                  return (float3 > float2 || float3 < float1) ? 12 : 13;
               }
               default: {
                  return 12;
               }
               }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
               return 13;
            }
         }
         return 13;
      }
      return 12;
   }
}
