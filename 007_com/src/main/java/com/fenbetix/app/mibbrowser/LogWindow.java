/*
 * Owns one application-wide log text area and a dialog that shows it. configureLogging sets
 * log4j's root logger to INFO with a rolling file, and also attaches an appender that writes into
 * that same text area, so each entry reaches both the file and the window. run builds the dialog
 * on its first call and only reshows it afterwards. The area and the dialog are static, so all
 * instances share them, and ClearTextAction empties the same area.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.fenbetix.util.TextAreaAppender;
import com.belvario.SwingUtils;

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

class LogWindow implements Runnable
{
    static JTextArea logArea = new JTextArea();
    static JDialog logDialog = null;

    public void run()
    {

        try
        {
            // The dialog is built only once; later runs skip this block, so the popup listener and
            // the clear-text item are attached a single time.
            if (logDialog == null)
            {
                JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserApp
                        .hasDialog());
                dialog.setTitle(AppUtils.getMessage("Log Window"));

                JScrollPane scrollPane = new JScrollPane(logArea);
                dialog.setContentPane(scrollPane);
                JPopupMenu popupMenu = new JPopupMenu();
                logArea.addMouseListener(new TextAreaPopupListener(logArea, popupMenu));
                JMenuItem menuItem = new JMenuItem(AppUtils.getMessage("clear text"));
                popupMenu.add(menuItem);
                menuItem.addActionListener(new ClearTextAction(this));
                dialog.setSize(600, 400);
                dialog.setVisible(false);
                // Hiding instead of disposing keeps the dialog and its text for the next run.
                dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
                logDialog = dialog;
            }
            logDialog.setVisible(true);
        }
        catch (Exception exp)
        {
            // Failures while building or showing the dialog are logged, not thrown, so the calling
            // thread carries on.
            Logger.error(exp);
        }
        return;
    }

    static void configureLogging()
    {
        // configure log4j
        String pattern = "%d %-5p [%t] - %m%n";
        String appDir = AppUtils.getAppDir();
        // For example, an app directory of /opt/app gives /opt/app/log/log.txt.
        String logFileName = appDir + File.separator + "log" + File.separator + "log.txt";

        String level = "INFO";
        Properties logProperties = new Properties();
        logProperties.put("log4j.rootLogger", level + ", A1");
        logProperties.put("log4j.appender.A1", "org.apache.log4j.RollingFileAppender");
        logProperties.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        logProperties.put("log4j.appender.A1.layout.ConversionPattern", pattern);
        logProperties.put("log4j.appender.A1.File", logFileName);
        // The file rolls over once it reaches 10240 KB.
        logProperties.put("log4j.appender.A1.MaxFileSize", "10240KB");

        logProperties.put("log4j.rootLogger", level + ", A1");
        PropertyConfigurator.configure(logProperties);
        // Uses the same pattern as the file appender, so lines in the window match lines in the
        // file.
        TextAreaAppender textAreaAppender = new TextAreaAppender(logArea, new PatternLayout(pattern), "Debug");
        Category.getRoot().addAppender(textAreaAppender);
        Logger.setQuiet(true);
    }
}
