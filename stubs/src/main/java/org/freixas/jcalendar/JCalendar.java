// Stand-in for org.freixas.jcalendar.JCalendar of the JCalendar Swing component (no Maven
// artifact): a month view for picking a day, with an optional time field and "Today" button.
package org.freixas.jcalendar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * A date (and time) chooser. The selected components are a mask of {@link #DISPLAY_DATE} and
 * {@link #DISPLAY_TIME}; {@link #getDate()} returns the chosen day combined with the chosen time.
 */
public class JCalendar extends JPanel {
    private static final long serialVersionUID = 1L;

    public static final int DISPLAY_DATE = 1;
    public static final int DISPLAY_TIME = 2;

    private final Calendar calendar = Calendar.getInstance();
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel dayPanel = new JPanel(new GridLayout(0, 7, 2, 2));
    private final JSpinner timeSpinner;

    public JCalendar() {
        this(DISPLAY_DATE, false);
    }

    public JCalendar(int selectedComponents, boolean isTodayButtonVisible) {
        super(new BorderLayout(4, 4));
        calendar.set(Calendar.MILLISECOND, 0);

        JPanel datePanel = new JPanel(new BorderLayout(2, 2));
        JPanel nav = new JPanel(new BorderLayout());
        JButton prev = new JButton("<");
        JButton next = new JButton(">");
        prev.addActionListener(e -> moveMonth(-1));
        next.addActionListener(e -> moveMonth(1));
        nav.add(prev, BorderLayout.WEST);
        nav.add(monthLabel, BorderLayout.CENTER);
        nav.add(next, BorderLayout.EAST);
        datePanel.add(nav, BorderLayout.NORTH);
        datePanel.add(dayPanel, BorderLayout.CENTER);
        if ((selectedComponents & DISPLAY_DATE) != 0) {
            add(datePanel, BorderLayout.CENTER);
        }

        if ((selectedComponents & DISPLAY_TIME) != 0) {
            timeSpinner = new JSpinner(new SpinnerDateModel(calendar.getTime(), null, null, Calendar.MINUTE));
            timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
            JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            timePanel.add(timeSpinner);
            add(timePanel, BorderLayout.SOUTH);
        } else {
            timeSpinner = null;
        }

        if (isTodayButtonVisible) {
            JButton today = new JButton("Today");
            today.addActionListener(e -> setDate(new Date()));
            JPanel todayPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            todayPanel.add(today);
            add(todayPanel, BorderLayout.NORTH);
        }
        rebuildDays();
    }

    /** The chosen day, with the chosen time of day when the time field is shown. */
    public Date getDate() {
        Calendar result = (Calendar) calendar.clone();
        if (timeSpinner != null) {
            Calendar time = Calendar.getInstance();
            time.setTime((Date) timeSpinner.getValue());
            result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            result.set(Calendar.SECOND, time.get(Calendar.SECOND));
        }
        return result.getTime();
    }

    public void setDate(Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        if (timeSpinner != null) {
            timeSpinner.setValue(date);
        }
        rebuildDays();
    }

    private void moveMonth(int delta) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, delta);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        rebuildDays();
    }

    private void rebuildDays() {
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(calendar.getTime()));
        dayPanel.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int firstDay = calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            dayPanel.add(new JLabel(names[(firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            dayPanel.add(new JLabel());
        }
        ButtonGroup group = new ButtonGroup();
        int selected = calendar.get(Calendar.DAY_OF_MONTH);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            final int day = d;
            JToggleButton b = new JToggleButton(String.valueOf(d));
            b.setMargin(new java.awt.Insets(1, 1, 1, 1));
            b.setSelected(d == selected);
            b.addActionListener(e -> calendar.set(Calendar.DAY_OF_MONTH, day));
            group.add(b);
            dayPanel.add(b);
        }
        dayPanel.revalidate();
        dayPanel.repaint();
    }
}
