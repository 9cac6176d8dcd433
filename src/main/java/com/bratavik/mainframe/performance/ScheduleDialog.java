package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.WizardMonitorUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Editor of a new monitor schedule that the caller has filled with its target and query (e.g. an
 * SNMP OID of the MIB browser): name, polling interval and alarm threshold; OK saves it through
 * the schedule broker. Opened by DialogProvider.createScheduleDialog.
 */
class ScheduleDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(ScheduleDialog.class.getName());

    private final ServiceNameElement element;
    private final Monitor original;
    private final int scheduleId;
    private final Monitor schedule;
    private final JTextField nameField = new JTextField(25);
    private final JTextField intervalField = new JTextField("5", 8);
    private final JComboBox unitBox = new JComboBox(new String[] { DialogConstants.LABEL_SECOND,
            DialogConstants.LABEL_MINUTE, DialogConstants.LABEL_HOUR, DialogConstants.LABEL_DAY });
    private final JComboBox conditionBox = new JComboBox(FixedThreshold.FIXED_CONDITIONS);
    private final JTextField thresholdField = new JTextField(8);
    private boolean saved;

    /** original and scheduleId name an existing schedule the new one replaces; null and -1 for a new one. */
    ScheduleDialog(Frame owner, String title, ServiceNameElement element, Monitor original, int scheduleId,
            Monitor schedule) {
        super(owner, title, true);
        this.element = element;
        this.original = original;
        this.scheduleId = scheduleId;
        this.schedule = schedule;
        String host = schedule.getScheduleHostListSize() > 0 ? schedule.getScheduleHost(0).getIpAddress() : "";
        nameField.setText(original != null ? original.getScheduleName() : element.getLocale() + "-" + host);
        unitBox.setSelectedIndex(Monitor.SCHEDULE_MINUTE);

        JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
        fields.add(new JLabel(DialogConstants.getBundledString("label_monitor_name")));
        fields.add(nameField);
        fields.add(new JLabel(DialogConstants.getBundledString("label_interval")));
        JPanel interval = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        interval.add(intervalField);
        interval.add(unitBox);
        fields.add(interval);
        fields.add(new JLabel(DialogConstants.getBundledString("label_alarm_when")));
        fields.add(conditionBox);
        fields.add(new JLabel(DialogConstants.getBundledString("label_threshold")));
        fields.add(thresholdField);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        JButton okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
    }

    boolean isSaved() {
        return saved;
    }

    void doOK() {
        String name = nameField.getText().trim();
        String threshold = thresholdField.getText().trim();
        long interval;
        try {
            interval = Long.parseLong(intervalField.getText().trim());
        } catch (NumberFormatException e) {
            interval = -1;
        }
        if (name.length() == 0 || threshold.length() == 0 || interval <= 0) {
            showError(DialogConstants.getBundledString("message_schedule_incomplete"));
            return;
        }
        int existing = MonitorBroker.getScheduleId(name);
        if (existing != -1 && existing != scheduleId) {
            showError(DialogConstants.getBundledString("message_schedule_name_exists"));
            return;
        }
        boolean removed = false;
        try {
            schedule.setScheduleName(name);
            WizardMonitorUtil.setMonitorCommonValue(schedule, element, schedule.getProtocolType());
            schedule.setPeriod(WizardMonitorUtil.getPollingInterval(schedule, (short) unitBox.getSelectedIndex(),
                    interval).longValue());
            schedule.removeAllMetrics();
            Baseline baseline = TargetFactory.getBaseline();
            WizardMonitorUtil.setBasicThreshold(schedule, baseline, threshold, WizardMonitorUtil.SNMP_CONSTANT_NAME,
                    (short) 0, (short) conditionBox.getSelectedIndex());
            if (original != null && scheduleId != -1 && !SingletonScheduleBroker.removeSchedule(scheduleId)) {
                showError(DialogConstants.getBundledString("message_putschedule"));
                return;
            }
            removed = original != null && scheduleId != -1;
            List schedules = new ArrayList();
            schedules.add(schedule);
            if (!SingletonScheduleBroker.putScheduleBulk(schedules, new ArrayList(), new ArrayList(), new ArrayList())) {
                restoreOriginal(removed);
                showError(DialogConstants.getBundledString("message_putschedule"));
                return;
            }
        } catch (Exception e) {
            logger.error("save schedule " + name, e);
            restoreOriginal(removed);
            showError(DialogConstants.getBundledString("message_putschedule"));
            return;
        }
        saved = true;
        dispose();
    }

    private void restoreOriginal(boolean removed) {
        if (!removed) {
            return;
        }
        try {
            List schedules = new ArrayList();
            schedules.add(original);
            SingletonScheduleBroker.putScheduleBulk(schedules, new ArrayList(), new ArrayList(), new ArrayList());
        } catch (Exception e) {
            logger.error("restore schedule " + original.getScheduleName(), e);
        }
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
    }
}
