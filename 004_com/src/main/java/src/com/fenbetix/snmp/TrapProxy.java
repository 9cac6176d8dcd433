/*
 * Listens for traps on one port and re-sends each received PDU through the agent settings. run()
 * opens a TrapListener on _port unless another proxy already recorded that port in the static
 * _portMap, registers this object as its handler and blocks in waitForTrap(). Each message then
 * reaches handleMsg(), which sends it on with _config by its PDU type.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.Logger2;

class TrapProxy extends Thread implements MessageHandler
{
    /**
     * Shared by every proxy, keyed by port number.
     */
    static IntHashtable _portMap = new IntHashtable();
    int _port;
    MibConfig _config;
    AgentConfig _agent;

    public TrapProxy(int port, AgentConfig agent, MibConfig config)
    {
        _agent = agent;
        _port = port;
        _config = config;
    }

    public void handleMsg(Object sender, SubagentEventInfo retrievedValue)
    {
        try{
            // The trap's text is built only when the logger level is 0.
            if(Logger2.getLevelInt() == 0)
            {
                Logger2.debug("TrapProxy received a trap:\n" + retrievedValue);
            }
            SnmpValue pdu = (SnmpValue) retrievedValue;
            int type = pdu.getType();
            // -89 and -92 are the PDU tags 0xA7 (SNMPv2 trap) and 0xA4 (SNMPv1 trap)
            if(type == -89)
            {
                Notification2 trap = (Notification2) pdu;

                AgentConfig.sendV2Trap(trap, _config);
            }
            else if(type == -92)
            {
                SnmpV1Trap v1Trap = (SnmpV1Trap) pdu;
                // Unlike v2 traps, v1 traps are sent through this proxy's own agent.
                _agent.sendV1Trap(v1Trap, _config);
            }
        }
        catch(Exception e)
        {
            // Failures, including a cast that does not match the PDU's class, are logged and that
            // message is dropped.
            Logger2.error(e);
        }
    }

    public void run()
    {
        try
        {
            if(_portMap.get(_port) != null){
                return;
            }
            TrapListener listener = new TrapListener(_port);
            // Recorded only after the listener is built, so a port whose listener failed stays
            // unrecorded.
            _portMap.put(_port, "" + _port);
            listener.addListener(this);

            listener.waitForTrap();
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }
}
