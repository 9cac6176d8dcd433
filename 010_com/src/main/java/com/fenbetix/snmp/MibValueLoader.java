package com.fenbetix.snmp;

import com.fenbetix.util.MibNodeBase;
import com.fenbetix.util.NodeHandler;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 *
 * if there are mib values in the configuration file, 
 * this class is used to read those values
 *
 */
class MibValueLoader implements NodeHandler
{
        Map prop;
        Map origianlKeys;//upper case key -> original key
        final ConfigSettings configSettings;
        
        /**
         * Keys are upper-cased so lookups ignore case. Keys that differ only in case collapse into
         * one entry, and the last one iterated wins. Values must be Strings.
         */
        MibValueLoader(ConfigSettings configSettings,Map mv)
        {
                this.configSettings = configSettings;
        origianlKeys = new Properties();
                Properties prop0 = new Properties();
                for(Iterator ite = mv.entrySet().iterator();ite.hasNext();){
                        Map.Entry me = (Map.Entry)ite.next();
            String key = (String)me.getKey();
            String upperCaseKey = key.toUpperCase();
                        prop0.put(upperCaseKey, me.getValue());
            origianlKeys.put(upperCaseKey, key);
                }
        prop = prop0;
        }

        @Override
        public void handleNode(MibNodeBase mnb)
        {
                // Every node passed in must be a MibLeafNode, or the cast throws.
                MibLeafNode ln = (MibLeafNode)mnb;
        //only scalar nodes and leaf nodes in a table are handled
        if (!ln.isScalarNode() && !ln.isTableLeafNode())
            return;
                MibLeafNode ref = (MibLeafNode)ln.getParent();
        
        //keys are compared in upper case
        String key = (ref.getMibNodeName()+"."+ln.getMibNodeName()).
                toUpperCase();
        
                String value = (String)prop.get(key);
                if (value!=null) {
                        // A scalar carries its own syntax; a table leaf takes the syntax of its
                        // parent.
                        int syntax = ln.isScalarNode()?((MibNode)ln).getRealSyntaxType():((MibNode)ln.getParent()).getRealSyntaxType();
                        SnmpValue sv = com.fenbetix.util.SnmpTypeConverter.
                                toSnmpObject((byte)syntax, value);
            // Three tables are filled: OID to value, OID to the key as written, and that key to
            // the node.
            configSettings._configMibValueTable.put((SnmpOID)ln.getName(), sv);
            //remember the key as it was written in the configuration
            String originalKey = (String)origianlKeys.get(key);
            configSettings._configMibValueTable2.put((SnmpOID)ln.getName(), originalKey);
            configSettings._configMibValueTable3.put(originalKey,ln);
                }
        }
}
