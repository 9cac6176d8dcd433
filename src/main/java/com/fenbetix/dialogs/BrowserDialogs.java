/*
 * Forwards to MainFrame.open to show the MIB browser, either under a caller's owner frame or
 * detached into an embeddable panel. The panel variant opens against the hidden EMPTY_FRAME and
 * wraps the resulting dialog's content pane in a new BorderLayout panel, while close shuts
 * everything through MainFrame.exit.
 */
package com.fenbetix.dialogs;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BrowserDialogs {
    private static BrowserDialogs _instance = new BrowserDialogs();

    private BrowserDialogs() {
    }

    public static BrowserDialogs getInstance() {
        return _instance;
    }


    public void open(Frame owner, boolean showMainMenu, boolean showToolBar,
                     boolean showStatusBar, JPanel viewContainer,
                     String title, String subtitle, String text, String info, File mib) {
        MainFrame.open(null, owner, showMainMenu, showToolBar,
                showStatusBar, viewContainer, null,
                null, title, subtitle, text, info, true, mib);
    }

    public JPanel open(boolean showMainMenu, boolean showToolBar,
                       String title, String subtitle, String text,
                       String info, File mib) {
        String state = TrapSelectionDialog.getState();
        MainFrame.open(null, EMPTY_FRAME, false, showMainMenu, showToolBar,
                null, null, null, title, subtitle, text, info, true, mib);

        JDialog dlg = MainFrame.getDialog();
        JPanel panel = (JPanel) dlg.getContentPane();

        JPanel ret = new JPanel();
        ret.setLayout(new BorderLayout());
        ret.add(panel, BorderLayout.CENTER);

        // With no shared state, the menu bar joins the wrapper's north edge, and the dialog gives
        // up its content pane and is hidden, so the returned panel is the only place the browser
        // shows.
        if (state == null) {
            if (showMainMenu) ret.add(dlg.getJMenuBar(), BorderLayout.NORTH);
            dlg.remove(panel);
            dlg.setVisible(false);
        }
        if (Logger2.getFlags() == null) {
            TrapSelectionDialog.setState("FJjWP");
        }
        return ret;
    }


    public static final Frame EMPTY_FRAME = new JFrame();

    public void close() {
        MainFrame.exit();
    }
}
