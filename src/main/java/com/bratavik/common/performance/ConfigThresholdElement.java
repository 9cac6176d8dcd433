/*
 * Holds one threshold configuration entry for a metric: names, protocol type, id, unit, condition
 * text in raw and localized form, value and tooltip, plus flags and line/token/delimiter strings.
 * The constructor sets every field at once and the class has no setters, so values can be read but
 * not changed after creation.
 */
package com.bratavik.common.performance;

import com.bratavik.server.msp.Command;

import java.util.List;

public class ConfigThresholdElement {
   private String _metricsName;
   private short _protocolTypeId;
   private String _name;
   private int _id;
   private String _unit;
   private boolean _isFixedOnly;
   private List _attributes;
   private String _localeCondition;
   private String _condition;
   private String _value;
   private boolean _isNoThreshold;
   private boolean _isMulti;
   private String _line;
   private String _token;
   private String _delimiter;
   private String _valueTooltip;
   

   /**
    * The attributes list is stored as the reference that was passed in, so later changes the
    * caller makes to that list show up through getAttributeList.
    */
   public ConfigThresholdElement(String metricsName, short protocolType, String name, int id, String unit, boolean isFixedOnly, List attributes, String condition, String localeCondition, String value, boolean isNoThreshold, boolean isMulti, String line, String token, String delimiter, String valueTooltip) {
	   int loopGuard = Timebucket.loopGuard;
      this._metricsName = metricsName;
      this._protocolTypeId = protocolType;
      this._name = name;
      this._id = id;
      this._unit = unit;
      this._isFixedOnly = isFixedOnly;
      this._attributes = attributes;
      this._condition = condition;
      this._localeCondition = localeCondition;
      this._value = value;
      this._isNoThreshold = isNoThreshold;
      this._isMulti = isMulti;
      this._line = line;
      this._token = token;
      this._delimiter = delimiter;
      this._valueTooltip = valueTooltip;
      if (loopGuard != 0) {
         int count = Command.guardCounter + 1;
         Command.guardCounter = count;
      }

   }

   public String getLine() {
      return this._line;
   }

   public String getToken() {
      return this._token;
   }

   public String getDelimiter() {
      return this._delimiter;
   }

   /**
    * Reports the isMulti flag passed to the constructor; a true value marks a metric that takes a
    * parameter.
    */
   public boolean metricsHasParameter() {
      return this._isMulti;
   }

   public boolean isNoThreshold() {
      return this._isNoThreshold;
   }

   public short getProtocolTypeId() {
      return this._protocolTypeId;
   }

   public String getName() {
      return this._name;
   }

   public String getMetricsName() {
      return this._metricsName;
   }

   public int getId() {
      return this._id;
   }

   public String getUnit() {
      return this._unit;
   }

   public boolean isFixedOnly() {
      return this._isFixedOnly;
   }

   public List getAttributeList() {
      return this._attributes;
   }

   public String getCondition() {
      return this._condition;
   }

   /**
    * Returns the localeCondition argument, which is kept apart from the raw condition returned by
    * getCondition.
    */
   public String getLocalizedCondition() {
      return this._localeCondition;
   }

   public String getValue() {
      return this._value;
   }

   public String getValueTooltip() {
      return this._valueTooltip;
   }
}
