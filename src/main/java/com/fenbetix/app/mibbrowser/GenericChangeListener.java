package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts to a new choice in the generic-trap box by storing its index in TrapSender._generic and
 * then enabling, clearing or locking the specific and enterprise fields to match.
 */
class GenericChangeListener implements ActionListener {
    final TrapSender sender;

    GenericChangeListener(TrapSender sender) {
        this.sender = sender;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean isV1 = TrapSender._trapType.equals("SNMPv1 Trap");

        String[] _global224 = BuildFlags.getCachedStrings();

        TrapSender._generic = sender._genericBox.getSelectedIndex();

        // Index 6 unlocks the specific code for SNMPv1 and the enterprise OID for other types.
        // With a null flag, any other index resets specific to 0 and disables it, and for non-v1
        // types it also clears and locks the enterprise text.
        if (_global224 == null && TrapSender._generic == 6) {
            if (isV1) {
                sender._specificText.setEnabled(true);
                sender._specificLabel.setEnabled(true);
            } else {
                sender._enterpriseText.setEditable(true);
            }
        } else {
            // the flagged path tests the generic index instead of the trap version
            boolean clearEnterprise = _global224 == null ? !isV1 : TrapSender._generic == 0;
            if (clearEnterprise) {
                sender._enterpriseText.setText("");
                sender._enterpriseText.setEditable(false);
            }
            sender._specificText.setText("0");
            sender._specificText.setEnabled(false);
            sender._specificLabel.setEnabled(false);
        }

        // For SNMPv1 the enterprise text is made editable again last, overriding any lock set
        // above.
        if (isV1) {
            sender._enterpriseText.setEditable(true);
        }
    }

}
