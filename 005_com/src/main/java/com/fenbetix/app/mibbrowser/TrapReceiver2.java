/*
 * Trap receiver that works through the shared TrapConnection instead of its own socket. run
 * connects, registers two static handlers and sends message type 4, followed by type 17 when the
 * server IP is not local. A failure resets state, shows the stopped controls and, for a refused
 * connection, an error dialog; close sends type 3. The running flag and the parent component are
 * static, so every instance shares them, and TrapMessageHandler2 reaches them through the static
 * accessors.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.net.ConnectException;

import javax.swing.JOptionPane;

class TrapReceiver2 extends TrapReceiver {
   private static boolean running = false;
   private static MessageHandler connectListener = new TrapMessageHandler();
   private static MessageHandler trapListener = new TrapMessageHandler2();
   private static Component parentComponent = null;

   /**
    * Building any instance replaces the shared parent used for error dialogs.
    */
   public TrapReceiver2(Component parentComponent) {
      TrapReceiver2.parentComponent = parentComponent;
   }

   public boolean isRunning() {
      return running;
   }

   public void run() {
      try {
         TrapConnection connection = TrapConnection.getInstance();
         // Set before connect so that isRunning reports true while connecting; each catch below
         // sets it back to false.
         running = true;
         connection.connect();
         Logger2.info("Server connected. To add a new listener.");
         // These handlers are static instances, so a repeated run adds nothing new to the
         // connection's listener set.
         connection.addListener(connectListener);
         connection.addListener(trapListener);
         byte msgType = 4;
         if (MainFrame.flowMode == 0) {
            connection.sendSimpleMessage(msgType);
            // For a local server, only type 4 is sent; otherwise the type 17 send below follows.
            if (MainFrame.getConfig().isLocalServerIP()) {
               return;
            }

            msgType = 17;
         }

         connection.sendSimpleMessage(msgType);
      } catch (ConnectException ex) {
         Logger2.error("Cannot connect to trap service.");
         TrapConnection.getInstance().resetConnection();
         JOptionPane.showMessageDialog(parentComponent, "Cannot connect to server, which may not be running.", "Error", 0);
         running = false;
         TrapReceiver.showTrapdStoppedControls();
      } catch (Exception ex) {
         Logger2.error(ex);
         running = false;
         TrapReceiver.showTrapdStoppedControls();
      }

   }

   public void send(Message msg) {
      TrapConnection.getInstance().send(msg);
   }

   public void close() {
      Logger2.info("Close trap receiver.");
      // If there was never a connection, nothing is sent, but the flag and the controls still
      // switch to stopped.
      TrapConnection.getInstance().sendSimpleMessage((byte)3);
      running = false;
      TrapReceiver.showTrapdStoppedControls();
   }

   static Component getParentComponent() {
      return parentComponent;
   }

   static boolean setRunning(boolean r) {
      running = r;
      return running;
   }
}
