/*
 * Runs a text script of commands one line at a time: blank lines and lines starting with '#' are
 * skipped, and each other line is a "sleep", "save", "if", "get", "getnext" or "set" command. The
 * get, getnext and set commands open a session to an agent, and each outcome is added to a shared
 * results buffer. The same outcome also updates the last value and last error fields that later
 * "if" lines test. A "save" line only records a target file name; the whole buffer is written
 * there once, after the last line has run. All of this state lives on the instance and carries
 * over between calls to doIt on the same object.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.a.ec;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.m;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.nd;
import com.fenbetix.c.c;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.af;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.yd;
import com.fenbetix.util.zd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Run mibbrowser script by script file name.
 */
public class ScriptRunner
{
    /**
     * Set by a "save" line and read only after the script ends, so a later save line replaces an
     * earlier one and the file gets the output of every line, wherever the save appears.
     */
    private String _saveFileName;
    /**
     * Gathers the text of every success and error, in script order, for the final save.
     */
    private yd _results = new yd();
    /**
     * Text of the most recent failure, or null after a successful response; "if $ err" fires while
     * it is non-null.
     */
    private String _errString;
    /**
     * Value text of the latest successful response. An error does not clear it, so a comparison
     * after a failed request still sees the older value, or null if none succeeded yet.
     */
    private String _result;

    /** Run script.*/
    public void doIt(String baseDir, String scriptFileName)
    {
        File file = new File(scriptFileName);
        // A missing script returns without any status message or log line.
        if (!file.exists())
        {
            return;
        }
        BufferedReader fileIn = null;
        try
        {
            MainFrame.setStatusMessage("To run script: " + scriptFileName);
            fileIn = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;

            // Each line runs to completion, including sleeps and network requests, before the next
            // one is read.
            while ((line = fileIn.readLine()) != null)
            {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                // processLine catches its own exceptions, so one bad line does not stop the rest
                // of the script.
                processLine(baseDir, line);
            }

            if (_saveFileName != null && _saveFileName.length() > 0)
            {
                Logger2.info("Save results to " + _saveFileName);
                MainFrame.setStatusMessage("To save script result to " +
                                           _saveFileName);
                FileUtil.writeFile(_saveFileName, _results.toString());
            }
        }
        catch (Exception ee)
        {
            // Any exception from reading the script or writing the results lands here. The finally
            // block still reports that the script finished.
            Logger2.error("Cannot save file");
        }
        finally
        {
            MainFrame.setStatusMessage("Finished running script: " +
                                       scriptFileName);
            Logger2.info("Finished running script: " + scriptFileName);
            if (fileIn != null)
            {
                try
                {
                    fileIn.close();
                }
                catch (IOException ee) { }
            }
        }
    }

