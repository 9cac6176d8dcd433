/*
 * A single shared entry point for hosting the MIB browser inside another application. One open
 * variant shows the browser under a caller's frame or in a given panel. The other builds the
 * browser in a dialog and hands back its content in a new panel. Both delegate to MainFrame.open,
 * and close shuts the browser down through MainFrame.exit.
 */
package com.fenbetix.embed;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MibBrowserHost
{
    /**
     * The parent frame that the panel-returning open passes to MainFrame, so the dialog gets an
     * owner; this frame is never shown here.
     */
    public static final Frame EMPTY_FRAME = new JFrame();
    public static boolean toggled = false;

    private static MibBrowserHost instance = new MibBrowserHost();

    private MibBrowserHost()
    {
    }

    public static MibBrowserHost getInstance()
    {
        return instance;
    }

    public void open(Frame parentFrame, boolean readOnly, boolean useSnmp,
                     boolean explorerView, JPanel embedInPane,
                     String configFile, String nodeToSelect, String fixedRoot,
                     String rootNodeName, File mibDir)
    {
        boolean bl = toggled;
        MainFrame.open(null, parentFrame, readOnly, useSnmp, explorerView, embedInPane, null, null,
                       configFile, nodeToSelect, fixedRoot, rootNodeName, true, mibDir);
        if(MibBrowserUtil.modeFlag)
        {
            toggled = !bl;
        }
    }

    public void close()
    {
        MainFrame.exit();
    }

    /**
     * Opens the MIB browser in a hidden dialog and returns its content pane
     * wrapped in a new panel for embedding. The dialog's menu bar is added
     * to the panel when <code>readOnly</code> is set.
     */
    public JPanel open(boolean readOnly, boolean useSnmp, String configFile, String nodeToSelect, String fixedRoot,
                        String rootNodeName, File mibDir)
    {
        boolean bl = toggled;
        MainFrame.open(null, EMPTY_FRAME, false, readOnly, useSnmp, null, null, null, configFile,
                                      nodeToSelect, fixedRoot, rootNodeName, true, mibDir);
        // The dialog is fetched only after MainFrame.open has built it.
        JDialog mibBrowserDialog =MainFrame.getDialog();
        JPanel mainPanel = (JPanel)mibBrowserDialog.getContentPane();
        JPanel returnPanel = new JPanel();
        returnPanel.setLayout(new BorderLayout());
        // Adding mainPanel to returnPanel moves it in Swing, taking it out of the dialog, so the
        // browser content now lives in returnPanel.
        returnPanel.add(mainPanel, BorderLayout.CENTER);
        if(!bl)
        {
            if(readOnly)
            {
                // The menu bar is moved the same way and is placed above the browser content.
                returnPanel.add(mibBrowserDialog.getJMenuBar(), BorderLayout.NORTH);
            }
            mibBrowserDialog.remove(mainPanel);
            // The emptied dialog is hidden, since only its former content is used.
            mibBrowserDialog.setVisible(false);
        }
       
        if(bl)
        {
            MibBrowserUtil.modeFlag = !MibBrowserUtil.modeFlag;
        }

        return returnPanel;

    }
}
