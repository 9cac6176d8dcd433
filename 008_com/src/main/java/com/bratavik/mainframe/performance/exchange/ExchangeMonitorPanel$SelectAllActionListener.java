/*
 * Select-all checkbox handler: it copies the checkbox's new state to each category panel at
 * container children 1 to count-2, leaving out the leading legend and the trailing footer.
 * CategoryPanel.setSelectAll applies the state within each panel.
 */
package com.bratavik.mainframe.performance.exchange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ExchangeMonitorPanel$SelectAllActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        boolean bc = ContentPanel.breakFlag != 0;
        boolean isSelected = ((JCheckBox) e.getSource()).isSelected();
        for (int i = 1; i <= exchangePanel.monitorContainer.getComponentCount() - 2; ++i) {
            JPanel categoryPanel = (JPanel) exchangePanel.monitorContainer.getComponent(i);
            CategoryPanel.setSelectAll(isSelected, categoryPanel);
            if (bc) break;
        }
    }
    
    public ExchangeMonitorPanel$SelectAllActionListener(ExchangeMonitorPanel exchangePanel) {
        this.exchangePanel = exchangePanel;
    }
    
    final ExchangeMonitorPanel exchangePanel;
}
