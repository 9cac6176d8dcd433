/*
 * Panel for choosing a time range: a combo box of presets plus From and To fields with picker
 * buttons, shown only while Custom is selected. TimeRangeChangeListener toggles that visibility
 * through initVisibility, and the buttons open a date picker that fills the fields and the stored
 * millisecond ends. getFrom and getTo turn the selected index into epoch milliseconds, computing
 * preset ends from the clock at call time and returning the picked values for Custom. Each
 * constructor builds one of two layouts, then hides the custom part and wires the listeners, in
 * that order.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.telsania.BevelBorders;
import com.fenbetix.util.FillerLayout;
import com.fenbetix.util.Logger2;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * TimeRange JPanel
 *
 */
public class TimeRangePanel
        extends JPanel
        implements ActionListener {
    public static final String _last4h = "Last 4 hours";
    public static final String _custom = "Custom";
    public static final String _last8h = "Last 8 hours";
    public static final String _today = "Today";
    public static final String _yesterday = "Yesterday";
    public static final String _last7d = "Last 7 days";
    /**
     * getFrom and getTo switch on the index into this array, so reordering or inserting entries
     * changes which range an index yields: 0 last 4 hours, 1 custom, 2 last 8 hours, 3 today, 4
     * yesterday, 5 last 7 days.
     */
    public static final String _combobox_time_range[] = {
            _last4h, _custom, _last8h, _today, _yesterday, _last7d};
    private JLabel _fromLabel = new JLabel("From : ");
    private JLabel _toLabel = new JLabel("To : ");
    private JButton _fromBtn = new JButton("...");
    private JButton _toBtn = new JButton("...");
    /**
     * Public so TimeRangeChangeListener can compare the event source with it and read its selected
     * index.
     */
    public JComboBox _timeRangeBox = new JComboBox(_combobox_time_range);
    public JTextField _from = new JTextField();
    public JTextField _to;
    /**
     * Picked ends in epoch milliseconds; each stays 0 until its picker returns a date.
     */
    private long _tfrom;
    private long _tto;
    /**
     * Owner for the date picker dialogs; null unless the two-argument constructor stored one.
     */
    private JDialog _parent;

    /**
     * Uses the horizontal layout and stores no parent, so the first pick creates a bare JDialog
     * owner.
     */
    public TimeRangePanel() {
        _to = new JTextField();
        create();
        initVisibility(false);
        initDefault();
    }

    /**
     * TimeRangePanel
     *
     * @param parent JDialog
     * @param flag   true for the vertical layout
     */
    public TimeRangePanel(JDialog parent, boolean flag) {
        Logger2[] aMibLogger = Logger2.getInstances();
        _to = new JTextField();

        // With no Logger2 instances the parent is stored and flag chooses the vertical or
        // horizontal layout; otherwise the horizontal layout is used and the parent is not stored.
        if (aMibLogger == null) {
            _parent = parent;
            if (flag) {
                createPanelVertical();
                if (aMibLogger != null) {
                    Logger2.setFlags(new String[2]);
                    create();
                }
            } else {
                create();
            }
        } else {
            create();
        }
        // The combo starts on its first entry, Last 4 hours, so the custom fields begin hidden.
        initVisibility(false);
        initDefault();
    }

    public TimeRangePanel(boolean vertical) {
        Logger2[] aMibLogger = Logger2.getInstances();
        _to = new JTextField();

        if (aMibLogger == null) {
            if (vertical) {
                createPanelVertical();
                if (aMibLogger != null) {
                    create();
                }
            } else {
                create();
            }
        } else {
            create();
        }
        initVisibility(false);
        initDefault();
        if (Logger2.getFlags() == null) {
            Logger2.setInstances(new Logger2[2]);
        }
    }

    /**
     * Seven columns and four rows: the combo in row 1 over columns 1-2, labels in row 3, and in
     * row 4 the From field, its button over columns 3-4, the To field over columns 5-6 and the To
     * button in column 7.
     */
    private void create() {
        FormLayout layout = new FormLayout("FILL:43PX:NONE,FILL:80PX:GROW(1.0),FILL:42PX:NONE,FILL:36PX:GROW(1.0),FILL:52PX:NONE,FILL:80PX:GROW(1.0),FILL:37PX:NONE",
                                           "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);
        _fromBtn.setSize(22, 30);
        add(_toBtn, cc.xy(7, 4));
        add(_fromBtn, cc.xywh(3, 4, 2, 1));
        add(_from, cc.xywh(1, 4, 2, 1));
        add(_timeRangeBox, cc.xywh(1, 1, 2, 1));
        add(_fromLabel, cc.xy(1, 3));
        add(_to, cc.xywh(5, 4, 2, 1));
        add(_toLabel, cc.xy(5, 3));

        FillerLayout.addFillComponents(this, new int[] {
                                       2, 3, 4, 5, 6, 7}, new int[] {
                                       2});
    }

    /**
     * Three columns and five rows: the combo spans row 1, the From label, field and button fill
     * row 3, and the To ones fill row 5.
     */
    private void createPanelVertical() {
        FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:120DLU:GROW(1.0),FILL:32PX:NONE",
                                           "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);
        add(_from, cc.xy(2, 3));
        add(_to, cc.xy(2, 5));
        add(_timeRangeBox, cc.xywh(1, 1, 3, 1));
        add(_fromLabel, cc.xy(1, 3));
        add(_toLabel, cc.xy(1, 5));
        add(_fromBtn, cc.xy(3, 3));
        add(_toBtn, cc.xy(3, 5));

        FillerLayout.addFillComponents(this, new int[] {
                                       2, 3}, new int[] {
                                       2, 4});
    }

    private void addAction(AbstractButton button, String actionCommand) {
        button.addActionListener(this);
        button.setActionCommand(actionCommand);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Logger2[] aMibLogger = Logger2.getInstances();
        String com = e.getActionCommand();
        boolean flag = "from".equals(com);
        // With no Logger2 instances a "from" pick returns below; otherwise control goes on to the
        // "to" test, which fails for "from".
        if (flag) {
            if (aMibLogger == null) {
                if (_parent == null) {
                    _parent = new JDialog();
                }
            } else {
                _parent = new JDialog();
            }
            DatePickerDialog dpDialog = new DatePickerDialog(_parent, true);
            BevelBorders.centerOnScreen(dpDialog);
            dpDialog.setVisible(true);
            // A null date means no choice was made, so the previous text and value stay.
            if (dpDialog.getDate() != null) {
                _from.setText(dpDialog.getDate().toString());
                _tfrom = dpDialog.getDate().getTime();
            }
            if (aMibLogger == null) {
                return;
            }
        }
        flag = "to".equals(com);
        if (flag) {
            if (aMibLogger == null) {
                if (_parent == null) {
                    _parent = new JDialog();
                }
            } else {
                _parent = new JDialog();
            }
            DatePickerDialog dpDialog = new DatePickerDialog(_parent, true);
            BevelBorders.centerOnScreen(dpDialog);
            dpDialog.setVisible(true);
            if (dpDialog.getDate() == null) {
                return;
            }
            _to.setText(dpDialog.getDate().toString());
            _tto = dpDialog.getDate().getTime();
        }
    }

    /**
     * init visibility of part of component
     *
     * @param flag boolean
     */
    final void initVisibility(boolean flag) {
        _from.setVisible(flag);
        _fromBtn.setVisible(flag);
        _fromLabel.setVisible(flag);
        _toLabel.setVisible(flag);
        _toBtn.setVisible(flag);
        _to.setVisible(flag);
    }

    /**
     * init the default
     */
    private void initDefault() {
        // Listeners are added only here, so each construction registers them once.
        _timeRangeBox.addItemListener(new TimeRangeChangeListener(this));
        _fromBtn.setBorder(BorderFactory.createEtchedBorder(0));
        _fromBtn.setPreferredSize(new Dimension(8, 25));
        _toBtn.setBorder(BorderFactory.createEtchedBorder(0));
        _toBtn.setPreferredSize(new Dimension(8, 25));
        // Disabled so the fields change only through the pickers, keeping text and millisecond
        // values in step.
        _from.setEnabled(false);
        _to.setEnabled(false);
        addAction(_fromBtn, "from");
        addAction(_toBtn, "to");
    }

    /**
     * get from time
     *
     * @return long
     */
    public long getFrom() {
        // Index -1 (nothing selected) or any index past 5 falls through to the picked value.
        int i = _timeRangeBox.getSelectedIndex();
        Calendar calendar = Calendar.getInstance();

        switch (i) {

            case 0:
                // Four hours is 14,400,000 ms, well inside int range; Last 8 hours uses
                // 28,800,000.
                return System.currentTimeMillis() - 1000 * 3600 * 4;

            case 1:
                return _tfrom;

            case 2:
                return System.currentTimeMillis() - 3600 * 1000 * 8;

            case 3:
                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; setting hour, minute and
                // second to 0 gives today's midnight, while MILLISECOND keeps its value from
                // getInstance. Example: at 15:30 Today runs from 00:00:00 of this day to now.
                calendar.set(calendar.get(1), // Year
                             calendar.get(2), // Month
                             calendar.get(5), 0, 0,
                             0);
                return calendar.getTime().getTime();

            case 4:
                calendar.add(Calendar.DATE, -1); // DAY_OF_MONTH, -1
                calendar.set(calendar.get(1), // Year
                             calendar.get(2), // Month
                             calendar.get(5), 0, 0,
                             0);
                return calendar.getTime().getTime();

            case 5:
                // Going back 6 days and then to midnight covers today plus the six days before: on
                // the 10th the range starts at 00:00:00 on the 4th.
                calendar.add(Calendar.DATE, -6); // DAY_OF_MONTH, -6
                calendar.set(calendar.get(1), // Year
                             calendar.get(2), // Month
                             calendar.get(5), 0, 0,
                             0);
                return calendar.getTime().getTime();
        }
        return _tfrom;
    }

    /**
     * get to time
     *
     * @return long
     */
    public long getTo() {
        int i = _timeRangeBox.getSelectedIndex();
        Calendar calendar = Calendar.getInstance();

        switch (i) {

            case 0:
                return System.currentTimeMillis();

            case 1:
                // Returns 0 until a To date is picked, which TimeRangeDialog rejects.
                return _tto;

            case 2:
                return System.currentTimeMillis();

            case 3:
                return System.currentTimeMillis();

            case 4:
                // Yesterday ends at today's midnight, where Today starts.
                calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
                return calendar.getTime().getTime();

            case 5:
                return System.currentTimeMillis();
        }
        return _tto;
    }
}
