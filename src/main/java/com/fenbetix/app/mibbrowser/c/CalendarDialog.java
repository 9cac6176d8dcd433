/*
 * Date picker dialog that wraps a JCalendar with OK and Cancel buttons. The OK listener copies the
 * calendar's current selection into the date field through setDate and then closes the dialog;
 * Cancel only closes it. Callers show the dialog and then read getDate, which stays null until OK
 * or setDate sets it.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

/**
 * <code>CalendarDialog</code>
 * 日历选择器
 */
public class CalendarDialog extends JDialog {

    private JCalendar calendar; // 弹出的小日历

    private Date date; // 日历上的时间

    /**
     * 带父窗口的默认构造方法
     */
    public CalendarDialog(JDialog owner, boolean modal) {
        super(owner, "Calendar", modal);
        buildLayout();
    }

    /**
     * 带父窗口的默认构造方法
     */
    public CalendarDialog(JFrame owner, boolean modal) {
        super(owner, "Calendar", modal);
        buildLayout();
    }

    /**
     * 构造日历弹框，设置弹框大小，布局
     */
    private void buildLayout() {
        JPanel buttonPanel = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancle = new JButton("Cancel");
        ok.addActionListener(new CalendarOkListener(this));
        cancle.addActionListener(new CalendarCancelListener(this));

        buttonPanel.add(ok);
        buttonPanel.add(cancle);
        // pack below resizes the dialog to its preferred size, so this explicit size does not
        // last.
        this.setSize(new Dimension(500, 300));
        Container container = getContentPane();
        container.add(createCalendarPanel(), "Center");
        container.add(buttonPanel, "South");
        this.pack();
    }

    /**
     * 创建弹出的小日历
     *
     * @return   小日历的panel
     */
    private JPanel createCalendarPanel() {
        // The calendar is kept in a field so the OK listener can read its selection through
        // getCalendar.
        calendar = new JCalendar(3, true);
        JPanel p = new JPanel();
        p.add(calendar);
        return p;
    }

    /**
     * 取得日历所代表的Date对象
     * @return date 日期对象
     */
    protected Date getDate() {
        return date;
    }

    /**
     * 设置选中的日期
     * @param date 日期对象
     * @return 设置的日期对象
     */
    Date setDate(Date date) {
        this.date = date;
        return date;
    }

    /**
     * 取得日历
     * @return 日历
     */
    JCalendar getCalendar() {
        return this.calendar;
    }
}
