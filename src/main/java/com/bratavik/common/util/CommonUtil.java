package com.bratavik.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers shared by the client, server and web tier: the date format of shown times, sorting of
 * names without regard to case, and the names of SNMP value types.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /** A new format for shown date and time values (formats are not thread-safe). */
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** Sorts a list by the text of its items, ignoring case. */
    public static void sortIgnoreCase(List list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator() {
            public int compare(Object a, Object b) {
                return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
            }
        });
    }

    /** The name of an SNMP value type from its BER tag. */
    public static String getTypeString(int type) {
        switch (type & 0xff) {
            case 0x02: return "INTEGER";
            case 0x04: return "OCTET STRING";
            case 0x05: return "NULL";
            case 0x06: return "OBJECT IDENTIFIER";
            case 0x40: return "IpAddress";
            case 0x41: return "Counter32";
            case 0x42: return "Gauge32";
            case 0x43: return "TimeTicks";
            case 0x44: return "Opaque";
            case 0x46: return "Counter64";
            case 0x80: return "noSuchObject";
            case 0x81: return "noSuchInstance";
            case 0x82: return "endOfMibView";
            default: return "Unknown";
        }
    }
}
