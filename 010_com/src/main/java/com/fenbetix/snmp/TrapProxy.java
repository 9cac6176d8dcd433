/*
 * Listens for traps on one port and forwards each one through AgentConfig with _config. run()
 * skips a port already recorded in the shared _portMap, registers this proxy as listener on a
 * TrapReceiver, and blocks in waitForTrap(). handleMsg() sends type -92 as a v1 trap and type -89
 * as a v2 trap, drops other types and logs any exception.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.TrapListener;
import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.Logger2;

class TrapProxy extends Thread implements TrapListener {
    /**
     * Static, so ports recorded here are shared by every proxy in the process.
     */
    static IntHashtable _portMap = new IntHashtable();
    int _port;
    AgentConfig _agent;
    ConfigSettings _config;

    public TrapProxy(int port, AgentConfig agent, ConfigSettings config) {
        _agent = agent;
        _port = port;
        _config = config;
    }

    @Override
    public void handleMsg(Object trapSource, SubagentEventInfo trap) {
        Logger2[] sentinel = PduBase.getSentinel();
        try {
            try {
                // The trap text is built only when getLevelInt() returns 0.
                if (Logger2.getLevelInt() == 0) {
                    Logger2.debug("TrapProxy received a trap:\n" + trap);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            // The event object must also be an SnmpValue, else the cast throws and the error is
            // logged.
            SnmpValue sn = (SnmpValue)trap;
            int type = sn.getType();
            int expected = -92;
            if (sentinel != null) {
                if (type == expected) {
                    AgentConfig.sendV1Trap((V1TrapPdu)sn, _config);
                    return;
                }
                type = sn.getType();
                expected = -89;
            }
            if (type == expected) {
                AgentConfig.sendV2Trap((SnmpPdu2)sn, _config);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void run() {
        try {
            if (_portMap.get(_port) != null) {
                return;
            }
            // The port is recorded only after the receiver is created, so a failing TrapReceiver
            // constructor leaves the port free for a later proxy.
            TrapReceiver tr = new TrapReceiver(_port);
            _portMap.put(_port, _port + "");
            tr.addListener(this);
            tr.waitForTrap();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
