/*
 * Action that hands its MibExpression to a started SnmpQueryWorker. The class also holds a static
 * helper that runs one SNMP request in the calling thread and returns the result rows as a list of
 * ResultEntry objects.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

class SnmpQueryAction extends AbstractAction implements ActionListener
{
    MibExpression _expression;
    public static final long MAX_COUNTER64 = StringUtils.parseUnsignedLong("18446744073709551615");
    /**
     * This is 2^32 - 1, the largest unsigned 32-bit counter; the L suffix is required because the
     * value exceeds Integer.MAX_VALUE.
     */
    public static final long MAX_COUNTER32 = 4294967295L;

    public SnmpQueryAction(MibExpression expression)
    {
        _expression = expression;
    }

    public void actionPerformed(ActionEvent ev)
    {
        new SnmpQueryWorker(this).start();
    }

    static List snmpOp(String address, List varBinds, AgentProperties devices)
    {
        String[] states = RuntimeState.getState();
        List ret = new ArrayList();
        SnmpQueryThread sqt = new SnmpQueryThread(
                MainFrame.getFrame(), address, MainFrame.getConfig(),
                devices, varBinds);
        ResultTableModel model = new ResultTableModel();
        sqt.setModel(model);
        // run() is called directly, so the query executes in the caller's thread and has filled
        // the model before the rows are read below.
        sqt.run();
        int vbRowCount = model.getRowCount();
        for (int i = 0; i < vbRowCount; i++)
        {
            ResultEntry entry = (ResultEntry) model.getValueAt(i, 0);
            if (states != null)
                return ret;
            ret.add(entry);
        }
        return ret;
    }
}
