/*
 * Sets up log4j output to a rolling log file, and shows a log window built around one shared
 * static text area. When MainFrame.controlFlag is zero and debug info is on, setupLogger attaches
 * an appender that writes into that same text area, so lines collect there even before the window
 * exists. run builds the dialog on its first call and keeps it in the static logDialog, so every
 * LogWindow instance shows the same window.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextAreaAppender;
import com.talvanix.WindowUtil;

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

public class LogWindow
  implements Runnable
{
  private Frame parentFrame;
  private static JTextArea logArea = new JTextArea();
  /**
   * Shared by every LogWindow instance; it stays null until a run with the control flag at zero
   * builds it.
   */
  static JDialog logDialog = null;

  /**
   * The dialog is built on the first run and reused afterwards, so later runs only show it again.
   * Exceptions go to Logger2.error instead of propagating.
   */
  public void run()
  {
    try
    {
      if (MainFrame.controlFlag == 0)
      {
        if (logDialog == null)
        {
          JDialog dialog = new JDialog(this.parentFrame, MainFrame.isDialog());

          dialog.setTitle(MibBrowserUtil.getString("Log Window"));

          dialog.setContentPane(new JScrollPane(logArea));

          JPopupMenu popupMenu = new JPopupMenu();

          logArea.addMouseListener(new PopupTriggerListener(logArea, popupMenu));

          JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString("clear text"));
          popupMenu.add(menuItem);

          menuItem.addActionListener(new ClearOutputListener(this));

          dialog.setSize(600, 400);

          dialog.setVisible(false);
          // 1 is WindowConstants.HIDE_ON_CLOSE, so closing only hides the dialog and the cached
          // logDialog can be shown again by a later run.
          dialog.setDefaultCloseOperation(1);

          WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
          logDialog = dialog;
        }
      }

      logDialog.setVisible(true);
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }

  public static void setupLogger()
  {
    setupLogger("log.txt");
  }

  public static void setupLogger(String logFileName)
  {
    setupLogger(logFileName, true);
  }

  public static void setupLogger(String logFileName, boolean showDebugInfo)
  {
    // For example, the name log.txt gives <app home>/log/log.txt; the path is printed to standard
    // output before log4j is configured.
    String sLogFile = MibBrowserUtil.getAppHomeDirectory() + "/log/" + logFileName;

    System.out.println("Log File:" + sLogFile);

    String rootLevel = "INFO";
    Properties log4jProperties = new Properties();
    log4jProperties.put("log4j.rootLogger", rootLevel + ", A1");
    log4jProperties.put("log4j.appender.A1", "org.apache.log4j.RollingFileAppender");
    log4jProperties.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
    log4jProperties.put("log4j.appender.A1.layout.ConversionPattern", "%d %-5p [%t] - %m%n");

    log4jProperties.put("log4j.appender.A1.File", sLogFile);

    // RollingFileAppender starts a new file once the current one passes this size, about 10 MB.
    log4jProperties.put("log4j.appender.A1.MaxFileSize", "10240KB");

    log4jProperties.put("log4j.rootLogger", rootLevel + ", A1");

    PropertyConfigurator.configure(log4jProperties);

    Category log4jRootCategory = Category.getRoot();

    int logLevel = showDebugInfo ? 1 : 0;
    if (MainFrame.controlFlag == 0)
    {
      if (logLevel != 0)
      {
        // Uses the same pattern as the file appender, so the window and the file show identical
        // lines.
        log4jRootCategory.addAppender(new TextAreaAppender(logArea, new PatternLayout("%d %-5p [%t] - %m%n"), "Debug"));
      }

      Logger2.setUseLog4j(true);

      // With the flag clear, the Logger2 level is always 1, whatever showDebugInfo is.
      logLevel = 1;
    }

    Logger2.setLevel(logLevel);

    // Keeps the root at INFO after the text-area appender is added, so DEBUG events reach neither
    // appender.
    log4jRootCategory.setLevel(Level.INFO);
  }

  public LogWindow(Frame parentFrame)
  {
    this.parentFrame = parentFrame;
  }

  static JTextArea getLogArea()
  {
    return logArea;
  }
}
