/*
 * Turns SNMP trap data into readable text. translateOID resolves an OID first from a fixed local
 * table of alarm and varbind names, then from MibUtil, and falls back to the OID itself; the HTML
 * view, the v1 trap name and the performance-alarm rewrite all rely on it. getMessageInHtml
 * renders one trap as a two-column HTML table of escaped values, and getTimeSpan replaces the unit
 * words in a span string with localized ones. setPerformanceText changes a trap in place,
 * replacing numeric codes at fixed varbind positions with labels. All state is static and is
 * filled during class initialisation.
 */
package com.bratavik.common.trapreceiver;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.wd;
import com.fenbetix.util.ee;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.SnmpUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.openide.util.NbBundle;

/**
 * Utility methods for trap events.
 */
public class MessageUtil implements Serializable {
  /**
   * Generic trap labels indexed by the parsed generic number, so the seven entries cover values 0
   * to 6. getMessageInHtml uses these fixed English words, while MessageHelper uses the localized
   * ITrapConstants.GENERIC_STRINGS.
   */
  private static final String[] GENERIC_STRING = { "cold start",
  "warm start", "link down", "link up", "authentification failure",
  "EGP neighbor loss", "enterprise specific"};

  static {
    // Runs SnmpUtil.loadMib2 during class initialisation, before any method here can reach
    // MibUtil.
    SnmpUtil.loadMib2();
  }

  /**
   * Local OID names that translateOID checks before MibUtil; the table is filled by the static
   * block below and is only read after that.
   */
  private static Hashtable<String, String> OID_MAP = new Hashtable<String, String>();

