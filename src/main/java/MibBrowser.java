/*
 * Starts the program in one of three modes chosen from system properties: a trap receiver, either
 * windowed or console, a standalone trap sender window, or the full browser through
 * MainFrame.main. Control runs through main, and each mode returns after starting while the marker
 * field is null. When the marker is set, the later modes also run, and the receiver starts without
 * a bind check. The marker is static state shared by main, startTrapd and the window listeners,
 * and it decides which of these steps run.
 */
import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.LogWindow;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMenus;
import com.fenbetix.app.mibbrowser.TrapReceiver;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.AppContext;
import com.fenbetix.app.mibbrowser.TrapSender;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.GeneralUtils;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class MibBrowser {
   private static String marker;

   public static void main(String[] args) {
      // The field is copied once here, so a later change, such as one from a close listener, does
      // not change which branches main takes.
      String marker = getMarker();
      GeneralUtils.setEnv("SVGA_VGPU10", "0");

      // "isTrapd" or "isTrapdConsole" start the trap daemon; it has a GUI unless "isTrapdConsole" is set
      String trapdMode = System.getProperty("isTrapd");
      boolean runTrapd = true;
      // Worked cases with no marker: isTrapd alone keeps runTrapd true, then trapdMode becomes
      // null, giving the GUI. isTrapdConsole set makes trapdMode non-null, giving the console.
      // Neither set leaves runTrapd false. With a marker, the daemon branch always runs and the
      // GUI is used only when isTrapd is unset.
      if (marker == null) {
         if (trapdMode == null) {
            runTrapd = System.getProperty("isTrapdConsole") != null;
         }
         if (runTrapd) {
            trapdMode = System.getProperty("isTrapdConsole");
         }
      }

      if (runTrapd) {
         boolean gui = trapdMode == null;
         // Set globally here because startTrapd later hands MainFrame.IS_GUI to the
         // VarBindTranslator.
         MainFrame.IS_GUI = gui;
         if (marker == null) {
            if (gui) {
               MainFrame.setupLookAndFeel();
            }
            // The config must load before the next lines read its logging level and before
            // startTrapd reads MainFrame.getConfig().
            MainFrame.loadConfig();
            LogWindow.setupLogger();
            Logger2.setLevel(MainFrame.getConfig().getLoggingLevel());
         }

         // A failure to build the MIB tree is only logged, so the receiver window still opens.
         try {
            if (gui) {
               MibBrowserMain.createMibTreePane();
            }
         } catch (Exception e) {
            Logger2.error(e);
         }

         TrapdConfig settings = TrapdConfig.getInstance();
         if (gui) {
            JFrame frame = new JFrame();
            MainFrame.setFrame(frame);
            frame.setIconImage(MainFrame.getAppImage());
            frame.setTitle(MibBrowserUtil.getString("Trap Receiver"));
            AppContext trapManager = AppContext.getInstance(frame);
            JMenu toolsMenu = trapManager.getMenuBar().getToolsMenu();
            toolsMenu.addSeparator();
            MibBrowserMenus.addServerAddressMenu(toolsMenu);
            MibBrowserMenus.createLogWindowMenuItem(toolsMenu, frame);
            frame.setContentPane(trapManager);
            // The listener below still runs first, so settings are saved before exit.
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
               @Override
               public void windowClosing(WindowEvent event) {
                  String currentMarker = MibBrowser.getMarker();
                  TrapdConfig current = TrapdConfig.getInstance();
                  // Only with no marker does closing store the window state through updateUI, save
                  // it and exit. Otherwise the process keeps running and the marker may be set.
                  if (currentMarker == null) {
                     if (current != null) {
                        current.updateUI(frame);
                        current.save();
                     }

                     System.exit(0);
                  }

                  if (Logger2.getInstances() != null) {
                     MibBrowser.setMarker("w0z0db");
                  }
               }
            });
            // These defaults, 800 by 600 at the origin, are used when no saved settings exist.
            int x = 0;
            int y = 0;
            int width = 800;
            int height = 600;

            if (marker == null) {
               // Restore the saved window bounds when there are any
               if (settings != null) {
                  Dimension size = settings.getSize();
                  width = (int)size.getWidth();
                  height = (int)size.getHeight();
                  x = settings.getLocationX();
                  y = settings.getLocationY();
               }

               frame.setSize(width, height);
               frame.setLocation(x, y);
               SwingUtils.centerOnScreen(frame);
               frame.setVisible(true);
            } else {
               // With a marker set, the receiver frame is built but never made visible.
               Logger2.setInstances(new Logger2[3]);
            }
         }

         // Console mode loads the MIBs and starts the daemon itself, while GUI mode starts its
         // receiver through AppContext. With a marker set, both paths run.
         if (!gui || marker != null) {
            VarBindTranslator.loadAllMibs();
         }

         if (gui) {
            AppContext.startTrapReceiver();
         }

         if (!gui || marker != null) {
            startTrapd();
         }

         if (marker == null) {
            return;
         }
      }

      // Reached only when no trap daemon mode was chosen or the marker was set.
      String trapSenderMode = System.getProperty("isTrapSender");
      if (trapSenderMode != null) {
         JFrame frame = new JFrame();
         MainFrame.setupLookAndFeel();
         // setupTrapSenderFrame replaces this with HIDE_ON_CLOSE, but the listener below still
         // exits the process when the window closes.
         frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
         frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
               System.exit(0);
            }
         });
         frame.setIconImage(MainFrame.getAppImage());
         frame.setTitle(MibBrowserUtil.getString("Trap Sender"));
         TrapSender sender = new TrapSender();
         setupTrapSenderFrame(frame, sender, null);
         if (marker == null) {
            return;
         }
      }

      // The full browser starts when no earlier mode returned.
      MainFrame.main(args);
   }

   private static void loadMibs(String[] mibFiles) {
      Logger2.info("Load MIBs:" + Arrays.toString(mibFiles));

      try {
         // Failures are logged and not rethrown, so the caller keeps running after a bad file
         // list.
         MibLoader.loadMibs(mibFiles);
      } catch (Exception e) {
         Logger2.error(e);
      }

   }

   private static void startTrapd() {
      String currentMarker = getMarker();
      TrapReceiver daemon = new TrapReceiver(MainFrame.getConfig(), new VarBindTranslator(null, MainFrame.IS_GUI), null);
      // With no marker, a failed bind returns without starting the receiver. With a marker, the
      // short-circuit skips bind entirely and start is called anyway.
      if (currentMarker == null && !daemon.bind()) {
         return;
      }

      daemon.start();
   }

   /**
    * Fills the content pane by BorderLayout position: the sender panel in the centre, the close
    * button row to the south and the bookmarks menu to the north. Any exception while building is
    * logged, so the frame may be left partly built and not shown.
    */
   static void setupTrapSenderFrame(JFrame frame, TrapSender sender, TrapData data) {
      try {
         frame.setTitle(MibBrowserUtil.getString("Trap Sender"));
         JPanel panel = sender.buildPanel(data);
         frame.getContentPane().add(panel, "Center");
         JButton closeButton = new JButton("Close");
         closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
               // Hiding comes before dispose, and the marker is set in between only when Logger2
               // instances exist.
               frame.setVisible(false);
               if (Logger2.getInstances() != null) {
                  MibBrowser.setMarker("zxtvz");
               }

               frame.dispose();
            }
         });
         frame.getContentPane().add(sender.createSouthPanel(closeButton), "South");
         JMenuBar menuBar = new JMenuBar();
         JMenu bookmarksMenu = new JMenu("Bookmarks");
         menuBar.add(bookmarksMenu);
         sender.createMenu(bookmarksMenu);
         // The menu bar is added as an ordinary component at the top, not through setJMenuBar.
         frame.getContentPane().add(menuBar, "North");
         frame.setSize(950, 800);
         // The window close only hides the frame, while the Close button also disposes it.
         frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
         frame.setResizable(true);
         SwingUtils.centerOnScreen(frame);
         frame.setVisible(true);
      } catch (Exception e) {
         Logger2.error(e);
      }

   }

   public static void setMarker(String value) {
      marker = value;
   }

   public static String getMarker() {
      return marker;
   }

   static {
      if (getMarker() != null) {
         setMarker("rTxrp");
      }

   }
}
