/*
 * Reacts to a change of generic trap type in the trap-sending TablePanel by enabling or locking
 * its OID, specific-code field and specific button. It reads the trap kind ("SNMPv1 Trap" or
 * another kind) and the selected generic type from TablePanel's static state, updating that state
 * from the combo first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeChangeListener
        implements ActionListener
{
    TrapTypeChangeListener(TablePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean isV1Trap = true;

        // Only the exact string "SNMPv1 Trap" counts as v1; every other trap type is handled as v2
        // or later.
        if (TablePanel.getTrapType().equals("SNMPv1 Trap"))
        {
            isV1Trap = true;
        }
        else
        {
            isV1Trap = false;
        }

        // The combo's selected index is stored as the generic type number, so the combo items must
        // be ordered by generic code, starting at 0.
        TablePanel.setGenericType(TablePanel.getGenericTypeCombo(panel).getSelectedIndex());
        int genericType = TablePanel.getGenericType();
        // generic type 6 is enterpriseSpecific
        if (!MainFrame.flowFlag &&
                genericType == 6)
        {

            // For an enterprise-specific v1 trap the specific code becomes editable; for other
            // trap kinds the OID field is unlocked.
            if (isV1Trap)
            {

                TablePanel.getSpecificField(panel).setEditable(true);
                TablePanel.getSpecificButton(panel).setEnabled(true);
            }
            else
            {
                TablePanel.getOidField(panel).setEditable(true);
            }
        }
        else
        {
            // With flowFlag false, a trap that is not v1 and not enterprise-specific has its OID
            // field cleared and locked, and the specific controls are disabled for every trap
            // kind.
            if (MainFrame.flowFlag ? genericType == 0 : !isV1Trap)
            {
                TablePanel.getOidField(panel).setText("");
                TablePanel.getOidField(panel).setEditable(false);
            }

            TablePanel.getSpecificField(panel).setEditable(false);
            TablePanel.getSpecificButton(panel).setEnabled(false);
        }

        // This runs last, so a v1 trap keeps an editable OID field even after the branches above.
        if (isV1Trap)
        {
            TablePanel.getOidField(panel).setEditable(true);
        }
    }

    final TablePanel panel;
}
