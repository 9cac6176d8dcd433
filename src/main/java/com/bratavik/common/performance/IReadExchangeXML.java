package com.bratavik.common.performance;

import java.util.HashMap;

/**
 * The Exchange server monitor definitions (service families, their services and display names)
 * read from the Exchange 2003 or 2007 definition file.
 */
public interface IReadExchangeXML
{
  HashMap getOneServiceFamily(String serviceFamilyNum);

  HashMap getAllServiceFamilyName2ServiceFamilyNum();

  HashMap getAllServiceFamilyNum2ServiceFamilyName();

  String getShowName(String oneName);

  HashMap getCommonServiceFamilyNum2ServiceFamilyName();

  String getServiceFamilyName(String serviceFamilyNum);

  String getServiceFamilyNum(String serviceFamilyName);

  HashMap getGeneralServiceName2description();

  HashMap getCommonOneServiceFamily(String serviceFamilyNum);

  ServiceNameElement getServiceNameElement(String serviceFamilyNum, String serviceName);
}
