/*
 * Holds what a rule does when a trap matches it: play a sound, email a list of addresses, run a
 * command, issue an SNMP get or set to an agent, forward a trap, or ignore the trap. perform
 * decides between ignoring and acting. performSideEffects runs every configured action in turn,
 * each in its own try block, so one failing action is logged and the rest still run. The static
 * helpers take a raw PDU and wrap it in a TrapEntry, so they can be called without a TrapAction
 * instance.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.ValueTranslator2;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TrapFormatter;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

public class TrapAction implements Serializable {
    private String soundAction;
    private String cmdAction;
    private String sendEmail;
    private boolean ignoreIt;
    /**
     * SNMP get or set to send to an agent when the action runs; null means none.
     */
    private OpOnTrapAction opOnTrap;
    /**
     * Trap to send when the action runs; it is sent only while its isValid returns true.
     */
    private TrapData trapData;
    private TrapRule suppressionPolicy;
    
    public String toString() {
        return "sound:" + soundAction
                +"; cmd:" + cmdAction
                + "; email" + sendEmail;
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
     * Returns true when the trap is to be ignored, and in that case no side effects run at all;
     * otherwise runs every configured side effect and returns false.
     */
    public boolean perform(TrapEntry tr) {
        if (ignoreIt) {  // ignore trap
            return true;
        }
        
        performSideEffects(tr);
        
        return false;
    }

    /**
     * ignoreIt and suppressionPolicy are not counted, so an action that only ignores reports false
     * here.
     */
    public boolean hasSideEffects() {
        return soundAction != null || sendEmail != null || cmdAction != null || opOnTrap != null || trapData != null;
    }
    
    public void performSideEffects(TrapEntry tr) {
        PduBase trap = tr.getTrap();
        
        try {
            if (soundAction != null) playSound(soundAction);
        } catch (Exception e) {
            Logger2.error(e);
        }
            
        try {
            if (sendEmail != null) {
                // The address list is comma separated; for "a@x, ,b@y" the middle piece trims to
                // empty and is skipped, so two emails go out.
                String emails[] = sendEmail.split(",");
                for (int i = 0; i < emails.length; i++) {
                    String email = emails[i].trim();
                    if (email.length() == 0) {
                        continue;
                    }
                    
                    sendEmail(emails[i], trap);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        
        try {
            // Only reached after the sound and email blocks, whose failures were already caught,
            // so a bad address never stops the command.
            if (cmdAction != null) executeCommand(cmdAction, trap);

        } catch (Exception e) {
            Logger2.error(e);
        }
        
        try {
            if (opOnTrap != null) opOnTrap();
        } catch (Exception e) {
            Logger2.error(e);
        }
        
        try {
            if (trapData == null) return;
            if (!trapData.isValid()) return;
            trapData.sendTrap();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
    
    /**
     * Skips the request when there is no agent address or it is blank. Operation 0 is a set, with
     * the value built from the configured data type and text; any other number is a get. The
     * session is closed in finally, so it is released even when the request throws IOException.
     * Other exceptions pass up to the catch in performSideEffects.
     */
    private void opOnTrap() {
        int op = opOnTrap.getOperation();
        Oid oid = opOnTrap.getOid();
        AgentProperties props = opOnTrap.getAgentProperties();
        if (props == null || props.getIpAddress() == null || props.getIpAddress().trim().length() == 0) {
            return;
        }
        SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), props);
        try {
            if (op == 0) {
                SnmpValue val = ValueTranslator2.translate(opOnTrap.getDataType(), opOnTrap.getValue());
                session.snmpSetRequest(new VarBind(oid, val));
            } else {
                session.snmpGetRequest(oid);
            }
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            session.close();
        }
    }
    
    /**
     * Builds a fresh TrapEntry from the PDU and fills its IP address from TrapTableModel before
     * forwarding, so the email carries the sender address. Any exception is logged, not thrown.
     */
    public static void sendEmail(String email, PduBase trap) {
        try {
            TrapEntry tr = new TrapEntry(trap);
            tr.setIpAddress(TrapTableModel.getIpAddress(trap));
            VarBindTranslator.forwardTrapAsEmail(email, TrapTableModel.getDescription(tr.getTrap()), tr);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
    
    public static void playSound(String sound) {
        AlarmSoundPlayer asp = new AlarmSoundPlayer(sound);
        asp.start();
    }
    
    /**
     * The command is split on whitespace first, and each token is then rendered against the trap
     * by its own TrapFormatter. Substituted text therefore stays inside one argument even if it
     * contains spaces. For example, "notify.sh arg" gives a two-element array. Passing the array
     * to exec starts the program directly, without a shell splitting it again. Failures to start
     * are logged.
     */
    public static void executeCommand(String cmd, PduBase trap) {
        TrapEntry tr = new TrapEntry(trap);
        StringTokenizer st = new StringTokenizer(cmd);
        String[] cmdArray = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++) {
            TrapFormatter tmf = new TrapFormatter(st.nextToken());
            cmdArray[i] = tmf.toString(tr);
        }
        Runtime run = Runtime.getRuntime();
        try {
            run.exec(cmdArray);
        } catch (Exception e) {
            Logger2.error(e);
        }        
    }
    
    public OpOnTrapAction getOpOnTrap() {
        return opOnTrap;
    }

    public void setOpOnTrap(OpOnTrapAction opOnTrap) {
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

    public void setSuppressionPolicy(TrapRule policy) {
        this.suppressionPolicy = policy;
    }
}
