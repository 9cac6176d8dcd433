/*
 * Shows, in a window that is never persisted, one OneServiceFamilyPanel for each service family
 * not already present in the given container. The constructor first records the names of container
 * children 1 to setUpToNum. It then lists every family from the XML in numeric order and skips
 * those whose name was recorded. The remaining families are stacked in a scroll pane, and they
 * share the container and the service, monitor and value maps passed in.
 */
package com.bratavik.mainframe.performance.exchange;

import com.bratavik.common.performance.ReadExchangeXML;
import com.bratavik.mainframe.performance.ConciseMonitorFirstDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class AllOtherMonitorsViewer extends TopComponent {
  private JPanel container;
  private HashMap servicesMap;
  private HashMap monitorMap;
  private HashMap valuesMap;
  private String hostId;
  private String remoteHost;

  public AllOtherMonitorsViewer(JPanel panel, int setUpToNum, ReadExchangeXML xml, HashMap servicesMap,
                                HashMap monitorMap, HashMap valuesMap, String hostId, String remoteHost) {
    super();
    this.container = panel;
    this.servicesMap = servicesMap;
    this.monitorMap = monitorMap;
    this.valuesMap = valuesMap;
    this.hostId = hostId;
    this.remoteHost = remoteHost;

    setDisplayName(getTitle("AddAllOtherMonitorsViewer_title"));
    setLayout(new BorderLayout());
    
    // This must run before buildServicePane, which filters against the names collected here. The
    // addedServiceNames initializer has already run at this point, because field initializers
    // execute right after super().
    collectServiceNames(setUpToNum);

    this.add(buildServicePane(xml), BorderLayout.CENTER);

  }

  private JScrollPane buildServicePane(ReadExchangeXML xml) {
    JPanel servicePanel = new JPanel(new GridBagLayout());
    List serviceNums = sortServiceFamilyNum(xml.getAllServiceFamilyNum2ServiceFamilyName());
    int rowY = 0;
    for (int i = 0; i < serviceNums.size(); i++) {
      String serviceFamilyNum = String.valueOf((Integer)serviceNums.get(i));
      String serviceFamilyName = xml.getServiceFamilyName(serviceFamilyNum);
      // rowY advances only for families that are shown, so the grid has no empty rows where a
      // family was skipped.
      if (!addedServiceNames.contains(serviceFamilyName)) {
        String showName = xml.getShowName(serviceFamilyName);
        servicePanel.add(new OneServiceFamilyPanel(showName, serviceFamilyNum, container, servicesMap, monitorMap, valuesMap,
                                         hostId, remoteHost),
               new GridBagConstraints(0, rowY++, 1, 1, 1.0, 1.0, ContentPanel.DEFAULT_ANCHOR, ContentPanel.DEFAULT_FILL,
                                      new Insets(10, 10, 0, 10), 0, 0));
      }
    }
    JScrollPane scrollPane = new JScrollPane(servicePanel);
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    return scrollPane;
  }

  public static List sortServiceFamilyNum(HashMap map) {
    List list = new ArrayList();
    Set sets = map.keySet();
    Iterator it = sets.iterator();
    while (it.hasNext()) {
      String temp = it.next().toString();
      // Keys are parsed as integers, so "10", " 2" and "3" sort as 2, 3, 10 rather than by text. A
      // key that is not a number throws NumberFormatException.
      Integer temp1 = Integer.valueOf(temp.trim());
      list.add(temp1);
    }
    Collections.sort(list);
    return list;
  }

  List addedServiceNames=new ArrayList();
  private void collectServiceNames(int setUpToNum) {
      // The loop starts at index 1, so child 0 of the container is never read. Each child up to
      // setUpToNum must be a JPanel with a non-null name.
      for(int j=1;j<=setUpToNum;j++){
        String serviceName=((JPanel)container.getComponent(j)).getName().trim();
        addedServiceNames.add(serviceName);
      }
  }

  private String getTitle(String key) {
    return NbBundle.getMessage(ConciseMonitorFirstDialog.class, key);
  }

  protected String preferredID() {
    return "ALL_OTHER_MONITORS_ID";
  }

  public int getPersistenceType() {
    return TopComponent.PERSISTENCE_NEVER;
  }
}
