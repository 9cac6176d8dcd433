package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.Notification2;

/**
 * The trap table's Ack column shows whether a trap has been acknowledged.
 */
class TrapTableModelTest
{
    @Test
    void ackColumnShowsTheAcknowledgedTraps()
    {
        TrapTableModel model = new TrapTableModel();
        TrapEntry first = new TrapEntry(new Notification2(100, new Oid(".1.3.6.1.6.3.1.1.5.3")));
        first.setTrapId(7);
        TrapEntry second = new TrapEntry(new Notification2(200, new Oid(".1.3.6.1.6.3.1.1.5.4")));
        second.setTrapId(8);
        model.addNewTrap(first);
        model.addNewTrap(second);

        model.applyTrapAction("ACK", new int[] {7});

        // The newest entry is row 0.
        assertEquals(Boolean.FALSE, model.getValueAt(0, 4));
        assertEquals(Boolean.TRUE, model.getValueAt(1, 4));

        model.applyTrapAction("UNACK", new int[] {7});
        assertEquals(Boolean.FALSE, model.getValueAt(1, 4));
    }
}
