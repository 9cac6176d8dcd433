/*
 * Sets up log4j with a rolling file under the application home's log directory and can also copy
 * log output into one shared text area. Running an instance shows that text area in a dialog. Both
 * textArea and logDialog are static, so every LogWindow shares one dialog: it is built on the
 * first run and only made visible again later. The text area gets log lines only after initLog has
 * added its appender with useConsole true.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextAreaAppender;
import com.belvario.SwingUtil;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class LogWindow implements Runnable {
    static JTextArea textArea = new JTextArea();
    static JDialog logDialog = null;
    private Frame owner;

    public LogWindow(Frame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Built once; HIDE_ON_CLOSE keeps the dialog alive after closing, so later runs reuse
            // it with its text intact.
            if (logDialog == null) {
                JDialog log = new JDialog(owner, MainFrame.isDialog());
                log.setTitle(MibBrowserUtil.getString("Log Window"));
                log.setContentPane(new JScrollPane(textArea));
                JPopupMenu popup = new JPopupMenu();
                textArea.addMouseListener(new PopupMouseListener(textArea, popup));
                JMenuItem menuI = null;
                menuI = new JMenuItem(MibBrowserUtil.getString("clear text"));
                popup.add(menuI);
                menuI.addActionListener(new ClearLogListener(this));
                log.setSize(600, 400);
                // Kept hidden while it is sized and centred; it is shown only below, after it is
                // stored in logDialog.
                log.setVisible(false);
                log.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                SwingUtil.centerOnFrame(MainFrame.getFrame(), log);
                logDialog = log;
            }

            logDialog.setVisible(true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void initLog() {
        initLog("log.txt");
    }

    /**
     * Defaults to the file name "log.txt" and to mirroring output into the text area.
     */
    public static void initLog(String logFileName) {
        initLog(logFileName, true);
    }

    /**
     * Writes INFO and above using the pattern date, padded level, thread and message.
     */
    public static void initLog(String logFileName, boolean useConsole) {
        String conversionPattern = "%d %-5p [%t] - %m%n";
        String mibhomelog = MibBrowserUtil.getAppHomeDirectory() + "/log/" + logFileName;
        System.out.println("Log File:" + mibhomelog);
        String loglevel = "INFO";
        Properties props = new Properties();
        props.put("log4j.rootLogger", loglevel + ", A1");
        props.put("log4j.appender.A1", "org.apache.log4j.RollingFileAppender");
        props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        props.put("log4j.appender.A1.layout.ConversionPattern", conversionPattern);
        props.put("log4j.appender.A1.File", mibhomelog);
        // The file appender rolls over once the file reaches 10240 KB.
        props.put("log4j.appender.A1.MaxFileSize", "10240KB");
        props.put("log4j.rootLogger", loglevel + ", A1");
        PropertyConfigurator.configure(props);
        Category rootCategory = Category.getRoot();
        if (useConsole)
            rootCategory.addAppender(new TextAreaAppender(textArea, new PatternLayout(conversionPattern), "Debug"));
        Logger.setRemote(true);
        Logger.setLevel(1);
        rootCategory.setLevel(Level.INFO);
    }

}
