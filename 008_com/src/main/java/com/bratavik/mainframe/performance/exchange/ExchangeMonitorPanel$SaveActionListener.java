/*
 * Handles the save button. After validation it sorts each checked metric row into new monitors to
 * create, existing schedules to modify and, for the modify button, rows to update, then runs those
 * steps and reports one combined result. A row is matched to a stored schedule by a name built
 * from the shared monitor name, the family number, the metric name and the host name, which is the
 * same format synchronizeMetrics uses afterwards. The save, modify and update steps all run even
 * when an earlier one fails; status only records that one of them failed.
 */
package com.bratavik.mainframe.performance.exchange;

import com.bratavik.mainframe.performance.MonitorBroker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExchangeMonitorPanel$SaveActionListener implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
        boolean b = ContentPanel.breakFlag != 0;
        // The button's component name, not its text, decides whether updateSelected runs below.
        // Only a button named with the localized Label_modify text triggers it.
        String name = ((JButton) e.getSource()).getName();
        if (exchangePanel.validateMetrics()) {
            boolean status = true;
            HashMap monitorToSave = new HashMap();
            HashMap monitorToModify = new HashMap();
            HashMap monitorToUpdate = new HashMap();
            // Children 1 to count-2 are the category panels; the legend at index 0 and the footer
            // at the end are skipped.
            for (int i = 1; i <= exchangePanel.monitorContainer.getComponentCount() - 2; ++i) {
                JPanel serviceFamilyPanel = (JPanel) exchangePanel.monitorContainer.getComponent(i);
                int row = serviceFamilyPanel.getComponentCount();
                String temServiceFamily = serviceFamilyPanel.getName().trim();
                String serviceFamilyNum = exchangePanel.serviceFamilyLookup.getServiceFamilyNum(temServiceFamily);
                // Within a category panel, only children 1 to count-2 are read as metric rows.
                for (int j = 1; j < row - 1; ++j) {
                    JPanel metricPanel = (JPanel) serviceFamilyPanel.getComponent(j);
                    JCheckBox checkBox = (JCheckBox) metricPanel.getComponent(ExchangeMonitorPanel.INDEX_0);
                    if (checkBox.isSelected()) {
                        HashMap metrics = ExchangeMonitorPanel.getMetricInformation(metricPanel);
                        String metricName = (String) metrics.get(ExchangeMonitorPanel.SERVICENAME);
                        metrics.put(ExchangeMonitorPanel.SERVICEFAMILY, temServiceFamily);
                        // Example: monitor name M, family number 3, metric Queue and host H give
                        // M-3-Queue-H.
                        String newMonitorName = ExchangeMonitorPanel.monitorName + "-" + serviceFamilyNum + "-" + metricName + "-" + ExchangeMonitorPanel.hostName;
                        int scheduleId = MonitorBroker.getScheduleId(newMonitorName);
                        // Every checked row is queued for updateSelected, whether or not its
                        // schedule exists yet.
                        monitorToUpdate.put(newMonitorName, metricPanel);
                        // A result of -1 means no schedule has this name yet, so the row's metrics
                        // go to creation, keyed by name. Otherwise the panel is queued for
                        // modification, keyed by the schedule id as a string.
                        if (scheduleId == -1) {
                            monitorToSave.put(newMonitorName.trim(), metrics);
                            if (b) {
                                monitorToModify.put(String.valueOf(scheduleId), metricPanel);
                            }
                        } else {
                            monitorToModify.put(String.valueOf(scheduleId), metricPanel);
                        }
                    }
                    if (b) break;
                }
                if (b) break;
            }
            String errorScheduleName = null;
            HashMap reMap = ExchangeMonitorPanel.accessSaveMonitors(exchangePanel, monitorToSave);
            String status1 = (String) reMap.get(ExchangeMonitorPanel.STATUS);
            // Each failing step overwrites errorScheduleName, so the message names the schedule
            // from the last step that failed.
            if ("false".equals(status1)) {
                errorScheduleName = (String) reMap.get("errorScheduleName");
                status = false;
            }
            // modify schedule
            reMap = exchangePanel.modifySchedules(monitorToModify);
            status1 = (String) reMap.get(ExchangeMonitorPanel.STATUS);
            if ("false".equals(status1)) {
                errorScheduleName = (String) reMap.get("errorScheduleName");
                status = false;
            }
            
            if (ContentPanel.getLocalizedText("Label_modify").equals(name)) {
                reMap = exchangePanel.updateSelected(monitorToUpdate);
                status1 = (String) reMap.get(ExchangeMonitorPanel.STATUS);
                if ("false".equals(status1)) {
                    errorScheduleName = (String) reMap.get("errorScheduleName");
                    status = false;
                }
            }
            if (status) {
                JOptionPane.showMessageDialog(null, ContentPanel.getLocalizedText("MSG_saveSuccessfully"));
                // destroy viewer dialog
                if (exchangePanel.monitorContainer.getComponentCount() == 2) {
                    ViewExchangeMonitorDialog.closeViewer();
                    if (!b) return;
                }
                // Reloads each checked row from its now-stored schedule, so the panel shows what
                // was saved.
                exchangePanel.synchronizeMetrics();
                if (!b) return;
            }
            JOptionPane.showMessageDialog(null, ContentPanel.getLocalizedText("MSG_saveError") + " " + errorScheduleName);
        }
    }
    
    public ExchangeMonitorPanel$SaveActionListener(ExchangeMonitorPanel exchangePanel) {
        this.exchangePanel = exchangePanel;
    }
    
    final ExchangeMonitorPanel exchangePanel;
}
