/*
 * Asks the user for the administrator password in a modal Swing dialog and returns it as a char
 * array, or returns null when the user does not confirm. On the event dispatch thread,
 * readPassword calls show directly. On any other thread it waits for show to run there through
 * invokeAndWait and carries the result back in an AtomicReference.
 */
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
   static char[] readPassword(final String message) {
      try {
         try {
            if (SwingUtilities.isEventDispatchThread()) {
               return show(message);
            }
         } catch (Exception e) {
            throw unwrapException(e);
         }

         // A Runnable cannot return a value, so the char[] travels back through this reference.
         // invokeAndWait blocks until show has finished.
         final AtomicReference reference = new AtomicReference();
         try {
            SwingUtilities.invokeAndWait(new Runnable() {
               public void run() {
                  reference.set(PasswordPrompt.show(message));
               }
            });
         } catch (Exception e) {
            // On this path, an interruption or an exception inside show ends in null, which is the
            // same result as a cancelled dialog.
            return null;
         }

         return (char[]) reference.get();
      } catch (Throwable e) {
         // Any other throwable leaves through rethrowUnchecked unchanged, so checked exceptions
         // escape without a throws clause.
         throw rethrowUnchecked(e);
      }
   }

   static char[] show(String message) {
      int mode = BuildMode.getMode();
      final JPasswordField passwordField = new JPasswordField(24);
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      JLabel accountLabel = new JLabel("Administrator account: admin");
      accountLabel.setAlignmentX(0.0F);
      panel.add(accountLabel);
      panel.add(Box.createVerticalStrut(10));
      JPanel passwordRow = new JPanel(new BorderLayout(8, 0));
      passwordRow.setAlignmentX(0.0F);
      passwordRow.add(new JLabel("Password:"), "West");
      passwordRow.add(passwordField, "Center");
      panel.add(passwordRow);
      String text = message;
      int result;
      // A null message shows the plain dialog. A non-empty message adds a red line under the
      // password row, and an empty message adds nothing.
      dialog: {
         if (mode != 0) {
            if (text == null) {
               result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), panel, "Sign in to Enterprise Server", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
               break dialog;
            }

            text = message;
         }

         result = text.length();
         if (mode != 0) {
            if (result > 0) {
               panel.add(Box.createVerticalStrut(8));
               JLabel messageLabel = new JLabel(message);
               messageLabel.setForeground(new Color(178, 45, 55));
               messageLabel.setAlignmentX(0.0F);
               panel.add(messageLabel);
            }

            result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), panel, "Sign in to Enterprise Server", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
         }
      }

      if (mode != 0) {
         // Only OK returns the password; Cancel or closing the dialog returns null.
         if (result == JOptionPane.OK_OPTION) {
            return passwordField.getPassword();
         }

         Arrays.fill(passwordField.getPassword(), '\0');
      }

      return null;
   }

   private static Exception unwrapException(Exception e) {
      return e;
   }

   /**
    * The generic cast is unchecked and erased, so the original throwable is thrown as it is. The
    * method never returns normally, and the throw at the call site only ends the caller's control
    * flow there.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
