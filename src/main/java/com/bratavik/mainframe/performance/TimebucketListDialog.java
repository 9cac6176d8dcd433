package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.JNDIClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.ObjectName;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * The time buckets monitors and alarm mails are active in: adds, changes and removes them on the
 * master's schedule service. A time bucket is a name and week ranges (from a day and time to a
 * day and time, days as Calendar's DAY_OF_WEEK, times as seconds of the day).
 */
public class TimebucketListDialog extends JDialog implements ActionListener {

    private static final Logger logger = Logger.getLogger(TimebucketListDialog.class.getName());

    static final String SCHEDULE_SERVICE = "nMaster:service=PMDBSingletonScheduleProvider";

    private static final String[] DAYS = new DateFormatSymbols().getWeekdays();

    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final JButton addButton = new JButton(ICommonBundle.ADD);
    private final JButton modifyButton = new JButton(ICommonBundle.MODIFY);
    private final JButton deleteButton = new JButton(ICommonBundle.DELETE);
    private final JButton closeButton = new JButton(ICommonBundle.CLOSE);
    private boolean changed;

    public TimebucketListDialog(Dialog owner) {
        super(owner, NbBundle.getMessage(TimebucketListDialog.class, "TITLE_timebucket_list"), true);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
                    boolean focus) {
                return super.getListCellRendererComponent(l, ((Timebucket) value).getTimebucketName(), index,
                        selected, focus);
            }
        });
        JPanel buttons = new JPanel();
        JButton[] all = { addButton, modifyButton, deleteButton, closeButton };
        for (int i = 0; i < all.length; i++) {
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        reload();
    }

    /** True when a time bucket was added, changed or removed. */
    public boolean isChanged() {
        return changed;
    }

    private void reload() {
        listModel.clear();
        List timebuckets = MonitorBroker.getNoUseStateTimebuckets();
        for (int i = 0; timebuckets != null && i < timebuckets.size(); i++) {
            listModel.addElement(timebuckets.get(i));
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        Timebucket selected = (Timebucket) list.getSelectedValue();
        if (source == closeButton) {
            dispose();
        } else if (source == addButton) {
            Timebucket timebucket = edit(new Timebucket());
            if (timebucket != null && isNewName(timebucket, null)) {
                put(Collections.EMPTY_LIST, Collections.singletonList(timebucket), Collections.EMPTY_LIST);
            }
        } else if (selected == null) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(TimebucketListDialog.class, "MSG_select_timebucket"));
        } else if (source == modifyButton) {
            Timebucket timebucket;
            try {
                timebucket = edit((Timebucket) selected.clone());
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
            if (timebucket != null && isNewName(timebucket, selected)) {
                put(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.singletonList(timebucket));
            }
        } else if (source == deleteButton && JOptionPane.showConfirmDialog(this, ICommonBundle.DELETE + " "
                + selected.getTimebucketName() + "?", ICommonBundle.CONFIRM, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            put(Collections.singletonList(Long.valueOf(selected.getTimebucketId())), Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST);
        }
    }

    /** False (after saying so) when another time bucket has the name already, ignoring case. */
    private boolean isNewName(Timebucket timebucket, Timebucket original) {
        for (int i = 0; i < listModel.size(); i++) {
            Timebucket other = (Timebucket) listModel.get(i);
            if (other != original && other.getTimebucketName().trim().equalsIgnoreCase(timebucket.getTimebucketName().trim())) {
                JOptionPane.showMessageDialog(this, NbBundle.getMessage(TimebucketListDialog.class, "MSG_timebucket_exists"));
                return false;
            }
        }
        return true;
    }

    /** Removes (ids), adds and changes time buckets on the schedule service, then reloads the list. */
    private void put(List removedIds, List added, List modified) {
        try {
            Object result = JNDIClient.getSingletonRMIAdaptor().invoke(new ObjectName(SCHEDULE_SERVICE),
                    "dealTimebucketBulk", new Object[] { new ArrayList(removedIds), new ArrayList(added),
                            new ArrayList(modified) }, new String[] { List.class.getName(), List.class.getName(),
                            List.class.getName() });
            if (!Boolean.FALSE.equals(result)) {
                changed = true;
            }
        } catch (Exception e) {
            logger.error("dealTimebucketBulk", e);
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        reload();
    }

    /**
     * Lets the user set the name and the week ranges (one a line: day and time to day and time);
     * returns the time bucket changed, or null when cancelled.
     */
    private Timebucket edit(Timebucket timebucket) {
        JTextField name = new JTextField(timebucket.getTimebucketName(), 20);
        DefaultListModel ranges = new DefaultListModel();
        for (int i = 0; i < timebucket.getTimebucketItemListSize(); i++) {
            ranges.addElement(timebucket.getTimebucketItem(i));
        }
        JList rangeList = new JList(ranges);
        rangeList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
                    boolean focus) {
                TimebucketItem item = (TimebucketItem) value;
                return super.getListCellRendererComponent(l, DAYS[item.getStartDayId()] + " " + time(item.getStartTime())
                        + " - " + DAYS[item.getEndDayId()] + " " + time(item.getEndTime()), index, selected, focus);
            }
        });
        JComboBox startDay = new JComboBox(dayNames());
        JComboBox endDay = new JComboBox(dayNames());
        JSpinner startTime = timeSpinner();
        JSpinner endTime = timeSpinner();
        JButton add = new JButton(ICommonBundle.ADD);
        JButton remove = new JButton(ICommonBundle.DELETE);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ranges.addElement(new TimebucketItem((short) (startDay.getSelectedIndex() + TimebucketItem.MIN_DAY),
                        seconds(startTime), (short) (endDay.getSelectedIndex() + TimebucketItem.MIN_DAY), seconds(endTime)));
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rangeList.getSelectedIndex() >= 0) {
                    ranges.remove(rangeList.getSelectedIndex());
                }
            }
        });
        JPanel range = new JPanel();
        range.add(startDay);
        range.add(startTime);
        range.add(endDay);
        range.add(endTime);
        range.add(add);
        range.add(remove);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(name, BorderLayout.NORTH);
        panel.add(new JScrollPane(rangeList), BorderLayout.CENTER);
        panel.add(range, BorderLayout.SOUTH);
        while (JOptionPane.showConfirmDialog(this, panel, getTitle(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            if (name.getText().trim().length() == 0 || ranges.isEmpty()) {
                JOptionPane.showMessageDialog(this, NbBundle.getMessage(TimebucketListDialog.class, "MSG_timebucket_incomplete"));
                continue;
            }
            timebucket.setTimebucketName(name.getText().trim());
            timebucket.removeAllTimebucketItems();
            for (int i = 0; i < ranges.size(); i++) {
                timebucket.addTimebucketItem((TimebucketItem) ranges.get(i));
            }
            return timebucket;
        }
        return null;
    }

    private static String[] dayNames() {
        String[] names = new String[TimebucketItem.MAX_DAY];
        for (int i = 0; i < names.length; i++) {
            names[i] = DAYS[i + TimebucketItem.MIN_DAY];
        }
        return names;
    }

    private static String time(int seconds) {
        return String.format("%02d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    /** A spinner of the hours and minutes of a day. */
    private static JSpinner timeSpinner() {
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.clear();
        JSpinner spinner = new JSpinner(new SpinnerDateModel(midnight.getTime(), null, null, java.util.Calendar.MINUTE));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
        return spinner;
    }

    private static int seconds(JSpinner spinner) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime((java.util.Date) spinner.getValue());
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + c.get(java.util.Calendar.MINUTE) * 60;
    }
}
