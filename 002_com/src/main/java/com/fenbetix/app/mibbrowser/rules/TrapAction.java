/*
 * Holds the actions set up for one trap rule and runs them when a trap arrives. perform either
 * stops at the ignore flag or passes the trap context to performSideEffects. performSideEffects
 * runs the sound, email, command, SNMP get/set and trap-forwarding actions in that order, each
 * only when its field is set. The static helpers build their own TrapContext from the raw PDU, so
 * they need no instance. A failure in one action is logged and does not keep the later actions
 * from running.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.TrapContext;
import com.fenbetix.app.mibbrowser.TrapInfo;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.TrapTextFormatter;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

public class TrapAction implements Serializable {
	
	private String soundAction;
	private String cmdAction;
	/**
	 * Comma-separated list of addresses; entries that are blank after trimming are skipped.
	 */
	private String sendEmail;
	/**
	 * When true, perform returns before any side effect runs, even if other actions are set.
	 */
	private boolean ignoreIt;
	//operation on trap (get/set)
	private TrapOperation opOnTrap;
	private TrapData trapData;
	private SuppressionPolicy suppressionPolicy;
	

	public String toString() {
		return "sound:"+soundAction + "; cmd:" + cmdAction + "; email" + sendEmail;
	}
	
	
	public String getSoundAction() {
		return soundAction;
	}
	
	
	public void setSoundAction(String soundAction) {
		this.soundAction = soundAction;
	}
	
	
	public String getCmdAction() {
		return cmdAction;
	}
	
	
	public void setCmdAction(String cmdAction) {
		this.cmdAction = cmdAction;
	}
	
	
	public String getSendEmail() {
		return sendEmail;
	}
	
	
	public void setSendEmail(String sendEmail) {
		this.sendEmail = sendEmail;
	}
	

	public boolean isIgnoreIt() {
		return ignoreIt;
	}
	

	public void setIgnoreIt(boolean ignoreIt) {
		this.ignoreIt = ignoreIt;
	}
	
	
	//returns true if the trap is to be ignored, otherwise runs the side effects
	public boolean perform(TrapContext trapRequest){
		if(ignoreIt) {
			return true;
		}
		performSideEffects(trapRequest);
		return false;
	}
	
	
	//whether any action besides ignoring is configured
	public boolean hasSideEffects() {
		// Neither the ignore flag nor the suppression policy counts here, so an action with only
		// ignoreIt set reports false.
		if(soundAction!=null || sendEmail!=null || cmdAction!=null || opOnTrap!=null || trapData!=null) {
			return true;
		}
		
		return false;
	}
	
	
 	//함수들이 실패한다 해도 전체 프로세스가 중단되지 않도록 한다
 	public void performSideEffects(TrapContext trapRequest){
 		PduBase trap = trapRequest.getTrap();
 		
 		try {
 			if(soundAction!=null) {
 				playSound(soundAction);
 			}	
 		} catch(Exception e) {//예외가 발생한다고 해도, 프로그램 실행이 중단되면 안된다
 			Logger2.error(e);
 		}
 		
 		try {
 			if(sendEmail!=null) {
 				// For "a, ,b" the split gives three pieces; the blank middle one is skipped, so
 				// two emails are sent.
 				String[] emails = sendEmail.split(",");
 				for(int i=0;i<emails.length;i++) {
 					String email = emails[i].trim();
 					if(email.length()!=0) {
 						sendEmail(emails[i], trap);
 					}
 				}
 				
 			}	
 		} catch(Exception e) {//예외가 발생한다고 해도, 프로그램 실행이 중단되면 안된다
 			Logger2.error(e);
 		}
 		
 		
 		try {
 			if(cmdAction!=null) {
 				executeCommand(cmdAction, trap);
 			}
 		} catch(Exception e) {//예외가 발생한다고 해도, 프로그램 실행이 중단되면 안된다
 			Logger2.error(e);
 		}
 		
 		try {
 			if(opOnTrap!=null) {
 				opOnTrap();
 			}
 		} catch(Exception e) {//예외가 발생한다고 해도, 프로그램 실행이 중단되면 안된다
 			Logger2.error(e);
 		}
 		
 		
 		try {
 			// Forwarding happens only when the trap data passes isValid; otherwise nothing is
 			// sent.
 			if(trapData !=null && trapData.isValid()) {
 				trapData.sendTrap();
 			}	
 		} catch(Exception e) {//예외가 발생한다고 해도, 프로그램 실행이 중단되면 안된다
 			Logger2.error(e);				
 		}
 	}
 	
	
	//do SNMP get/set operation
	private void opOnTrap() {
		int operation = opOnTrap.getOperation();
		Oid oid = opOnTrap.getOid();
		AgentProperties agent = opOnTrap.getAgentProperties();
		// If the agent is null or its IP address is null or blank, nothing is done and no session
		// is opened.
		if(agent!=null && agent.getIpAddress()!=null && agent.getIpAddress().trim().length()!=0) {
			SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agent);
			// Only IOException is caught here. Other runtime failures reach the handler in
			// performSideEffects, and finally still closes the session.
			try {
				//operation 0 is a set, anything else a get
				if(operation==0) {
					// The stored data type and text value are converted to an SnmpValue before the
					// set request is built.
					SnmpValue value = VarBindTranslator.translate(opOnTrap.getDataType(), opOnTrap.getValue());
					session.snmpSetRequest(new VarBind(oid, value));
				} else {
					session.snmpGetRequest(oid);
				}
			} catch(IOException e) {
				Logger2.error(e);
			} finally {
				session.close();
			}
		}
		
	}
	
	
	//handle sending email
	public static void sendEmail(String email, PduBase trap) {
		try {
			// A fresh context is built from the raw PDU with the sender address from TrapInfo, and
			// the trap description becomes the mail subject.
			TrapContext triggerContext = new TrapContext(trap);
			triggerContext.setIpAddress(TrapInfo.getIpAddress(trap));
			
			String subject = TrapInfo.getDescription(triggerContext.getTrap());
			EmailForwarder.forwardTrapAsEmail(email, subject, triggerContext);
		} catch(Exception e) {
			Logger2.error(e);
		}
	}
	
	
	//handle playing sound
	public static void playSound(String sound) {
		SoundPlayer player = new SoundPlayer(sound);
		player.start();
	}
	
	
	//handle executing command
	public static void executeCommand(String command, PduBase trap) {
		TrapContext triggerContext = new TrapContext(trap);
		//split the template into arguments first, so trap values stay within their argument
		StringTokenizer st = new StringTokenizer(command);
		// The array is sized by the token count. For example, a template with three
		// whitespace-separated tokens gives a three-element argument array, and each token is
		// filled from the trap on its own.
		String[] cmdArray = new String[st.countTokens()];
		for(int i=0;st.hasMoreTokens();i++) {
			TrapTextFormatter formatter = new TrapTextFormatter(st.nextToken());
			cmdArray[i] = formatter.toString(triggerContext);
		}
		
		Runtime rt = Runtime.getRuntime();
		try {
			// The array form of exec starts the first element as the program, with the rest as its
			// arguments and no shell. A failure to start is logged.
			rt.exec(cmdArray);
		} catch(Exception e) {
			Logger2.error(e);
		}
	}
	
	
	public TrapOperation getOpOnTrap() {
		return opOnTrap;
	}
	
	
	public void setOpOnTrap(TrapOperation opOnTrap) {
		this.opOnTrap = opOnTrap;
	}

	
	public TrapData getTrapData() {
		return trapData;
	}

	
	public void setTrapData(TrapData trapData) {
		this.trapData = trapData;
	}
	
	
	public SuppressionPolicy getSuppressionPolicy() {
		return suppressionPolicy;
	}
	
	
	public void setSuppressionPolicy(SuppressionPolicy suppressionPolicy) {
		this.suppressionPolicy = suppressionPolicy;
	}
	
	
}
