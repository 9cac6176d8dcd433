/*
 * Defines what a rule does when a trap matches. The possible actions are playing a sound, emailing
 * a list of receivers, running a command, performing an SNMP set or get on an agent, and sending a
 * configured trap. The perform method either reports that the trap is ignored or runs all the side
 * effects. performSideEffects runs each action in its own try block, so one failing action is
 * logged and the later ones still run, in a fixed order. The formatting helpers are static, so
 * other code can call them without a rule.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.SetValuesDialog;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.TrapFormatter;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

public class RuleActions implements Serializable
{

    private String soundAction;
    private String cmdAction;
    private String sendEmail;

    /**
     * When true, and the static Rule flag is unset, perform returns true and skips every side
     * effect.
     */
    private boolean ignoreIt;

    private OpOnTrap opOnTrap;

    // trap to send when the actions are performed
    private TrapData trapData;

    /**
     * Only stored and returned here; it is used by other code, not by these actions.
     */
    private TrapFilter suppressionPolicy;

    public String toString()
    {
        return "sound:" + soundAction + "; cmd:" + cmdAction + "; email" + sendEmail;
    }

    public String getSoundAction()
    {
        return soundAction;
    }

    public void setSoundAction(String soundAction)
    {
        this.soundAction = soundAction;
    }

    public String getCmdAction()
    {
        return cmdAction;
    }

    public void setCmdAction(String cmdAction)
    {
        this.cmdAction = cmdAction;
    }

    public String getSendEmail()
    {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail)
    {
        this.sendEmail = sendEmail;
    }

    public boolean isIgnoreIt()
    {
        return ignoreIt;
    }

    public void setIgnoreIt(boolean ignoreIt)
    {
        this.ignoreIt = ignoreIt;
    }

    /**
     * The return value means "ignore this trap", not "succeeded": it is false whenever the side
     * effects were run.
     */
    public boolean perform(final TrapEntry rawEntryData)
    {
        if(Rule.isUninitialized()&&this.ignoreIt) {
            return true;
        }
        else
            performSideEffects(rawEntryData);
        return false;
    }

    /**
     * With the flag unset, any configured sound, email, command or SNMP operation gives true;
     * failing those, the answer depends on whether a trap to send is configured.
     */
    public boolean hasSideEffects()
    {
        if(Rule.isInitialized() || this.soundAction != null || this.sendEmail != null|| this.cmdAction != null|| this.opOnTrap != null) {
            return true;
        }
        if(Rule.isUninitialized()) {
            if(this.trapData == null) {
                return false;
            }
            else
                return true;
        }
        return true;
    }

    public void performSideEffects(final TrapEntry rawEntryData)
    {
        // Read once and shared by the email and command actions.
        final PduBase trap = rawEntryData.getTrap();
        try {
            if (this.soundAction != null) {
                playSound(this.soundAction);
            }
        }
        catch (Exception e) {
            Logger2.error(e);
        }
        try {
            if (this.sendEmail != null) {
                // The receivers are a comma-separated list. For example, "a@x, ,b@y" yields three
                // tokens; the blank middle one is skipped after trimming.
                String[] tokens = this.sendEmail.split("," );
                for (int i = 0; Rule.isUninitialized()&&i < tokens.length; ++i) {
                    String token = tokens[i].trim();
                    if (token.length() != 0) {
                        if (Rule.isUninitialized()) {
                            token = tokens[i];
                        }
                        sendEmail(token, trap);
                    }
                }
            }
        }
        catch (Exception e2) {
            Logger2.error(e2);
        }
        try {
            if(Rule.isUninitialized() && this.cmdAction != null|| Rule.isInitialized()) {
                executeCommand(this.cmdAction, trap);
            }
        }
        catch (Exception e3) {
            Logger2.error(e3);
        }
        try {
            // Runs the configured SNMP set or get against the agent.
            if (this.opOnTrap != null) {
                opOnTrap();
            }
        }
        catch (Exception e4) {
            Logger2.error(e4);
        }
        try {
            if(Rule.isUninitialized()&& this.trapData != null|| Rule.isInitialized()) {
                // An invalid trap configuration is skipped quietly.
                if (this.trapData.isValid()) {
                    this.trapData.sendTrap();
                }
            }
        }
        catch (Exception e5) {
            Logger2.error(e5);
        }
    }

    /**
     * Does nothing when no agent address is set, or when it is blank. Operation 0 sends a set with
     * the value translated to the configured data type; any other operation sends a get, and the
     * reply is not used. The session is always closed in finally, even when the request throws an
     * IOException.
     */
    private void opOnTrap()
    {
        int operation = opOnTrap.getOperation();
        Oid oid = opOnTrap.getOid();
        AgentProperties agentProperties = opOnTrap.getAgentProperties();
        if (agentProperties == null ||
                agentProperties.getIpAddress() == null ||
                agentProperties.getIpAddress().trim().length() == 0
        ) {
            return;
        }
        SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProperties);
        try {
            if (operation == 0 ) {
                SnmpValue snmpValue = SetValuesDialog.translate(opOnTrap.getDataType(), opOnTrap.getValue());
                session.snmpSetRequest(new VarBind(oid, snmpValue));
            }
            else {
                session.snmpGetRequest(oid);
            }
        }
        catch (IOException e) {
            Logger2.error(e);
        }
        finally {
            session.close();
        }
    }

    /**
     * Wraps the raw PDU in a new TrapEntry with its source address and description, then forwards
     * it as mail. Every failure is logged and never thrown to the caller.
     */
    public static void sendEmail(final String receivers, final PduBase trap)
    {
        try {
            final TrapEntry entry = new TrapEntry(trap);
            entry.setIpAddress(TrapTableModel.getIpAddress(trap));
            final String description = TrapTableModel.getDescription(entry.getTrap());
            VarBindTranslator.forwardTrapAsEmail(receivers, description, entry);
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Returns right after calling start on a new player for the clip file.
     */
    public static void playSound(final String soundClipFile) {
        new AlarmSoundPlayer(soundClipFile).start();
    }

    /**
     * Splits the command line on whitespace and expands each token through TrapFormatter against
     * the trap. For example, "logger -t snmp" gives three tokens, each formatted separately. A
     * quoted argument that contains spaces is still split apart. exec receives an array, so no
     * shell parses the line. The started process is not waited on, and start failures are logged.
     */
    public static void executeCommand(final String cmdLine, final PduBase trap) {
        final TrapEntry entry = new TrapEntry(trap);
        final StringTokenizer tokenizer = new StringTokenizer(cmdLine);
        final String[] cmdArray = new String[tokenizer.countTokens()];
        for (int i = 0; tokenizer.hasMoreTokens(); ++i) {
            cmdArray[i] = new TrapFormatter(tokenizer.nextToken()).toString(entry);
        }
        final Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmdArray);
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }

    public OpOnTrap getOpOnTrap() {
        return opOnTrap;
    }

    public void setOpOnTrap(final OpOnTrap opOnTrap) {
        this.opOnTrap = opOnTrap;
    }

    public TrapData getTrapData() {
        return trapData;
    }

    public void setTrapData(final TrapData trapData) {
        this.trapData = trapData;
    }

    public TrapFilter getSuppressionPolicy() {
        return suppressionPolicy;
    }

    public void setSuppressionPolicy(final TrapFilter suppressionPolicy) {
        this.suppressionPolicy = suppressionPolicy;
    }
}
