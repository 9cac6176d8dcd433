// Stand-in for the NetBeans platform's start (org.netbeans.core.startup.Main and its window system),
// the host of the com.bratavik desktop client (not rebuilt here): runs the client's start sequence
// as the platform does around its main window.
package org.netbeans.core.startup;

import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Starts the desktop client: Startup.startup() (logging, look and feel, sign-on; without a valid
 * licence the server refuses and the client exits there), Startup.preMainWindow(), the main window
 * holding the console (the tree tabs the platform docks at its left; graph views open on their
 * own), then Startup.postMainWindow(). Settings: app.home (the client installation, whose
 * config/log4j.xml must define the appender "FileAppender"), netbeans.user (per-user data).
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Startup.startup();
        Startup.preMainWindow();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame(ConsoleComponent.displayName);
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                frame.getContentPane().add(ConsoleComponent.getInstance(), BorderLayout.CENTER);
                frame.setSize(900, 650);
                Startup.setFrame(frame);
                frame.setVisible(true);
            }
        });
        Startup.postMainWindow();
    }
}
