package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * The target type of a monitor: category, service community, service family, service name and
 * its locale (display) value. The text form joins them with "." in that order
 * (category.community.family.name.locale); a text of a single part (such as "PING") is the
 * service name alone.
 */
public class ServiceNameElement implements Serializable
{
  private static final String SEPARATOR = ".";

  private String _category;
  private String _serviceCommunity;
  private String _serviceFamily;
  private String _name;
  private String _locale;

  public ServiceNameElement(String category, String serviceCommunity, String serviceFamily,
      String name, String locale)
  {
    _category = category;
    _serviceCommunity = serviceCommunity;
    _serviceFamily = serviceFamily;
    _name = name;
    _locale = locale;
  }

  /** Parses the text form. */
  public ServiceNameElement(String text)
  {
    String[] parts = text == null ? new String[0] : text.split("\\.", 5);
    if (parts.length == 1)
    {
      _name = parts[0];
      return;
    }
    if (parts.length > 0) _category = parts[0];
    if (parts.length > 1) _serviceCommunity = parts[1];
    if (parts.length > 2) _serviceFamily = parts[2];
    if (parts.length > 3) _name = parts[3];
    if (parts.length > 4) _locale = parts[4];
  }

  public String getCategory()
  {
    return _category;
  }

  public String getServiceCommunity()
  {
    return _serviceCommunity;
  }

  public String getServiceFamily()
  {
    return _serviceFamily;
  }

  public String getName()
  {
    return _name;
  }

  /** The service name (the same as getName). */
  public String getServiceName()
  {
    return _name;
  }

  public String getLocale()
  {
    return _locale;
  }

  public String toText()
  {
    if (_category == null && _serviceCommunity == null && _serviceFamily == null && _locale == null)
    {
      return _name;
    }
    return _category + SEPARATOR + _serviceCommunity + SEPARATOR + _serviceFamily + SEPARATOR
        + _name + SEPARATOR + _locale;
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof ServiceNameElement
        && String.valueOf(toText()).equals(String.valueOf(((ServiceNameElement) obj).toText()));
  }

  @Override
  public int hashCode()
  {
    return String.valueOf(toText()).hashCode();
  }

  @Override
  public String toString()
  {
    return toText();
  }
}
