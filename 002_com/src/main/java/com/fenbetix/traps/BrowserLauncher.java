/*
 * Wraps MainFrame.open behind one shared launcher so callers can show the MIB browser either as
 * its own dialog or inside a panel they own. The panel variant opens the dialog against a shared
 * placeholder JFrame and moves the dialog's content pane into a new BorderLayout panel. While
 * TrapSelector holds a marker, that variant also moves the menu bar when traps are shown and hides
 * the dialog. It can afterwards replace that marker.
 */
package com.fenbetix.traps;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BrowserLauncher
{
    /**
     * Created when the class loads; with the private constructor, getInstance always returns this
     * one object.
     */
    private static BrowserLauncher _instance = new BrowserLauncher();

    private BrowserLauncher(){}
    
    public static BrowserLauncher getInstance()
    {
        return _instance;
    }
    
    public void open(Frame owner, boolean isShowConfigButton,
        boolean isShowTrapsButton, boolean isShowListenButton,
        JPanel panel, String closeButtonTitle, String title, String oid,
        String ip, File agents)
    {
        MainFrame.open(null, owner, isShowConfigButton, isShowTrapsButton,
            isShowListenButton, panel, null, null, closeButtonTitle, title,
            oid, ip, true, agents);
    }
    
    /**
     * Placeholder owner passed to MainFrame.open by the embedding variant, created once when the
     * class loads.
     */
    public static final Frame EMPTY_FRAME = new JFrame();
    
    public JPanel open(boolean isShowTrapsButton, boolean isShowListenButton,
        String closeButtonTitle, String title, String oid, String ip,
        File agents)
    {        
        MainFrame.open(null, EMPTY_FRAME, false, isShowTrapsButton,
            isShowListenButton,
            null, null, null, closeButtonTitle, title, oid, ip, true, agents);

        // The dialog is fetched after open; its content pane is cast to JPanel, so a pane of any
        // other type throws ClassCastException.
        JDialog dialog = MainFrame.getDialog();
        JPanel frameContentPanel = (JPanel)dialog.getContentPane();
        JPanel control = new JPanel();
        control.setLayout(new BorderLayout());
        int[] marker = TrapSelector.getMarker();
        // Adding the pane to control also detaches it from the dialog, because a Swing component
        // has only one parent; the explicit remove below runs only while a marker exists.
        control.add(frameContentPanel, BorderLayout.CENTER);
        if(marker != null)
        {
            if(isShowTrapsButton)
                control.add(dialog.getJMenuBar(), BorderLayout.NORTH);
            dialog.remove(frameContentPanel);
            dialog.setVisible(false);
        }
        // Replaces the marker only when Logger2 instances exist; the new array is never null.
        if(Logger2.getInstances() != null)
            TrapSelector.setMarker(new int[3]);
        return control;
    }
    
    public void close()
    {
        MainFrame.exit();
    }
}
