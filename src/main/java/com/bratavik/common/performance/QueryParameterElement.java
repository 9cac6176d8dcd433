package com.bratavik.common.performance;

import java.util.List;

/**
 * The definition of one query parameter of a protocol, read from the monitor definition XML: its
 * name, input type, flags, validation, unit, default value, item list and tooltip.
 */
public class QueryParameterElement
{
  private final String _name;
  private final String _inputType;
  private final boolean _enabled;
  private final boolean _visible;
  private final boolean _optional;
  private final String _idPostfix;
  private final String _validationType;
  private final String _unitType;
  private final String _defaultValue;
  private final List _attributeList;
  private final boolean _localizable;
  private final String _tooltip;

  public QueryParameterElement(String name, String inputType, boolean enabled, boolean visible,
      boolean optional, String idPostfix, String validationType, String unitType,
      String defaultValue, List attributeList, boolean localizable, String tooltip)
  {
    _name = name;
    _inputType = inputType;
    _enabled = enabled;
    _visible = visible;
    _optional = optional;
    _idPostfix = idPostfix;
    _validationType = validationType;
    _unitType = unitType;
    _defaultValue = defaultValue;
    _attributeList = attributeList;
    _localizable = localizable;
    _tooltip = tooltip;
  }
}