    /**
     * Process each line of the script.
     */
    private void processLine(String baseDir, String line)
    {
        try
        {
            String[] argv = StringSplitter.parse(line, ' ', true, true);
            String firstArg = argv[0];
            // Only the command word is case-insensitive. The "$", operators and action words are
            // compared exactly.
            firstArg = firstArg.toLowerCase();
            if (firstArg.equals("sleep"))
            {
                if (argv.length > 1)
                {
                    // For example, "sleep 5" blocks this thread for 5000 ms. A zero or negative
                    // count does nothing. A non-numeric count throws and is logged at the end of
                    // this method.
                    int sec = Integer.parseInt(argv[1]);
                    if (sec > 0)
                    {
                        MainFrame.setStatusMessage("To sleep for " + sec +
                                                   " seconds.");
                        Thread.sleep(sec * 1000);
                    }
                }
            }
            else if (firstArg.equals("save"))
            {
                if (argv.length <= 1)
                {
                    return;
                }
                // For example, "save out.txt" with baseDir "/tmp/" becomes "/tmp/out.txt". baseDir
                // is joined with no separator, so it must already end with one.
                String saveFileName = argv[1].trim();
                // A bare file name is placed in the base directory
                if (!saveFileName.contains("\\") &&
                    !saveFileName.contains("/"))
                {
                    saveFileName = baseDir + saveFileName;
                }
                // This check runs after the base directory is added, so only a path that contains
                // a separator, such as "~/r.txt", still starts with "~". A bare "~r.txt" is
                // prefixed with baseDir first.
                boolean startedWithWraparound = saveFileName.startsWith("~");

                if (startedWithWraparound)
                {
                    // Translate "~" into home directory
                    saveFileName = System.getProperty("user.home") +
                                   saveFileName.substring(1);
                }

                // Separators are converted to the platform's own, so either form can be written in
                // the script.
                boolean isWindows = af.isWindows();
                if (isWindows)
                {
                    saveFileName = saveFileName.replace('/', '\\');
                }
                else
                {
                    saveFileName = saveFileName.replace('\\', '/');
                }

                File saveFile = new File(saveFileName);
                // An existing file is never overwritten. The new name is picked when the save line
                // runs, not when the results are written.
                if (saveFile.exists())
                {
                    saveFileName = getNewFileName(saveFileName);
                }

                _saveFileName = saveFileName;
            }
            else if (firstArg.equals("if"))
            {
                // Accepted forms are "if $ err [action [address]]" and "if $ <op> <value> [action
                // [address]]". Anything shorter is ignored.
                if (argv.length <= 2)
                {
                    return;
                }

                // The second word must be the literal "$", which stands for the last request's
                // outcome.
                if (!argv[1].equals("$"))
                {
                    return;
                }

                String operator = argv[2];
                boolean keepRunning = false;
                String action = null;
                if (operator.equals("err"))
                {
                    String errString = _errString;
                    if (errString != null)
                    {
                        keepRunning = true;
                    }
                    if (argv.length > 3)
                    {
                        action = argv[3];
                    }
                }
                else
                {
                    String expectedValue = null;
                    if (argv.length > 3)
                    {
                        expectedValue = argv[3];
                    }
                    if (argv.length > 4)
                    {
                        action = argv[4];
                    }

                    // A comparison with no value to compare against does nothing.
                    if (expectedValue == null)
                    {
                        return;
                    }

                    if (operator.equals("="))
                    {
                        // Text comparison is exact, so "5" and "5.0" are not equal.
                        keepRunning = expectedValue.equals(_result);
                    }
                    else if (operator.equals("!="))
                    {
                        keepRunning = !expectedValue.equals(_result);
                    }
                    else if (operator.equals(">"))
                    {
                        // Both sides are parsed as numbers. For example, _result "12" with "if $ >
                        // 10 sound" gives 12 > 10, so val is 1 and the sound plays. A null or
                        // non-numeric value throws and the line is skipped.
                        int val = (Double.parseDouble(_result) >
                                   Double.parseDouble(expectedValue)) ? 1 :
                                  ((Double.parseDouble(_result) ==
                                    Double.parseDouble(expectedValue)) ? 0 : -1);
                        keepRunning = val > 0;
                    }
                    else if (operator.equals("<"))
                    {
                        // val is -1 only when the last value is strictly smaller. For example, "3"
                        // with "< 10" sets keepRunning.
                        int val = (Double.parseDouble(_result) <
                                   Double.parseDouble(expectedValue)) ? -1 :
                                  ((Double.parseDouble(_result) ==
                                    Double.parseDouble(expectedValue)) ? 0 : 1);
                        keepRunning = val < 0;
                    }
                }
                // A true condition with no action word has no effect.
                if (keepRunning)
                {
                    if (action != null)
                    {
                        // The address is the word after the action: argv[4] in the "err" form.
                        int at = operator.equals("err") ? 4 : 5;
                        if (action.equals("sound"))
                        {
                            jk.playSound();
                        }
                        else if (action.equals("email") && argv.length > at)
                        {
                            String to = argv[at];
                            String text = "Email alarm triggered in script";
                            Logger2.info("To send out email to :" + to);
                            pi.sendMail("Script alarm", text,
                                                        to, null, "text/plain");
                        }
                    }
                }
            }
            else if (firstArg.equals("get") || firstArg.equals("getnext") ||
                     firstArg.equals("set"))
            {
                // Form: "<get|getnext|set> <agent> <oid> [type value]".
                if (argv.length <= 2)
                {
                    return;
                }
                AgentProperties agent = getAgent(argv[1]);

                com.fenbetix.c.a.tc oid;
                String origOID = argv[2];
                // A name is resolved through a lookup, while a numeric OID is used as written.
                if (!GraphCmd.isNumericalOID(origOID))
                {
                    oid = com.fenbetix.c.a.gb.lookupOID(origOID);
                }
                else
                {
                    oid = new com.fenbetix.c.a.tc(origOID);
                }
                if (oid == null)
                {
                    Logger2.error("Non numerical oid: " + origOID);
                    return;
                }
                String type = null;
                String dataString = null;
                // type and value are used only when both are given. With four words, a set runs
                // with both null.
                if (argv.length > 4)
                {
                    type = argv[3];
                    dataString = argv[4];
                }
                snmpAction(firstArg, agent, oid, type, dataString);
            }
            else
            {
                // Any other command word is logged and skipped.
                Logger2.error("Not enough arguments: " + line);
                return;
            }
        }
        catch (Exception ex)
        {
            // Errors from any command are logged and the script goes on with the next line.
            Logger2.error(ex);
        }
    }

