/*
 * Serializable holder that groups a base OID, a count, a label and an entry list with an owning
 * Clock.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

class NodeInfo implements Serializable
{
    NodeInfo(Clock parent)
    {
    	owner = parent;
        entries = new ArrayList();
    }
    
    SnmpOID baseOid;
    int count;
    ArrayList entries;
    String label;
    final Clock owner;
}
