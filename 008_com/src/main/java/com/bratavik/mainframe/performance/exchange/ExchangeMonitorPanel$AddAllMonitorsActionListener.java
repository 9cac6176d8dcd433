/*
 * Opens the viewer for adding the remaining service-family categories, or tells the user that all
 * categories already exist. It counts the categories on the panel as the container's child count
 * minus two, because a legend comes first and a footer last around the category panels.
 */
package com.bratavik.mainframe.performance.exchange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ExchangeMonitorPanel$AddAllMonitorsActionListener implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
        boolean b = ContentPanel.breakFlag != 0;
        // The viewer opens only when fewer categories are shown than the lookup knows. Example: 5
        // children means 3 categories; with 4 families in the lookup, 3 < 4, so the viewer opens
        // with 3 as the current count.
        if (!(exchangePanel.monitorContainer.getComponentCount() - 2 >= exchangePanel.serviceFamilyLookup.getAllServiceFamilyName2ServiceFamilyNum().size())) {
            ExchangeMonitorPanel.allOtherViewer = new AllOtherMonitorsViewer(
                    exchangePanel.monitorContainer,
                    exchangePanel.monitorContainer.getComponentCount() - 2,
                    exchangePanel.serviceFamilyLookup,
                    ExchangeMonitorPanel.valueMap,
                    ExchangeMonitorPanel.alarmActionMap,
                    exchangePanel.monitorInfoMap,
                    ExchangeMonitorPanel.monitorName,
                    ExchangeMonitorPanel.hostName);
            ExchangeMonitorPanel.allOtherViewer.open();
            ExchangeMonitorPanel.allOtherViewer.requestActive();
            if (!b) return;
        }
        JOptionPane.showMessageDialog(null, ContentPanel.getLocalizedText("MSG_allCategoriesExisted"));
    }
    
    public ExchangeMonitorPanel$AddAllMonitorsActionListener(ExchangeMonitorPanel exchangePanel) {
        this.exchangePanel = exchangePanel;
    }
    
    final ExchangeMonitorPanel exchangePanel;
}
