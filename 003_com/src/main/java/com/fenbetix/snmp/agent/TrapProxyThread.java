/*
 * Listens for traps on one port and forwards each to AgentConfig with this thread's MibConfig.
 * run() opens an SnmpSession2 on the port, registers this object as its listener and blocks in
 * waitForTrap(). Incoming messages then reach handleMsg().
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.session.Event;
import com.fenbetix.session.MessageHandler;

class TrapProxyThread extends Thread implements  MessageHandler {
    /**
     * Static, so shared by every instance: a port found here makes later threads for it return at
     * once.
     */
    static com.fenbetix.util.IntHashtable _portMap = new com.fenbetix.util.IntHashtable();
    int _port;

    AgentConfig _agent;

    MibConfig _config;

    public TrapProxyThread(int port, AgentConfig agent, MibConfig config) {
        _agent = agent;
        _port = port;
        _config = config;
    }

    public void handleMsg(Object source, Event cse) {
        try {
            // Builds the message's string form only when the level is 0.
            if (com.fenbetix.util.Logger2.getLevelInt() == 0) {
                com.fenbetix.util.Logger2.debug("TrapProxy received a trap:\n" + cse);
            }
            SnmpMessage2 msg = (SnmpMessage2)cse;
            // Type -92 is forwarded as a v1 trap and -89 as a v2 trap; other types are ignored.
            if (msg.getType() == -92){
                TrapPdu trap = (TrapPdu)msg;
                AgentConfig.sendV1Trap(trap,_config);

            }  else if (msg.getType() == -89){
                SnmpV2TrapPdu trap = (SnmpV2TrapPdu)msg;
                AgentConfig.sendV2Trap(trap, _config);
            }

        }catch (Exception e) {
            com.fenbetix.util.Logger2.error(e);
         }
    }

    public void run() {
       try {
           if (_portMap.get(_port) != null) {
               return;
           }
           SnmpSession2 ss = new SnmpSession2(_port);
           // Recorded only after the session is created, so a failed construction leaves the port
           // unclaimed.
           _portMap.put(_port, _port + "");
           ss.addListener(this);
           ss.waitForTrap();

       } catch (Exception e) {
           com.fenbetix.util.Logger2.error(e);
       }
    }
}
