/*
 * Holds what a rule does with a matching trap: a sound file, comma-separated email recipients, a
 * command line, an ignore switch and an SNMP operation of type l. perform runs these responses. It
 * unwraps the raw he trap from the lk and, with Rule.flag false as by default, tries the sound,
 * then each email, then the command, then the SNMP operation. Each step has its own try/catch that
 * logs through Logger2, so an exception in one response does not stop the later ones.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.dj;
import com.fenbetix.app.mibbrowser.eq;
import com.fenbetix.app.mibbrowser.hk;
import com.fenbetix.app.mibbrowser.lk;
import com.fenbetix.app.mibbrowser.vo;
import com.fenbetix.c.a.dc;
import com.fenbetix.c.a.he;
import com.fenbetix.c.a.ld;
import com.fenbetix.c.a.sc;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.cd;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

public class Actions
    implements Serializable
{

    private String _soundAction;
    private String _cmdAction;
    /**
     * Comma-separated recipient list, split and trimmed each time perform runs.
     */
    private String _sendEmail;
    /**
     * When true, perform returns at once and none of the other responses run.
     */
    private boolean _ignoreIt;
    /**
     * Optional SNMP operation, run last by perform; null means none.
     */
    private l _opOnTrap;

    public String toString()
    {
        return "sound:" + _soundAction + "; cmd:" + _cmdAction + "; email" + _sendEmail;
    }

    public String getSoundAction()
    {
        return _soundAction;
    }

    public void setSoundAction(String soundAction)
    {
        _soundAction = soundAction;
    }

    public String getCmdAction()
    {
        return _cmdAction;
    }

    public void setCmdAction(String cmdAction)
    {
        _cmdAction = cmdAction;
    }

    public String getSendEmail()
    {
        return _sendEmail;
    }

    public void setSendEmail(String sendEmail)
    {
        _sendEmail = sendEmail;
    }

    public boolean isIgnoreIt()
    {
        return _ignoreIt;
    }

    public void setIgnoreIt(boolean ignoreIt)
    {
        _ignoreIt = ignoreIt;
    }

    /**
     * With Rule.flag false, this returns true only when the ignore switch is set, and then nothing
     * runs; otherwise every non-null response is attempted and false is returned.
     */
    public boolean perform(lk trap)
    {
        boolean b = Rule.flag;
        he rawTrap = trap.getTrap();
        if (!b)
        {
            if (_ignoreIt)
                return true;
            try
            {
                if (_soundAction != null)
                    playSound(_soundAction);
            }
            catch (Exception e)
            {
                Logger2.error(e);
            }
        }
        try
        {
            if (!b)
            {
                if (_sendEmail != null)
                {
                    // Entries that are blank after trimming are skipped, so "a@x, ,b@y" sends two
                    // emails.
                    String as[] = _sendEmail.split(",");
                    int i = 0;
                    do
                    {
                        if (i >= as.length)
                            break;
                        String email = as[i].trim();
                        if (!b)
                        {
                            int len = email.length();
                            if (b)
                                return len != 0;
                            if (len != 0)
                                sendEmail(as[i], rawTrap);
                            i++;
                            continue;
                        }
                        sendEmail(email, rawTrap);
                        break;
                    } while (!b);
                }
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        try
        {
            if (!b)
            {
                if (_cmdAction != null)
                    executeCommand(_cmdAction, rawTrap);
            } else
            {
                executeCommand(_cmdAction, rawTrap);
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        try
        {
            if (!b)
            {
                if (_opOnTrap != null)
                    opOnTrap();
            } else
            {
                opOnTrap();
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * Does nothing when the agent properties are null, or when their IP address is null or blank
     * after trimming. The session comes from dj with the main configuration and is closed in
     * finally even when the request throws IOException.
     */
    private void opOnTrap()
    {
        boolean b = Rule.flag;
        int type = _opOnTrap.getOperation();
        sc oid = _opOnTrap.getOid();
        AgentProperties ap = _opOnTrap.getAgentProperties();
        if (!b)
            if (ap == null)
                return;
        String ip = ap.getIpAddress();
        if (!b)
        {
            if (ip == null)
                return;
            ip = ap.getIpAddress().trim();
        }
        if (ip.length() == 0)
            return;
        com.fenbetix.c.a.m snmpSession = dj.createSnmpSession(MainFrame.getConfig(), ap);
        try
        {
            if (!b)
            {
                // operation 0 is a SET, anything else a GET
                if (type != 0) {
                    snmpSession.snmpGetRequest(oid);
                } else {
                    // A SET converts the stored value through vo according to the stored data
                    // type, then pairs it with the OID in an ld.
                    dc value = vo.translate(_opOnTrap.getDataType(), _opOnTrap.getValue());
                    ld vb = new ld(oid, value);
                    snmpSession.snmpSetRequest(vb);
                }
            } else
            {
                snmpSession.snmpGetRequest(oid);
            }
        }
        catch (IOException e)
        {
            Logger2.error(e);
        }
        finally
        {
            snmpSession.close();
        }
    }

    /**
     * Forwards the trap through hk in a fresh lk whose IP address comes from eq, along with eq's
     * description of the trap; exceptions are logged, not thrown, so callers cannot tell if
     * sending failed.
     */
    public static void sendEmail(String to, he trap)
    {
        try
        {
            lk wt = new lk(trap);
            wt.setIpAddress(eq.getIpAddress(trap));
            hk.forwardTrapAsEmail(to, eq.getDescription(wt.getTrap()), wt);
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }

    /**
     * Returns as soon as start is called on the p built for the file.
     */
    public static void playSound(String file)
    {
        p p = new p(file);
        p.start();
    }

    /**
     * Splits the action on whitespace, rewrites each token through cd against the trap wrapped in
     * an lk, and runs the result with Runtime.exec without waiting for the process. Splitting
     * comes first, so quotes do not group words, and a token that expands to text with spaces
     * stays one argument. An action of only whitespace gives an empty array; exec rejects it, and
     * that exception is only logged.
     */
    public static void executeCommand(String action, he trap)
    {
        lk wt = new lk(trap);
        StringTokenizer st = new StringTokenizer(action);
        String cmd[] = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++)
            cmd[i] = (new cd(st.nextToken())).toString(wt);
        Runtime rt = Runtime.getRuntime();
        try
        {
            rt.exec(cmd);
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }

    public l getOpOnTrap()
    {
        return _opOnTrap;
    }

    public void setOpOnTrap(l opOnTrap)
    {
        _opOnTrap = opOnTrap;
    }

}
