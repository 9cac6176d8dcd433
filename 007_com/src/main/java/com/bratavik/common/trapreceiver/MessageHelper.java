/*
 * Fills a parsed trap message template with values taken from one trap. The constructor parses the
 * template through MessageParser into _data. toString(TrapObject) then builds a map from variable
 * names to trap values and lets MessageParser substitute them, and it builds no map at all when
 * the template holds no variables. Subclasses can change the accepted variables through getKeys
 * and add entries for each varbind through onVarbind.
 */
package com.bratavik.common.trapreceiver;

import com.fenbetix.util.ee;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.MessageParser;
import com.bratavik.common.util.MessageParser.MessageMetaData;
import com.bratavik.server.util.SnmpUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * Renders trap messages from a message template that may contain variables.
 */
public class MessageHelper implements Serializable {
  static {
    SnmpUtil.loadMib2();
  }

  /**
   * Variable names the parser accepts. toString fills every one of them except vb.d; for each
   * varbind it writes a numbered key instead, such as vb.1 or vb.2.
   */
  private static String[] KEYS = new String[] {"ip", "en", "oid", "ts", "tm", "sp", "ge", "#", "vb.*", "vb.d", "severity", "probe"};

  private static final Map<String, Object> NULL_MAP = null;

  /**
   * Result of the most recent parse, replaced on every parse call even when parsing fails.
   */
  MessageMetaData _data;  //NOPMD

  public MessageHelper(String msg) {
    parse(msg);
  }

  /**
   * Parses the message template.
   * @param msg the template text
   * @return true if the template is valid
   */
  public boolean parse(String msg) {
    // parse runs inside the constructor, so an overriding getKeys runs before the subclass's own
    // fields are set and must not depend on them.
    _data = MessageParser.parse(msg, getKeys());
    return _data.isSuccessful();
  }

  protected String[] getKeys() {
    return KEYS;
  }

  public MessageMetaData getMetaData() {
    return _data;
  }

  /**
   * Renders the trap message with the parsed template.
   * @param message the trap
   * @return the rendered message text
   */
  public String toString(TrapObject message) {  //NOPMD
    if (_data.hasVariable()) {
      List varbinds = message.getVarbinds();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ip",message.getIpAddress());
        String nax ="";
        nax = message.getEnterprise();
          String translatedEnterprise = MessageUtil.
              translateOID(nax);
          data.put("en",
                   translatedEnterprise == null ? nax : translatedEnterprise
              );
        // Enterprise and trap OID fall back to the raw OID text only when translateOID gives null,
        // which it does only for null input.
        nax = message.getTrapOid();
          String translatedOid = MessageUtil.translateOID(nax);
          data.put("oid", translatedOid == null ? nax : translatedOid);
      if(AppUtil.IS_CHINESE)
      data.put("ts",MessageUtil.getTimeSpan(
          new ee(message.getTimestamp()*10L).toString()
              ));
      else
        data.put("ts",new ee(message.getTimestamp() * 10L).toString());
      data.put("tm",message.getReceiveTimeText());
      data.put("sp", String.valueOf(message.getSpecific()));
      String gen = message.getGeneric();
      if (gen != null && gen.trim().length() > 0) {
        // A non-blank generic must be numeric, or parseInt throws; a value outside 0 to 6 leaves
        // ge out of the map.
        int ge = Integer.parseInt(gen);
        if (ge >= 0 && ge < ITrapConstants.GENERIC_STRINGS.length) {
          data.put("ge", ITrapConstants.GENERIC_STRINGS[ge]);
        }
      }
      data.put("#", String.valueOf(message.getVarbinds().size()));
      data.put("vb.*", varbinds.toString());
      // The severity indexes SEVERITY_STRINGS directly, so it must lie in 0 to 4.
      data.put("severity", ITrapConstants.SEVERITY_STRINGS[message.getSeverity()]);
      String customer = message.getCustomerName();
      if (customer == null) {
        customer = "";
      }
      data.put("probe", customer);
      int size = varbinds.size();
      for (int i = 0; i < size; i++) {
        VarbindObject vbo = (VarbindObject) varbinds.get(i);
        // Keys are one-based: with three varbinds, # is "3" and the loop writes vb.1 to vb.3.
        // onVarbind runs after each put, so a subclass sees the entry and may overwrite it.
        data.put("vb." + (i + 1), vbo.toString());
        onVarbind(i, vbo, data);
      }
      return MessageParser.toString(_data, data);
    }
    return MessageParser.toString(_data, NULL_MAP);
  }

  /**
   * Called for each varbind while rendering; does nothing by default.
   *
   * @param i     the index
   * @param vbo   the Varbind
   * @param data  data
   */
  protected void onVarbind(int i, VarbindObject vbo, Map<String, Object> data) {    //NOPMD
  }

  /**
   * Examine if the trap message include all predefined varables.
   *
   * @param msg  the message
   * @return   null if successful, otherwise an error message
   */
  public static String examineLogMessage(String msg) {
    // Checks against ProcessEmailTemplate.NEW_KEYS rather than KEYS, and on failure appends the
    // offending variable to the localized error text.
    MessageMetaData log = MessageParser.parse(msg, ProcessEmailTemplate.NEW_KEYS);
    if (log.isSuccessful()) {
      return null;
    } else {
      return NbBundle.getMessage(MessageHelper.class, "MESSAGE_VARIABLE_WRONG") + log.getWrongVariable();
    }
  }
}
