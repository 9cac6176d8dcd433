/*
 * Holds the reactions configured for a received SNMP trap and runs them. perform either reports
 * that the trap is ignored or calls performSideEffects, which plays a sound, forwards the trap by
 * email, runs a templated command, issues an SNMP get or set against an agent, and sends a stored
 * trap, in that order. Each reaction runs in its own try block, so an exception in one is logged
 * through Logger2 and the later ones still run. The fields are bean properties set before perform
 * is called; suppressionPolicy is only stored and returned here.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.AlarmSound;
import com.fenbetix.app.mibbrowser.BaseDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.SnmpTrap;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TrapTemplate;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Defines the action should be taken when a SnmpTrap is received.
 * <br>Note: if ignoreIt is set, perform does nothing further;
 * otherwise perform runs the side effects of this action.
 */
public class TrapAction implements Serializable {

   /**
    * SNMP get or set request to issue when a trap arrives
    */
   private TrapOperation opOnTrap;

   /**
    * Trap to send when this action runs; on the path where Rule.checkCode() returns 0 it is sent
    * only if its isValid check passes.
    */
   private TrapData trapData;

   /**
    * Comma-separated list of recipients; blank entries are skipped when sending.
    */
   private String sendEmail;
   /**
    * Handed to a new AlarmPlayer that is started once for each trap.
    */
   private String soundAction;
   /**
    * Command line split on whitespace; each token is expanded as a TrapTemplate against the trap
    * before the process is launched.
    */
   private String cmdAction;

   /**
    * If this attribute is true, perform skips the side effects
    */
   private boolean ignoreIt;

   /**
    * Only stored and returned by its accessors; nothing in this class reads it.
    */
   private TrapRule suppressionPolicy;


   public TrapAction() {

   }

   public String toString() {
      return "sound:" + soundAction + "; cmd:" + cmdAction + "; email" + sendEmail;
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

   /**
    * When a SnmpTrap occurs and its condition is met, this method is called to act something
    * @return true if ignoreIt is set; otherwise false after the side effects have been performed.
    */
   public boolean perform(SnmpTrap trap) {
       final int code__ = Rule.checkCode();
       if (code__ == 0) {
           // When Rule.checkCode() returns 0, ignoreIt stops here before any side effect, so an
           // ignoring action never sounds, mails or runs a command.
           if (ignoreIt) {
               return true;
           }
           // Each side effect catches and logs its own exception, so a failing step does not stop
           // this method from returning false.
           performSideEffects(trap);
           return false;
       }
       return ignoreIt;
   }

   /**
    * @return true if there are any side effects to conduct
    */
   public boolean hasSideEffects() {
       final int code__ = Rule.verifyCode();
       if (soundAction != null) {
           return true;
       }
       if (sendEmail != null) {
           if(code__!=0)return true;
       }
       if (cmdAction != null) {
           if(code__!=0)return true;
       }
       if (code__ != 0) {
           if(opOnTrap!=null)return true;
       }
       // Trap data alone is enough to report a side effect.
       return trapData == null ? false : true;
   }

   public void performSideEffects(SnmpTrap snmpTrap) {
       final int code__ = Rule.checkCode();
       // The raw PDU is fetched once and shared by the email and command steps.
       PduBase trapPdu = snmpTrap.getTrap();

       try {
           if (code__ != 0 || soundAction != null) {
               playSound(soundAction);
           }
       } catch (Exception e) {
           Logger2.error(e);
       }
       try {
           if (code__ != 0 || sendEmail != null) {
               // split the send email string by comma to allow multiple email addresses
               String[] emails = sendEmail.split(",");
               // Example: "one, ,two" splits into three entries; the blank middle one is skipped,
               // so two emails are sent.
               for (int i = 0; i < emails.length; i++) {
                   String curEmail = emails[i].trim();
                   if (code__ == 0) {
                       if (curEmail.length() == 0) {
                           continue;
                       }
                       sendEmail(emails[i], trapPdu);
                   } else {
                       sendEmail(curEmail, trapPdu);
                       break;
                   }
               }
           }
       } catch (Exception e) {
           Logger2.error(e);
       }
       try {
           if (code__ != 0 || cmdAction != null) {
               executeCommand(cmdAction, trapPdu);
           }
       } catch (Exception e) {
           Logger2.error(e);
       }
       try {
           if (code__ != 0 || opOnTrap != null) {
               opOnTrap();
           }
       } catch (Exception e) {
           Logger2.error(e);
       }
       try {
           if (code__ != 0 || trapData != null) {
               if (code__ == 0) {
                   // The stored trap is only sent when its isValid check passes.
                   if (trapData.isValid()) {
                       trapData.sendTrap();
                   }
               } else {
                   trapData.sendTrap();
               }
           }
       } catch (Exception e) {
           Logger2.error(e);
       }
   }

   /**
    * Opens an SNMP session to the agent held by opOnTrap, issues one request and closes the
    * session in the finally block whether or not the request fails.
    */
   private void opOnTrap() {
       final int code__ = Rule.checkCode();
       int snmpMethod = opOnTrap.getOperation();
       Oid oid = opOnTrap.getOid();
       AgentProperties agentProperties = opOnTrap.getAgentProperties();
       // When Rule.checkCode() returns 0, a missing agent or missing address ends the operation
       // before any session is opened.
       if (agentProperties == null)
           if(code__==0)return;
       if (agentProperties.getIpAddress() == null)
           if(code__==0)return;
       // Trimming makes an address of only spaces count as blank, so it is rejected by the length
       // check below.
       String ipAddress = code__ == 0 ? agentProperties.getIpAddress().trim() : agentProperties.getIpAddress();
       if (ipAddress.length() == 0)
           return;
       SnmpSession snmpSes = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProperties);
       try {
           // operation 0 is a set request, any other value a get request
           if (snmpMethod == 0) {
               // The stored value text is converted to an SnmpValue of the configured data type
               // and sent as a single VarBind.
               SnmpValue snmpValue = BaseDialog.translate(opOnTrap.getDataType(), opOnTrap.getValue());
               snmpSes.snmpSetRequest(new VarBind(oid, snmpValue));
               if (code__ != 0) {
                   snmpSes.snmpGetRequest(oid);
               }
           } else {
               snmpSes.snmpGetRequest(oid);
           }
       } catch (IOException e) {
           Logger2.error(e);
       } finally {
           snmpSes.close();
       }

   }

