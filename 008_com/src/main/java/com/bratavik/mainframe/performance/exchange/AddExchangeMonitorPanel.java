/*
 * Supplies the add-mode variant of the Exchange monitor panel: a form with only a Save button,
 * default values for a monitor not yet saved, and a default map from each common service family
 * number to its dash-joined monitor names. initMonitorInformation fills one monitor's parameter
 * map and also records the family's instance data in the static instanceMaps.
 */
package com.bratavik.mainframe.performance.exchange;

import com.bratavik.mainframe.performance.DialogConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AddExchangeMonitorPanel extends ExchangeMonitorPanel {  
  public AddExchangeMonitorPanel(String key, String serviceFamily,
                                 long timeBucketInt, int port,
                                 int timeout, HashMap addHostMap){
    super(key, serviceFamily, timeBucketInt, port, timeout, addHostMap);
  }

  /**
   * Fills map in place with host fields and fixed defaults (a 10-minute interval, threshold 80,
   * not selected), and replaces any instanceMaps entry already stored under serviceFamilyKey.
   */
  public static void initMonitorInformation(HashMap map, String serviceFamilyKey, HashMap serviceFamilyInfo){
    addHostInformation(map);
    map.put("interval", "10");
    map.put("unit", "minutes");
    map.put("threshold", "80");
    map.put("status", "N");
    map.put("isSelected", "N");
    AddExchangeMonitorPanel.instanceMaps.put(serviceFamilyKey, serviceFamilyInfo);
  }

  @Override
  protected JPanel createButtonPanel() {
    JPanel buttonPanel = buildButtonPanel(new JButton(DialogConstants.BUTTON_SAVE));    
    return buttonPanel;
  }  

  @Override
  protected HashMap buildDefaultMonitorMap() {
    HashMap retMap = new HashMap();
    HashMap serviceFamilyNumMap = exchangeXml.getCommonServiceFamilyNum2ServiceFamilyName();
    List serviceFamilyNumList = new ArrayList();
    serviceFamilyNumList.addAll(serviceFamilyNumMap.keySet());
    Collections.sort(serviceFamilyNumList);

    for(Iterator it = serviceFamilyNumList.iterator();it.hasNext();){
      //services are sorted by serviceNum,if you want to sort them by serviceName, please change here
      String serviceFamilyNum = it.next().toString();
      HashMap monitorMap = exchangeXml.getCommonOneServiceFamily(serviceFamilyNum);
      List oneServiceFamilyList = new ArrayList();
      oneServiceFamilyList.addAll(monitorMap.keySet());
      Collections.sort(oneServiceFamilyList);
      String allOid = "";
      for(int i = 0; i<oneServiceFamilyList.size(); i++){

        String monitor = (String) oneServiceFamilyList.get(i);
        String currentOID = monitor;
        allOid = allOid + "-" + currentOID;
      }
      // Turns the leading dash into a space and trims it. For example, monitors b and a give
      // "-a-b", then " a-b", then "a-b". A family with no monitors yields an empty string.
      allOid = allOid.replaceFirst("-", " ").trim();
      retMap.put(serviceFamilyNum, allOid) ;
    }
    return retMap;
  }

}
