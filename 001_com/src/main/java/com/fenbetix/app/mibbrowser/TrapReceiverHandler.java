/*
 * Connects incoming SNMP traps to the browser's display and its alert actions. handleMsg passes v1
 * and v2/v3 trap PDUs to the TrapPanel. The static processTrap first applies the IP and OID block
 * filters from TrapFilterSettings, then queues a TrapProcessTask on a shared pool. Other helpers
 * provide the popup, sound, email and external-command actions, and getMessageInHtml renders a
 * trap as an HTML table for email bodies. start() creates the receiver, so it must run before
 * send, close or addV3Params. Most methods branch on MainFrame.flowFlag; the notes here follow the
 * path taken when it is false.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.MonitorSettings;
import com.fenbetix.core.thread.ThreadPool;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.server.OutboundMessage;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MessageTemplate;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLookup;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.TrapDefinition;
import com.fenbetix.util.ValueParser;

import java.awt.Component;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class TrapReceiverHandler implements MessageHandler
{
  TrapPanel trapFormatter;
  JButton detailsButton;
  JButton clearButton;
  BrowserConfig config;
  Component parent;
  /**
   * Null until start() runs; every delegating method dereferences it.
   */
  TrapReceiver receiver;
  public static final String TRAP_RECEIVER_TEMPLATE_ENABLED = "trapReceiver.templateEnabled";
  public static final String TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED = "trapReceiver.subjectTemplateEnabled";
  public static final String TRAP_RECEIVER_TEMPLATE = "trapReceiver.template";
  public static final String TRAP_RECEIVER_SUBJECT_TEMPLATE = "trapReceiver.subjectTemplate";
  /**
   * One static pool shared by all instances, so trap processing runs off the caller's thread.
   */
  static ThreadPool trapExecutor = new ThreadPool("Trapd Thread", 30);

  public TrapReceiverHandler(Component parent, TrapPanel trapFormatter, JButton detailsButton, JButton clearButton)
  {
    this.parent = parent;
    this.trapFormatter = trapFormatter;
    this.detailsButton = detailsButton;
    this.clearButton = clearButton;
    this.config = MainFrame.getConfig();
  }

  public void start()
  {
    // If bind() fails, start returns without starting the listener, but receiver is still
    // assigned, so close() can be called on it.
    this.receiver = new TrapReceiver(this.config, this, this.parent);
    if ((!MainFrame.flowFlag) && 
      (!this.receiver.bind()))
    {
      return;
    }
    this.receiver.start();
  }

  /**
   * The receiver must be a TrapSender at runtime, or the cast throws ClassCastException.
   */
  public void send(OutboundMessage message)
  {
    ((TrapSender)this.receiver).send(message);
  }

  public void close()
  {
    this.receiver.close();
  }

  public void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] engineId)
  {
    this.receiver.addV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, engineId);
  }

  /**
   * Each call makes its own window and Timer. Both go to TipWindowTask, which first runs after 100
   * ms and then every 10 ms.
   */
  private static void showTrapPopup(String text)
  {
    TrapTipWindow tipWindow = new TrapTipWindow(text);
    tipWindow.setVisible(true);
    Timer timer = new Timer();
    timer.schedule(new TipWindowTask(timer, tipWindow), 100L, 10L);
  }

  /**
   * Returns true when the trap matches a block filter, so the caller can drop it. Returns false
   * when the trap was queued, or when queuing was interrupted; that exception is logged.
   */
  public static boolean processTrap(SubagentEventInfo message, BrowserConfig config, Component parent)
  {
    try
    {
      boolean blocked = isTrapBlocked(message);
      if (MainFrame.flowFlag) {
        return blocked;
      }
      if (blocked) {
        return true;
      }
      trapExecutor.execute(new TrapProcessTask(config, message, parent));
    }
    catch (InterruptedException e)
    {
      Logger2.error(e);
    }
    return false;
  }

  /**
   * The template is split on whitespace before expansion, and each token is expanded separately
   * against the event. A three-word template always yields a three-element argument array.
   * Runtime.exec receives the array directly, so no shell parses it. The process is not waited on,
   * and launch failures are only logged.
   */
  private static void runTrapCommand(String commandTemplate, TrapEvent event)
  {
    StringTokenizer tokenizer = new StringTokenizer(commandTemplate);
    String[] command = new String[tokenizer.countTokens()];
    for (int index = 0; index < command.length; index++)
    {
      command[index] = new MessageTemplate(tokenizer.nextToken()).toString(event);
    }
    Runtime runtime = Runtime.getRuntime();
    try
    {
      runtime.exec(command);
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }

  /**
   * Uses plain-text bodies when trapReceiver.templateEnabled is true and an HTML rendering of the
   * trap otherwise. The caller's subject stays unless a subject template is both enabled and
   * present. Send failures show a dialog only when a parent component exists. Exceptions are
   * logged.
   */
  private static void sendTrapEmail(String addresses, String subject, TrapEvent event, Component parent)
  {
    int k = MainFrame.flowFlag ? 1 : 0;

    String[] recipients = StringUtils.mergeEmailAddress(addresses);
    try
    {
      Properties properties = MonitorSettings.getProperties();
      String contentType = "text/html";
      // Settings are read fresh from MonitorSettings on every email, so edits take effect without
      // restarting the receiver.
      String templateEnabled = properties.getProperty("trapReceiver.templateEnabled", "false");
      String body;
      if (k == 0)
      {
        if (ValueParser.getBool(templateEnabled))
        {
          String setting = properties.getProperty("trapReceiver.subjectTemplateEnabled", "false");
          String text;
          bodyTemplate:
          {
            if (k == 0)
            {
              if (ValueParser.getBool(setting))
              {
                // A null subject template leaves the subject unchanged even when the subject
                // template is enabled.
                String subjectTemplate = properties.getProperty("trapReceiver.subjectTemplate");
                text = subjectTemplate;
                if (k != 0) {
                  break bodyTemplate;
                }
                if (text != null)
                {
                  subject = new MessageTemplate(subjectTemplate).toString(event);
                }
              }
              // The same variable now holds the body template, which is rendered against the event
              // below.
              setting = properties.getProperty("trapReceiver.template");
            }
            text = new MessageTemplate(setting).toString(event);
          }
          body = text;
          contentType = "text/plain";
        }
        else
        {
          body = getMessageInHtml(event);
        }
      }
      else
      {
        body = templateEnabled;
      }
      // The result's value is compared with Boolean.FALSE to detect failure; any other value
      // counts as sent.
      SendResult result = MailSender.sendMails(subject, body, recipients, null, contentType);

      if (result.getValue().equals(Boolean.FALSE))
      {
        Component owner = parent;
        if (k == 0)
        {
          // Without a parent component the failure is silent.
          if (owner == null)
          {
            return;
          }
          owner = parent;
        }
        // Message type 0 is JOptionPane.ERROR_MESSAGE.
        JOptionPane.showMessageDialog(owner, result.getErrorMessage(), "Error Information", 0);
      }
    }
    catch (Exception e)
    {
      Logger2.error(e, "Email couldn't be sent out.");
    }
  }

  /**
   * The popup and the sound are switched on independently. Each needs its setting to equal exactly
   * "true", so "TRUE" or "yes" leaves it off.
   */
  public static void trapOtherActions(BrowserConfig config, TrapEvent event)
  {
    boolean enabled = "true".equals(config.getIsShowTrapTipsWindow());
    if (!MainFrame.flowFlag)
    {
      if (enabled)
      {
        showTrapPopup(TrapPanel.getDescription(event.getTrap()));
      }
      enabled = "true".equals(config.getIsPlayingSound());
    }
    if (enabled) {
      playTrapSound();
    }
  }

  /**
   * Reports whether the trap's source address or trap OID fully matches any comma-separated regex
   * in the block settings. Example: the IP pattern 10\.0\..* blocks a trap from 10.0.3.7.
   */
  public static boolean isTrapBlocked(SubagentEventInfo message)
  {
    int k = MainFrame.flowFlag ? 1 : 0;

    TrapFilterSettings settings = TrapFilterSettings.getInstance();
    String filter = settings.getBlockedIPs();
    // Returns early when neither IP nor OID filters are configured
    filtersPresent:
    {
      if (k == 0)
      {
        if (filter != null)
        {
          filter = settings.getBlockedIPs();
          if (k == 0)
          {
            if (filter.length() != 0) {
              break filtersPresent;
            }
            filter = settings.getBlockedOIDs();
          }
        }
        else
        {
          filter = settings.getBlockedOIDs();
        }
      }
      int length;
      if (k == 0)
      {
        if (filter == null) {
          return false;
        }
        filter = settings.getBlockedOIDs();
      }
      length = filter.length();
      if (k != 0) {
        return (length & 1) != 0;
      }
      if (length == 0) {
        return false;
      }
    }
    String address;
    String trapOid;
    // v1 traps supply the agent address and the enterprise OID. Any other message is cast to
    // TrapV2PDU and throws ClassCastException if it is neither type.
    if ((k == 0) && (message instanceof SnmpV1Trap))
    {
      SnmpV1Trap v1Trap = (SnmpV1Trap)message;
      address = v1Trap.getIpAddress().toString();
      trapOid = v1Trap.getEnterprise().toString();
    }
    else
    {
      TrapV2PDU notification = (TrapV2PDU)message;
      address = notification.getIpAddress();
      trapOid = notification.getSnmpTrapOID().toString();
    }
    String blocked = settings.getBlockedIPs();
    if (k == 0)
    {
      if (blocked != null)
      {
        blocked = settings.getBlockedIPs();
        if (k == 0)
        {
          if (blocked.length() > 0)
          {
            // Each pattern is compiled on every call. matches() requires the whole address to
            // match, not a substring.
            String[] patterns = StringSplitter.parse(settings.getBlockedIPs(), ',', true, true);

            for (int index = 0; index < patterns.length; index++)
            {
              Matcher matcher = Pattern.compile(patterns[index]).matcher(address);
              if (matcher.matches()) {
                return true;
              }
            }
          }
          // Reached only when no IP pattern matched; the OID filter is checked next.
          blocked = settings.getBlockedOIDs();
        }
      }
      else
      {
        blocked = settings.getBlockedOIDs();
      }
    }
    if (k == 0)
    {
      if (blocked == null)
      {
        return false;
      }
      blocked = settings.getBlockedOIDs();
    }
    int length = blocked.length();
    if (k != 0) {
      return (length & 1) != 0;
    }
    if (length > 0)
    {
      String[] patterns = StringSplitter.parse(settings.getBlockedOIDs(), ',', true, true);
      for (int index = 0; index < patterns.length; index++)
      {
        String pattern = patterns[index];
        // A leading dot is added to each pattern before whole-string matching against the trap OID
        // text. For example, 1\.3\.6\..* becomes .1\.3\.6\..*.
        if (!pattern.startsWith("."))
        {
          pattern = "." + pattern;
        }
        Matcher matcher = Pattern.compile(pattern).matcher(trapOid);
        if (matcher.matches()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only SnmpV1Trap and TrapV2PDU messages reach the panel; every other message type is ignored.
   * No block filter is applied here.
   */
  public void handleMsg(Object source, SubagentEventInfo message)
  {
    int k = MainFrame.flowFlag ? 1 : 0;

    boolean skip = message instanceof SnmpV1Trap;
    if (k == 0)
    {
      if (!skip)
      {
        skip = message instanceof TrapV2PDU;
        if (k == 0)
        {
          if (!skip) {
            return;
          }
          skip = false;
        }
      }
      else
      {
        skip = false;
      }
    }
    if (!skip)
      this.trapFormatter.addTrap((PduBase)message);
  }

  /**
   * A new SoundPlayer is created and started for every trap.
   */
  private static void playTrapSound()
  {
    SoundPlayer soundPlayer = new SoundPlayer();
    soundPlayer.start();
  }

  /**
   * Generic codes 0 to 5 map to the standard SNMPv1 trap names. Any other code, including 6, looks
   * up enterprise + ".0." + specific among the MIB's v1 trap definitions. Example: enterprise
   * .1.3.6.1.4.1.9 with specific 3 looks up .1.3.6.1.4.1.9.0.3. Returns "" when no definition
   * exists.
   */
  private static String describeGenericTrap(SnmpV1Trap trap)
  {
    int k = MainFrame.flowFlag ? 1 : 0;

    int generic = trap.getGeneric();
    int specific = trap.getSpecific();
    int trapNumber = generic;
    if (k == 0)
    {
      if (trapNumber < 6)
      {
        if (generic == 0) {
          return "coldStart";
        }
        if (generic == 1) {
          return "warmStart";
        }
        if (generic == 2) {
          return "linkDown";
        }
        if (generic == 3) {
          return "linkUp";
        }
        if (generic == 4) {
          return "authenticationFailure";
        }
        if (generic == 5) {
          return "egpNeighborLoss";
        }
      }
      trapNumber = specific;
    }
    // Masking with 0xFFFFFFFFL prints the specific code as an unsigned 32-bit number, so -1
    // becomes 4294967295 in the lookup key.
    TrapDefinition definition = MibLookup.getSnmpV1Trap(trap.getEnterprise().toString() + ".0." + (trapNumber & 0xFFFFFFFFL));

    if ((k == 0) && (definition == null)) {
      return "";
    }
    return definition.getDescription();
  }

  /**
   * A null event yields an empty string rather than an exception.
   */
  public static String getMessageInHtml(TrapEvent event)
  {
    TrapEvent current = event;
    if ((!MainFrame.flowFlag) && 
      (current == null)) {
      return "";
    }
    current = event;
    return getMessageInHtml(current.getTrap());
  }

  /**
   * Collects version, timestamp, OID, specific, generic and description fields by PDU type, then
   * writes them into a six-column HTML table. A PDU that is neither v1 nor v2 still produces the
   * table, with those fields empty.
   */
  public static String getMessageInHtml(PduBase trap)
  {
    int k = MainFrame.flowFlag ? 1 : 0;
    String version = "";
    String timestamp = "";
    String oid = "";
    String specific = "";
    String generic = "";
    String trapDescription = "";

    boolean isV1Trap = false;
    boolean typeMatched = trap instanceof SnmpV1Trap;
    fieldsDone:
    {
      PduBase pdu;
      castPdu:
      {
        if (k == 0)
        {
          if (typeMatched)
          {
            isV1Trap = true;
            SnmpV1Trap v1Trap = (SnmpV1Trap)trap;
            version = "1";
            timestamp = v1Trap.getTimestampString();
            oid = v1Trap.getEnterprise().toString();
            // The enterprise OID is replaced by its MIB name when the MIB knows it and stays
            // dotted otherwise.
            String translated = MibLoader.translateOID(oid, true);
            String text = translated;
            if (k == 0)
            {
              if (text != null) {
                oid = translated;
              }
              specific = specific + v1Trap.getSpecific();
              generic = v1Trap.getGenericString();
              text = describeGenericTrap(v1Trap);
            }
            trapDescription = text;
            if (k == 0) {
              break fieldsDone;
            }
          }
          pdu = trap;
          if (k != 0) {
            break castPdu;
          }
          typeMatched = pdu instanceof TrapV2PDU;
        }
        if (!typeMatched) {
          break fieldsDone;
        }
        pdu = trap;
      }
      TrapV2PDU notification = (TrapV2PDU)pdu;
      timestamp = notification.getSysUpTimeString();
      oid = notification.getSnmpTrapOID().toString();
      MibNode node = MibLookup.searchOther(new Oid(oid));
      if (k == 0)
      {
        if (node != null)
        {
          trapDescription = node.getDescription();
        }
      }
      else
      {
        trapDescription = node.getDescription();
      }

      String translated = MibLoader.translateOID(oid, true);
      if (k == 0)
      {
        if (translated != null) {
          oid = translated;
        }
      }
      else
      {
        oid = translated;
      }
      // getVersion() holds the SNMP message version field, where 1 means v2c and 3 means v3. Any
      // other value leaves the version cell empty.
      int snmpVersion = notification.getVersion();
      if (k == 0)
      {
        if (snmpVersion == 1) {
          version = "2";
        }
        if (snmpVersion == 3) {
          version = "3";
        }
      }
      else if (snmpVersion == 1)
      {
        version = "3";
      }
    }

    String description = TrapPanel.getDescription(trap);
    if ((k == 0) && (description == null)) {
      description = "";
    }
    StringBuffer buffer = new StringBuffer(2048);
    buffer.append("<html><table  cellspacing=\"1\" width=\"100%\" cellpadding=\"1\">\n");

    String ipAddress = TrapPanel.getIpAddress(trap);

    buffer.append("<tr><td><b>");
    buffer.append(MibBrowserUtil.getString("Source:"));
    buffer.append("</b>");
    buffer.append("</td><td>");
    buffer.append(ipAddress);
    buffer.append("</td>\n");

    buffer.append("<td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
    buffer.append("</td><td>");
    buffer.append(timestamp);
    buffer.append("</td>\n");

    buffer.append("<td NOWRAP><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
    buffer.append("</td><td>");
    buffer.append(version);
    buffer.append("</td></tr>\n");

    buffer.append("<tr><td valign=\"top\"><b>");
    // Here the closing </b> is part of the localisation key passed to getString, unlike the other
    // rows.
    if (k == 0)
    {
      if (isV1Trap) {
        buffer.append(MibBrowserUtil.getString("Enterprise:</b>"));
      }
      else {
        buffer.append(MibBrowserUtil.getString("Trap OID:</b>"));
      }
    }
    buffer.append("</td><td colspan=5>").append(oid).append("</td></tr>\n");
    String genericText = generic;
    // The Specific and Generic rows are written only when the generic text is non-blank, which
    // only the v1 branch sets.
    genericRows:
    {
      if (k == 0)
      {
        if (genericText == null) {
          break genericRows;
        }
        genericText = generic.trim();
      }
      if (genericText.length() != 0) {
        buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(specific);
        buffer.append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(generic);
        buffer.append("</td></tr>\n");
      }
    }
    // Each binding is written as a Name row, translated through translateOID, and a Value row in
    // the form "[type] value" with the value HTML-escaped. The bindings block is skipped when
    // there are none.
    VarBind[] varBinds = trap.getVarBinds();
    int count = varBinds.length;
    if (k == 0)
    {
      if (count >= 1)
      {
        buffer.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
        buffer.append("<tr><td colspan=6><hr></td></tr>\n");
        for (int index = 0; index < count; index++)
        {
          Oid name = varBinds[index].getName();
          SnmpValue value = varBinds[index].getValue();

          String valueText = VarBindFormatter.translateVarBindValue(varBinds[index], null);
          String typeString = value.getTypeString();
          buffer.append("<tr><td><b>Name:</b>").append("</td><td colspan=5>").append(translateOID(name)).append("</td></tr>\n");
          buffer.append("<tr><td><b>Value:</b>").append("</td><td colspan=5>").append("[").append(typeString).append("] ").append(escapeHtmlSpecialChars(valueText)).append("</td></tr>\n");
          buffer.append("<tr><td colspan=6><hr></td></tr>\n");
        }

      }

      buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Description:")).append("</b>");
      buffer.append("</td><td colspan=5>");

      buffer.append(escapeHtmlSpecialChars(trapDescription));
      buffer.append("</td></tr>\n");

      buffer.append("\n</table></html>");
    }
    return buffer.toString(); }

  /**
   * Replaces & before the other characters so that entities added later are not escaped a second
   * time. Example: "<&>'ABC>" becomes "&lt;&amp;&gt;&apos;ABC&gt;". Double quotes are left as they
   * are. null returns "".
   */
  public static String escapeHtmlSpecialChars(String text)
  {
    String escaped = text;
    if (!MainFrame.flowFlag)
    {
      if (escaped == null) {
        return "";
      }
      escaped = text.replaceAll("&", "&amp;").replaceAll("\\'", "&apos;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
    return escaped;
  }

  public static void main(String[] args)
  {
    // Prints the escaped form of a sample string containing every replaced character.
    System.out.println(escapeHtmlSpecialChars("<&>'" + "ABC>"));
  }

  /**
   * The snmpTrapOID varbind name is special-cased to its short name. Other OIDs are translated
   * through the MIB and fall back to their dotted text when unknown.
   */
  public static String translateOID(Oid oid)
  {
    int k = MainFrame.flowFlag ? 1 : 0;
    Oid target = TrapV2PDU.SNMP_TRAP_OID;
    if (k == 0) {
      if (target.equals(oid)) {
        return "snmpTrapOID";
      }
      target = oid;
    }
    String name = MibLoader.translateOID(target, true);
    if ((name == null) && (k == 0)) name = oid.toString();

    return name;
  }

  /**
   * Package-level entry to the private email helper.
   */
  static void emailTrap(String addresses, String subject, TrapEvent event, Component parent)
  {
    sendTrapEmail(addresses, subject, event, parent);
  }

  /**
   * Package-level entry to the private command helper.
   */
  static void executeTrapCommand(String commandTemplate, TrapEvent event)
  {
    runTrapCommand(commandTemplate, event);
  }
}
