/*
 * Builds one titled panel per service family and offers static helpers that keep its checkboxes
 * and buttons in step. Each panel holds a select-all header at child 0, one MetricPanel per
 * monitor named in a dash-joined list, and an add-monitor button as its last child; the static
 * helpers find rows by these positions. Monitor parameters come either from saved monitors when
 * modifying or from add-mode defaults. They fill the shared instanceValues and alarmActions maps
 * under the row key.
 */
package com.bratavik.mainframe.performance.exchange;

import com.fenbetix.util.FormUtil;
import com.bratavik.common.performance.ReadExchangeXML;
import com.bratavik.common.trapreceiver.AlarmActions;
import com.bratavik.mainframe.performance.ConciseMonitorFirstDialog;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.performance.MonitorBroker;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.util.NbBundle;

public class CategoryPanel extends JPanel{

  private String keyPrefix;
  private String keySuffix;
  private HashMap savedMonitors;
  ReadExchangeXML exchangeXml;
  HashMap alarmActions;
  HashMap instanceValues;
  HashMap instanceMap;
  /**
   * This field is static and is reassigned by every constructor, so all instances and the static
   * helpers use the container of the most recently built panel.
   */
  static JPanel categoryContainer;

  public CategoryPanel(String serviceFamilyKey,JPanel container,HashMap categories,String keyPrefix,String keySuffix,
                        ReadExchangeXML exchangeXml,HashMap savedMonitors,HashMap alarmActions,HashMap instanceValues,
                        HashMap instanceMap,boolean modifiedMonitors) {
    this.exchangeXml = exchangeXml;
    this.keyPrefix = keyPrefix;
    this.savedMonitors = savedMonitors;
    this.alarmActions = alarmActions;
    this.instanceValues = instanceValues;
    CategoryPanel.categoryContainer = container;
    this.keySuffix = keySuffix;
    this.instanceMap = instanceMap;

    buildCategory(serviceFamilyKey, categories,modifiedMonitors);
  }

  private void buildCategory(String serviceNum, HashMap allMonitorsServiceFamilies,boolean modifiedMonitors) {
    String name=exchangeXml.getServiceFamilyName(serviceNum);
    String showName=exchangeXml.getShowName(name);

    setLayout(new GridBagLayout());
    // The panel is named after the family. The add-monitor button gets the same name, so its
    // listener can look the family up.
    setName(name);
    setBorder(new TitledBorder(showName));
    this.add(createHeaderPanel(),                                                                 //select/deselect all
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, ContentPanel.DEFAULT_ANCHOR, ContentPanel.DEFAULT_FILL,
                                    ContentPanel.HEADER_INSETS, 0, 0));
    String allMonitors = (String) allMonitorsServiceFamilies.get(serviceNum);
    // An entry must exist for serviceNum, or split throws a NullPointerException. For example,
    // "a-b" yields rows a and b.
    String[] monitors = allMonitors.split("-");

    int monitorNum = 1;
    HashMap oneServiceMap=exchangeXml.getOneServiceFamily(serviceNum);
    for (int j = 0; j < monitors.length; j++) {
      String monitorName = monitors[j];
      String showMonitorName=exchangeXml.getShowName(monitorName);
      String description= (String) oneServiceMap.get(monitorName);
      // Row keys are the family number, a dash and the monitor name, as in "3-a". This key indexes
      // instanceValues, alarmActions and, in add mode, instanceMaps.
      String key = serviceNum + "-" + monitorName;
      HashMap map = loadMonitorParams(serviceNum, monitorName, key, modifiedMonitors);
      JButton actionButton = createActionButton(modifiedMonitors);      //modify/advanced
      add(new MetricPanel(actionButton,key, monitorName,showMonitorName,description, map, instanceValues, exchangeXml, alarmActions),
          new GridBagConstraints(0, monitorNum, 1, 1, 1.0, 1.0, ContentPanel.DEFAULT_ANCHOR, ContentPanel.DEFAULT_FILL,
                                 ContentPanel.ROW_INSETS, 0, 0));
      monitorNum++;
    }
    
