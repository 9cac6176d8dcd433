package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.TrapObject;

/**
 * The trap receiver's general alarm rule for the map: which traps make their node flash.
 */
public class GeneralPanel {

    private GeneralPanel() {
    }

    /**
     * A trap flashes its node when it is an alarm: not cleared and above normal severity (a
     * normal trap clears its source's alarm instead).
     */
    public static boolean canFlash(TrapObject trap) {
        return !trap.getClearing().booleanValue() && trap.getSeverity() != ITrapConstants.NORMAL;
    }
}
