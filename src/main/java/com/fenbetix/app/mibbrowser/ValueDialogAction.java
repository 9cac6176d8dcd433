package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ValueDialogAction implements ActionListener {
   final Frame owner;

   ValueDialogAction(Frame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      // Each click creates a new LogWindow, owned by the frame given at construction.
      SwingUtilities.invokeLater(new LogWindow(this.owner));
   }
}
