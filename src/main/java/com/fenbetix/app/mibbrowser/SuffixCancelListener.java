/*
 * Cancel-button handler that closes the AddSuffixDialog by disposing it, without touching the
 * table model.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class SuffixCancelListener implements ActionListener {
    final AddSuffixDialog dialog;
    SuffixCancelListener(AddSuffixDialog d) {
      dialog = d;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      dialog.dispose();
    }
  }
