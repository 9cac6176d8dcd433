/*
 * Handles the add-monitor button of a CategoryPanel. It counts the metric rows already in that
 * panel. If the service family has more monitors than that, it opens a modal dialog with a
 * MoreMonitorsPane sized to the number still missing; otherwise it shows a message that all are
 * present.
 */
package com.bratavik.mainframe.performance.exchange;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class CategoryPanel$MoreMonitorActionListener implements ActionListener {
  final CategoryPanel categoryPanel;

  @Override
  public void actionPerformed(ActionEvent ae) {
    JButton source=(JButton) ae.getSource();
    String name=source.getName().trim();
    JDialog addMoreDialog=new JDialog(Startup.getFrame(),CategoryPanel.localize("Title_addMoreMonitors"), true);
    Container container=source.getParent();
    // The button's parent is the category panel, whose children are a header, the metric rows and
    // this button. Subtracting 2 leaves the row count, so 5 children give 3 rows.
    int existingMonitorsNum=container.getComponentCount()-2;

    String serviceNum=categoryPanel.exchangeXml.getServiceFamilyNum(name);
    HashMap allMonitors=categoryPanel.exchangeXml.getOneServiceFamily(serviceNum);
    int size=allMonitors.size();
    int dialogHeight=450;
    int remainMonitor=size-existingMonitorsNum;
    // With fewer than 11 monitors remaining, the height is 30 pixels each plus 150, so 4 remaining
    // give 270. Otherwise the height stays 450.
    if(remainMonitor<11){
      dialogHeight=(remainMonitor*30)+150;
    }

    if(existingMonitorsNum<size){
      String serviceFamilyName=categoryPanel.exchangeXml.getShowName(name).trim();
      categoryPanel.instanceMap= CreateNewExchangeDialog.getOneServiceFamily2instance(name, ExchangeMonitorPanel.instanceQueryInfo);
      // Without instance data the dialog is never shown, and no message appears.
      if(categoryPanel.instanceMap==null)//check if there's instance support
        return;
      MoreMonitorsPane moreMonitorsPane=new MoreMonitorsPane(addMoreDialog,serviceFamilyName,container,name,
                                                             categoryPanel.exchangeXml,categoryPanel.instanceValues,CategoryPanel.categoryContainer,
                                                             categoryPanel.alarmActions,categoryPanel.instanceMap);
      addMoreDialog.getContentPane().add(moreMonitorsPane);
      addMoreDialog.setSize(350,dialogHeight);
      SwingUtil.centerOnFrame(Startup.getFrame(), addMoreDialog);
      addMoreDialog.setVisible(true);
    }else{
      JOptionPane.showMessageDialog(null, CategoryPanel.localize("MSG_allServiceExisted"));
    }
  }

  public CategoryPanel$MoreMonitorActionListener(CategoryPanel categoryPanel) {
    this.categoryPanel = categoryPanel;
  }
}
