/*
 * Opens the add-rule dialog, prefilled from the trap selected in the application's trap table, and
 * then saves the rule it returns. With a valid selected row it builds a Rule whose Conditions hold
 * the trap OID and, when known, the trap's source IP. An SNMPv1 trap is converted to v2 form to
 * get its OID. With no selection, the dialog gets a null rule. The rule is read from the dialog
 * after setVisible returns, and a null result ends the action without calling RuleDao.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.rules.AddRuleDialog;
import com.fenbetix.app.mibbrowser.rules.Conditions;
import com.fenbetix.app.mibbrowser.rules.Rule;
import com.fenbetix.app.mibbrowser.rules.RuleDao;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTable;

///////////////////////////////////////////////////////////////////////////
// Listeners
class TrapRuleCreateListener
        implements ActionListener

{
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        boolean isShowing = MainFrame.flowFlag;

        JTable vJtable = AppContext.getTable();
        // getSelectedRow returns -1 when no row is selected, so the range check below skips the
        // prefill and the dialog starts from a null rule.
        int v = vJtable.getSelectedRow();
        TrapTableModel vTrapTableModel = (TrapTableModel) vJtable.getModel();

        Rule vRule = null;

        if ((isShowing || v >= 0) && v < vTrapTableModel.getRowCount())
        {
            TrapEntry vTrap = vTrapTableModel.getTrap(v);
            vRule = new Rule();
            Conditions vConditions = new Conditions();
            Options optionsTrap = vTrap.getTrap();
            String vTrapOid = null;
            // A v2 trap supplies snmpTrapOID directly; any other trap is cast to SnmpV1Trap, and
            // its OID is read from the converted v2 form, so a trap of another type throws
            // ClassCastException.
            if (!isShowing && optionsTrap instanceof TrapV2PDU)
            {
                vTrapOid = ((TrapV2PDU) optionsTrap).getSnmpTrapOID().toString();
            } else
            {
                vTrapOid = ((SnmpV1Trap) optionsTrap).toV2Trap().getSnmpTrapOID().toString();
            }

            vConditions.setTrapOID(vTrapOid);

            Vector<String> vVector = new Vector<String>();

            if (!isShowing)
            {
                // Source IPs are set only when the trap has an address, so for a trap without one
                // that condition stays unset.
                if (vTrap.getIpAddress() != null)
                {
                    vVector.add(vTrap.getIpAddress());
                    vConditions.setSourceIPs(vVector);
                }
            } else
            {
                vConditions.setSourceIPs(vVector);
            }

            vRule.setConditions(vConditions);
        }

        // The main frame is the parent; vRule is null when no trap row was selected.
        AddRuleDialog vAddRuleDialog = new AddRuleDialog(MainFrame.getFrame(), vRule);
        vAddRuleDialog.setSize(780, 600);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), vAddRuleDialog);
        vAddRuleDialog.setVisible(true);

        Rule mRule = vAddRuleDialog.getRule();
        if (!isShowing && mRule == null)
        {
            return;
        }
        RuleDao.saveRule(mRule);
    }

    TrapRuleCreateListener(RulesPanel rulespanel)
    {
        owner = rulespanel;
    }

    final RulesPanel owner;
}
