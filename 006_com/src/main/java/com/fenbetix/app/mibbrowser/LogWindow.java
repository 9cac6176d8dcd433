/*
 * Keeps one application-wide log text area and a dialog that shows it, built the first time it is
 * needed and then reused. In mode 0, run() builds the dialog on its first call: a scroll pane, a
 * right-click menu whose clear item is wired to ClearLogActionListener, a fixed size and centring
 * on the main frame. It stores the dialog in the static logDialog and makes it visible. Later
 * calls only show it again. configureLogging connects log4j to both a rolling file and the same
 * text area, so messages appear in the window only after it has run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.LogPane;
import com.fenbetix.util.MibBrowserUtil;
import com.ui.DialogUtil;

import java.io.File;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

class LogWindow implements Runnable {
    /**
     * A single static area shared by the dialog, the clear action and the log4j appender added in
     * configureLogging.
     */
    private static JTextArea logArea = new JTextArea();

    /**
     * Null until the first run() in mode 0 creates the dialog. After that, later calls reuse the
     * same instance.
     */
    static JDialog logDialog = null;

    public void run() {
        try {

            JDialog current = logDialog;
            JDialog dialog;
            if (MainFrame.mode == 0) {
                if (current == null) {
                    // The dialog's modality comes from MainFrame.isDialog(), and its owner is the
                    // main frame.
                    dialog = new JDialog(MainFrame.getFrame(), MainFrame.isDialog());
                    dialog.setTitle(MibBrowserUtil.getString("Log Window"));
                    dialog.setContentPane(new JScrollPane(logArea));
                    JPopupMenu menu = new JPopupMenu();
                    logArea.addMouseListener(new TextAreaPopupListener(logArea, menu));
                    JMenuItem clearItem = new JMenuItem(MibBrowserUtil.getString("clear text"));
                    menu.add(clearItem);
                    clearItem.addActionListener(new ClearLogActionListener(this));
                    dialog.setSize(600, 400);
                    // The dialog is built hidden and is shown only by the setVisible(true) call at
                    // the end of run().
                    dialog.setVisible(false);
                    // The value 1 is WindowConstants.HIDE_ON_CLOSE, so closing only hides the
                    // dialog. The next run() shows the same instance with the text it already
                    // holds.
                    dialog.setDefaultCloseOperation(1);
                    DialogUtil.centerOnFrame(MainFrame.getFrame(), dialog);
                    logDialog = dialog;
                }

                current = logDialog;
            }

            current.setVisible(true);
        } catch (Exception exception) {
            // Any exception thrown while building or showing the dialog is logged through Logger2
            // and does not reach the thread that called run().
            Logger2.error(exception);
        }

    }

    /**
     * Sends root log4j output at INFO to log/log.txt under the app home directory, rolling at
     * 10240KB (10 MB). It also copies every message into logArea with the same pattern and routes
     * Logger2 through log4j.
     */
    static void configureLogging() {
        String pattern = "%d %-5p [%t] - %m%n";
        String logFile = new StringBuffer().append(MibBrowserUtil.getAppHomeDirectory()).append(File.separator).append("log").append(File.separator).append("log.txt").toString();
        String level = "INFO";
        java.util.Properties properties = new Properties();
        properties.put("log4j.rootLogger", new StringBuffer().append(level).append(", A1").toString());
        properties.put("log4j.appender.A1", "org.apache.log4j.RollingFileAppender");
        properties.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        properties.put("log4j.appender.A1.layout.ConversionPattern", pattern);
        properties.put("log4j.appender.A1.File", logFile);
        properties.put("log4j.appender.A1.MaxFileSize", "10240KB");
        properties.put("log4j.rootLogger", new StringBuffer().append(level).append(", A1").toString());
        PropertyConfigurator.configure(properties);
        LogPane logPane = new LogPane(logArea, new PatternLayout(pattern), "Debug");
        Category.getRoot().addAppender(logPane);
        Logger2.setUseLog4j(true);
    }

    static JTextArea getLogArea() {
        return logArea;
    }

}