   /**
    * Wraps the PDU in a new SnmpTrap carrying the source address read from the PDU, then hands it
    * with its description to AlarmSound for delivery; any exception is logged, not thrown.
    */
   public static void sendEmail(String sendEmail, PduBase trap) {
       try {
           SnmpTrap newsnmpTrap = new SnmpTrap(trap);
           newsnmpTrap.setIpAddress(TrapTableModel.getIpAddress(trap));
           AlarmSound.forwardTrapAsEmail(sendEmail, TrapTableModel.getDescription(newsnmpTrap.getTrap()), newsnmpTrap);
       } catch (Exception e) {
           Logger2.error(e);
       }
   }

   public static void playSound(String soundAction) {
       AlarmPlayer alarmPlayer = new AlarmPlayer(soundAction);
       alarmPlayer.start();
   }

   public static void executeCommand(String cmdAction, PduBase trap) {
       SnmpTrap newsnmpTrap = new SnmpTrap(trap);
       // Splitting is on whitespace only; example: "script arg1 arg2" gives a three-element array,
       // each element expanded by TrapTemplate against the trap.
       StringTokenizer tokens = new StringTokenizer(cmdAction);
       String[] cmdArray = new String[tokens.countTokens()];
       for (int i = 0; tokens.hasMoreTokens(); i++) {
           TrapTemplate argument = new TrapTemplate(tokens.nextToken());
           cmdArray[i] = argument.toString(newsnmpTrap);
       }

       Runtime runtime = Runtime.getRuntime();
       try {
           // The array form of exec starts the program directly without a shell, so shell
           // operators in the command arrive as plain arguments; the process is not waited on.
           runtime.exec(cmdArray);
       } catch (Exception e) {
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

   public TrapRule getSuppressionPolicy() {
      return suppressionPolicy;
   }

   public void setSuppressionPolicy(TrapRule suppressionPolicy) {
      this.suppressionPolicy = suppressionPolicy;
   }
}
