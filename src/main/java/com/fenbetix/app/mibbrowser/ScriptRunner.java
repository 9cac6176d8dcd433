/*
 * Runs a line-oriented script of SNMP requests and control commands, and gathers the responses
 * into a text buffer that can be written to a file. doIt reads the script, skips blank and '#'
 * lines, and passes each remaining line to processLine, which dispatches on the first word. get,
 * getnext and set lines resolve the agent and the OIDs, then go through snmpAction, whose outcome
 * addResult records in the shared fields _results, _result and _errString. Later "if $" lines test
 * those fields to play a sound or send mail. A "save" line only records the target path, and the
 * file is written once, after the whole script has run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ScriptRunner {
	/**
	 * Holds every response and error line from the whole script; doIt writes it out as one string.
	 */
	private ArgumentList _results = new ArgumentList();
	/**
	 * Text of the last failed request, set back to null when a request succeeds; "if $ err" tests
	 * it.
	 */
	private String _errString;
	/**
	 * Value of the last binding in the most recent successful response; errors do not clear it, so
	 * a later comparison still sees the last good value.
	 */
	private String _result;

	public void doIt(String baseFolder, String scriptFile) {
		File file = new File(scriptFile);
		// A missing script file is skipped without any status message.
		if (!file.exists())
			return;

		BufferedReader reader = null;
		String line;
		try {
			MainFrame.setStatusMessage("To run script: " + scriptFile);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			for (;;) {
				line = reader.readLine();

				if (line != null) {
					line = line.trim();
					int length = line.length();
					// e.g. "  # note" trims to "# note" and is skipped.
					if (length == 0 || line.startsWith("#"))
						continue;
					// Each line runs to completion before the next one is read, so a sleep line
					// pauses the whole script.
					processLine(baseFolder, line);
				} else
					break;
			}

			// With several save lines only the last one counts, because each overwrites
			// _saveFileName; with no save line, nothing is written.
			if (_saveFileName != null && _saveFileName.length() > 0) {
				Logger2.info("Save results to " + _saveFileName);
				MainFrame.setStatusMessage("To save script result to " + _saveFileName);
				FileUtil.writeFile(_saveFileName, _results.toString());
			}
		} catch (Exception e) {
			// Errors in script lines are caught inside processLine, so this handler only sees
			// failures in reading the script or writing the results.
			Logger2.error("Cannot save file");
		} finally {
			MainFrame.setStatusMessage("Finished running script: " + scriptFile);
			Logger2.info("Finished running script: " + scriptFile);
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Set by a "save" line and null until one is seen.
	 */
	private String _saveFileName;

	public static void main(String[] args) {
		ScriptRunner runner = new ScriptRunner();
		// One set line with two bindings, each given as an oid, a type letter and a value.
		runner.processLine(".", "set agent.example .1.3.6.1.2.1.1.1.0 s someone@mail.example .1.3.6.1.2.1.1.3.0 i 5");
	}

	/**
	 * 1. set 10.10.10.10 .1.3.6.1.2.1.1.4.0 s text .1.1.3.5.1.5 s public
	 * 2. sleep 300 (seconds)
	 * 3. get 10.10.10.11 .1.3.6.1.2.1.1.1.0
	 *    getnext 10.10.10.11 .1.3.6.1.2.1.1.1.0
	 * 4. save /temp/1.txt 
	 * 5. if $ err sound
	 * 6. if $ = 0 email x address
	 *    if $ != 0 email x address
	 *    if $ > 10 email x address
	 *    if $ < 10 sound
	 *    err: the last request failed
	 *    compared values: the value of the last response
	 * 
	 * @param baseFolder folder prepended to a plain save file name
	 * @param line one script line
	 */
	private void processLine(String baseFolder, String line) {
		try {
			String[] items = StringSplitter.parse(line, ' ', true, true);

			// Only the command word is lowercased, so "GET" matches "get" while the arguments keep
			// their case.
			String action = items[0].toLowerCase();

			if (action.equals("sleep")) {
				if (items.length <= 1)
					return;
				int seconds = Integer.parseInt(items[1]);
				if (seconds > 0) {
					MainFrame.setStatusMessage("To sleep for " + seconds + " seconds.");
					// e.g. "sleep 300" sleeps 300 * 1000 = 300000 ms.
					Thread.sleep(seconds * 1000);
				}
				return;

			} else if (action.equals("save")) {
				if (items.length <= 1)
					return;

				String fileName = items[1].trim();

				// A bare name such as "out.txt" is placed in baseFolder; any name containing a
				// slash keeps its own location.
				if (!fileName.contains("\\") && !fileName.contains("/"))
					fileName = new File(baseFolder, fileName).getPath();
				// This runs after the baseFolder step, so "~/r.txt" contains a slash, is not
				// joined, and becomes user.home + "/r.txt".
				if (fileName.startsWith("~")) {
					// replace ~ with user.home
					String userDir = System.getProperty("user.home");
					fileName = userDir + fileName.substring(1);
				}
				if (GeneralUtil.isWindows())
					fileName = fileName.replace('/', '\\');
				else
					fileName = fileName.replace('\\', '/');

				File file = new File(fileName);

				// An existing file is never overwritten: if r.txt exists, the name becomes r.txt.1
				// or the next free number.
				if (file.exists()) {//to get a new file name
					fileName = getNewFileName(fileName);
				}
				_saveFileName = fileName;
				return;

			} else if (action.equals("if")) {
				if (items.length <= 2)
					return;
				// "$", the last result, is the only supported left operand; any other word makes
				// the line a no-op.
				if (!items[1].equals("$"))
					return;
				String compareType = items[2];

				boolean ifTrue = false;
				String value = null;
				String compareTo = null;          // action: sound or email

				if (compareType.equals("err")) {
					// In the err form the action word sits at items[3], as in "if $ err sound".
					ifTrue = _errString != null;
					if (items.length > 3)
						compareTo = items[3];
				} else {
					if (items.length > 3)
						value = items[3];

					if (items.length > 4)
						compareTo = items[4];

					// "=" and "!=" compare strings, so "5" matches "5" but not "5.0"; ">" and "<"
					// parse both sides as doubles, and a non-numeric side throws, which is logged
					// at the end of this method.
					if (value != null) {
						if (compareType.equals("=")) {
							ifTrue = value.equals(_result);
						} else if (compareType.equals("!=")) {
							ifTrue = !value.equals(_result);
						} else if (compareType.equals(">")) {
							// e.g. with _result "12", "if $ > 10 sound" tests 12.0 > 10.0, which
							// is true.
							double doubleValue1 = Double.parseDouble(_result);
							double doubleValue2 = Double.parseDouble(value);
							ifTrue = doubleValue1 > doubleValue2;
						} else if (compareType.equals("<")) {
							double doubleValue1 = Double.parseDouble(_result);
							double doubleValue2 = Double.parseDouble(value);
							ifTrue = doubleValue1 < doubleValue2;
						}
					}
				}

				// An unknown operator leaves ifTrue false, so nothing happens.
				if (!ifTrue || compareTo == null)
					return;

				// Action words other than sound and email are ignored.
				if (compareTo.equals("sound"))
					VarBindTranslator.playSound();
				else if (compareTo.equals("email")) {
					// The address is the word after the action: items[5], so "if $ > 10 email
					// addr" gives addr, or items[4] in the "err" form, "if $ err email addr".
					int addressIndex = compareType.equals("err") ? 4 : 5;
					if (items.length <= addressIndex)
						return;

					String emailAddress = items[addressIndex];

					String subject = "Script alarm";
					String body = "Email alarm triggered in script";

					Logger2.info("To send out email to :" + emailAddress);

					// Subject and body are fixed; only the address changes from line to line.
					SmtpMailSender.sendMail(subject, body, emailAddress, null, "text/plain");
				}

				return;

			} else if (action.equals("get") || action.equals("getnext")) {
				if (items.length <= 2)
					return;
				AgentProperties agent = getAgent(items[1]);

				ArrayList oidList = new ArrayList();
				// Each word after the agent is one OID, so "get host a b" asks for both in one
				// request.
				for (int i = 2; i < items.length; i++) {
					VarBind vb = new VarBind(items[i], null, null);
					oidList.add(vb);
				}
				snmpAction(action, agent, oidList);
			} else if (action.equals("set")) {
				if (items.length <= 2)
					return;
				AgentProperties agent = getAgent(items[1]);
				ArrayList varBindList = new ArrayList();
				// Reads oid, type and value triples: with 8 items, i takes 2 and 5, then stops at
				// 8. A leftover pair throws on items[i + 2], which is logged, and nothing is sent.
				for (int i = 2; i < items.length;) {
					VarBind vb = new VarBind(items[i], items[i + 1], items[i + 2]);
					varBindList.add(vb);
					i += 3;
				}//end for

				snmpAction(action, agent, varBindList);
			} else {
				// Any unrecognised command word ends up here.
				Logger2.error("Not enough arguments: " + line);
			}
		} catch (Exception e) {
			// A failing line is logged, and the script carries on with the next line.
			Logger2.error(e);
		}
	}

	private static Oid getOID(String oidString) {
		Oid oid;
		// Non-numeric names are looked up in the loaded MIBs, which may give null.
		if (GraphCmd.isNumericalOID(oidString) == false) {//check if it belongs to a mib variable
			oid = MibLoader.lookupOID(oidString);
		} else {
			oid = new Oid(oidString);
		}
		if (oid == null) {
			Logger2.error("Non numerical oid: " + oidString);
			return null;
		}
		return oid;
	}

	private static AgentProperties getAgent(String ipOrAgentName) {
		// The agent built from the text is replaced by a registered agent with the same IP address
		// and port, so that agent's stored settings are used.
		AgentProperties agent = new AgentProperties(ipOrAgentName);

		MainFrame.getConfig();
		AgentRegistry agents = AgentRegistry.getInstance();
		AgentProperties agentsFromSnmpMenu[] = agents.getAgents();

		for (AgentProperties tmpAgent : agentsFromSnmpMenu) {
			if (tmpAgent.getIpAddress().equals(agent.getIpAddress()) && tmpAgent.getPort() == agent.getPort()) {
				return tmpAgent;
			}
		}
		return agent;
	}

	private void snmpAction(String action, AgentProperties agent, ArrayList varBindList) {
		SnmpSession session = null;
		try {
			// Each request opens its own session, which the finally block closes.
			session = SnmpSessionUtil.createSnmpSession(0, 10, agent);

			SnmpPdu pdu = null;
			int tmpSize = varBindList.size();
			// All bindings of a set line travel in a single request.
			if (action.equals("set")) {
				pdu = new SnmpPdu(-93);
				VarBindList vbList = new VarBindList();
				for (int i = 0; i < tmpSize; i++) {
					VarBind vb = (VarBind) varBindList.get(i);
					Oid oid = getOID((String) vb.getOID());
					SnmpValue value = ValueTranslator.translate((String) vb.getType(), (String) vb.getValue());
					vbList.add(new com.fenbetix.snmp.VarBind(oid, value));
				}
				pdu.addVarBinds(vbList);
				pdu = session.snmpSetRequest(pdu);
			} else {
				Oid[] oids = new Oid[(tmpSize)];
				for (int i = 0; i < oids.length; i++) {
					VarBind vb = (VarBind) varBindList.get(i);
					Oid oid = getOID((String) vb.getOID());
					oids[i] = oid;
				}

				if (action.equals("get"))
					pdu = session.snmpGetRequest(oids);
				if (action.equals("getnext"))
					pdu = session.snmpGetNextRequest(oids);
			}

			// A non-zero error status records the status text as an error; otherwise every
			// returned binding is recorded.
			if (pdu != null) {
				if (pdu.getErrorStatus() != 0) {
					addResult(pdu.getErrorStatusString());
				} else
					addResult(pdu);
			}
		} catch (SnmpException se) {
			// Any SnmpException is recorded as "time out", and "if $ err" then fires.
			addResult("time out");
			Logger2.error("Timeout error: " + action + ". agent: " + agent.getIpAddress());
		} catch (IOException ie) {
			addResult("IO error");
			Logger2.error("IO error: " + action + ". agent: " + agent.getIpAddress());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Single-OID form of the method above, recording results the same way.
	 */
	private void snmpAction(String action, AgentProperties agent, Oid oid, String type, String value) {
		SnmpSession session = null;
		try {
			session = SnmpSessionUtil.createSnmpSession(0, 10, agent);

			SnmpPdu pdu = null;
			if (action.equals("get"))
				pdu = session.snmpGetRequest(oid);
			else if (action.equals("getnext"))
				pdu = session.snmpGetNextRequest(oid);
			else if (action.equals("set")) {
				pdu = new SnmpPdu(-93);
				SnmpValue snmpValue = ValueTranslator.translate(type, value);
				com.fenbetix.snmp.VarBind vb = new com.fenbetix.snmp.VarBind(oid, snmpValue);
				VarBindList vbList = new VarBindList();
				vbList.add(vb);
				pdu.addVarBinds(vbList);

				pdu = session.snmpSetRequest(pdu);
			}

			if (pdu != null) {
				if (pdu.getErrorStatus() != 0) {
					addResult(pdu.getErrorStatusString());
				} else
					addResult(pdu);
			}
		} catch (SnmpException se) {
			addResult("time out");
			Logger2.error("Timeout error: " + action + ". agent: " + agent.getIpAddress());
		} catch (IOException ie) {
			addResult("IO error");
			Logger2.error("IO error: " + action + ". agent: " + agent.getIpAddress());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Marks the error for "if $ err" and leaves _result unchanged.
	 */
	private void addResult(String s) {
		_results.add("Error: " + s + "\n");
		_errString = s;
	}

	/**
	 * Each binding adds an OID line and a value line, so _result ends up holding the last
	 * binding's value.
	 */
	private void addResult(SnmpPdu pdu) {
		com.fenbetix.snmp.VarBind[] vbs = pdu.getVarBinds();
		for (com.fenbetix.snmp.VarBind vb : vbs) {
			_results.add("OID: " + vb.getName());
			_results.add("Value: " + vb.getValue() + "\n");

			_result = vb.getValue().toString();
		}
		// A success clears any earlier error.
		_errString = null;
	}

	/**
	 * Only the original name's last dot is checked: a name with no dot, or only a leading one,
	 * gets ".1" without an existence check.
	 */
	private static String getNewFileName(String fileName) {
		int idx = fileName.lastIndexOf('.');

		// a.b -> a.b.1
		// a.b.c -> a.b.c.1
		// a.b.c.1 -> a.b.c.2
		if (idx > 0) {
			for (;;) {
				idx = fileName.lastIndexOf('.');

				// e.g. "r.txt" has tail "txt", so the name becomes "r.txt.1"; if that exists, tail
				// "1" gives "r.txt.2", and so on until a name is free.
				String tmp = fileName.substring(idx + 1);
				if (StringUtil.isDigit(tmp)) {
					int val = Integer.parseInt(tmp);

					val++;
					tmp = String.valueOf(val);

					fileName = fileName.substring(0, idx + 1) + tmp;
				} else {
					fileName += ".1";
				}

				File file = new File(fileName);
				if (!file.exists()) {
					break;
				}
			} //end for
		} else
			fileName += ".1";

		return fileName;
	}
}
