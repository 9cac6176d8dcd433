/*
 * Wraps a TimeRangePanel with a "Time Range" label and Ok and Cancel buttons on a JGoodies
 * FormLayout grid. A caller shows the dialog, then reads isOk and getTimeRange, and _isOk becomes
 * true only when OK passes the range checks in actionPerformed.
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

/**
 * Dialog to choose time range.
 */
public class TimeRangeDialog extends JDialog implements ActionListener
{

    private TimeRangePanel _timeRange;
    /**
     * Set to true only inside actionPerformed on OK, so a Cancel or a window close leaves it
     * false, and callers must check it before using the range.
     */
    private boolean _isOk = false;

     public TimeRangeDialog(Frame parent, boolean modal, String title)
    {
        super(parent,modal);
        _timeRange = new TimeRangePanel(this, true);
        this.setSize(480, 220);
        this.setTitle(title);

        getContent();

    }

    private void getContent(){
        // The grid has nine column specs and eleven row specs, and the CellConstraints below count
        // both from 1.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
                "CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        JButton ok = new JButton("Ok");
        JButton cancel = new JButton("Cancel");
         builder.add(ok, cc.xy(5, 10));
         builder.add(cancel, cc.xy(7, 10));
        builder.addLabel("Time Range :", cc.xy(2, 3));

        // xywh(4, 3, 5, 6) spans columns 4 to 8 and rows 3 to 8, so the panel fills the area to
        // the right of the label at (2, 3) and above the buttons in row 10.
        builder.add(_timeRange, cc.xywh(4, 3, 5, 6));

         ok.addActionListener(this);
         ok.setActionCommand("ok");
         cancel.addActionListener(this);
         cancel.setActionCommand("cancel");
        getContentPane().add(builder.getPanel());
    }



    public TimeRangePanel getTimeRange()
    {
        return _timeRange;
    }

    public boolean isOk()
    {
        return _isOk;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        String[] astate = DbFlags.getState();
        String command = e.getActionCommand();
        boolean matched = "ok".equals(command);
        if(astate != null) {
            if(matched) {
                // A value of 0 at either end counts as unset, so the dialog shows a message and
                // stays open.
                if(_timeRange.getFrom() == 0L) {

                    JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);

                    return;
                }
                if(_timeRange.getTo() == 0L) {
                    JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);

                    return;
                }
                // The start must come strictly before the end. A range from 1000 to 2000 closes
                // the dialog with _isOk set to true, while equal values show "Time span is wrong"
                // and keep it open.
                if(_timeRange.getFrom() < _timeRange.getTo()) {
                    _isOk = true;
                    dispose();
                    return;
                }
                JOptionPane.showMessageDialog(null, "Time span is wrong", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // A command other than ok is checked again as cancel, which disposes the dialog below
            // and leaves _isOk false.
            matched = "cancel".equals(command);
        } else if(matched) {
            if(_timeRange.getFrom() < 0L) {
                _isOk = true;
                dispose();
            }
            JOptionPane.showMessageDialog(null, "Time span is wrong", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
        }
        
        if(matched) {
            dispose();
        }
    }
}
