package com.bratavik.common.model;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.Serializable;

/**
 * Builds the text an SnmpOidAction puts in place of a binding's value from an OID (the binding's
 * name or its OID value). The composition is the text to build, in which $n stands for the n-th
 * sub-identifier of the OID (1 is the first; $-1 the last, $-4 the fourth from the end), so
 * "$-4.$-3.$-2.$-1" gives the IP address a routing table row's index ends with. A place the OID
 * does not have is left empty.
 */
public class ProcessValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _composition;

    public ProcessValue(String composition) {
        _composition = composition;
    }

    public String process(SnmpOID oid) {
        StringBuffer sb = new StringBuffer();
        int n = _composition.length();
        for (int i = 0; i < n; i++) {
            char c = _composition.charAt(i);
            int j = i + 1;
            if (c == '$' && j < n && (_composition.charAt(j) == '-' || Character.isDigit(_composition.charAt(j)))) {
                int start = j;
                if (_composition.charAt(j) == '-') {
                    j++;
                }
                while (j < n && Character.isDigit(_composition.charAt(j))) {
                    j++;
                }
                String number = _composition.substring(start, j);
                if (number.equals("-")) {
                    sb.append(c);
                    continue;
                }
                int place = Integer.parseInt(number);
                int index = place < 0 ? oid.getLength() + place : place - 1;
                if (place != 0 && index >= 0 && index < oid.getLength()) {
                    sb.append(oid.get(index));
                }
                i = j - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
