/*
 * A user's filter for a trap list: severities and sources kept as comma-joined strings, a keyword,
 * acknowledgement and clear states that default to "all", a date, a time condition and a category.
 * The list setters join entries with a trailing comma after each, and the list getters split them
 * back while skipping blank pieces. The string overloads store the joined form as given.
 */
package com.bratavik.common.trapreceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jboss.logging.Logger;

public class TrapFilterData
    implements Serializable {

  private final static Logger _logger = Logger.getLogger(TrapFilterData.class.
      getName());

  public static final String STARTS = "trap.";

  private String _user;
  private String _severityList;
  private String _sourceList;
  private String _keywordInMessage = "";
  private String _acknowledgement = "all";
  private String _clear = "all";
  /**
   * Evaluated when each instance is built, so the default is the moment the filter was created.
   */
  private Date _date = Calendar.getInstance().getTime();
  private int _timeCondition = 0;
  private int _category = 0;

  public TrapFilterData(String u) {
    _user = u;
  }

  public void setUser(String u) {
    _user = u;
  }

  /**
   * Each value is followed by a comma, so [1, 3] is stored as "1,3,"; getSeverityList ignores the
   * empty piece after the last comma.
   */
  public void setSeverityList(ArrayList<Integer> severityList) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < severityList.size(); i++) {
      String s = String.valueOf(severityList.get(i));
      if (s != null && s.trim().length() > 0) {
        sb.append(s).append(",");
      }
    }
    _severityList = sb.toString();
  }

  public void setSeverityList(String severityList) {
    _severityList = severityList;
  }

  /**
   * Null and blank entries are skipped, while kept entries are stored untrimmed, so [" a", "",
   * "b"] becomes " a,b,".
   */
  public void setSourceList(ArrayList<String> sourceList) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < sourceList.size(); i++) {
      String s = sourceList.get(i);
      if (s != null && s.trim().length() > 0) {
        sb.append(s).append(",");
      }
    }
    _sourceList = sb.toString();
  }

  public void setSourceList(String sourceList) {
    _sourceList = sourceList;
  }

  public void setKeywordMessage(String keyword) {
    _keywordInMessage = keyword;

  }

  public void setAcknowledgement(String acknowledgement) {
    _acknowledgement = acknowledgement;
  }

  public void setClear(String clear) {
    _clear = clear;
  }

  public void setDate(Date d) {
    _date = d;
  }

  public void setDate(long time) {
    try {
      _date = new Date(time);
    }
    catch (Exception e) {
      _logger.error("set date by long Error occurred:", e);
    }
  }

  /**
   * Uses SimpleDateFormat's default pattern for the default locale; on a parse error the message
   * is logged and the previous date stays.
   */
  public void setDate(String date) {
    try {
      _date = new SimpleDateFormat().parse(date);
    }
    catch (Exception e) {
      _logger.error("set date by string Error occurred:", e);
    }
  }

  public void setCategoryID(int category) {
    _category = category;
  }

  /**
   * Null leaves the category as it was; a non-numeric string throws NumberFormatException, which
   * is not caught here.
   */
  public void setCategoryID(String category) {
    if (category != null) {
      _category = Integer.parseInt(category);
    }
  }

  public void setTimeCondition(int timeCondition) {
    _timeCondition = timeCondition;
  }

  public String getSeverityStr() {
    return _severityList;
  }

  /**
   * Trims each piece before parsing, so "1, 3," gives [1, 3]; a non-numeric piece throws
   * NumberFormatException.
   */
  public ArrayList<Integer> getSeverityList() {
    ArrayList<Integer> res = new ArrayList<Integer>();
    if (_severityList != null) {
      String[] a_data = _severityList.split(",");
      for (int i = 0; i < a_data.length; i++) {
        if (a_data[i].trim().length() > 0) {
          res.add(Integer.valueOf(a_data[i].trim()));
        }
      }
    }
    return res;
  }

  public String getSourceStr() {
    return _sourceList;
  }

  /**
   * Unlike getSeverityList, pieces are returned untrimmed: "a, b," gives ["a", " b"].
   */
  public ArrayList<String> getSourceList() {
    ArrayList<String> res = new ArrayList<String> ();
    if (_sourceList != null) {
      String[] a_data = _sourceList.split(",");
      for (int i = 0; i < a_data.length; i++) {
        if (a_data[i].trim().length() > 0) {
          res.add(a_data[i]);
        }
      }
    }
    return res;
  }

  public String getKeywordMessage() {
    return _keywordInMessage;
  }

  public String getAcknowledgement() {
    return _acknowledgement;
  }

  public String getClear() {
    return _clear;
  }

  public Date getDate() {
    return _date;
  }

  public int getTimeCondition() {
    return _timeCondition;
  }

  public String getUser() {
    return _user;
  }

  public int getCategoryID() {
    return _category;
  }
}
