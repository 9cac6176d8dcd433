/*
 * Runs a line-based script of SNMP commands read from a file and can write the collected responses
 * to a file. doIt reads the script and passes each non-blank, non-comment line to processLine,
 * which dispatches on the first token: sleep, save, if, get, getnext or set. SNMP replies go
 * through snmpAction into the addResult methods, which append text to a shared result list and
 * record the last value or error. Later "if" lines test that recorded state, so they must come
 * after the request they check. The result list is written to the chosen file only once, after the
 * whole script has run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MiscUtil;
import com.fenbetix.util.NumberUtil;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.StringSplitter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ScriptRunner
{
    /**
     * Full path set by the latest "save" line; when it is null or empty, doIt writes nothing.
     */
    private String _saveFileName;
    /**
     * Text of every response and error, collected in script order across all commands and written
     * out by doIt.
     */
    private ArgumentList _results = new ArgumentList();
    /**
     * Error text of the most recent request, or null after a successful response; "if $ err" tests
     * it.
     */
    private String _errString;
    /**
     * Value of the last variable binding of the last successful response; an error does not clear
     * it, so "if $ =" then compares against an older value.
     */
    private String _result;

    /**
     * Returns silently, with no status message, when the script file does not exist. Any exception
     * from reading a line or writing the results is logged with the same message, and the finally
     * block closes the reader whether or not processing succeeded.
     */
    public void doIt(String baseDir,String scriptFile){
        File file = new File(scriptFile);
        if(!file.exists()){
            return;
        }
        BufferedReader reader = null;
        try{
            MainFrame.setStatusMessage("To run script: "+scriptFile);
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                {
                    break;
                }
                // Trimming first lets comment markers and blank lines be detected even when they
                // are indented.
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                this.processLine(baseDir,line);
            }
            // Saving happens once after every line has run, so several save lines only change the
            // target and the last one wins.
            if (this._saveFileName != null){
                if (this._saveFileName.length() > 0){
                    Logger2.info("Save results to "+this._saveFileName);
                    MainFrame.setStatusMessage("To save script result to "+this._saveFileName);
                    FileUtil.writeFile(this._saveFileName,this._results.toString());
                }
            }
        }
        catch (Exception e)
        {
            Logger2.error("Cannot save file");
        }
        finally
        {
            MainFrame.setStatusMessage("Finished running script: "+scriptFile);
            Logger2.info("Finished running script: "+scriptFile);
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException closeError){
                }
            }
        }
    }
    public static void main(String args[]){
        ScriptRunner sr=new ScriptRunner();
        sr.processLine(".","set snmp.host.example .1.3.6.1.2.1.1.1.0 s someone@mail.example .1.3.6.1.2.1.1.3.0 i 5");
    }
    /**
     * Every exception in a line, such as a bad number or a missing token, is caught and logged at
     * the end, so one faulty line never stops the rest of the script.
     */
    private void processLine(String baseDir, String line){
        try{
            String[] tokens = StringSplitter.parse(line, ' ', true, true);
            // The command keyword is lowercased, but action words such as "err", "sound" and
            // "email" are compared exactly as written.
            String command = tokens[0].toLowerCase();

            if (command.equals("sleep")) {
                if (tokens.length > 1) {
                    // A non-numeric value throws NumberFormatException, which is logged, and zero
                    // or negative values skip the sleep.
                    int seconds = Integer.parseInt(tokens[1]);
                    if (seconds > 0) {
                        MainFrame.setStatusMessage("To sleep for " + seconds + " seconds.");
                        Thread.sleep(seconds * 1000);
                    }
                }
            }
			else if (command.equals("save")){
                if (tokens.length > 1){
                    String fileName=tokens[1].trim();
                    // a bare file name is placed relative to the base directory
                    if (!((fileName.contains("\\"))|| (fileName.contains("/")))){
                        // The base directory is concatenated directly, so it must end with a
                        // separator: "/home/u/scripts/" and "out.txt" give
                        // "/home/u/scripts/out.txt".
                        fileName=baseDir+fileName;
                    }
                    // Because a bare name already has the base directory in front, only names with
                    // a separator such as "~/out.txt" reach this with a leading tilde.
                    if (fileName.startsWith("~"))
                    {
                        fileName=System.getProperty("user.home") + fileName.substring(1);
                    }
                    if(MiscUtil.isWindows()) {
                        fileName=fileName.replace('/','\\');
                    }
                    else {
                        fileName=fileName.replace('\\','/');
                    }
                    File saveFile=new File(fileName);
                    // An existing file is never overwritten; an unused name is chosen here, when
                    // the save line is read, not when the results are written.
                    if (saveFile.exists()){
                        fileName=getNewFileName(fileName);
                    }
                    this._saveFileName =fileName;
                }
			}
			else if (command.equals("if")){
                // Accepted forms are "if $ err [action [recipient]]" and "if $ op value [action
                // [recipient]]"; any variable other than "$" makes the line do nothing.
                if (tokens.length > 2)
                {
                    String variable = tokens[1];
                    if (variable.equals("$"))
                    {
                        String operator = tokens[2];
                        boolean matched = false;
                        String action = null;
                        if (operator.equals("err"))
                        {
                            // triggers when the last request reported an error
                            matched = _errString != null;
                            if (tokens.length > 3)
                            {
                                action = tokens[3];
                            }
                        }
                        else
                        {
                            String expected = null;
                            if (tokens.length > 3)
                            {
                                expected = tokens[3];
                            }
                            if (tokens.length > 4)
                            {
                                action = tokens[4];
                            }

                            if (expected != null)
                            {
                                if (operator.equals("="))
                                {
                                    // The comparison is an exact string match against the stored
                                    // value, so "5" and "5.0" differ.
                                    matched = expected.equals(this._result);
                                }
                                else if (operator.equals("!="))
                                {
                                    matched = !expected.equals(this._result);
                                }
                                else if (operator.equals(">"))
                                {
                                    // With no earlier successful value, _result is null and
                                    // parsing throws, which the outer catch logs.
                                    double actualValue = Double.parseDouble(this._result);
                                    double expectedValue = Double.parseDouble(expected);
                                    matched = actualValue > expectedValue;
                                }
                                else if (operator.equals("<"))
                                {
                                    double actualValue = Double.parseDouble(this._result);
                                    double expectedValue = Double.parseDouble(expected);
                                    matched = actualValue < expectedValue;
                                }
                            }
                        }
                        if (matched)
                        {
                            // "sound" plays a sound and "email" needs a recipient as the token
                            // after it. Any other action is ignored.
                            if (action != null)
                            {
                                if (action.equals("sound"))
                                {
                                    VarBindTranslator.playSound();
                                }
                                else if (action.equals("email"))
                                {
                                    // The recipient follows the action, so its position depends on
                                    // the form: "if $ err email ops@x" puts it at index 4, and "if
                                    // $ > 10 email ops@x" at index 5.
                                    int at = operator.equals("err") ? 4 : 5;
                                    if (tokens.length > at)
                                    {
                                        String recipient = tokens[at];
                                        String body = "Email alarm triggered in script";
                                        Logger2.info("To send out email to :"+recipient);
                                        SmtpMailer.sendMail("Script alarm", body, recipient, null, "text/plain");
                                    }
                                }
                            }
                        }
                    }
                }
			}
			else if (command.equals("get")||command.equals("getnext")||command.equals("set"))
            {
                // The second token names the agent and at least one variable must follow it.
                if (tokens.length > 2)
                {
                    AgentProperties agent = getAgent(tokens[1]);
                    ArrayList entries = new ArrayList();
                    int index;
                    if (command.equals("set"))
                    {
                        // each variable is given as an oid, type and value triple
                        for(index = 2; index < tokens.length; index += 3)
                        {
                           // Tokens after the agent are read three at a time; a final incomplete
                           // triple throws an index exception and is logged, and then no request
                           // is sent.
                           VarBindEntry entry = new VarBindEntry(tokens[index], tokens[index+1], tokens[index+2]);
                           entries.add(entry);
                       }
                    }
                    else
                    {
                        // For get and getnext every remaining token is an OID or MIB name, and all
                        // go into one request.
                        index = 2;
                        while(index < tokens.length)
                        {
                            VarBindEntry entry = new VarBindEntry(tokens[index],null,null);
                            entries.add(entry);
                            ++index;
                        }
                    }

                    this.snmpAction(command, agent, entries);
                }
            }
			else{
                 Logger2.error("Not enough arguments: "+line);
            }
        }
		catch(Exception e){
              Logger2.error(e);
        }
	}

    /**
     * Numeric OIDs are built directly and other names are resolved through the MIB; null is
     * returned and logged when a name cannot be resolved.
     */
    private static Oid getOID(String name)
    {
        Oid oid = null;
        if (!GraphCmd.isNumericalOID(name))
        {
            oid = MibFacade.lookupOID(name);
        }
        else
        {
            oid = new Oid(name);
        }

        if (oid == null)
        {
            Logger2.error("Non numerical oid: "+name);
        }

        return oid;
    }
    /**
     * Returns the configured agent whose IP address and port match the parsed address, so its
     * stored settings are used; otherwise the freshly parsed properties are used as they are.
     */
    private static AgentProperties getAgent(String address)
    {
        AgentProperties agent = new AgentProperties(address);
        MainFrame.getConfig();
        AgentProperties[] agents = AgentManager.getInstance().getAgents();
        int count = agents.length;

        for(int i = 0; i < count; ++i)
        {
            AgentProperties known = agents[i];
            if (known.getIpAddress().equals(agent.getIpAddress()) && (known.getPort() == agent.getPort()))
            {
                agent = known;
                break;
            }
        }

        return agent;
    }
    /**
     * Same request-and-record flow as the list version, but for a single OID with one type and
     * value.
     */
    private void snmpAction(String command, AgentProperties agent, Oid oid, String type, String value)
    {
        SnmpSession session = null;
        try
        {
            session = SnmpSessionHelper.createSnmpSession(0, 10, agent);

            SnmpPdu pdu = null;
            boolean matches = false;

            matches = command.equals("get");
            if (matches)
            {
                pdu = session.snmpGetRequest(oid);
            }
            else {
                matches = command.equals("getnext");
                if (matches){
                    pdu = session.snmpGetNextRequest(oid);
                }
                else {
                    matches = command.equals("set");
                    if (matches){
                        // -93 is the SetRequest PDU type
                        pdu = new SnmpPdu(-93);
                        SnmpValue snmpValue = ValueTranslator.translate(type, value);
                        VarBind varBind = new VarBind(oid, snmpValue);
                        VarBindList varBindList = new VarBindList();
                        varBindList.add(varBind);
                        pdu.addVarBinds(varBindList);
                        pdu = session.snmpSetRequest(pdu);
                    }
                }
            }
            if (pdu != null)
            {
                // A nonzero error status records the agent's error text instead of the returned
                // bindings.
                if (pdu.getErrorStatus() != 0)
                {
                    this.addResult(pdu.getErrorStatusString());
                }
                else
                {
                    this.addResult(pdu);
                }
            }

        }
        catch (SnmpException e)
        {
            // Every SnmpException is recorded as "time out", and an IOException as "IO error", so
            // later "if $ err" lines see the failure.
            this.addResult("time out");
            Logger2.error("Timeout error: "+command+". agent: "+ agent.getIpAddress());
        }
        catch (IOException e)
        {
            this.addResult("IO error");
            Logger2.error("IO error: "+command+". agent: "+agent.getIpAddress());
        }
        finally
        {
            // The session is closed in every case, including after an exception.
            if (session != null)
            {
                session.close();
            }

        }

    }
    /**
     * Sends every entry in one PDU: set builds one binding per oid, type and value triple, while
     * get and getnext send the resolved OIDs as one array. The reply is recorded through
     * addResult.
     */
    private void snmpAction(String command, AgentProperties agent, ArrayList entries)
    {
        SnmpSession session = null;
        try
        {
            session = SnmpSessionHelper.createSnmpSession(0, 10, agent);
            SnmpPdu pdu = null;
            int size = entries.size();
            boolean matches = false;

            // Any command other than get, getnext and set leaves the PDU null, and nothing is
            // recorded.
            if (command.equals("set")) {
                matches = true;
            }
            else {
                matches = false;
            }
            if (matches){
                // -93 is the SetRequest PDU type
                pdu = new SnmpPdu(-93);

                VarBindList varBindList = new VarBindList();

                for(int i = 0; i < size; ++i)
                {
                    VarBindEntry entry = (VarBindEntry)entries.get(i);
                    Oid oid = getOID((String)entry.getOID());
                    SnmpValue snmpValue = ValueTranslator.translate((String)entry.getType(), (String)entry.getValue());
                    VarBind varBind = new VarBind(oid, snmpValue);
                    varBindList.add(varBind);
                }

                pdu.addVarBinds(varBindList);
                pdu = session.snmpSetRequest(pdu);
            }
            else
            {
                Oid[] oids = new Oid[size];

                for(int i = 0; i < size; ++i)
                {
                    oids[i] = getOID((String)((VarBindEntry)entries.get(i)).getOID());
                }

                matches = false;
                matches = command.equals("get");
                if (matches){
                    pdu = session.snmpGetRequest(oids);
                }
                else{
                    matches = command.equals("getnext");
                    if (matches){
                        pdu = session.snmpGetNextRequest(oids);
                    }
                }
            }
            if (pdu != null)
            {
                if (pdu.getErrorStatus() != 0)
                {
                    this.addResult(pdu.getErrorStatusString());
                }
                else
                {
                    this.addResult(pdu);
                }
            }
        }
        catch (SnmpException e)
        {
            this.addResult("time out");
            Logger2.error("Timeout error: "+command+". agent: "+agent.getIpAddress());

        }
        catch(IOException e){
            this.addResult("IO error");
            Logger2.error("IO error: "+command+". agent: "+agent.getIpAddress());

        }
        finally
        {
            if (session != null){
                session.close();
            }

        }

    }
    /**
     * Records the failure both in the result text and as the error state checked by "if $ err".
     */
    private void addResult(String error){
        _results.add("Error: "+error+"\n");
        _errString = error;
	}
    /**
     * Adds an OID line and a value line for each binding. Only the last binding's value remains in
     * _result, so with several OIDs "if $" tests the final one.
     */
    private void addResult(SnmpPdu pdu)
    {
        VarBind[] varBinds = pdu.getVarBinds();

        for(int i = 0; i < varBinds.length; ++i)
        {
            VarBind varBind = varBinds[i];
            this._results.add("OID: " + varBind.getName());
            this._results.add("Value: " + varBind.getValue() + "\n");
            this._result = varBind.getValue().toString();
        }

        // A successful response clears any earlier error, so "if $ err" only reflects the latest
        // request.
        this._errString = null;
    }

    // Appends ".1" or increments an existing numeric suffix until the name is unused
    private static String getNewFileName(String fileName){
        int dotIndex=fileName.lastIndexOf('.');
        // Names with no dot, or with a dot only at the start, skip the search and get ".1"
        // appended without checking whether that name exists.
        if (dotIndex > 0){
            String candidate=fileName;
            while (true){
                int lastDot=candidate.lastIndexOf('.');
                String suffix=candidate.substring(lastDot+1);

                // When NumberUtil.isDigit accepts the text after the last dot, the number is
                // incremented: "out.txt" becomes "out.txt.1", then "out.txt.2", and so on until
                // the name is unused.
                if (NumberUtil.isDigit(suffix)){
                    suffix=String.valueOf(Integer.parseInt(suffix)+1);
                    candidate=candidate.substring(0,lastDot+1) +suffix;
                }
				else{
                     candidate+= ".1";
                }
                File candidateFile = new File(candidate);
                if (!candidateFile.exists())
                {
                    break;
                }
            }

            return candidate;
        }

        return fileName + ".1";

    }
}
