/*
 * Runs a trap receiver on its own thread and turns received traps into trap table rows and HTML
 * detail text. run opens the receiver on the configured default trap port and registers this
 * object as its listener. It disables the start controls, enables the stop controls, then blocks
 * in waitForTrap. When that returns, the controls are flipped back and the receiver field is
 * cleared. close, called from another thread, closes whatever receiver run stored, and the static
 * getMessageInHtml methods format a trap as an HTML table with text taken from the trap escaped.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.protocol.snmp.TrapPdu;
import com.fenbetix.protocol.snmp.TrapReceiver;
import com.fenbetix.protocol.snmp.TrapV1Pdu;
import com.fenbetix.protocol.snmp.TrapV2Pdu;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TimeTicks;

import java.awt.Component;
import java.net.BindException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class ConnectionWindow extends Thread implements MessageHandler {

   /**
    * Only its port number is used, in the bind error message.
    */
   TrapPortHolder trapPort;
   /**
    * Read when the object is constructed; run takes the listening port from it.
    */
   MibBrowserConfig config = MainFrame.getConfig();
   TrapTableModel trapModel;
   JButton startButton;
   JButton stopButton;
   /**
    * Set by run while it waits for traps and cleared when waiting ends; close reads it.
    */
   TrapReceiver receiver;
   Component parent;


   public static final String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";


   public ConnectionWindow(Component parent, TrapPortHolder port, TrapTableModel model, JButton startButton, JButton stopButton) {
      this.parent = parent;
      this.trapPort = port;
      this.trapModel = model;
      this.startButton = startButton;
      this.stopButton = stopButton;
      this.setName("TrapReceiver");
   }


   public void run() {
      try {
         // A bind failure is reported with advice to change the port, and any other error is shown
         // as its text. In both cases the buttons keep the state they had.
         TrapReceiver trapReceiver = new TrapReceiver(this.config.getDefaultTrapPort(), null, 15);
         this.receiver = trapReceiver;
         trapReceiver.addListener(this);
         Logger2.info(new StringBuffer().append("Trap receiver started at port ").append(this.config.getDefaultTrapPort()).toString());
         ConnectionManager.enableStartTrapdButton(false);
         ConnectionManager.enableStopTrapdButton(true);
         MainMenuBar.enableStartTrapdMenuItem(false);
         MainMenuBar.enableStopTrapdMenuItem(true);
         // Blocks this thread; the controls below are restored only after it returns.
         trapReceiver.waitForTrap();
         ConnectionManager.enableStartTrapdButton(true);
         ConnectionManager.enableStopTrapdButton(false);
         MainMenuBar.enableStartTrapdMenuItem(true);
         MainMenuBar.enableStopTrapdMenuItem(false);
         this.receiver = null;
      } catch (BindException bindException) {
         JOptionPane.showMessageDialog(this.parent, new StringBuffer().append("Cannot bind to port ").append(this.trapPort.getPort()).append(". Address or port already in use.\nPlease close the application that occupies the port or\nopen options page to set another port number.").toString(), "Error", 0);
         Logger2.error(bindException);
      } catch (Exception exception) {
         JOptionPane.showMessageDialog(this.parent, exception.toString(), MibBrowserUtil.getString("Error"), 0);
         Logger2.error(exception);
      }

   }


   public void close() {
      // Copied to a local so that the null check and the close act on one reference. With no
      // receiver present, only the log line is written.
      TrapReceiver trapReceiver = this.receiver;
      if(trapReceiver != null) {
         trapReceiver = this.receiver;
         trapReceiver.close();
      }

      Logger2.info("Trap receiver stopped");
   }

   /** When trap receiver receives a trap pdu, this method will be called */
   public void handleMsg(Object source, SubagentEventInfo msg) {
      // Other event types delivered to this listener are ignored.
      if(!(msg instanceof TrapV1Pdu) && !(msg instanceof TrapV2Pdu)) {
         return;
      }

      /* Add a row into trap window */
      trapModel.addTrap((TrapPdu) msg);
   }


   public static String getMessageInHtml(TrapRecord trapRecord) {
      // A null record yields an empty string rather than an empty table.
      if(trapRecord == null) {
         return "";
      } else {
         TrapPdu pdu = trapRecord.getTrap();
         return getMessageInHtml(pdu);
      }
   }

   /**
    * Get trap details in HTML format.
    *
    * @param pdu
    *           Trap PDU.
    * @return Trap description.
    */
   public static String getMessageInHtml(TrapPdu pdu) {
      String snmpVersion = "";
      String timestamp = "";
      String enterprise_trapOID = "";
      String specific = "";
      String generic = "";
      boolean isTrapV1 = false;
      // Version 1 traps carry enterprise, generic and specific fields, while later versions carry
      // the snmpTrapOID, so one row shows either Enterprise or Trap OID.
      if((pdu instanceof TrapV1Pdu)) {
         isTrapV1 = true;
         TrapV1Pdu trapV1Pdu = (TrapV1Pdu) pdu;
         snmpVersion = "1";
         timestamp = trapV1Pdu.getTimestampString();
         enterprise_trapOID = trapV1Pdu.getEnterprise().toString();
         // Translation returns null when the MIB has no name for the OID, and then the dotted form
         // is kept.
         String temp = MibLoader.translateOID(enterprise_trapOID, true);
         if(temp != null) {
            enterprise_trapOID = temp;
         }

         specific = new StringBuffer().append(specific).append(trapV1Pdu.getSpecific()).toString();
         generic = trapV1Pdu.getGenericString();
      } else if((pdu instanceof TrapV2Pdu)) {
         TrapV2Pdu trapV2Pdu = (TrapV2Pdu) pdu;
         timestamp = trapV2Pdu.getSysUpTimeString();
         enterprise_trapOID = trapV2Pdu.getSnmpTrapOID().toString();
         String t0 = MibLoader.translateOID(enterprise_trapOID, true);
         if(t0 != null) {
            enterprise_trapOID = t0;
         }
         // The PDU version uses SNMP wire numbering, where 1 means v2c and 3 means v3; any other
         // value leaves the version cell blank.
         if(trapV2Pdu.getVersion() == 1) {
            snmpVersion = "2";
         }
         if(trapV2Pdu.getVersion() == 3) {
            snmpVersion = "3";
         }
      }

      String method = "";
      String description = TrapTableModel.getDescription(pdu);
      if(description == null) {
         description = "";
      }
      StringBuffer sb = new StringBuffer(2048);
      sb.append("<html><table  cellspacing=\"1\" width=\"100%\" >\n");
      String from1 = TrapTableModel.getIpAddress(pdu);

      sb.append("<tr><td><b>");
      sb.append(MibBrowserUtil.getString("Source:"));
      sb.append("</b>");
      sb.append("</td><td>");
      sb.append(escapeHtml(from1));
      sb.append("</td></tr>\n");

      sb.append("<tr><td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
      sb.append("</td><td>");
      sb.append(escapeHtml(timestamp));
      sb.append("</td></tr>\n");
      sb.append("<tr><td valign=\"top\"><b>");
      if(isTrapV1) {
         sb.append(MibBrowserUtil.getString("Enterprise:</b>"));
      } else {
         sb.append(MibBrowserUtil.getString("Trap OID:</b>"));
      }

      sb.append("</td><td>").append(escapeHtml(enterprise_trapOID)).append("</td></tr>\n");

      sb.append("<tr><td><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
      sb.append("</td><td>");
      sb.append(snmpVersion);
      sb.append("</td></tr>\n");
      // generic is only filled for version 1 traps, so only they get the Specific and Generic
      // rows.
      if((generic != null) && (generic.trim().length() != 0)) {
         sb.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
         sb.append("</td><td>");
         sb.append(escapeHtml(specific));
         sb.append("</td></tr>\n");
         sb.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
         sb.append("</td><td>");
         sb.append(escapeHtml(generic));
         sb.append("</td></tr>\n");
      }

      VarBind[] vb = pdu.getVarBinds();
      int vbLength = vb.length;
      // Each binding adds a Name row, a Value row written as (type)value, and a separator rule.
      if(vbLength >= 1) {
         sb.append("<tr><td colspan=2></td></tr>\n");
         sb.append("<tr><td colspan=2><b>Variable Bindings:</b></td></tr>\n");
         sb.append("<tr><td colspan=2><hr></td></tr>\n");
         for(int n = 0; n < vbLength; n++) {
            Oid oid = vb[n].getName();
            SnmpValue value = vb[n].getValue();
            String vbValue = MibLoader.translateValue(oid, value.toString());
            // A null or "normal" translation falls back to the raw value; in every branch method
            // ends up as the value's type name.
            if(vbValue == null) {
               vbValue = value.toString();
               method = value.getTypeString();
            } else if(vbValue.equalsIgnoreCase("normal")) {
               vbValue = value.toString();
               method = value.getTypeString();
            } else {
               method = value.getTypeString();
            }

            String vbString0 = vbValue;
            if("OID".equals(method)) {
               String translated = MibLoader.translateOID(vbString0, true);
               if(translated != null) {
                  vbString0 = translated;
               }
            } else if("TimeTicks".equals(method)) {
               // TimeTicks count hundredths of a second, so multiplying by 10 gives milliseconds:
               // 360000 becomes 3600000 before TimeTicks formats it.
               try {
                  long vbString1 = Long.parseLong(vbString0);
                  vbString0 = new TimeTicks(vbString1 * 10).toString();
               } catch (Exception ex) {
                  // not a number: keep the raw value
               }
            }

            sb.append("<tr><td><b>Name:</b>").append("</td><td>").append(escapeHtml(translateOID(oid))).append("</td></tr>\n");

            sb.append("<tr><td><b>Value:</b>").append("</td><td>").append("(").append(escapeHtml(method)).append(")").append(escapeHtml(vbString0)).append("</td></tr>\n");

            sb.append("<tr><td colspan=2><hr></td></tr>\n");
         }

      }

      sb.append("\n</table></html>");
      String html = sb.toString();
      return html;
   }

   /** Encode HTML special characters so that the text is shown as plain text */
   private static String escapeHtml(String s) {
      // Null in gives null out. Each of the five special characters becomes its entity, so a<b&c
      // becomes a&lt;b&amp;c, and all other characters are copied.
      if(s == null) {
         return null;
      }
      StringBuffer out = new StringBuffer(s.length() + 16);
      for(int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch(c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
         }
      }
      return out.toString();
   }

   /** Translate snmpTrapOID to "snmpTrapOID", and other OIDs to their string representation in mib */
   public static String translateOID(Oid oid) {
      // Checked before any MIB lookup, so this binding always shows under the fixed name.
      if(TrapV2Pdu.SNMP_TRAP_OID.equals(oid)) {
         return "snmpTrapOID";
      }
      String oN = MibLoader.translateOID(oid, true);
      if(oN == null) {
         oN = oid.toString();
      }

      return oN;
   }
}
