/*
 * Shows the application's log file in a scrollable dialog and configures log4j to write that file.
 * run reads log.txt from the log directory, builds a new dialog on every call and centres it on
 * the main frame; as a Runnable, it can be handed to a thread or event queue. The setupLogger
 * overloads narrow to one that installs a size-limited rolling file appender and then switches
 * Logger2 over to log4j.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.PropertyConfigurator;

public class LogWindow
    implements Runnable {
    private Frame parentFrame;
    /**
     * Shared file name: the no-argument setupLogger writes this file and run reads it, both under
     * MibBrowserUtil.getLogDirectory(), joined by plain string concatenation.
     */
    public static final String LOG_FILE = "log.txt";

    public LogWindow(Frame parent) {
        parentFrame = parent;
    }

    public void run() {
        try {
            String logFile = MibBrowserUtil.getLogDirectory() + LOG_FILE;

            // Modality follows MainFrame.isDialog().
            JDialog dialog = new JDialog(parentFrame, MainFrame.isDialog());
            dialog.setTitle(MibBrowserUtil.getString("Log Window"));

            String logText = "";
            // A missing log file gives an empty text area instead of an error.
            if (new File(logFile).exists()) {
                logText = FileUtil.readFile(logFile);
            }

            Container cont = dialog.getContentPane();
            cont.setLayout(new BorderLayout());

            JTextArea textArea = new JTextArea(logText);
            JScrollPane scrollPane = new JScrollPane(textArea);

            // Putting the caret at the end scrolls the view to the newest entries.
            textArea.setCaretPosition(textArea.getDocument().getLength());

            cont.add(scrollPane, BorderLayout.CENTER);

            JButton closeButton = new JButton("Close");
            closeButton.addActionListener(new ButtonCloseListener(dialog));
            closeButton.setSize(100, 100);

            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new FlowLayout());

            bottomPanel.add(closeButton);
            cont.add(bottomPanel, BorderLayout.SOUTH);

            dialog.setSize(700, 500);
            SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
        }
        catch (Exception e) {
            // Any failure while reading the file or building the window is logged here rather than
            // passed to the caller.
            Logger2.error(e);
        }

    }

    public static void setupLogger() {
        setupLogger(LOG_FILE);
    }

    public static void setupLogger(String file) {
        setupLogger(file, true);
    }

    /**
     * Sets the root logger to INFO writing through appender A1, a RollingFileAppender that rolls
     * the file at 10240KB. The pattern writes the date, the padded level, the thread name and the
     * message on each line.
     */
    public static void setupLogger(String file, boolean log4j) {
        String pattern = "%d %-5p [%t] - %m%n";

        String logFileName = MibBrowserUtil.getLogDirectory() + file;
        String level = "INFO";

        Properties prop = new Properties();
        prop.put("log4j.rootLogger", level + ", A1");
        prop.put("log4j.appender.A1", "org.apache.log4j.RollingFileAppender");
        prop.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        prop.put("log4j.appender.A1.layout.ConversionPattern", pattern);
        prop.put("log4j.appender.A1.File", logFileName);
        prop.put("log4j.appender.A1.MaxFileSize", "10240KB");
        prop.put("log4j.rootLogger", level + ", A1");
        PropertyConfigurator.configure(prop);
        // Logger2 is routed through log4j only after the configuration above is in place.
        Logger2.setUseLog4j(true);
        Logger2.setLevel(1);

    }

}
