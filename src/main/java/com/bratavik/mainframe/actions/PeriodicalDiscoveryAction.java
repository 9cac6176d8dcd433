package com.bratavik.mainframe.actions;

import com.bratavik.common.discovery.DiscoverySchedule;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.JNDIClient;

import java.awt.GridLayout;

import javax.management.ObjectName;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Discovery menu: edits the periodical discovery schedule of the server's DiscoveryScheduleProvider
 * (on or off, the user period and the hour of the day it runs at), as the web tier's periodical
 * discovery page does.
 */
public class PeriodicalDiscoveryAction extends BundleAction {

    private static final Logger logger = Logger.getLogger(PeriodicalDiscoveryAction.class.getName());

    private static final String SERVICE = "nMaster:service=DiscoveryScheduleProvider";

    @Override
    public void performAction() {
        try {
            ObjectName name = new ObjectName(SERVICE);
            DiscoverySchedule schedule = (DiscoverySchedule) JNDIClient.getSingletonRMIAdaptor().invoke(name,
                    "getScheduleData", null, null);
            if (schedule == null) {
                schedule = new DiscoverySchedule();
            }
            JCheckBox enableBox = new JCheckBox(getMessage("label_periodical_enable"), schedule.isEnabled());
            JTextField periodField = new JTextField(String.valueOf(schedule.getUserPeriod()), 5);
            JTextField timeField = new JTextField(String.valueOf(schedule.getUserTime()), 5);
            JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
            panel.add(enableBox);
            panel.add(new JLabel());
            panel.add(new JLabel(getMessage("label_periodical_period")));
            panel.add(periodField);
            panel.add(new JLabel(getMessage("label_periodical_time")));
            panel.add(timeField);
            while (true) {
                if (JOptionPane.showConfirmDialog(Startup.getFrame(), panel, getName(),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                try {
                    int period = Integer.parseInt(periodField.getText().trim());
                    int time = Integer.parseInt(timeField.getText().trim());
                    if (period < 0 || time < 0 || time > 23) {
                        throw new NumberFormatException();
                    }
                    schedule.setUserPeriod(period);
                    schedule.setUserTime(time);
                    break;
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(Startup.getFrame(), getMessage("msg_periodical_invalid"));
                }
            }
            // one run a day, repeated until changed, as the web tier saves it
            schedule.setPeriod(86400000L);
            schedule.setRepetitions(-1);
            schedule.setEnabled(enableBox.isSelected());
            Object ok = JNDIClient.getSingletonRMIAdaptor().invoke(name, "modifyRealSchedule",
                    new Object[] {schedule}, new String[] {RealSchedule.class.getName()});
            if (!Boolean.TRUE.equals(ok)) {
                JOptionPane.showMessageDialog(Startup.getFrame(), getMessage("msg_periodical_failed"));
            }
        } catch (Exception e) {
            logger.error("periodical discovery", e);
            JOptionPane.showMessageDialog(Startup.getFrame(), "Exception occurs. ");
        }
    }

    @Override
    protected String getNameKey() {
        return "action_periodicalDiscovery";
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(PeriodicalDiscoveryAction.class, key);
    }
}
