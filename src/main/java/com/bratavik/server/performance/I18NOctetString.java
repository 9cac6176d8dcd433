/*
 * Adapts a Java string to an SNMP octet string value: the text is kept as given, returned
 * unchanged by toString, and encoded to UTF-8 bytes whenever the value is read.
 */
package com.bratavik.server.performance;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.OctetStringValue;

import java.io.UnsupportedEncodingException;

/** 
 * Implement string by Octet string.
 */
class I18NOctetString extends OctetStringValue{
    String text = null;
    public I18NOctetString(String s){
        text = s;
    }
    @Override
    public SnmpDataType copy(){
        return new I18NOctetString(text);
    }
    @Override
    public byte[] getValue(){
        try{
            // Bytes are rebuilt on each call, and non-ASCII characters take several bytes each.
            return text.getBytes("UTF-8");
        }catch(UnsupportedEncodingException e){
            return null;
        }
    }
    @Override
    public String toString(){
        return text;
    }
}
