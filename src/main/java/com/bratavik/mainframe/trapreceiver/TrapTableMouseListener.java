/*
 * Shows a popup menu of trap actions over the trap table and routes each choice to the frame. The
 * popup trigger is tested on both press and release because platforms differ on which mouse event
 * carries it. The menu is rebuilt on each trigger from shared item instances, one listener per
 * item. The items offered depend on how many rows are selected and on whether trap functions are
 * enabled.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.bratavik.mainframe.util.FunctionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.openide.util.NbBundle;

/**
 * Listening to mouse action, popup menu to do alarm related operations.
 */
class TrapTableMouseListener extends MouseAdapter 
   implements ActionListener {
	
   private JMenuItem menuSetFilters = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_setFilters"));
   private JMenuItem menuResetFilters = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_resetFilters"));
   private JMenuItem menuDisplayHistory = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_displayHistory"));
   private JMenuItem menuClearRows = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_clearSelectedRows"));
   private JMenuItem menuChangeSeverity = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_changeSeverity"));
   private JMenuItem menuSendEmail = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_sendEmail"));
   private JMenuItem menuDelete = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_delete"));
   private JMenuItem menuHide = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_hide"));
   private JMenuItem menuHideAll = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_hideAll"));
   private JMenuItem menuPing = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_ping"));
   private JMenuItem menuTraceRoute = new JMenuItem(NbBundle.getMessage(TrapTableMouseListener.class,"TrapReceiverFrame_menu_traceRoute"));
   
   final TrapReceiverFrame frame;   
    
    public TrapTableMouseListener(TrapReceiverFrame frame) {
        this.frame = frame;
        menuSetFilters.addActionListener(this);
        menuResetFilters.addActionListener(this);
        menuDisplayHistory.addActionListener(this);
        menuClearRows.addActionListener(this);
        menuChangeSeverity.addActionListener( this);
        menuSendEmail.addActionListener(this);
        menuDelete.addActionListener( this);
        menuHide.addActionListener(this);
        menuHideAll.addActionListener(this);
        menuPing.addActionListener(this);
        menuTraceRoute.addActionListener(this);
    }
    
    /**
     * The table is taken from the event source, so the listener should only be added to JTable
     * instances.
     */
    public void mousePressed(MouseEvent e){
        if(e.isPopupTrigger())
            createPopupMenu((JTable) e.getSource()).show(e.getComponent(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e){
        if(e.isPopupTrigger())
            if(e.isPopupTrigger())
                createPopupMenu((JTable)e.getSource()).show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Filter, reset, history and hide-all items are always present. Clear and delete need a
     * selection and enabled trap functions; hide needs only a selection. Change severity needs one
     * row and enabled functions, while mail, ping and trace route need exactly one row. Example:
     * two rows selected with functions enabled gives set filters, reset, history, clear, delete,
     * hide, hide all.
     */
    private JPopupMenu createPopupMenu(JTable table) {
        JPopupMenu popup = new JPopupMenu();
        boolean enable = FunctionManager.getInstance().isTrapEnabled();
        int numRow = table.getSelectedRowCount();

        popup.add(menuSetFilters);
        popup.add(menuResetFilters);
        popup.add( menuDisplayHistory);

        if (numRow > 0 && enable)
            popup.add( menuClearRows);

        if (numRow == 1){
            if (enable)
                    popup.add( menuChangeSeverity);
            popup.add( menuSendEmail);
        }

        if (numRow > 0){
            if (enable)
                popup.add( menuDelete);
            popup.add(menuHide);
        }

        popup.add(menuHideAll);

        if (numRow == 1) {
            popup.addSeparator();
            popup.add(menuPing);
            popup.add(menuTraceRoute);
        }
        return popup;
    }

    /**
     * Items are matched by identity against the shared fields, and each one calls a single frame
     * method; selection checks happen inside those methods.
     */
    public void actionPerformed(ActionEvent e){
        int obinte = MainFrame.controlFlag;
        Object source = e.getSource();
        if (source == menuSetFilters) {
                frame.createFilterFrame();
            if(obinte==0)
                return;
        }
        if (source == menuResetFilters) {
                frame.resetFilters();
            if(obinte==0)
                return;
        }
        if (source == menuDisplayHistory) {
                frame.showHistoricalTraps();
            if(obinte==0)
                return;
        }
        if (source == menuClearRows) {
                frame.clearSelectedTraps();
            if(obinte==0)
                return;
        }
        
        if (source == menuChangeSeverity) {
                frame.changeSeverity();
            if(obinte==0)
                return;
        }
        if (source == menuSendEmail) {
                frame.sendMail();
            if(obinte==0)
                return;
        }        
        if (source == menuDelete) {
                frame.deleteTrap();
            if(obinte==0)
                return;
        }
        if (source == menuHide) {
                frame.hideTrap();
            if(obinte==0)
                return;
        }
        if (source == menuHideAll) {
                frame.hideAll();
            if(obinte==0)
                return;
        }
        if (source == menuPing) {
            frame.ping();
            if(obinte==0)
                return;
        }
        
        if (source == menuTraceRoute) {
            frame.traceRoute();
        }
    }
}
