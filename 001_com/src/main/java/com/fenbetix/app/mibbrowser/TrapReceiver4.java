/*
 * Connects the trap receiver to the ServerConnection singleton and tracks whether it is running in
 * a static flag. run sets the flag, connects, registers the trap and status handlers, and then
 * sends message type 4. close sends type 3, clears the flag and calls showStopped. A failure in
 * run also clears the flag and calls showStopped; a ConnectException additionally resets the
 * connection and shows an error dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;
import com.fenbetix.server.MessageHandler;

import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.net.ConnectException;

import javax.swing.JOptionPane;

class TrapReceiver4 extends TrapReceiver3 {
    public TrapReceiver4(Component parentComponent) {
	  super();
	  this.parentComponent = parentComponent;
    }
	
	public boolean isRunning() { return running; }

    @Override
    public void run() {
		try {
			ServerConnection sc = ServerConnection.getInstance();
			// The flag is set before connect, so isRunning already reports true while the
			// connection attempt is pending.
			running = true;
			sc.connect();
		
            Logger2.info("Server connected. To add a new listener.");
			sc.addListener(trapListener);
			sc.addListener(statusListener);
			
			sc.sendSimpleMessage((byte) 4);
			// a remote server additionally gets message type 17
			if(!MainFrame.getConfig().isLocalServerIP()){
				sc.sendSimpleMessage((byte) 17);
			}
      } catch (ConnectException ex) {
          Logger2.error("Cannot connect to trap service.");
          ServerConnection.getInstance().resetConnection();
          JOptionPane.showMessageDialog(parentComponent,"Cannot connect to server, which may not be running.","Error",JOptionPane.ERROR_MESSAGE);
          running = false;
          showStopped();
      } catch (Exception ex) {
          Logger2.error(ex);
          running = false;
          showStopped();
	  }
    }
	
	public void send(Message msg){
		ServerConnection.getInstance().send(msg);
	}

    @Override
    public void close() {
        Logger2.info("Close trap receiver.");
		// Sends message type 3, clears running and updates the display.
		ServerConnection.getInstance().sendSimpleMessage((byte) 3);
		running = false;
		showStopped();
    }
	
	/**
	 * These fields are static, so all instances share one flag, one pair of handlers and one
	 * parent component; each new instance replaces parentComponent for all of them.
	 */
	private static boolean running = false;
	/**
	 * The same two handler objects are passed to addListener on each successful run.
	 */
	private static MessageHandler trapListener = new TrapReceiver();
	private static MessageHandler statusListener = new TrapReceiverListener();
	private static Component parentComponent;
	
	static Component getParentComponent(){
		return parentComponent;
	}
	
	/**
	 * Returns its argument, so the call can sit inside an expression.
	 */
	static boolean setRunning(boolean run){
		running = run;
		return run;
	}
}
