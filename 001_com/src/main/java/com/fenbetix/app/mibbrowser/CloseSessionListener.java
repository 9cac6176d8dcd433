package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener to listen to Close button.
 *
 * */
class CloseSessionListener implements ActionListener {

  final TrapReceiverPanel owner;

  CloseSessionListener(TrapReceiverPanel owner) {
    this.owner = owner;
  }

  /**
   * Does nothing when no receiver instance exists. Exceptions from close go to Logger2.error
   * and are not thrown on.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      boolean bPro = MainFrame.isPro;
      TrapReceiver2 trapd = TrapReceiverPanel.getTrapdInstance();
      if (!bPro) {
        if (trapd == null) {
          return;
        }
        
        trapd = TrapReceiverPanel.getTrapdInstance();
      }
      
      trapd.close();
    } catch (Exception ex) {
      Logger2.error(ex);   
    }
  }
}
