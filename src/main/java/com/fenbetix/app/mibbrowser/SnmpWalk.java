/*
 * Command-line walk tool. It parses options, opens an SnmpSession to the given host, and walks the
 * subtree under the first OID, with this object receiving each response. handleMsg prints each
 * binding until the agent reports the end of the view, then closes the session. A non-zero error
 * status or a failed SNMPv3 authentication prints a message instead.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.CommandLineOptions;

import java.io.IOException;

/**
 * The implementation of the snmpwalk command-line tool.
 */
public class SnmpWalk extends SnmpCommand implements MessageHandler {

  public static void main(String[] args) {
    SnmpWalk walk = new SnmpWalk();
    walk.parseOptions(args, "snmpwalk");
    walk.run();
  }

  private void run() {
    try {
      SnmpSession session = new SnmpSession(_host, _port, _community, _community, _version);
      boolean bPro = MainFrame.isPro;
      if (!bPro) {
        if (_isSnmpV3) {
          // SNMPv3 user, protocols, passwords and context are applied only when the options
          // selected version 3; the last argument is passed as null.
          session.setV3Params(_user, _authProtocol, _authPassword, _privProtocol, _privPassword, _context, null);
        }
        
        // Only the first OID from the command line is walked; run does not use any further OIDs.
        session.snmpWalk(_oids[0], this);
        session.close();
      }
    } catch (SnmpTimeoutException ite) {
      System.out.println("time out");
    } catch (IOException e) {
      System.out.println(e);
      e.printStackTrace();
    }

  }

  public void handleMsg(Object o, SubagentEventInfo msg) {
    boolean bPro = MainFrame.isPro;
    // Messages that are not an SnmpPdu are dropped without output.
    if (!(msg instanceof SnmpPdu)) {
      return;
    }
    SnmpPdu pdu = (SnmpPdu) msg;
    int error = pdu.getErrorStatus();
    if (!bPro) {
      if (error != 0) {
        System.out.println("Error: " + pdu.getErrorStatusString());
        return;
      }

      // error is reused as a 0/1 flag, first for authentication failure and then for hasMore, so a
      // non-zero value at the end means there is another binding to print.
      error = pdu.isSnmpV3AuthenticationFailed() ? 1 : 0;
      if (error != 0) {
        System.out.println("Authentication failed");
        return;
      }

      error = pdu.hasMore() ? 1 : 0;
    }

    boolean hasMore = error != 0;
    if (hasMore) {
      print(pdu);
    } else {
      System.out.println("<End of MIB View Reached>");
      // close the session.
      SnmpSession session = (SnmpSession) o;
      session.close();
    }
  }

  @Override
  protected void printExample(String cmd) {
    System.out.println(cmd + " localhost .1.3.6.1.2.1.1.3.0");
    System.out.println(cmd + " localhost -v 3 -u newUser -A abc12345 -X abc12345 .1.3");
  }

  @Override
  protected CommandLineOptions newParseArgumentsInstance(String[] args) {
    return new CommandLineOptions(args, "?ho", "utvaAXxcpmnr");
  }
}
