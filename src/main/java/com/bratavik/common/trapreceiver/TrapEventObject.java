/*
 * Configuration for one trap event type: OIDs, name, category, mode, message template, source
 * filter, forwards, actions and audio. Severity is either a fixed value or, above 10, taken from a
 * varbind: severity minus 11 selects the varbind, and _severityConfig is parsed on first use into
 * _severities, whose positions are the severity levels. getMessage picks one of two renderers for
 * the log template from the trap's specific code and OID. Equality and hashCode use only the event
 * OID, and copy gives a clone its own severities list.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.trapreceiver.VarbindObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TrapEventObject
    implements Serializable, Cloneable {
  private String _eventOid;
  private String _oldEventOid;
  private String _eventName;
  private short _severity; //could be >10 which will extract from the trap varbinds
  private ArrayList<String> _severities; //used when _severity > 10
  private String _severityConfig; //used to create _severities
  private int _categoryId;
  private String _categoryName;
  private String _eventMode;
  private String _logMessage;
  private String _description;
  private String _enterpriseOid;
  private String _commandLine;
  private String _ipAddresses; //ip addresses are separated by colon
  private String _forwards;
  private String _actions;
  private String _audioName;

  /**
   * copy the object with its own copy of the severities list
   * @param orig TrapEventObject
   * @return TrapEventObject
   */
  @SuppressWarnings("unchecked")
  public static TrapEventObject copy(TrapEventObject orig) {
    // clone alone would leave both objects sharing one _severities list; building a new list with
    // the same strings keeps later changes to one object's list out of the other.
    TrapEventObject res = (TrapEventObject) orig.clone();
    if (orig._severities == null) {
      res._severities = null;
    }
    else {
      int size = orig._severities.size();
      res._severities = new ArrayList<String>(size);
      for (int i = 0; i < size; i++) {
        res._severities.add(orig._severities.get(i));
      }
    }
    return res;
  }

  public String getSources() {
    return _ipAddresses;
  }

  public void setSources(String sources) {
    _ipAddresses = sources;
  }

  public String getForwards() {
    return _forwards;
  }

  public void setForwards(String forwards) {
    _forwards = forwards;
  }

  public ArrayList<String> getList(String list) {
    ArrayList<String> res = new ArrayList<String>();

    if (list != null) {
      StringTokenizer st = new StringTokenizer(list, ":");
      while (st.hasMoreTokens()) {
        res.add(st.nextToken().trim());
      }
    }

    return res;
  }

  public String getSeverityConfig() {
    return _severityConfig;
  }

  public void setSeverityConfig(String severityConfig) {
    this._severityConfig = severityConfig;
  }

  public boolean isSourceQualified(String ip) {
    if (_ipAddresses == null) { //if it is not configged, returns true.
      return true;
    }
    // Matching is exact after trimming; a configured empty string gives an empty list, so every IP
    // is rejected rather than accepted.
    if (getList(getSources()).contains(ip)) {
      return true;
    }

    return false;
  }

  public String getAudioName() {
    return _audioName;
  }

  public void setAudioName(String audioName) {
    _audioName = audioName;
  }

  public String getActions() {
    return _actions;
  }

  public void setActions(String actions) {
    _actions = actions;
  }

  public String getMessage(TrapObject trap) {
    if (_logMessage == null) {
      return null;
    }

    long specific = trap.getSpecific();
    // Specific codes 1000 to 1002 use ProcessEmailTemplate unless the trap OID starts with '.' but
    // not with the given prefix; an OID without a leading '.' therefore takes that path, and all
    // other traps use MessageHelper. The OID must be non-empty whenever one of those codes occurs.
    if ((specific == 1000L || specific == 1002L || specific == 1001L)
        && !(trap.getTrapOid().charAt(0) == '.' &&
             !trap.getTrapOid().startsWith(".1.3.6.1.4.1.15145.100."))) {
      return new ProcessEmailTemplate(_logMessage, true).toString(trap);
    }

    return new MessageHelper(_logMessage).toString(trap);
  }

  public String getCommandLine() {
    return _commandLine;
  }

  public void setCommandLine(String commandLine) {
    _commandLine = commandLine;
  }

  public String getOldEventOid() {
    return _oldEventOid;
  }

  public void setOldEventOid(String oldEventOid) {
    _oldEventOid = oldEventOid;
  }

  public void setEventOid(String eventOid) {
    _eventOid = eventOid;
  }

  public String getEventOid() {
    return _eventOid;
  }

  public void setEventName(String eventName) {
    _eventName = eventName;
  }

  public String getEventName() {
    return _eventName;
  }

  public void setSeverity(short severity) {
    _severity = severity;
  }

  public short getSeverity() {
    return _severity;
  }

  /**
   * Example: severity 12 and config "$:minor:major:critical" read varbind 1; a value "Major alarm"
   * misses "critical", matches "major" case-insensitively as a substring, and returns 2. The
   * search runs from the end, so higher positions win, and "$" entries hold a position without
   * matching. No match, or too few varbinds, returns 0. _severityConfig must be set when severity
   * is above 10.
   */
  public short getSeverity(TrapObject to) {
    if (_severity > 10) { //should extract from varbinds
      if (_severities == null) { //should load the _severities
        loadSeverities();
      }
      int index = _severity - 11;
      List varbinds = to.getVarbinds();
      if (varbinds.size() > index) {
        String value = ( (VarbindObject) varbinds.get(index)).getVarbindValue();
        int lastFound = -1;
        //reverse search
        for (int i = _severities.size() - 1; i >= 0; i--) {
          String s = _severities.get(i).toLowerCase();
          if ("$".equals(s)) { //ignore '$' anywhere
            continue;
          }

          if (value.toLowerCase().indexOf(s) >= 0) {
            lastFound = i;
            break;
          }
        }
        if (lastFound == -1) {
          return 0;
        }
        return (short) lastFound;
      }
      return 0;
    }
    else {
      return _severity;
    }
  }

  /**
   * Synchronized with a recheck, so two first callers parse the config only once. StringTokenizer
   * drops empty tokens, so "a::b" gives two entries and shifts every later position down by one.
   */
  private synchronized void loadSeverities() {
    if (_severities != null) {
      return;
    }
    _severities = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(_severityConfig, ":");
    while (st.hasMoreTokens()) {
      String s = st.nextToken().trim();
      _severities.add(s);
    }
  }

  public void setCategoryId(int categoryId) {
    _categoryId = categoryId;
  }

  public String getCategoryName() {
    return _categoryName;
  }

  public void setCategoryName(String categoryName) {
    _categoryName = categoryName;
  }

  public int getCategoryId() {
    return _categoryId;
  }

  public void setEventMode(String eventMode) {
    _eventMode = eventMode;
  }

  public String getEventMode() {
    return _eventMode;
  }

  /**
   * "1" gives 1, "2" gives 2 and any other value gives 0; _eventMode must be set, since equals is
   * called on it.
   */
  public int getEventModeInInt() {
    if (_eventMode.equals("1")) {
      return 1;
    }
    if (_eventMode.equals("2")) {
      return 2;
    }
    return 0;
  }

  public void setLogMessage(String logMessage) {
    _logMessage = logMessage;
  }

  public String getLogMessage() {
    return _logMessage;
  }

  public void setDescription(String description) {
    _description = description;
  }

  public String getDescription() {
    return _description;
  }

  public void setEnterpriseOid(String enterpriseOid) {
    _enterpriseOid = enterpriseOid;
  }

  public String getEnterpriseOid() {
    return _enterpriseOid;
  }

  public String toString() {
    return _eventName + " ( " + _eventOid + " ) ";
  }

  /**
   * Uses the same field as equals, so equal objects always share a hash code in hash-based
   * collections.
   */
  public int hashCode() {
    return _eventOid != null ? _eventOid.hashCode() : 0;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (! (obj instanceof TrapEventObject)) {
      return false;
    }
    TrapEventObject myObj = (TrapEventObject) obj;
    // Two objects with null event OIDs count as equal.
    return (_eventOid != null ? _eventOid.equals(myObj._eventOid) :
            myObj._eventOid == null);
  }

  /**
   * Shallow: the clone shares _severities with the original, which is why copy builds a new list.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      //should not happen since we are cloneable.
      throw new InternalError();
    }
  }
}
