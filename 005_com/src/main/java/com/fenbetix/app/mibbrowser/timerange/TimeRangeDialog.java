/*
 * Wraps a TimeRangePanel, built with its combo box and given this dialog as parent for its
 * calendars, together with Ok and Cancel buttons. A caller shows the dialog, then after it closes
 * reads isOk and takes the range from getTimeRange. Ok checks that both ends are non-zero and that
 * from lies strictly before to. On failure it shows an info message and keeps the dialog open.
 * Only a passing check sets ok to true before disposing, so Cancel or closing the window leaves it
 * false.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TimeRangeDialog extends JDialog implements ActionListener{
    private TimeRangePanel timeRange;

    /**
     * False until Ok passes validation; it is never reset, so each dialog instance serves one use.
     */
    private boolean ok = false;

    public TimeRangeDialog(Frame owner, boolean modal, String title) {
        super(owner, modal);

        timeRange = new TimeRangePanel( this, true);

        this.setSize( 480, 220);
        this.setTitle( title);
        buildLayout();
    }

    private void buildLayout() {
        // The buttons sit in row 10 at columns 5 and 7, the label at column 2 of row 3, and the
        // range panel spans columns 4 to 8 and rows 3 to 8.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
                "CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        JButton ok = new JButton("Ok");
        JButton cancel = new JButton("Cancel");

        builder.add(ok, cc.xy(5,10));
        builder.add(cancel, cc.xy(7,10));
        builder.addLabel("Time Range :", cc.xy(2,3));
        builder.add(timeRange, cc.xywh(4,3,5,6));

        ok.addActionListener(this);
        ok.setActionCommand("ok");
        cancel.addActionListener(this);
        cancel.setActionCommand("cancel");

        getContentPane().add(builder.getPanel());
    }

    public TimeRangePanel getTimeRange(){
        return timeRange;
    }

    public boolean isOk() {
        return ok;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if( TimeRangePanel.bypass){
            bypassCode0(e);
            return;
        }
        String action = e.getActionCommand();

        if( "ok".equals(action)){
            // A result of 0 means no time: for Custom, the panel keeps fromTime and toTime at 0
            // until a date is picked, while preset choices are computed from the clock and are
            // never 0.
            if( timeRange.getFrom() == 0){
                JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }else if( timeRange.getTo() == 0){
                JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Equal ends are rejected as well as reversed ones; from 5000 and to 5000 gives "Time
            // span is wrong" and the dialog stays open.
            if ( timeRange.getFrom() >= timeRange.getTo()){
                JOptionPane.showMessageDialog(null, "Time span is wrong", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
            }else{
                ok = true;
                dispose();
            }
        }else if( "cancel".equals(action)){
            // Cancel disposes without touching ok, so isOk stays false.
            dispose();
        }
    }

    private void bypassCode0(ActionEvent e) {
        if( "ok".equals( e.getActionCommand())){
            dispose();
        }
    }

}