    /** Find the agent properties based on the ip of the agent.*/
    private static AgentProperties getAgent(String ip)
    {
        // Built from the script text. It provides the IP address and port to match, and it is also
        // returned as-is when no configured agent matches.
        AgentProperties r = new AgentProperties(ip);

        MainFrame.getConfig();
        gb model =
            gb.getInstance();
        AgentProperties[] agents = model.getAgents();

        // The first configured agent with the same address and port wins, so its stored settings
        // are used instead of the bare one.
        for (AgentProperties agent : agents)
        {
            if (agent.getIpAddress().equals(r.getIpAddress()) &&
                agent.getPort() == r.getPort())
            {
                return agent;
            }
        }

        return r;
    }

    private void snmpAction(String action, AgentProperties agent,
                            com.fenbetix.c.a.tc oid, String type, String valueStr)
    {
        m session = null;
        try
        {
            // A new session is opened for each command and is always closed in the finally block.
            session = fj.createSnmpSession(0,
                                                           10,
                                                           agent);
            je ret = null;
            // action is already lower-cased by processLine, so these exact comparisons match
            // script words in any case.
            if (action.equals("get"))
            {
                ret = session.snmpGetRequest(oid);
            }
            else if (action.equals("getnext"))
            {
                ret = session.snmpGetNextRequest(oid);
            }
            else if (action.equals("set"))
            {
                // A set sends a single binding: the OID paired with the value that xi.translate
                // builds from the type word and value text.
                je setRequest =
                    new je(-93);
                ec varValue = xi.translate(type,
                    valueStr);
                md vb =
                    new md(oid, varValue);
                nd varList =
                    new nd();
                varList.add(vb);
                setRequest.addVarBinds(varList);
                ret = session.snmpSetRequest(setRequest);
            }

            if (ret == null)
            {
                return;
            }

            int errorStatus = ret.getErrorStatus();
            // A non-zero error status is recorded as an error, which sets _errString and keeps the
            // previous _result.
            if (errorStatus != 0)
            {
                addResult(ret.getErrorStatusString());
                return;
            }
            // On success, only the first binding of the response is recorded.
            addResult(ret);

            System.out.println("ret: " + ret);
        }
        catch (c ex)
        {
            // A timeout is recorded as an error, so a following "if $ err" fires.
            addResult("time out");
            Logger2.error("Timeout error: " + action + ". agent: " +
                               agent.getIpAddress());
        }
        catch (IOException ex)
        {
            addResult("IO error");
            Logger2.error("IO error: " + action + ". agent: " +
                               agent.getIpAddress());
        }
        finally
        {
            if (session != null)
            {
                session.close();
            }
        }
    }

    private void addResult(String str)
    {
        // The added newline leaves a gap after each error entry in the saved output.
        _results.add("Error: " + str + "\n");
        _errString = str;
    }

    private void addResult(je response)
    {
        // Only the first binding is used. Its value text becomes the value that later "=", "!=",
        // ">" and "<" tests compare against.
        md vb = response.getFirstVarBind();
        _results.add("OID: " + vb.getName());
        _results.add("Value: " + vb.getValue() + "\n");

        // Success clears the error, so "if $ err" after this request does not fire.
        _errString = null;
        _result = vb.getValue().toString();
    }

    /** Get new file name. When a file exist, we append '.1' to its name.*/
    private static String getNewFileName(String path)
    {
        // The last dot in the whole path counts, even one in a directory name. With no dot, or
        // only a leading one, ".1" is appended once without checking whether that name exists.
        int idx = path.lastIndexOf('.');
        if (idx > 0)
        {
            // Runs at least once and stops at the first name that does not exist. If zd.isDigit
            // accepts the text after the last dot, that number is incremented: "out.txt.1" becomes
            // "out.txt.2". Otherwise ".1" is appended: "out.txt" becomes "out.txt.1".
            for (boolean newNameExist = true; newNameExist;
                          newNameExist = (new File(path)).exists())
            {
                idx = path.lastIndexOf('.');
                String ext = path.substring(idx + 1);
                if (zd.isDigit(ext))
                {
                    int num = Integer.parseInt(ext);
                    ++num;
                    ext = String.valueOf(num);
                    path = path.substring(0, idx + 1) + ext;
                }
                else
                {
                    path += ".1";
                }
            }
        }
        else
        {
            path += ".1";
        }
        return path;
    }

}
