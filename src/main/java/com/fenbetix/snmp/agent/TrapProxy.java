/*
 * Relays traps received on a local port through the agent. run opens a TrapListener on _port,
 * registers this object as its handler and blocks waiting for traps. handleMsg casts each message
 * to SnmpValue and passes it, by PDU type, to the agent's sendV1Trap or sendV2Trap together with
 * this proxy's AgentConfig. The static _portMap is shared by all instances and records ports
 * already claimed, so a second proxy on the same port returns at once.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.Logger2;

class TrapProxy extends Thread implements MessageHandler {
    int _port;
    AgentConfig _config;
    static IntHashtable _portMap = new IntHashtable();
    SnmpAgent _agent;

    public TrapProxy(int port, SnmpAgent agent, AgentConfig config) {
        _agent  = agent;
        _port   = port;
        _config = config;
    }

    public void handleMsg(Object source, SubagentEventInfo msg_) {
        boolean disabled = PduBase.isDisabled();
        try {
            // The message is turned into text only at debug level, which avoids building the
            // string otherwise.
            if(Logger2.getLevelInt() == 0) {
                Logger2.debug("TrapProxy received a trap:\n" + msg_);
            }
            SnmpValue val = (SnmpValue)msg_;

            int type = val.getType();
            if (!disabled && type == -92) {
                // V1 TRAP received
                SnmpV1Trap v1Trap = (SnmpV1Trap)val;
                _agent.sendV1Trap(v1Trap, _config);
            }
            else if (disabled ? type == -92 : val.getType() == -89) {
                // V2 TRAP received
                Notification2 notification = (Notification2)val;
                _agent.sendV2Trap(notification, _config);
            }
        }
        catch (Exception e) {
           // Errors are logged and not rethrown, so one bad message does not escape to the
           // listener.
           Logger2.error(e);
        }
    }

    public void run() {
        try {
            // Check if this port has been ocuppied
            if(_portMap.get(_port) != null) {
                return;
            }
            TrapListener trecv = new TrapListener(_port);
            // The port is recorded only after the listener is created, so a port that fails to
            // open can be tried again.
            _portMap.put(_port, ""+_port);
            trecv.addListener(this);
            trecv.waitForTrap(); // Wait for trap
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }
}
