/*
 * Embeds or shows the MIB browser by passing its arguments through to MainFrame.open, with one
 * shared instance. The panel-returning open moves the browser dialog's content into a new panel.
 * Depending on OidSelectDialog.nestingLevel, it then either hides the dialog or flips
 * MibBrowserUtil.overrideFlag, which OidSelectDialog reads when deciding whether to raise that
 * level.
 */
package com.fenbetix.browser;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BrowserLauncher {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static BrowserLauncher instance = new BrowserLauncher();

    private BrowserLauncher() {
    }

    public static BrowserLauncher getInstance() {
        return instance;
    }

    public void open(Frame frame, boolean flag, boolean flag1,
            boolean flag2, JPanel jpanel, String s, String s1,
            String s2, String s3, File file) {
        MainFrame.open(null, frame, flag, flag1, flag2, jpanel,
                null, null, s, s1, s2, s3, true, file);
    }

    public JPanel open(boolean flag, boolean flag1, String s, String s1,
            String s2, String s3, File file) {
        // Captured before the browser opens; both branches below test this captured value.
        int level = OidSelectDialog.nestingLevel;
    	// flag becomes the menu-bar argument and flag1 the tree argument, with the config option
    	// forced off and EMPTY_FRAME as owner.
    	MainFrame.open(null, EMPTY_FRAME, false, flag, flag1,
                null, null, null, s, s1, s2, s3, true, file);
        JDialog dialog = MainFrame.getDialog();
        JPanel jpanel = (JPanel)dialog.getContentPane();
        JPanel ret = new JPanel();
        ret.setLayout(new BorderLayout());
        ret.add(jpanel, BorderLayout.CENTER);
        // At level 0 the menu bar, when flag asks for one, goes above the content, and the dialog
        // gives up its panel and is hidden, so the browser shows only through the returned panel.
        if (level == 0) {
            if (flag)
                ret.add(dialog.getJMenuBar(), BorderLayout.NORTH);
            dialog.remove(jpanel);
            dialog.setVisible(false);
        }
        if (level != 0) {
            // Each nested call inverts the flag, so two nested calls in a row restore its earlier
            // value.
            MibBrowserUtil.overrideFlag = !MibBrowserUtil.overrideFlag;
        }
        return ret;
    }
    
    public static final Frame EMPTY_FRAME = new JFrame();

    public void close() {
        MainFrame.exit();
    }
}
