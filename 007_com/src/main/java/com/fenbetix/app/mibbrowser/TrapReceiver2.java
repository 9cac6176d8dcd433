/*
 * Runs an SNMP trap listener on its own thread and handles each message it delivers. run builds an
 * SnmpTrapReceiver on the configured trap port, registers the configured users and this object as
 * handler, and flips the start/stop action and menu states around the blocking listen call.
 * handleMsg is the MessageHandler callback. It adds v1 traps and notifications to the table, can
 * save them, show a popup, forward them as v1 traps and mail them, using HTML built by
 * buildHtmlDetails. The receiver field is shared by run, onTrap and stopReceiving, and is null
 * before run creates it and after listen returns.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.store.TrapStore;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.protocol.snmp.BuildFlags;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.NotificationPdu;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTrapReceiver;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.TrapSender;
import com.fenbetix.protocol.snmp.V1Trap;
import com.fenbetix.protocol.snmp.V2TrapPdu;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.EmailAddressUtil;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.OIDSearch;
import com.fenbetix.util.TrapDefinition;

import java.awt.Component;
import java.net.BindException;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Receives SNMP traps and notifications.
 */
class TrapReceiver2 extends Thread implements MessageHandler {
  /**
   * Used only for the port number shown in the bind-failure message.
   */
  PortSetting browser;
  TrapTableModel trapTable;
  JButton startButton;
  JButton stopButton;
  /**
   * Published only after the constructor succeeds, so a bind failure leaves it null; onTrap and
   * stopReceiving do nothing while it is null.
   */
  SnmpTrapReceiver receiver;
  /**
   * Read when the object is created; the trap port, users, popup, saving and forwarding settings
   * all come from this one instance.
   */
  BrowserConfig config = MainFrame.getConfig();

  /**
   * Parent of the error dialogs shown by run and handleMsg.
   */
  Component parent;

  /**
   * Creates trap receiver.
   */
  public TrapReceiver2(Component parent, PortSetting browser, TrapTableModel trapTable, JButton startButton, JButton stopButton) {
    this.parent = parent;
    this.browser = browser;
    this.trapTable = trapTable;
    this.startButton = startButton;
    this.stopButton = stopButton;
    setName("TrapReceiver");

  }

  /**
   * Passes the arguments unchanged to the receiver's addUser, so a user can be added while
   * listening; without a running receiver the call has no effect.
   */
  public void onTrap(String address, String address2, String address3, int remotePort, String atUdp, byte[] pdu) {
    if (receiver != null) {
      receiver.addUser(address, address2, address3, remotePort, atUdp, pdu);
    }
  }

