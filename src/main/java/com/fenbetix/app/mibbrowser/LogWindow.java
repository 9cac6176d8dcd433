/*
 * Shows the application log file in a dialog and sets up log4j to write that file. run reads
 * log.txt from the log directory, if the file exists, into a scrolling text area with a Close
 * button. It logs any failure through Logger2 instead of throwing. The setupLogger overloads all
 * end in the three-argument form. That form builds log4j properties in code, giving an INFO root
 * logger with one rolling file appender, and then switches Logger2 over to log4j.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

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

/**
 * This class will display a dialog window containing the log information.
 */
public class LogWindow implements Runnable
{
    private Frame _owner;
    
    public static final String LOG_FILE = "log.txt";
    
    public LogWindow(Frame frame)
    {
        _owner = frame;
    }
    
    @Override
    public void run()
    {
        try
        {
            // The directory and the name are joined with no separator added, so the directory
            // string must already end with one; setupLogger builds its path the same way, so both
            // point at one file.
            String logFile = MibBrowserUtil.getLogDirectory() + LOG_FILE;
            
            // Whether the dialog is modal follows MainFrame.isDialog().
            JDialog dlg = new JDialog(_owner, MainFrame.isDialog());
            dlg.setTitle(MibBrowserUtil.getString("Log Window"));
            
            // A missing log file gives an empty text area, not an error.
            String s = "";
            if (new File(logFile).exists())
            {
                s = FileUtil.readFile(logFile);
            }
            
            // Setup the contents of the dialog
            Container pane = dlg.getContentPane();
            pane.setLayout(new BorderLayout());
            JTextArea textArea = new JTextArea(s);
            JScrollPane scrollPane = new JScrollPane(textArea);
            // So the contents will be scrolled to the end
            textArea.setCaretPosition(textArea.getDocument().getLength());
            pane.add(scrollPane, BorderLayout.CENTER);
            
            // Close button
            JButton btn =new JButton("Close");
            btn.addActionListener(new DialogCloseListener(dlg));
            btn.setSize(100, 100);
            
            JPanel southPanel = new JPanel();
            southPanel.setLayout(new FlowLayout());
            southPanel.add(btn);
            
            pane.add(southPanel, BorderLayout.SOUTH);
            
            dlg.setSize(700, 500);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            dlg.setVisible(true);

        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }
    
    public static void setupLogger()
    {
        setupLogger(LOG_FILE);
    }

    public static void setupLogger(String logFileName)
    {
        setupLogger(logFileName, true);
    }

    public static void setupLogger(String logFileName, boolean isJdk14)
    {
        // Each line holds the date, the level padded to five characters, the thread name in
        // brackets, " - ", the message and a line break.
        String format = "%d %-5p [%t] - %m%n";
        String fileName = MibBrowserUtil.getLogDirectory() + logFileName;
        System.out.println("Version: 16-6003");
        System.out.println("Log file: "+ fileName);		
        
        String level = "INFO";
        Properties prop = new Properties();
        
        // root
        String rootLevelAndAppenderList =  level + ", A1";
        prop.put("log4j.rootLogger", rootLevelAndAppenderList);

        // A1 appender
        prop.put("log4j.appender.A1", "org.apache.log4j.RollingFileAppender");
        prop.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        prop.put("log4j.appender.A1.layout.ConversionPattern", format);
        prop.put("log4j.appender.A1.File", fileName);
        // Once the file grows past 10240 KB (10 MB), the appender rolls it over and starts a new
        // file.
        prop.put("log4j.appender.A1.MaxFileSize", "10240KB");
        
        // root level again
        rootLevelAndAppenderList =  level + ", A1";
        prop.put("log4j.rootLogger", rootLevelAndAppenderList);
        
        // The configuration is applied before Logger2 is routed to log4j, so log4j already has an
        // appender when Logger2 output starts reaching it.
        PropertyConfigurator.configure(prop);
        
        Logger2.setUseLog4j(true);
        
        // Route Logger2 through log4j and set its level
        Logger2.setLevel(Logger2.INFO);
        // Logged after the switch, so this line goes into the log file itself.
        Logger2.info("Log file is " + fileName);
    }


}
