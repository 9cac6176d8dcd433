/*
 * On any action, calls MibTreeController.findResultTable and ignores the event; the listener keeps
 * no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class ResultTableActionListener implements ActionListener{
			ResultTableActionListener(){
			}//constructor
			
			public void actionPerformed(ActionEvent e){		
				MibTreeController.findResultTable();
				return;
			}//method
		}