    JButton addMore=new JButton(getLocalizedText("Label_addMonitor"));
    addMore.setName(name);
    addMore.addActionListener(new CategoryPanel$MoreMonitorActionListener(this));
    add(addMore,
        new GridBagConstraints(0, monitorNum, 1, 1, 1.0, 1.0, ContentPanel.DEFAULT_ANCHOR, ContentPanel.BUTTON_FILL, ContentPanel.ROW_INSETS, 0, 0));
  }

  private JPanel createHeaderPanel() {

    JPanel headerPane = new JPanel();
    headerPane.setLayout(ExchangeMonitorPanel.formLayout);
    JCheckBox cb = new JCheckBox(getLocalizedText("Label_metric_name"));
    cb.addActionListener(new CategoryPanel$SelectAllActionListener(this));
    JLabel title2 = new JLabel(getLocalizedText("current_value"));
    JLabel title3 = new JLabel(getLocalizedText("Label_status"));
    JLabel instanceL=new JLabel(getLocalizedText("Label_instance"));
    JLabel title4 = new JLabel(ExchangeMonitorPanel.ninthColumnTitle);
    JLabel title5 = new JLabel(ExchangeMonitorPanel.thirteenthColumnTitle);
    headerPane.add(cb, ExchangeMonitorPanel.cellConstraints.xy(1, 1));
    headerPane.add(title2, ExchangeMonitorPanel.cellConstraints.xy(3, 1));
    headerPane.add(title3, ExchangeMonitorPanel.cellConstraints.xy(5, 1));
    headerPane.add(instanceL,ExchangeMonitorPanel.cellConstraints.xy(7, 1));
    headerPane.add(title4, ExchangeMonitorPanel.cellConstraints.xy(9, 1));
    headerPane.add(title5, ExchangeMonitorPanel.cellConstraints.xy(13, 1));
    // The labels occupy odd columns 1 to 13, with column 11 left empty. The even columns 2 to 16
    // are passed to FormUtil.addFillComponents.
    FormUtil.addFillComponents(headerPane, new int[]{2, 4, 6, 8, 10, 12, 14, 16}, new int[]{});
    return headerPane;
  }

  private static String getLocalizedText(String key) {
    return NbBundle.getMessage(ConciseMonitorFirstDialog.class, key);
  }

  /**
   *
   * @param modifiedMonitors true if you're modifying this monitor
   */
  private HashMap loadMonitorParams(String serviceFamilyName, String serviceName, String key, boolean modifiedMonitors) {
    HashMap map=new HashMap();
    // In modify mode the saved entry is looked up under keyPrefix, family, monitor and keySuffix
    // joined by dashes. When none exists, the map holds only host information and the row is not
    // marked selected.
    if(modifiedMonitors){//if modifying
      String trueKey = keyPrefix + "-" + serviceFamilyName + "-" + serviceName + "-" + keySuffix;
      HashMap instanceValues_oneService=new HashMap();//<instance,currentValue>
      if (savedMonitors.containsKey(trueKey)) {
        map = (HashMap) savedMonitors.get(trueKey);
        String instance=(String) map.get("instance");
        String value=(String) map.get("currentValue");
        instanceValues_oneService.put(instance,value);
        map.put("isSelected", "Y");
        //convert period to interval to show
        ViewExchangeMonitorPanel.periodConvertToInterval(map);
        //put alarm actions
        storeAlarmActions(map,key);
      }
      // Modify mode stores an entry for every row, holding one instance mapped to its current
      // value, or left empty when nothing was saved.
      instanceValues.put(key,instanceValues_oneService);
      //add host information
      ExchangeMonitorPanel.addHostInformation(map);
    }else{
      // Add mode fills in defaults and also stores instanceMap under the row key in the static
      // instanceMaps.
      AddExchangeMonitorPanel.initMonitorInformation(map,key,instanceMap);
    }
    return map;
  }

  private void storeAlarmActions(HashMap map,String key) {
    String action = (String) map.get("action");
    // If the action XML cannot be parsed, the exception is swallowed and no alarm actions are
    // stored for the key.
    try{
      AlarmActions actions=AlarmActions.fromXML(action,MonitorBroker.getID2TimebucketMap());
      alarmActions.put(key,actions);
    }catch(Exception e){

    }
  }

  protected JButton createActionButton(boolean modifiedMonitors){
    if(modifiedMonitors)
      return new JButton(DialogConstants.BUTTON_MODIFY);
    else
      return new JButton(DialogConstants.BUTTON_ADVANCED);
  }

  public static boolean isAllSelected(JPanel panel){
    boolean allSelected=true;
    int componentNum=panel.getComponentCount();
    // The loop skips child 0 (the header) and the last child (the add-monitor button). A panel
    // with no metric rows counts as all selected.
    for(int i=1;i<componentNum-1;i++){
      JPanel item=(JPanel) panel.getComponent(i);
      boolean selected=((JCheckBox)item.getComponent(0)).isSelected();
      if(!selected){
        allSelected=false;
        break;
      }
    }
    return allSelected;
  }

  public static void isAllCategorySelected(){
    boolean allCategorySelected=true;
    // categoryContainer is expected to hold one child before the categories, the categories at
    // indices 1 to n, and the select-all panel last at n+1. The global checkbox is the first child
    // of that select-all panel.
    int allCategoryNum=categoryContainer.getComponentCount()-2;
    for(int i=1;i<=allCategoryNum;i++){
      JPanel panel=(JPanel) categoryContainer.getComponent(i);
      boolean selected=isAllSelected(panel);
      if(!selected){
        allCategorySelected=false;
        break;
      }
    }
    JPanel selectAll=(JPanel) categoryContainer.getComponent(allCategoryNum+1);
    JCheckBox en=(JCheckBox) selectAll.getComponent(0);
    en.setSelected(allCategorySelected);
  }

  public static void setButtonStatus(JPanel panel,boolean allSame){
    // Children 3 to 8 of a metric row are toggled, so each row passed here must have at least nine
    // children.
    for(int i=3;i<=8;i++){
      Component button=panel.getComponent(i);
      button.setEnabled(allSame);
    }
  }

  public static  void setSelectAll(boolean allSame,JPanel panel){
    int componentNum=panel.getComponentCount();
    // Sets the header checkbox at index 0 as well, but toggles buttons only for metric rows and
    // stops before the add-monitor button. The global checkbox is refreshed afterwards.
    for(int i=0;i<componentNum-1;i++){//first one is the header panel
      JPanel item=(JPanel) panel.getComponent(i);
      ((JCheckBox)item.getComponent(0)).setSelected(allSame);
      if(i>0)
        setButtonStatus(item,allSame);
    }
    isAllCategorySelected();
  }

  /**
   * This overload is chosen only when the argument's static type is Container rather than JPanel.
   * Every child, including the last, must be a JPanel whose first child is a checkbox.
   */
  public static  void setSelectAll(boolean allSame,Container panel){
    int componentNum=panel.getComponentCount();
    for(int i=0;i<componentNum;i++){
      JPanel item=(JPanel) panel.getComponent(i);
      ((JCheckBox)item.getComponent(0)).setSelected(allSame);
      if(i>0)
        setButtonStatus(item,allSame);
    }
    isAllCategorySelected();
  }

  // gives the separate listener class access to the localized texts
  static String localize(String key) {
    return getLocalizedText(key);
  }

}
