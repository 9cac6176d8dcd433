/*
 * Sleeps three seconds on its own thread, then blanks the owning panel's status label; any
 * exception is silently dropped.
 */
package com.fenbetix.app.mibbrowser;

class ClearTextThread extends Thread{
	ClearTextThread(SendTrapAction panel){
		this.panel = panel;
	}
	
	final SendTrapAction panel;
	
		public void run(){
			try{
				this.sleep(3000);
				TablePanel.getStatusLabel(panel.owner).setText("");
			}catch(Exception ex){}
		}
	}
