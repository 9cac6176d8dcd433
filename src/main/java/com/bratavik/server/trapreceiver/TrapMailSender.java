package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.MessageUtil;
import com.bratavik.common.trapreceiver.TrapObject;

/**
 * Trap text as the server sends it out (mails, web pages).
 */
public class TrapMailSender {

    /**
     * Turns a performance monitor's alarm trap (specific 1000 to 1002) into readable text in place:
     * its trap OID and variable names translated, the message built from the variables. additional
     * names the monitor's threshold kind ("CONTENT_MATCH" for content thresholds) and may be null.
     * Other traps are left as they are.
     */
    public static void setPerformanceText(TrapObject trap, String additional) {
        if (trap != null) {
            MessageUtil.setPerformanceText(trap, true, additional);
        }
    }
}
