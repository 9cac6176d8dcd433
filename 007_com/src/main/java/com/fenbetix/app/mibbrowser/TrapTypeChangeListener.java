/*
 * Reconfigures the trap editor panel when the trap version or generic type changes. It copies both
 * selections into the panel and resets the community fields to visible. It then sets up the fields
 * either for SNMPv1 or for the later versions with the snmpTrapOid layout, and finally enables the
 * inform fields only for SNMPv2 Inform. All state lives in the FormatterPanel, including the
 * static defaults it reads.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeChangeListener implements ActionListener {
    final FormatterPanel trapPanel;

    TrapTypeChangeListener( FormatterPanel trapPanel ) {
        this.trapPanel = trapPanel;
    }

    public void actionPerformed( ActionEvent arg0 ) {
        // Copy of MainFrame.controlFlag. The break and return below that keep the version branches
        // apart are taken only when it is zero.
        int x = MainFrame.controlFlag;
        trapPanel.selectedVersion = ( String ) trapPanel.versionCombo
                .getSelectedItem();
        trapPanel.selectedIndex = trapPanel.genericCombo.getSelectedIndex();

        trapPanel.communityLabel.setVisible( true );
        trapPanel.communityInput.setVisible( true );
        trapPanel.v3Panel.setVisible( false );

        // Labeled block: the v1 branch leaves it with break, so the snmpTrapOid setup after it is
        // skipped.
        versionFields:
        {
        if( trapPanel.selectedVersion.equals( "SNMPv1 Trap" ) ) {
            if( trapPanel.trapOid != null
                    && trapPanel.trapOid.trim().length() > 0
                    && !trapPanel.trapOid.equals( "" ) ) {
                // A non-blank trapOid clears the static defaultGeneric shared by every panel, so
                // the v1 trap OID field below starts empty.
                FormatterPanel.defaultGeneric = "";
            }
            trapPanel.trapOidField.setText( trapPanel.defaultGeneric );
            trapPanel.enterpriseField
                    .setText( trapPanel.defaultEnterprise );
            trapPanel.specificSpinner.setValue( new Integer(
                    trapPanel.defaultSpecific ) );

            // With no generic type chosen (index -1), the combo is set to index 6.
            if( trapPanel.selectedIndex < 0 ) {
                trapPanel.selectedIndex = 6;
                trapPanel.genericCombo
                        .setSelectedIndex( trapPanel.selectedIndex );
            }
            // Only index 6 enables the specific-type button and spinner.
            if( trapPanel.selectedIndex == 6 ) {
                trapPanel.specificButton.setEnabled( true );
                trapPanel.specificSpinner.setEditable( true );
                if( x != 0 ) {
                    trapPanel.specificButton.setEnabled( false );
                    trapPanel.specificSpinner.setEditable( false );
                }
            }
            else {
                trapPanel.specificButton.setEnabled( false );
                trapPanel.specificSpinner.setEditable( false );
            }

            trapPanel.genericCombo.setEditable( false );
            trapPanel.enterpriseField.setEnabled( true );
            trapPanel.trapOidField.setEditable( true );

            trapPanel.typeLabel.setText( AppUtils.getMessage("Generic") + ":" );
            trapPanel.timeLabel
                    .setText( AppUtils.getMessage("Timestamp (sec.)") + ":" );
            if( x == 0 )
                break versionFields;
        }
        // For non-v1 versions, the enterprise field shows the default snmpTrapOid, and the trap
        // OID field stays read-only unless index 6 is selected.
        trapPanel.enterpriseField.setText( FormatterPanel.defaultSnmpTrapOid );
        trapPanel.specificButton.setEnabled( false );
        trapPanel.trapOidField.setEditable( false );
        trapPanel.specificSpinner.setEditable( false );
        trapPanel.typeLabel.setText( AppUtils.getMessage("snmpTrapOid")
                + ":" );
        trapPanel.timeLabel.setText( AppUtils
                .getMessage("sysUpTime (sec.)") + ":" );
        if( trapPanel.selectedIndex == 6 ) {
            trapPanel.trapOidField.setEditable( true );
        }
        trapPanel.trapOidField.setText( trapPanel.trapOid );
        trapPanel.specificSpinner.setValue( new Integer( "0" ) );

        // SNMPv3 swaps the community input for the v3 panel.
        if( trapPanel.selectedVersion.equals( "SNMPv3 Trap" ) ) {
            trapPanel.communityLabel.setVisible( false );
            trapPanel.communityInput.setVisible( false );
            trapPanel.v3Panel.setVisible( true );
        }
        }
        // The inform fields are enabled only for SNMPv2 Inform; every other version falls through
        // to disable them.
        if( trapPanel.selectedVersion.equals( "SNMPv2 Inform" ) ) {
            trapPanel.informOidField.setEditable( true );
            trapPanel.informNameField.setEditable( true );
            trapPanel.informLabel.setEnabled( true );
            trapPanel.informField.setEnabled( true );
            if( x == 0 )
                return;
        }
        trapPanel.informLabel.setEnabled( false );
        trapPanel.informField.setEnabled( false );
        trapPanel.informOidField.setEditable( false );
        trapPanel.informNameField.setEditable( false );
    }

}
