package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenbetix.app.mibbrowser.trap.Rule;
import com.fenbetix.app.mibbrowser.trap.RuleActions;
import com.fenbetix.app.mibbrowser.trap.RuleStore;
import com.fenbetix.app.mibbrowser.trap.TrapFilter2;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.TrapV2PDU;

/**
 * Trap rules are kept in the database and applied to received traps: a rule with the ignore action
 * drops the traps it matches, another sets the severity and description of its traps.
 */
class TrapRulesTest
{
    @Test
    void storedRulesIgnoreOrMarkTheTrapsTheyMatch() throws Exception
    {
        MainFrame.loadConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        config.setGeneral("16264", "", 162, "public", "false", "false", "false", "", 2, "", "All");
        String linkDown = new Oid(".1.3.6.1.6.3.1.1.5.3").toString();
        String linkUp = new Oid(".1.3.6.1.6.3.1.1.5.4").toString();
        int ignore = RuleStore.saveRule(rule("drop link down", linkDown, true, Rule.LOW_INT));
        int mark = RuleStore.saveRule(rule("port came up", linkUp, false, Rule.HIGH_INT));
        TrapTableModel model = new TrapTableModel();
        TrapReceiver receiver = new TrapReceiver(config, new VarBindTranslator(model, false), null);
        assertTrue(receiver.bind());
        receiver.start();
        List<TrapEntry> entries = new ArrayList<>();
        try {
            Thread.sleep(1000);
            TrapReceiverTest.send("127.0.0.1:16264", ".1.3.6.1.6.3.1.1.5.3");
            TrapReceiverTest.send("127.0.0.1:16264", ".1.3.6.1.6.3.1.1.5.4");
            Thread.sleep(1500);
            for (Object o : model.getReceivedTrapsCollection())
                entries.add((TrapEntry) o);
        } finally {
            receiver.close();
            RuleStore.removeRuleByIDArray(new int[] {ignore, mark});
        }
        assertEquals(1, entries.size(), entries.toString());
        assertEquals(linkUp, ((TrapV2PDU) entries.get(0).getTrap()).getSnmpTrapOID().toString());
        assertEquals(Rule.HIGH_INT, entries.get(0).getSeverity());
        assertEquals("port came up", entries.get(0).getDescription());
    }

    private static Rule rule(String name, String trapOid, boolean ignoreIt, int severity)
    {
        Rule rule = new Rule();
        rule.setName(name);
        rule.setDescription(name);
        rule.setSeverity(severity);
        TrapFilter2 conditions = new TrapFilter2();
        conditions.setTrapOID(trapOid);
        rule.setConditions(conditions);
        RuleActions actions = new RuleActions();
        actions.setIgnoreIt(ignoreIt);
        rule.setActions(actions);
        return rule;
    }
}
