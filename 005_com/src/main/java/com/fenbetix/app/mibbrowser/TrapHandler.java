/*
 * Processes one received trap as a Runnable. It wraps the message in a TrapEntry stamped with the
 * current time and the sender's address, and drops it if it is blocked or fails the rule check. It
 * then optionally stores it in the database, forwards it to another receiver, emails it and runs a
 * configured command. Finally it either adds the entry to the trap table model, when one was
 * given, or sends it as a TrapMessage to each registered FrameCloseHandler, never both.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.TrapDao;
import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.server.FrameCloseHandler;
import com.fenbetix.server.TrapMessage;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

class TrapHandler implements Runnable {
	final Message trap;
	final BrowserConfig config;
	final Component parent;
	final TrapTableModel trapStore;
	final HashSet listeners;
	
	TrapHandler(Message trap, BrowserConfig config, Component parent, TrapTableModel trapStore, HashSet listeners) {
		this.trap = trap;
		this.config = config;
		this.parent = parent;
		this.trapStore = trapStore;
		this.listeners = listeners;
	}
	
	public void run() {
		String description = ""; 
        // The message must be an Options instance, or this cast throws.
        Options opts = (Options)trap;
        TrapEntry trapEntry = new TrapEntry(opts);
        trapEntry.setTime(System.currentTimeMillis());
        trapEntry.setIpAddress(TrapTableModel.getIpAddress(opts));

        boolean blocked = TrapProcessor.isTrapBlocked(trapEntry);
        if (blocked)
            return;

        // Only continue for traps that match the rules.
        blocked = TrapProcessor.matchesRules(trapEntry);
        if (!blocked)
            return;
        //save data to database.
        String isSave = "true";
        // Saving happens only when the configured flag, after trimming, equals true in any case,
        // for example " TRUE ".
        blocked = isSave.equalsIgnoreCase(config.getIsSaveTrapToDB().trim());
        
        if(blocked) {
            // save trap data into database.
         	TrapDao.saveOneRecord(trapEntry);
        } 
        
        // The description is used only in the email call below.
        description = TrapTableModel.getDescription(trapEntry.getTrap());

        /*If trap forwarding is enabled, forward this trap to trap receiver here."*/
        String ip = config.getForwardIP();
        int forwardPort = config.getForwardPort();
        String forwardCommunity = config.getRemoteTrapdCommunity();
        // Forwarding needs a non-blank IP; the port and community come from the same config.
        if (ip != null && ip.trim().length() > 0)
            TrapReceiver.sendForwards(trapEntry.getTrap(), ip, forwardPort, forwardCommunity);

        /*If email trap is enabled, forward this trap to listed email addresses here.*/
        Properties prop = MainFrame.getConfig().getSMTPInfoByMap();
        if ("true".equals(prop.getProperty("enable"))) {
            String recipients = prop.getProperty("receivers");

            // An empty receivers list skips the email even when email is enabled.
            if (recipients.length() > 0)
                TrapProcessor.forwardTrapAsEmail(recipients, description, trapEntry, parent);
        }

        /*If "execute this command/file when receiving a trap" is enabled, run this with this trap entry when new trap is received.*/
        String exeCmd = config.getExecuteCmd();

        if (exeCmd != null && exeCmd.length() > 0) {
            TrapProcessor.runCommand(exeCmd, trapEntry);
        }

        // When a table model is present, the trap is shown there and the listeners are not
        // notified.
        if (trapStore != null) {
            TrapProcessor.trapOtherActions(config, trapEntry);
            trapStore.addTrap(trapEntry);
            return;
        }

        try {
            // An exception from any listener is logged and ends the loop, so the remaining
            // listeners do not get this trap.
            if (listeners != null
                    && listeners.size() > 0)
                for (
                        Iterator iterator = listeners.iterator();
                        iterator.hasNext();
                        ) {
                    FrameCloseHandler frameCloseHandler = (FrameCloseHandler) iterator.next();
                    TrapMessage message = new TrapMessage(trapEntry);
                    frameCloseHandler.send(message);

                }
        } catch (Exception e) {
            Logger2.error(e);
        }    	
	}
}
