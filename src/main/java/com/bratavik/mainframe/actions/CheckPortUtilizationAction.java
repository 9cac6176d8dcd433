package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphScheduleProviderInvoker;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Global settings: edits the port utilization check schedule of the server's
 * GraphScheduleProvider (on or off, period in minutes, the utilization range that raises an
 * alarm, the device types checked), as the web tier's port check page does.
 */
public class CheckPortUtilizationAction extends BundleAction {

    @Override
    public void performAction() {
        PortScheduleBean schedule = GraphScheduleProviderInvoker.getInstance().getPortSchedule();
        if (schedule == null) {
            schedule = new PortScheduleBean();
            schedule.setDeviceTypes(PortScheduleBean.getDefaultDeviceTypes());
        }
        JCheckBox enableBox = new JCheckBox(getMessage("label_port_enable"), !schedule.isSuspended());
        JTextField periodField = new JTextField(String.valueOf(schedule.getPeriod() / 60000), 6);
        JTextField fromField = new JTextField(String.valueOf(schedule.getFrom()), 6);
        JTextField toField = new JTextField(String.valueOf(schedule.getTo()), 6);
        JTextField typesField = new JTextField(schedule.getDeviceTypes(), 20);
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(enableBox);
        panel.add(new JLabel());
        panel.add(new JLabel(getMessage("label_port_period")));
        panel.add(periodField);
        panel.add(new JLabel(getMessage("label_port_from")));
        panel.add(fromField);
        panel.add(new JLabel(getMessage("label_port_to")));
        panel.add(toField);
        panel.add(new JLabel(getMessage("label_port_devicetypes")));
        panel.add(typesField);
        PortScheduleBean bean = new PortScheduleBean();
        while (true) {
            if (JOptionPane.showConfirmDialog(Startup.getFrame(), panel, getName(),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }
            try {
                int period = Integer.parseInt(periodField.getText().trim());
                double from = Double.parseDouble(fromField.getText().trim());
                double to = Double.parseDouble(toField.getText().trim());
                if (period <= 0 || from > to) {
                    throw new NumberFormatException();
                }
                bean.setPeriod(period * 60000L);
                bean.setFrom(from);
                bean.setTo(to);
                break;
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(Startup.getFrame(), getMessage("msg_port_invalid"));
            }
        }
        bean.setSuspended(!enableBox.isSelected());
        bean.setTimeout(schedule.getTimeout());
        bean.setRetries(schedule.getRetries());
        bean.setDeviceTypes(typesField.getText().trim());
        GraphScheduleProviderInvoker.getInstance().updatePortSchedule(bean);
    }

    @Override
    protected String getNameKey() {
        return "action_checkPortUtilization";
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(CheckPortUtilizationAction.class, key);
    }
}
