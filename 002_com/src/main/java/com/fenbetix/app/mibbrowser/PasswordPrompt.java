package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

final class PasswordPrompt {
   static char[] promptPassword(String message) {
      try {
         if (SwingUtilities.isEventDispatchThread()) {
            return show(message);
         }
      } catch (Exception ex) {
         throw rethrow(unwrapException(ex));
      }

      AtomicReference result = new AtomicReference();

      try {
         SwingUtilities.invokeAndWait(new PasswordPromptTask(result, message));
      } catch (Exception ex) {
         return null;
      }
      return (char[])result.get();
   }

   static char[] show(String message) {
      JPasswordField passwordField = new JPasswordField(24);
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, 1));
      JLabel userLabel = new JLabel("Administrator account: admin");
      userLabel.setAlignmentX(0.0F);
      panel.add(userLabel);
      panel.add(Box.createVerticalStrut(10));
      JPanel passwordRow = new JPanel(new BorderLayout(8, 0));
      passwordRow.setAlignmentX(0.0F);
      passwordRow.add(new JLabel("Password:"), "West");
      passwordRow.add(passwordField, "Center");
      panel.add(passwordRow);
      int result;
      if (message != null && message.length() > 0) {
         panel.add(Box.createVerticalStrut(8));
         JLabel errorLabel = new JLabel(message);
         errorLabel.setForeground(new Color(178, 45, 55));
         errorLabel.setAlignmentX(0.0F);
         panel.add(errorLabel);
         result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), panel, "Sign in to Enterprise Server", 2, -1);
      } else {
         result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), panel, "Sign in to Enterprise Server", 2, -1);
      }

      if (result == 0) {
         return passwordField.getPassword();
      } else {
         char[] entered = passwordField.getPassword();
         Arrays.fill(entered, '\u0000');
         return null;
      }
   }

   private static Exception unwrapException(Exception ex) {
      return ex;
   }

   // Throws the given exception without having to declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
      throw (T) ex;
   }
}