  @Override
  public void run() {
    final int debugLevel = MainFrame.controlFlag;
    try {
      SnmpTrapReceiver temp = new SnmpTrapReceiver(config.getTrapPort(), null, 15);
      receiver = temp;

      SnmpUserInfo[] users = config.getTrapUsers();
      for (int j = 0; j < users.length; ++j) {
        String authProtocol;
        // The comparison is case-sensitive, so only exactly "MD5" maps to HMAC-MD5; "md5" or "SHA"
        // both become HMAC-SHA-1.
        if (users[j].getAuthProtocol().equals("MD5"))
          authProtocol = "HMAC-MD5";
        else
          authProtocol = "HMAC-SHA-1";

        users[j].getContextName().trim();
        // The first user is registered twice: once with the bytes of authKey as the last argument,
        // then again with the bytes of its context name.
        if (j == 0) {
          temp.addUser(users[j].getUserName(), authProtocol,
                  users[j].getAuthPassword(), users[j].getPrivacyMode(), users[j].getPrivPassword(),
                  authKey.getBytes());
        }
        temp.addUser(users[j].getUserName(), authProtocol,
                users[j].getAuthPassword(), users[j].getPrivacyMode(), users[j].getPrivPassword(),
                AgentTablePanel.toBytes(users[j].getContextName()));
        // With a nonzero control flag the loop stops after the first user.
        if (debugLevel != 0) break;
      }
      // The engine ID is the byte form of authKey in the platform default charset.
      temp.setEngineId(authKey.getBytes());

      // Registering before listen lets handleMsg receive the first incoming message.
      temp.addListener(this);

      Logger.info("Trap receiver started at port " + config.getTrapPort());
      // While listening, start is disabled and stop is enabled in both the action state and the
      // trap menu; the block after listen reverses this.
      ActionState.setStartTrapEnabled(false);
      ActionState.setStopTrapEnabled(true);
      TrapMenuBar.setStartEnabled(false);
      TrapMenuBar.setStopEnabled(true);

      // The code below runs only once listen returns.
      temp.listen();

      ActionState.setStartTrapEnabled(true);
      ActionState.setStopTrapEnabled(false);
      TrapMenuBar.setStartEnabled(true);
      TrapMenuBar.setStopEnabled(false);
      // Clearing the field makes later onTrap and stopReceiving calls no-ops.
      receiver = null;
    } catch (BindException e) {
      JOptionPane.showMessageDialog(parent, "Cannot bind to port " + browser.getPort() +
              ". Address or port already in use.\n" +
              "Please close the application that occupies the port or\n" +
              "open options page to set another port number.", "Error", JOptionPane.ERROR_MESSAGE);
      Logger.error(e);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(parent, e.toString(),
              AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
      Logger.error(e);
    }
  }

  /**
   * Stops receiving.
   */
  public void stopReceiving() {
    // With no active receiver this only logs.
    if (receiver != null) {
      receiver.stop();
    }
    Logger.info("Trap receiver stopped");
  }

  /**
   * Messages are always sent on as SNMPv1 traps. V1 traps go as they are; anything else is cast to
   * V2TrapPdu and converted using its own community. The configured community is the one used for
   * sending, and send errors are logged, not thrown.
   */
  private static void forwardTrap(SubagentEventInfo message, String host, int port, String community) {
    V1Trap trap1 = null;
    if (message instanceof V1Trap) trap1 = (V1Trap) message;
    else {
      V2TrapPdu pdu = (V2TrapPdu) message;
      trap1 = pdu.toV1PduWithCommunity(pdu.getCommunity());
    }

    try {
      TrapSender.sendV1Trap(trap1, host, port, community);
    } catch (Exception e) {
      Logger.warn("Forwarding trap failed ", e);
    }
  }

  /**
   * Shows the popup, then hands it to a SplashTimerTask on a new java.util.Timer that first runs
   * after 100 ms and then every 10 ms.
   */
  private void showNotification(String trapInfo) {
    NotificationWindow window = new NotificationWindow(trapInfo);
    window.setVisible(true);
    Timer timer = new Timer();
    timer.schedule(new SplashTimerTask(timer, window), 100, 10);
  }

  /**
   * Its bytes serve as the engine ID and as the extra argument for the first trap user in run.
   */
  public static final String authKey = "fjaskf1231jfjasl";

  /**
   * Handles traps
   */
  @Override
  public void handleMsg(Object o, SubagentEventInfo message) {
    // Other message types are ignored entirely.
    if (message instanceof V1Trap || message instanceof NotificationPdu) {
      trapTable.addTrap((BuildFlags) message);
      // Saving needs the trimmed setting to equal "true" ignoring case, while the popup check
      // below is case-sensitive.
      if ("true".equalsIgnoreCase(config.getSaveTraps().trim()))
        TrapStore.save((BuildFlags) message);
      SortableRow trap = new SortableRow((BuildFlags) message);
      trap.setLabel(TrapTableModel.getSourceName((BuildFlags) message));

      String info = null;
      // This plain description is both the popup text and the first argument to sendMail.
      info = TrapTableModel.describeTrap(trap.getBinding());
      if ("true".equals(config.getShowPopup().trim())) {
        showNotification(info);
      }
      String ip = config.getForwardHost();
      int port = config.getForwardPort();
      String community = config.getForwardCommunity();
      // Forwarding happens only when the host is not blank; the port and community are used as
      // configured.
      if (ip != null && ip.trim().length() > 0) {
        forwardTrap(message, ip, port, community);
      }

      String isForwardingTrap = BrowserConfig.getEmailProperties().
              getProperty("enable");
      // Mail is sent only when "enable" is exactly "true" and the receivers string is non-empty;
      // all addresses are parsed from that one string.
      if ("true".equals(isForwardingTrap)) {  //forwarding
        String email = BrowserConfig.getEmailProperties().get("receivers").toString();
        if (email.length() > 0) {
          String[] _address = EmailAddressUtil.parseAddresses(email);
          try {
            NamedValue2 result = MailSender.sendMail(info, getTrapName(trap), _address, null, "text/html");
            // A FALSE value means failure, and the result's name becomes the error text;
            // exceptions are only logged.
            if (result.getValue().equals(Boolean.FALSE)) {
              JOptionPane.showMessageDialog(parent, result.getName(), "Error Information", JOptionPane.ERROR_MESSAGE);
            }

          } catch (Exception e) {
            Logger.warn(e, "Email couldn't be sent out.");
          }
        }
      }
    }
  }

  /**
   * Returns the full HTML detail table for the row's binding, or "" for null.
   */
  public static String getTrapName(SortableRow trap) {
    if (trap == null)
      return "";
    String trapDetail = buildHtmlDetails(trap.getBinding());
    return trapDetail;
  }

  /**
   * Generic types 0 to 5 map to the standard v1 names. Any other value, including 6 and negative
   * ones, is looked up as a trap OID; the result is its definition's description, or "" if no
   * definition is found.
   */
  private static String getGenericTrapName(V1Trap trapPdu) {
    int generic = trapPdu.getGenericType();
    int specific = trapPdu.getSpecificType();
    if (generic < 6) {
      if (0 == generic) {
        return "coldStart";
      }

      if (1 == generic) {
        return "warmStart";
      }

      if (2 == generic) {
        return "linkDown";
      }
      if (3 == generic) {
        return "linkUp";

      }

      if (4 == generic)
        return "authenticationFailure";

      if (5 == generic)
        return "egpNeighborLoss";
    }

    // The specific type is read as unsigned. For example, enterprise 1.3.6.1.4.1.9 with specific 5
    // gives 1.3.6.1.4.1.9.0.5, and a specific of -1 gives ....0.4294967295.
    String oid = trapPdu.getEnterprise().toString() + ".0." + (0xffffffffL & specific);

    TrapDefinition trapMib = com.fenbetix.util.OIDSearch.findTrap(oid);
    if (trapMib == null)
      return "";
    return trapMib.getDescription();
  }

  /**
   * V1 traps fill the enterprise, specific, generic and generic-name description, with version
   * "1". Notifications fill the trap OID, the MIB node description and version "2" or "3". The
   * table then gets a source row, timestamp, OID, version, optional specific/generic rows, a
   * name/value pair per binding, and the description.
   */
  public static String buildHtmlDetails(BuildFlags trap) {
    String type = "";
    String timestamp = "";
    String enterprise = "";
    String specific = "";
    String generic = "";
    String description = "";
    // Stays true for anything that is not a V1Trap, which selects the Trap OID label later.
    boolean v2trap = true;
    final int debugLevel = MainFrame.controlFlag;

    if (trap instanceof V1Trap) {
      v2trap = false;
      V1Trap trap1 = (V1Trap) trap;
      type = "1";
      timestamp = trap1.getTimestamp();
      enterprise = trap1.getEnterprise().toString();
      String mappedName = MibUtil.translateOID(enterprise, true);
      // The numeric OID is replaced by its MIB name when one is known.
      enterprise = (mappedName == null) ? enterprise : mappedName;

      specific += trap1.getSpecificType();

      generic = trap1.getGenericName();
      description = getGenericTrapName(trap1);
    }
    // Notification fields are read for non-v1 messages, and also for v1 messages when the control
    // flag is nonzero.
    if ((v2trap || debugLevel != 0) && trap instanceof NotificationPdu) {
      NotificationPdu trapv2 = (NotificationPdu) trap;
      timestamp = trapv2.getTimestamp();

      enterprise = trapv2.getTrapOid().toString();
      MibTreeNode node = OIDSearch.findNode(new SnmpOID(enterprise));
      if (node != null)
        description = node.getDescription();

      String mappedName = MibUtil.translateOID(enterprise, true);
      enterprise = (mappedName == null) ? enterprise : mappedName;

      // Version values other than 1 and 3 leave the version cell empty.
      int version = trapv2.getVersion();
      if (version == 1) {
        type = "2";
      }
      if (version == 3) {
        type = "3";
      }
    }

    TrapTableModel.describeTrap(trap);

    StringBuffer buf = new StringBuffer(2048);

    buf.append("<html><table  cellspacing=\"1\" width=\"100%\" >\n");
    // add source;
    String source = TrapTableModel.getSourceName(trap);
    buf.append("<tr><td><b>");
    buf.append(AppUtils.getMessage("Source:"));
    buf.append("</b>");
    buf.append("</td><td>");
    buf.append(escapeHtml(source));
    buf.append("</td></tr>\n");


    buf.append("<tr><td><b>").append(AppUtils.getMessage("Timestamp:")).append("</b>");
    buf.append("</td><td>");
    buf.append(escapeHtml(timestamp));
    buf.append("</td></tr>\n");
    buf.append("<tr><td valign=\"top\"><b>");
    if (!v2trap) {
      buf.append(AppUtils.getMessage("Enterprise:</b>"));
      if (debugLevel != 0) {
        buf.append(AppUtils.getMessage("Trap OID:</b>"));
      }
    } else {
      buf.append(AppUtils.getMessage("Trap OID:</b>"));
    }
    buf.append("</td><td>").append(escapeHtml(enterprise)).append("</td></tr>\n");

    buf.append("<tr><td><b>").append(AppUtils.getMessage("SNMP Version:")).append("</b>");
    buf.append("</td><td>");
    buf.append(type);
    buf.append("</td></tr>\n");

    // These rows appear only when the generic name is not blank, which for notifications never
    // holds because generic stays "".
    if (generic != null && generic.trim().length() != 0) {
      buf.append("<tr><td><b>").append(AppUtils.getMessage("Specific:")).append("</b>");
      buf.append("</td><td>");
      buf.append(specific);
      buf.append("</td></tr>\n");

      buf.append("<tr><td><b>").append(AppUtils.getMessage("Generic:")).append("</b>");
      buf.append("</td><td>");
      buf.append(generic);
      buf.append("</td></tr>\n");
    }
    SnmpVarBind binds[] = trap.getVarBinds();
    int len = binds.length;
    // The bindings header appears only when there is at least one binding; with a nonzero control
    // flag only the first binding is written.
    if (len >= 1) {
      buf.append("<tr><td colspan=2></td></tr>\n");
      buf.append("<tr><td colspan=2><b>Variable Bindings:</b></td></tr>\n");
      buf.append("<tr><td colspan=2><hr></td></tr>\n");
      for (int i = 0; i < len; i++) {
        SnmpOID oid = binds[i].getName();
        SnmpDataType object = binds[i].getValue();

        String value = MibUtil.translateValue(oid, object.toString());
        // Falls back to the raw value when there is no translation or the translation is "normal".
        if ((value == null) || (value.equalsIgnoreCase("normal")))
          value = object.toString();
        String type1 = object.getTypeName();
        if ("OID".equals(type1)) {
          String mappedName = MibUtil.translateOID(value, true);
          value = (mappedName != null) ? mappedName : value;
        }
        // TimeTicks count hundredths of a second, so 360000 ticks is scaled to 3600000 before
        // ElapsedTime formats it. A value that is not a long, such as one already translated,
        // keeps its text.
        if ("TimeTicks".equals(type1)) {
          try {
            long upTime = Long.parseLong(value);
            value = new com.fenbetix.util.ElapsedTime(10 * upTime).toString();
          } catch (Exception e) {
          }
        }
        buf.append("<tr><td><b>Name:</b>").append("</td><td>").append(escapeHtml(getOidName(oid))).append("</td></tr>\n");


        buf.append("<tr><td><b>Value:</b>").append("</td><td>").append("(").append(escapeHtml(type1)).append(")").append(escapeHtml(value)).append("</td></tr>\n");
        buf.append("<tr><td colspan=2><hr></td></tr>\n");
        if (debugLevel != 0) {
          break;
        }
      }
    }

    buf.append("<tr><td><b>").append(AppUtils.getMessage("Description:")).append("</b>");
    buf.append("</td><td>");
    buf.append(description);
    buf.append("</td></tr>\n");
    buf.append("\n</table></html>");
    return buf.toString();
  }

  /**
   * Escapes the five characters that are special in HTML, so for example a<b becomes a&lt;b. Null
   * returns null, which StringBuffer.append writes as "null".
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * snmpTrapOID is named directly; other OIDs use the MIB lookup and fall back to dotted form when
   * no name is found.
   */
  public static String getOidName(SnmpOID oid) {
    if (NotificationPdu.SNMP_TRAP_OID.equals(oid)) return "snmpTrapOID";
    String name = MibUtil.lookupName(oid, true);
    if (name != null) {
      return name;
    }
    return oid.toString();
  }

}
