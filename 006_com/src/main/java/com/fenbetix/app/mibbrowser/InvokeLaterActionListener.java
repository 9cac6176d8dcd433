/*
 * On any action, queues a new ping dialog action to run later on the Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

    class InvokeLaterActionListener implements ActionListener{
		InvokeLaterActionListener(){
		}//constructor
		
		public void actionPerformed(ActionEvent e){		
			SwingUtilities.invokeLater(new PingDialogAction());
			return;
		}//method
	}
