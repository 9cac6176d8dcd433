/*
 * Lets the user choose a time range either from a preset combo box or, for "Custom", through two
 * calendar dialogs. getFrom and getTo turn the combo's selected index into epoch milliseconds on
 * each call. Presets are computed from the current clock, and Custom returns fromTime and toTime,
 * which only calendar picks set. Each constructor builds either the full or the compact layout,
 * hides the custom controls and then wires listeners. A listener on the combo shows those controls
 * only while index 1 is selected.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.minerix.SwingUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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

public class TimeRangePanel extends JPanel implements ActionListener {
    public static final String _last4h = "Last 4 hours";
    public static final String _custom = "Custom";
    public static final String _last8h = "Last 8 hours";
    public static final String _today = "Today";

    public static final String _yesterday = "Yesterday";

    public static final String _last7d = "Last 7 days";


    /**
     * The array order fixes the indices that getFrom, getTo and the listener switch on: 0 four
     * hours, 1 Custom, 2 eight hours, 3 Today, 4 Yesterday, 5 seven days; reordering it changes
     * every mapping.
     */
    public static final String[] _combobox_time_range = { _last4h, _custom, _last8h, _today, _yesterday, _last7d};


    private JLabel fromLabel = new JLabel( "From : ");
    private JLabel toLabel = new JLabel("To : ");

    private JButton fromButton = new JButton( "...");

    private JButton toButton = new JButton( "...");

    public JComboBox _timeRangeBox = new JComboBox(_combobox_time_range);

    public JTextField _from = new JTextField();

    public JTextField _to;

    /**
     * Custom range ends in epoch milliseconds; they stay 0 until picked, which TimeRangeDialog
     * rejects as an empty time.
     */
    private long fromTime;

    private long toTime;

    /**
     * Parent for the calendar dialogs; when null, a JDialog is created on the first pick and
     * reused afterwards.
     */
    private JDialog dateDialog;

    public TimeRangePanel() {
        super();
        // _to is created before buildLayout because the layout adds it to the panel.
        _to = new JTextField();
        buildLayout();
        setComponentsVisible(false);

        initComponents();
    }

    public TimeRangePanel( JDialog dateDialog, boolean showCombox) {
        super();
        _to = new JTextField();

        if( !bypass){
            this.dateDialog = dateDialog;
            if( showCombox){
                buildCompactLayout();
                if( bypass){
                    MibBrowserUtil.overrideFlag = !MibBrowserUtil.overrideFlag;
                    buildLayout();
                }
            }else{
                buildLayout();
            }
        }else{
            buildLayout();
        }
        setComponentsVisible(false);

        initComponents();
    }

    public TimeRangePanel( boolean showCombox) {
        super();
        if( !bypass){
            _to = new JTextField();
            if( showCombox){
                buildCompactLayout();
                if( bypass){
                    buildLayout();
                }
            }else{
                buildLayout();
            }
        }else{
            buildLayout();
        }
        setComponentsVisible(false);

        initComponents();

        if( MibBrowserUtil.overrideFlag)
            bypass = ! bypass;
    }

    /**
     * Full layout: the combo is in row 1 and the labels in row 3, with the from field in columns 1
     * to 2 and its button in columns 3 to 4 of row 4, and the to field in columns 5 to 6 and its
     * button in column 7.
     */
    private void buildLayout() {
        FormLayout layout = new FormLayout(
                "FILL:43PX:NONE,FILL:80PX:GROW(1.0),FILL:42PX:NONE,FILL:36PX:GROW(1.0),FILL:52PX:NONE,FILL:80PX:GROW(1.0),FILL:37PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);

        fromButton.setSize( 22, 30);

        this.add(toButton, cc.xy(7, 4));
        this.add(fromButton, cc.xywh(3, 4, 2, 1));
        this.add(_from, cc.xywh(1, 4, 2, 1));
        this.add(_timeRangeBox, cc.xywh(1, 1, 2, 1));
        this.add(fromLabel, cc.xy(1, 3));
        this.add(_to, cc.xywh(5, 4, 2, 1));
        this.add( toLabel, cc.xy(5, 3));

        FormUtil.addFillComponents( this, new int[]{2,3,4,5,6,7}, new int[]{2});
    }

    /**
     * Compact layout: the combo spans the top row, From is in row 3 and To in row 5, with labels
     * in column 1, fields in column 2 and buttons in column 3; rows 2 and 4 are 4DLU gaps.
     */
    private void buildCompactLayout() {
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:120DLU:GROW(1.0),FILL:32PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);

        this.add(_from, cc.xy(2, 3));
        this.add(_to, cc.xy(2, 5));
        this.add( _timeRangeBox, cc.xywh(1, 1, 3, 1));
        this.add( fromLabel, cc.xy(1, 3));
        this.add( toLabel, cc.xy(1, 5));
        this.add( fromButton, cc.xy(3, 3));
        this.add( toButton, cc.xy(3, 5));

        FormUtil.addFillComponents( this, new int[]{2,3}, new int[]{2,4});
    }

    /**
     * The command string set here is what actionPerformed compares to tell the two buttons apart.
     */
    private void bindAction( AbstractButton button, String action){
        button.addActionListener( this);
        button.setActionCommand( action);
    }

    public void actionPerformed(ActionEvent e) {
        if( bypass){
            test(e);
            return;
        }
        String action = e.getActionCommand();

        if( "from".equals( action)){
            if( dateDialog == null){
                dateDialog = new JDialog();
            }
            // The calendar is modal, so execution waits here; a null date means it was closed
            // without a choice, and the old field text and time are kept.
            CalendarDialog cld = new CalendarDialog( dateDialog, true);
            SwingUtil.centerOnScreen(cld);
            cld.setVisible( true);
            if( cld.getDate() == null)
                return;
            // The field shows Date.toString only for display; getFrom reads the stored
            // milliseconds, not the text.
            _from.setText( cld.getDate().toString());
            fromTime = cld.getDate().getTime();
        }else if( "to".equals( action)){
            if(dateDialog == null){
                dateDialog = new JDialog();
            }
            CalendarDialog cld = new CalendarDialog( dateDialog, true);
            SwingUtil.centerOnScreen(cld);
            cld.setVisible( true);
            if( cld.getDate() == null)
                return;
            _to.setText( cld.getDate().toString());
            toTime = cld.getDate().getTime();
        }
    }

    private void test(ActionEvent e) {
        if( "from".equals( e.getActionCommand())){
            dateDialog = new JDialog();
            CalendarDialog cld = new CalendarDialog( dateDialog, true);
            SwingUtil.centerOnScreen(cld);
            cld.setVisible( true);
            toTime = cld.getDate().getTime();
        }
    }

    /**
     * Toggles all six custom controls together; the combo box is never hidden.
     */
    private void setComponentsVisible( boolean v){
        _from.setVisible( v);
        fromButton.setVisible( v);
        fromLabel.setVisible( v);
        toLabel.setVisible( v);
        toButton.setVisible( v);
        _to.setVisible( v);
    }

    private void initComponents() {
        _timeRangeBox.addItemListener( new TimeRangeListener());
        fromButton.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED));
        fromButton.setPreferredSize( new Dimension( 8, 25));
        toButton.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED));
        toButton.setPreferredSize( new Dimension( 8, 25));

        // Disabled so the dates can be set only through the calendar buttons.
        _from.setEnabled( false);
        _to.setEnabled( false);

        bindAction( fromButton, "from");
        bindAction( toButton, "to");
    }

    /**
     * Recomputed on every call, so preset values move with the clock; at 12:00, index 0 returns
     * 08:00 of the same day, since 4*60*60*1000 is 14,400,000 ms.
     */
    public long getFrom() {
        int i = _timeRangeBox.getSelectedIndex();
        Calendar cal = Calendar.getInstance();
        switch( i){
            case 0:
                return System.currentTimeMillis() - 4 * 60 * 60 * 1000;
            case 2:
                return System.currentTimeMillis() - 8 * 60 * 60 * 1000;
            case 3:
                // Today starts at 00:00:00 of the current date.
                cal.set( cal.get( Calendar.YEAR), cal.get(Calendar.MONTH), cal.get( Calendar.DATE), 0, 0, 0);
                return cal.getTime().getTime();
            case 4:
                // Stepping back one day before zeroing the time gives the start of yesterday,
                // which also works across a month boundary.
                cal.add( cal.DATE, -1);
                cal.set( cal.get( Calendar.YEAR), cal.get(Calendar.MONTH), cal.get( Calendar.DATE), 0, 0, 0);
                return cal.getTime().getTime();
            case 5:
                // Going back 6 days covers seven calendar days including today; on the 10th this
                // starts at the 4th, 00:00.
                cal.add( cal.DATE, -6);
                cal.set( cal.get( Calendar.YEAR), cal.get(Calendar.MONTH), cal.get( Calendar.DATE), 0, 0, 0);
                return cal.getTime().getTime();
            default:
                // Reached for Custom (index 1), and also for -1 when nothing is selected.
                return fromTime;
        }
    }

    public long getTo() {
        int i = _timeRangeBox.getSelectedIndex();
        Calendar cal;
        switch( i){

            case 0:
            case 2:
            case 3:
            case 5:
                // These presets all end at the moment of the call.
                return System.currentTimeMillis();
            case 4:
                cal = Calendar.getInstance();
                // Yesterday ends at today's midnight, so on the 10th at 15:30 the range is the 9th
                // 00:00 to the 10th 00:00.
                cal.set( cal.get( Calendar.YEAR), cal.get(Calendar.MONTH), cal.get( Calendar.DATE), 0, 0, 0);
                return cal.getTime().getTime();
            default:
                return toTime;
        }
    }

    // Shows the from/to fields only while "Custom" is selected
    private class TimeRangeListener implements ItemListener{

        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events are handled, because a change of selection also fires
            // DESELECTED for the old item.
            if( e.getStateChange() == e.SELECTED){
                setComponentsVisible( _timeRangeBox.getSelectedIndex() == 1);
            }
        }
    }
    /**
     * Static and shared by every panel and by TimeRangeDialog; when true, the constructors and
     * action handlers take their alternative branches.
     */
    public static boolean bypass = false;
}
