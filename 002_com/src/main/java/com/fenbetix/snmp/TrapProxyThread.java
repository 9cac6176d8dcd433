/*
 * Listens for SNMP traps on one UDP port and forwards each one through ConfigProvider using the
 * given MibConfig. run() checks a port map shared by every instance, so a second thread for a port
 * already in the map returns without listening. Otherwise it opens a TrapReceiver, adds this
 * object as its listener and blocks in waitForTrap. Each trap then arrives in handleMsg: type -92
 * goes to sendV1Trap, -89 to sendV2Trap, and other types are dropped. Exceptions are logged.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.IntHashtable;

class TrapProxyThread extends Thread implements MessageHandler {

    static IntHashtable _portMap = new IntHashtable();


    int _port;
    MibConfig _config;
    ConfigProvider _agent;

    public TrapProxyThread(int port, ConfigProvider agent, MibConfig config) {
        _agent = agent;
        _port = port;
        _config = config;
    }

    @Override
    public void handleMsg(Object obj, SubagentEventInfo msg) {

        try {

            // The message is built into a string only when the level is 0.
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug(
                        "TrapProxy received a trap:\n" + msg);
            }
            if (((SnmpValue) msg).getType() == -92) {
                ConfigProvider.sendV1Trap((V1Trap) msg, _config);
                return;
            }

            if (((SnmpValue) msg).getType() == -89) // a V2 trap has been received.
            {
                ConfigProvider.sendV2Trap((SetRequestPdu) msg, _config);
            }
        } catch (Exception e) {
            Logger2.error(e);

        }
    }

    @Override
    public void run() {
        try {
            if (_portMap.get(_port) != null) {
                // this port is already handled.
                return;
            }
            TrapReceiver trapReceiver = new TrapReceiver(_port);

            // The port is marked only after the receiver is built, so a port whose receiver could
            // not be opened can be tried again.
            _portMap.put(_port, "" + _port);
            trapReceiver.addListener(this);
            trapReceiver.waitForTrap();

        } catch (Exception e) {
            Logger2.error(e);
        }
    }

}