  static {
    // These three trap OIDs are the ones setPerformanceText accepts; its specific-code test (1000,
    // 1001 or 1002) and its prefix test pick out traps whose OID this table renames.
    OID_MAP.put(".1.3.6.1.4.1.15145.100.0.1001", NbBundle.getMessage(MessageUtil.class, "ARM_ALARM"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.0.1000", NbBundle.getMessage(MessageUtil.class, "REARM_ALARM"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.0.1002", NbBundle.getMessage(MessageUtil.class, "ERROR_ALARM"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.20.0", NbBundle.getMessage(MessageUtil.class, "SCHEDULE_ID"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.21.0", NbBundle.getMessage(MessageUtil.class, "SCHEDULE_NAME"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.22.0", NbBundle.getMessage(MessageUtil.class, "HOST"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.23.0", NbBundle.getMessage(MessageUtil.class, "RESULT_TYPE"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.24.0", NbBundle.getMessage(MessageUtil.class, "IS_REARM"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.25.0", NbBundle.getMessage(MessageUtil.class, "SEVERITY"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.26.0", NbBundle.getMessage(MessageUtil.class, "THRESHOLD_TYPE"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.27.0", NbBundle.getMessage(MessageUtil.class, "FIXED_THRESHOLD"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.28.0", NbBundle.getMessage(MessageUtil.class, "CURRENT_VALUE"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.29.0", NbBundle.getMessage(MessageUtil.class, "STATISTICAL_THRESHOLD"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.30.0", NbBundle.getMessage(MessageUtil.class, "CURRENT_STATISTICAL_VALUE"));
    OID_MAP.put(".1.3.6.1.4.1.15145.100.31.0", NbBundle.getMessage(MessageUtil.class, "ERROR_MESSAGE"));
  }

  /**
   * Labels read from the bundle once; setPerformanceText writes them into varbind values in place
   * of numeric codes.
   */
  public static final String CONTENT_MATCHED = NbBundle.getMessage(MessageUtil.class, "content_matched");
  public static final String CONTENT_NOT_MATCHED = NbBundle.getMessage(MessageUtil.class, "content_not_matched");
  public static final String FIXED_THRESHOLD = NbBundle.getMessage(MessageUtil.class, "FIXED_THRESHOLD");
  public static final String STAT_THRESHOLD = NbBundle.getMessage(MessageUtil.class, "STATISTICAL_THRESHOLD");
  public static final String REARM_TYPE = NbBundle.getMessage(MessageUtil.class, "rearm");
  public static final String ALARM_TYPE = NbBundle.getMessage(MessageUtil.class, "alarm");


  /**
   * Never returns null for a non-null OID. A table entry wins, then MibUtil.translateOID with true
   * is tried, and if that gives null the OID comes back unchanged; an OID that neither source
   * knows, such as ".1.2.3", is returned as ".1.2.3".
   */
  public static String translateOID(String oid) {
    if (oid == null) {
      return null;
    }
    Object trans = OID_MAP.get(oid);
    if (trans != null) {
      return (String) trans;
    }
    String translated = MibUtil.translateOID(oid, true);
    if (translated == null) {
      return oid;
    }
    return translated;
  }

  /**
   * Get the translated SNMPv1 trap name.
   *
   * @param message TrapObject
   * @return Name
   */
  public static String getSnmpV1TrapName(TrapObject message) {
    // The generic field must be numeric, since parseInt throws otherwise, and the specific value
    // is narrowed to int; the caller drops the name row when the result is null.
    wd v1 = new wd(message.getEnterprise());
    v1.e((int) message.getSpecific());
    v1.d(Integer.parseInt(message.getGeneric()));
    return MibUtil.a(v1);
  }

  public static String getMessageInHtml(TrapObject message, boolean displayIpProbe) {
    // SimpleDateFormat holds mutable state, so each call creates its own instance instead of
    // sharing one across calls to this static method.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
    // A null trap gives an empty string rather than an empty table.
    if (message == null) {
      return "";
    }
    String content = "";
    String devName = "";
    String devType = "";
    String view = "";
    String related = "";
    String multiSelect = "";
    String showDropDown = "";
    String intervalInMinute = "";
    String text = message.getMessage();
    String translatedMessage = MessageUtil.translateOID(text);
    if (translatedMessage == null) {
      translatedMessage = text;
    }
    // Ack and clear fields default to empty strings, so their rows are always written, even for
    // traps that were never acknowledged or cleared.
    String ackComment = message.getAckComment();
    ackComment = ackComment == null ? "" : ackComment;
    String clearComment = message.getClearComment();
    clearComment = clearComment == null ? "" : clearComment;
    String ackUser = message.getAckUser();
    ackUser = ackUser == null ? "" : ackUser;
    String clearUser = message.getClearUser();
    clearUser = clearUser == null ? "" : clearUser;
    Timestamp time = message.getAckTime();
    String pattern = null;
    if(time != null)
    {
        pattern = sdf.format(new Date(time.getTime()));
    }
    String ackTime = time == null ? "" : pattern;
    String en = message.getEnterprise();
    String translatedEnterprise = MessageUtil.translateOID(en);
    if (translatedEnterprise == null) {
      translatedEnterprise = en;
    }
    time = message.getClearTime();
    pattern = null;
    if(time != null)
    {
        pattern = sdf.format(new Date(time.getTime()));
    }
    String clearTime = time == null ? "" : pattern;
    StringBuffer buf = new StringBuffer(2048);
    buf.append("<html><table  cellspacing=\"1\" width=\"100%\" >");
    buf.append("<tr ><td width=\"300\" valign=\"top\"><b>").append(NbBundle.
        getMessage(MessageUtil.class, "MESSAGE_message")).append("</b>").append(
        "</td><td width=\"300\">").append(escapeHtml(translatedMessage)).append(
        "</td></tr>\n");
    // Version "1" selects the v1 layout, which adds the trap-name row and labels the enterprise
    // row as enterprise rather than trap OID; both layouts show the translated enterprise.
    // getVersionNumber must not return null here.
    boolean isV1 = message.getVersionNumber().equals("1");
    if (isV1) {
      String trapName = getSnmpV1TrapName(message);
      if (trapName != null) {
        buf.append("<tr><td><b>").append(ICommonBundle.NAME).append("</b>").append(
            "</td><td>").append(escapeHtml(trapName)).append("</td></tr>\n");
      }
    }
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_time")).
        append("</b>").append("</td><td>").append(escapeHtml(message.getReceiveTimeText())).
        append("</td></tr>\n");
    // Both branches show the same timestamp text; the Chinese branch also passes it through
    // getTimeSpan so the unit words are localized.
    if(AppUtil.IS_CHINESE)
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_timestamp")).
        append("</b>").append("</td><td>").append(
        getTimeSpan( new ee(message.getTimestamp() * 10L).toString())).
        append("</td></tr>\n");
    else
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_timestamp")).
        append("</b>").append("</td><td>").append(new ee(message.getTimestamp() * 10L).toString()).
        append("</td></tr>\n");
    if (displayIpProbe) {
      buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
          "MESSAGE_probe")).append(
          "</b>");
      buf.append("</td><td>");
      buf.append(escapeHtml(message.getCustomerName()));
      buf.append("</td></tr>\n");
    }
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_ipaddress")).append(
        "</b>");
    buf.append("</td><td>");
    buf.append(escapeHtml(message.getIpAddress()));
    buf.append("</td></tr>\n");
    buf.append("<tr><td valign=\"top\"><b>");
    buf.append(isV1 ?
               NbBundle.getMessage(MessageUtil.class, "MESSAGE_enterprise") :
               NbBundle.getMessage(MessageUtil.class, "MESSAGE_trapoid")).append("</b>").append("</td><td>").append(
        escapeHtml(translatedEnterprise)).
        append("</td></tr>\n");
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_version")).append(
        "</b>").append("</td><td>").append(escapeHtml(message.getVersionNumber())).append(
        "</td></tr>\n");
    // The specific and generic rows appear only for a non-blank generic, which must then parse to
    // 0 to 6 to index GENERIC_STRING.
    if (!StringUtil.isEmptyNoSpace(message.getGeneric())) {
      buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
          "MESSAGE_specific")).
          append("</b>").append("</td><td>").append(String.valueOf(message.
          getSpecific())).
          append("</td></tr>\n");
      buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
          "MESSAGE_generic")).append(
          "</b>");
      buf.append("</td><td>");
      buf.append(GENERIC_STRING[Integer.parseInt(message.getGeneric())]);
      buf.append("</td></tr>\n");
    }
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_ack_comment")).append("</b>").
        append("</td><td>").append(escapeHtml(ackComment)).append("</td></tr>\n");
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_ack_time")).append(
        "</b>");
    buf.append("</td><td>");
    buf.append(ackTime);
    buf.append("</td></tr>\n");
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_ack_user")).append("</b>").
        append("</td><td>").append(escapeHtml(ackUser)).append("</td></tr>\n");
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_clear_comment")).append("</b>").
        append("</td><td>").append(escapeHtml(clearComment)).append("</td></tr>\n");
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_clear_time")).append(
        "</b>");
    buf.append("</td><td>");
    buf.append(clearTime);
    buf.append("</td></tr>\n");
    buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
        "MESSAGE_clear_user")).append(
        "</b>");
    buf.append("</td><td>");
    buf.append(escapeHtml(clearUser));
    buf.append("</td></tr>\n");
    int count = message.getVarbinds().size();
    // The blank row and the separator heading are written only when at least one varbind follows.
    if (count > 0) {
      buf.append("<tr><td colspan=2></td></tr>\n");
      buf.append("<tr><td colspan=2><b>").append(NbBundle.getMessage(
          MessageUtil.class, "MESSAGE_separater")).append("</b><hr></td></tr>\n");
    }
    for (int i = 0; i < count; i++) {
      VarbindObject vbo = (VarbindObject) message.getVarbinds().get(i);
      String transedOID = MessageUtil.translateOID(vbo.getVarbindName());
      buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,
          "MESSAGE_name")).append("</b>").
          append("</td><td>").append(escapeHtml(transedOID != null ? transedOID :
                                     vbo.getVarbindName())).append("</td></tr>\n");
      // The value shown is MibUtil.c's result when it is non-null, otherwise the raw value,
      // prefixed by its type name in parentheses, e.g. "(<type>) 42".
      String resultInString = MibUtil.c(vbo.getVarbindName(),
                                                       vbo.getVarbindValue());
      String value = resultInString != null ? resultInString :
          vbo.getVarbindValue();
      value = "(" + CommonUtil.getTypeString(vbo.getVarbindValueType()) + ") " + value;
      buf.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_value")).append(
          "</b>");
      buf.append("</td><td>");
      buf.append(escapeHtml(value));
      buf.append("</td></tr>\n");
      // A horizontal rule after each varbind separates one name/value pair from the next.
      buf.append("<tr><td colspan=2><hr></td></tr>\n");
    }
    // The description row is added only for traps that have an event; a null description gives an
    // empty cell.
    if (message.getEvent() != null) {
      String desc = message.getEvent().getDescription();
      desc = desc == null ? "" : desc;
      buf.append("<tr><td valign=\"top\"><b>").append(NbBundle.getMessage(
          MessageUtil.class, "MESSAGE_description")).append(
          "</b></td><td>").append(desc).append(
          "</td></tr>\n");
    }
    buf.append(" </table></html>");
    return buf.toString();
  }

  /**
   * Null passes through as null. Otherwise the five markup characters become entities, so a<b &
   * "c" becomes a&lt;b &amp; &quot;c&quot;. The 16 extra characters of capacity make room for
   * entities that lengthen the text.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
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

  public static String getTimeSpan(String ts)
  {
      // Splits on spaces and keeps the tokens StringUtil.isDigit accepts. Tokens starting with m,
      // s, h or d become the localized minute, second, hour or day words, and any other token is
      // dropped. Each kept token is followed by a space.
      StringTokenizer st = new StringTokenizer(ts, " ");
      StringBuffer buf = new StringBuffer("");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if (StringUtil.isDigit(token)) {
          buf.append(token).append(" ");
          continue;
        }
        // Prefixes are tested in the order m, s, h, d, so "3 hours 5 minutes" becomes "3 <hour
        // word> 5 <minute word> ", and a token such as "ms" counts as minutes.
        if (token.startsWith("m")) {
          buf.append(ICommonBundle.MINUTES).append(" ");
          continue;
        }
        if (token.startsWith("s")) {
            buf.append(NbBundle.getMessage(MessageUtil.class,"seconds")).append(" ");
          continue;
        }
        if (token.startsWith("h")) {
          buf.append(ICommonBundle.HOUR).append(" ");
          continue;
        }
        if (token.startsWith("d")) {
            buf.append(NbBundle.getMessage(MessageUtil.class,"days")).append(" ");
          continue;
        }
      }
      return buf.toString();
  }
  public static void setPerformanceText(TrapObject trapObj,
                                        boolean isTranslateOID,
                                        String vbv8) { //NOPMD
    // Only the three performance-alarm specific codes are handled; any other trap is left
    // unchanged.
    long sp = trapObj.getSpecific();
    if (sp != 1000 && sp != 1002 && sp != 1001) {
      return;
    }
    String to = trapObj.getTrapOid();
    // The trap OID must also start with the prefix the local table uses, so translateOID renames
    // it from OID_MAP; getTrapOid must not return null here.
    if (!to.startsWith(".1.3.6.1.4.1.15145.100.")) {
      return;
    }
    trapObj.setTrapOid(translateOID(to));
    List varbinds = trapObj.getVarbinds();
    String message = null;
    // Varbind names are translated in place only when asked, and the rewritten names stay on the
    // trap.
    if (isTranslateOID) {
      for (int i = 0; i < varbinds.size(); i++) {
        VarbindObject vbv = (VarbindObject) varbinds.get(i);
        vbv.setVarbindName(translateOID(vbv.getVarbindName()));
      }
    }
    // Varbind positions are fixed. Indexes 3 to 6 are always read and index 8 is read for content
    // alarms, so a trap needs at least seven varbinds, or nine for a content alarm, or get throws.
    VarbindObject vbv4 = (VarbindObject) varbinds.get(3);
    boolean isContentAlarm = false;
    // A content alarm is recognised by CONTENT_MATCH appearing anywhere in vbv8; a null vbv8 means
    // it is not one.
    if (vbv8 != null && vbv8.indexOf("CONTENT_MATCH") >= 0) {
      isContentAlarm = true;
    }
    if (isContentAlarm) {
      VarbindObject vbv9 = (VarbindObject) varbinds.get(8);
      String tmp = vbv9.getVarbindValue();
      try {
        // Index 8 holds a numeric code: exactly -1.012 becomes CONTENT_MATCHED and -2.012 becomes
        // CONTENT_NOT_MATCHED. Other numbers stay as they are, and non-numeric text is kept
        // because the parse failure is ignored.
        double changedValue = Double.parseDouble(tmp);
        if (changedValue == -1.012) {
          vbv9.setVarbindValue(CONTENT_MATCHED);
        } else if (changedValue == -2.012) {
          vbv9.setVarbindValue(CONTENT_NOT_MATCHED);
        }
      } catch (NumberFormatException ex) {
      }
      // The message is rebuilt from the event after the content value is replaced but before the
      // type, threshold and severity varbinds below are rewritten, so at that point those varbinds
      // still hold their numeric codes.
      TrapEventObject teo = trapObj.getEvent();
      if(teo != null)
      trapObj.setMessage(teo.getMessage(trapObj));
    }
    // translate type
    VarbindObject vbv5 = (VarbindObject) varbinds.get(4);
    String tmp = vbv5.getVarbindValue();
    // Type code at index 4: 0 becomes rearm, 1 alarm and 2 error; other digits remain as they are.
    if (StringUtil.isDigit(tmp)) {
      int v = Integer.parseInt(tmp);
      if (v == 0) {
        vbv5.setVarbindValue(REARM_TYPE);
      } else if (v == 1) {
        vbv5.setVarbindValue(ALARM_TYPE);
      } else if (v == 2) {
        vbv5.setVarbindValue(ICommonBundle.ERROR);
      }
    }
    // translate threshold type
    VarbindObject vbv7 = (VarbindObject) varbinds.get(6);
    tmp = vbv7.getVarbindValue();
    // Threshold type at index 6: 0 becomes the fixed label and 1 the statistical label.
    if (StringUtil.isDigit(tmp)) {
      int v = Integer.parseInt(tmp);
      if (v == 0) {
        vbv7.setVarbindValue(FIXED_THRESHOLD);
      } else if (v == 1) {
        vbv7.setVarbindValue(STAT_THRESHOLD);
      }
    }
    // translate severity
    VarbindObject vbv6 = (VarbindObject) varbinds.get(5);
    tmp = vbv6.getVarbindValue();
    if (StringUtil.isDigit(tmp)) {
      int severity = Integer.parseInt(vbv6.getVarbindValue());
      // Severity at index 5 is replaced only within the bounds of SEVERITY_STRINGS, so "3" becomes
      // the major label and "7" stays "7".
      if (severity >= 0 && severity < ITrapConstants.SEVERITY_STRINGS.length) {
        vbv6.setVarbindValue(ITrapConstants.SEVERITY_STRINGS[severity]);
      }
    }
  }

}
