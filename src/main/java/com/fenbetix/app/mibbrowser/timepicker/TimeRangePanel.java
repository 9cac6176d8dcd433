/*
 * Panel for choosing a time range, either from a preset list or, under "Custom", from two dates
 * picked on a calendar. getFrom and getTo turn the combo box's selected index into epoch
 * milliseconds. Presets are computed from the current clock, and Custom returns the dates stored
 * by actionPerformed. The From/To widgets start hidden; TimeRangeListener shows them while Custom
 * is selected, and each "..." button opens a modal CalendarDialog whose date fills a text field
 * and a stored time. The indexes used in getFrom, getTo and TimeRangeListener must match the order
 * of _combobox_time_range.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.valnedor.SwingUtils;
import com.fenbetix.util.LayoutFiller;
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
import javax.swing.border.EtchedBorder;

/**
 * Panel for choosing a time range.
 */
public class TimeRangePanel extends JPanel implements ActionListener{
        public final static String _last4h = "Last 4 hours";
        public final static String _custom = "Custom";
        public final static String _last8h = "Last 8 hours";
        public final static String _today = "Today";
        public final static String _yesterday = "Yesterday";
        public final static String _last7d = "Last 7 days";

    /**
     * Order matters because the other code selects by index: 0 is last 4 hours, 1 Custom, 2 last 8
     * hours, 3 today, 4 yesterday and 5 last 7 days. Reordering or inserting entries means
     * changing the switches in getFrom, getTo and TimeRangeListener.
     */
    public final static String[] _combobox_time_range = { _last4h, _custom,
                    _last8h, _today, _yesterday, _last7d };


    private JLabel _fromLabel = new JLabel("From : "); //$NON-NLS-1$
    private JLabel _toLabel = new JLabel("To : "); //$NON-NLS-1$
    private JButton _fromBtn = new JButton("..."); //$NON-NLS-1$
    private JButton _toBtn = new JButton("..."); //$NON-NLS-1$
        /**
         * Public so TimeRangeListener can read the selection; its listener is registered in
         * initDefault.
         */
        public JComboBox _timeRangeBox = new JComboBox(_combobox_time_range);
        public JTextField _from = new JTextField();
        public JTextField _to;
    /**
     * Custom start in epoch ms, 0 until a date is picked; getFrom returns it only for the Custom
     * index.
     */
    private long _tfrom;
    /**
     * Custom end in epoch ms, 0 until a date is picked; getTo returns it only for the Custom
     * index.
     */
    private long _tto;
    /**
     * Owner for CalendarDialog. It may be null, in which case actionPerformed substitutes a new
     * JDialog and keeps it.
     */
    private JDialog _parent;

/**
 * Constructor without any parameter. 
   */
    public TimeRangePanel() {
        // Horizontal layout with no parent, so calendar pop-ups are owned by a newly created
        // JDialog.
        _to = new JTextField();
        create();
        initVisibility(false);
        initDefault();
    }
    /**
     * Constructor
     *
     * @param vertical:true - construct a vertical TimeRangePanel. 
     * @param vertical:false - construct a Horizontal TimeRangePanel.  
     */
    public TimeRangePanel(boolean vertical) {
        // The layout depends on TrapStore.isDisabled(): when it is false, vertical selects
        // createPanelVertical; in every other case create is used.
        boolean b = TrapStore.isDisabled();
        if (!b) {
                _to = new JTextField();
            if (vertical) {
                createPanelVertical();
                if (b)
                    create();
            } else
                create();
        } else {
            create();
        }
        // The widgets start hidden to match the initial selection, index 0, which is a preset.
        initVisibility(false);
        initDefault();
        // Unless Logger2 reports itself disabled, this sets the shared TrapStore flag to the
        // opposite of isDisabled(). actionPerformed, TimeRangeListener and the dialogs read that
        // flag through getFlag.
        if (!Logger2.isDisabled())
                TrapStore.setFlag(!b);
    }

