/*
 * Asks the user for a time range and, on Ok with a valid range, empties the given trap table and
 * refills it with the stored traps received in that range. The TimeRange panel holds the entered
 * bounds, actionPerformed checks them, and TrapDao.importDataToTrapTable loads the traps before
 * the dialog disposes itself.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.app.mibbrowser.TrapTableModel;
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

public class TimeRangeDialog extends JDialog implements ActionListener {
    private TimeRange range = new TimeRange( this, true );
    private TrapTableModel trapStore;

    public TimeRangeDialog( Frame f , boolean modal, String title, TrapTableModel trapStore) {
        super( f, modal );
        // 60*8 gives a width of 480 pixels, and the height is 220.
        setSize( 60*8, 220 );
        setTitle( title );
        this.trapStore	= trapStore;
        buildLayout();
    }

    private void buildLayout() {
        // rown=11, column=9
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
                "CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        JButton btnOk = new JButton("Ok");
        JButton btnCan = new JButton("Cancel");
        // Both buttons sit in row 10, in columns 5 and 7, below the range panel.
        builder.add(btnOk, cc.xy(5,10));
        builder.add(btnCan, cc.xy(7,10));
        // 添加控件
        builder.addLabel("Time Range :", cc.xy(2,3));
        // The range panel spans columns 4 to 8 and rows 3 to 8.
        builder.add(range, cc.xywh(4,3,5,6));
        btnOk.addActionListener(this);
        // Both buttons share this dialog as their listener, so actionPerformed uses these commands
        // to tell them apart.
        btnOk.setActionCommand("ok");
        btnCan.addActionListener(this);
        btnCan.setActionCommand("cancel");
        getContentPane().add(builder.getPanel());
    }

    public void actionPerformed( ActionEvent e ) {
        boolean closeDialog	= false;
        String cmd = e.getActionCommand();
        if ("ok".equals( cmd ) ) {
            // A bound of 0 counts as not entered, and returning here keeps the dialog open so the
            // user can correct it.
            if ( range.getFrom() == 0) {
                JOptionPane.showMessageDialog( null, "The time can't be null", MibBrowserUtil.getString("Info"),  JOptionPane.INFORMATION_MESSAGE );
                return ;
            }
            if ( range.getTo() == 0) {
                JOptionPane.showMessageDialog( null,  "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE );
                return ;
            }
            // The start must be strictly earlier than the end, so equal bounds are rejected as a
            // wrong span.
            if ( range.getFrom() < range.getTo()) {
                // The table is cleared first so that afterwards it holds only the traps from the
                // chosen range.
                trapStore.clear();
                TrapDao.importDataToTrapTable( trapStore, range );
                closeDialog = true;
            }
            else {
                JOptionPane.showMessageDialog( null,  "Time span is wrong", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE );
            }

        }

        if (  "cancel".equals( cmd )  ) {
            closeDialog = true;
        }

        // Only a successful import or Cancel closes the dialog, and any validation message leaves
        // it open.
        if (closeDialog) {
            dispose();
        }
    }

}
