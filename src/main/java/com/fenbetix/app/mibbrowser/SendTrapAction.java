/*
 * Reads the trap sender's values, sends the trap outside mode 0, then shows the target in the
 * status bar and starts a StatusClearThread. A getValues failure stops before anything is shown,
 * and so does a failed send.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SendTrapAction extends AbstractAction {
  final TrapSender trapSender;

  SendTrapAction(TrapSender trapSender,String actionName){
    super(actionName);
    this.trapSender = trapSender;
    
  }

  public void actionPerformed(ActionEvent e) {
	  int mode = BuildMode.getMode();
	  if(!trapSender.getValues(true)) {	           
	  	return;
      }	      
 	  if(mode!=0){
	    if (!trapSender.sendTrap()) {
	  	  return;
	    }
 	  }
	  trapSender._statusbar.setText("<html><i>Packet has been sent to " +TrapSender._target + "</i></html>");
	  new StatusClearThread(this).start();
  }
}