    /**
     * Constructor 
     *
     */ 
    public TimeRangePanel(JDialog parent, boolean vertical) {
        _to = new JTextField();
        boolean b = TrapStore.isDisabled();
        if (!b) {
            // The parent is kept only on this path; otherwise _parent stays null and calendar
            // pop-ups get a new JDialog owner.
            _parent = parent;
            if (vertical) {
                createPanelVertical();
                if (b) {
                Logger2.setEnabled(!Logger2.isDisabled());
                create();
                }
            } else
                create();
        } else {
            create();
        }
        initVisibility(false);
        initDefault();
    }

    /**
     * Horizontal layout: the combo box goes in row 1 and the labels in row 3. Row 4 holds the From
     * field and button in columns 1 to 4 and the To field and button in columns 5 to 7.
     */
    private void create() {

        FormLayout layout = new FormLayout(
                "FILL:43PX:NONE,FILL:80PX:GROW(1.0),FILL:42PX:NONE,FILL:36PX:GROW(1.0),FILL:52PX:NONE,FILL:80PX:GROW(1.0),FILL:37PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);
        _fromBtn.setSize(22, 30);
        this.add(_toBtn, cc.xy(7, 4));
        this.add(_fromBtn, cc.xywh(3, 4, 2, 1));
        this.add(_from, cc.xywh(1, 4, 2, 1));
        this.add(_timeRangeBox, cc.xywh(1, 1, 2, 1));
        this.add(_fromLabel, cc.xy(1, 3));
        this.add(_to, cc.xywh(5, 4, 2, 1));
        this.add(_toLabel, cc.xy(5, 3));
        LayoutFiller.addFillComponents(this, new int[] { 2, 3, 4, 5, 6, 7 },
                        new int[] { 2 });

    }

    /**
     * Vertical layout: the combo box spans row 1, then each of From (row 3) and To (row 5) gets a
     * label, a field and a button across the three columns.
     */
    private void createPanelVertical() {
        FormLayout layout = new FormLayout(
                        "FILL:DEFAULT:NONE,FILL:120DLU:GROW(1.0),FILL:32PX:NONE",
                        "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);
        this.add(_from, cc.xy(2, 3));
        this.add(_to, cc.xy(2, 5));
        this.add(_timeRangeBox, cc.xywh(1, 1, 3, 1));
        this.add(_fromLabel, cc.xy(1, 3));
        this.add(_toLabel, cc.xy(1, 5));
        this.add(_fromBtn, cc.xy(3, 3));
        this.add(_toBtn, cc.xy(3, 5));
        LayoutFiller.addFillComponents(this, new int[] { 2, 3 }, new int[] {
                        2, 4 });

    }

    private void addAction(AbstractButton jbutton, String command) {
        jbutton.addActionListener(this);
        jbutton.setActionCommand(command);
    }

    /**
     * Handles the two "..." buttons by their action commands, "from" and "to". Each one opens a
     * modal CalendarDialog, waits until it closes, then copies the chosen date into the text field
     * and into the matching stored time.
     */
    public void actionPerformed(ActionEvent e) {
        boolean b = TrapStore.getFlag();
        String cmd = e.getActionCommand();
        boolean matched = "from".equals(cmd); //$NON-NLS-1$
        if (b) {
            if (matched) {

                // A missing parent is replaced by a new JDialog, which then remains the owner for
                // later pop-ups.
                if (_parent == null || !b) {
                    _parent = new JDialog();
                }

                CalendarDialog calendarDialog = new CalendarDialog(_parent, true);
                SwingUtils.centerOnScreen(calendarDialog);
                calendarDialog.setVisible(true);

                // A null date means Cancel or a window close; in that case the previous From text
                // and time are kept.
                if (b) {
                    if (calendarDialog.getDate() != null) {
                        _from.setText(calendarDialog.getDate().toString());
                        _tfrom = calendarDialog.getDate().getTime();
                    }
                } else {
                    _tfrom = calendarDialog.getDate().getTime();
                }
                // Returning here stops the From click from also falling into the To handling
                // below.
                if (b)
                    return;
            }
            // Re-tests the command for "to" so the shared block below handles the To button.
            matched = "to".equals(cmd); //$NON-NLS-1$
        }

        if (matched) {
            if (_parent == null || !b) {
                _parent = new JDialog();
            }

            CalendarDialog calendarDialog = new CalendarDialog(_parent, true);
            SwingUtils.centerOnScreen(calendarDialog);
            calendarDialog.setVisible(true);

            // Cancel returns early and keeps the last To value.
            if (b) {
                if (calendarDialog.getDate() == null)
                    return;
                _to.setText(calendarDialog.getDate().toString());
            }
            _tto = calendarDialog.getDate().getTime();
        }

    }

    /**
     * Shows or hides all six From/To widgets together while the combo box stays visible. The
     * constructors call it with false, and TimeRangeListener calls it on each selection change.
     */
    final void initVisibility(boolean visible) {
        _from.setVisible((visible));
        _fromBtn.setVisible((visible));
        _fromLabel.setVisible((visible));
        _toLabel.setVisible((visible));
        _toBtn.setVisible((visible));
      _to.setVisible((visible));
    }

    private void initDefault() {
        // TimeRangeListener toggles the From/To widgets whenever the selection changes.
        _timeRangeBox.addItemListener(new TimeRangeListener(this));
        _fromBtn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        _fromBtn.setPreferredSize(new Dimension(8, 25));
        _toBtn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        _toBtn.setPreferredSize(new Dimension(8, 25));
        // Disabled so the fields only display dates; their values come solely from the calendar
        // pop-ups.
        _from.setEnabled(false);
        _to.setEnabled(false);
        // These command strings must match the ones tested in actionPerformed.
        addAction(_fromBtn, "from");
        addAction(_toBtn, "to");
    }
    
    /**
     * Start of the selected range in epoch ms. It is recomputed on each call from the system clock
     * and the default time zone, so two calls can return different values.
     */
    public long getFrom() {
        int index = _timeRangeBox.getSelectedIndex();
        Calendar cal = Calendar.getInstance();

        switch (index) {
        case 0:
            // Four hours before now: 60 * 60 * 4 * 1000 = 14,400,000 ms. Eight hours, 28,800,000
            // ms, also fits in int arithmetic.
            return System.currentTimeMillis() - (60 * 60 * 4 * 1000);
        case 2:
            return System.currentTimeMillis() - (60 * 60 * 8 * 1000);
        case 3:

            // Midnight today, keeping year, month and day. This Calendar.set overload does not
            // clear milliseconds, so at 14:30:12.345 the result is 00:00:00.345.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DATE), 0, 0, 0);

            return cal.getTime().getTime();

        case 4:
            // Midnight yesterday. Calendar.add rolls over months and years, so on 1 March it gives
            // the last day of February.
            cal.add(Calendar.DATE, -1);
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DATE), 0, 0, 0);

            return cal.getTime().getTime();
        case 5:
            // Six days back plus today makes seven calendar days; on the 10th the range starts at
            // midnight on the 4th.
            cal.add(Calendar.DATE, -6);
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DATE), 0, 0, 0);
            return cal.getTime().getTime();
        // Index 1 (Custom), and -1 when nothing is selected, both return the picked time, which is
        // 0 until a date is chosen.
        default:
            return _tfrom;
        }

    }

    /**
     * End of the selected range: now for every preset except Yesterday, which ends at midnight
     * today; Custom returns the picked To time.
     */
    public long getTo() {

        switch (_timeRangeBox.getSelectedIndex()) {
        case 0:
        case 2:
        case 3:
        case 5:
            return System.currentTimeMillis();
        case 4:
            Calendar cal = Calendar.getInstance();
            // Midnight today as the end of Yesterday, carrying the same leftover milliseconds as
            // the start times in getFrom.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DATE), 0, 0, 0);

            return cal.getTime().getTime();
        default:
            return _tto;
        }

    }
}
