package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenbetix.server.EnterpriseServerFixture;
import com.fenbetix.server.ExpressionRemoveMessage;
import com.fenbetix.server.ExpressionUpdateMessage;
import com.fenbetix.server.PollRemoveMessage;
import com.fenbetix.server.PollUpdateMessage;
import com.fenbetix.util.AgentProperties;

/**
 * The main window's requests to the Enterprise server, sent with the client's own classes over its
 * connection, answered by the server begun behind its licence wait.
 */
class EnterpriseClientTest
{
    static ServerConnection client;

    @BeforeAll
    static void start() throws Exception
    {
        client = EnterpriseServerFixture.start();
    }

    @Test
    void pollsAndExpressionsAreStoredRetrievedAndRemoved() throws Exception
    {
        PollingGroup poll = new PollingGroup("ifPoll", 10, new ArrayList<>(List.of(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"))));
        poll.addVar(new OidOperation("ifNumber", ".1.3.6.1.2.1.2.1.0", 0));
        client.send(new PollUpdateMessage(poll));
        ExpressionEntry expr = new ExpressionEntry("ifTwice", "n * 2", "");
        expr.setVars(new Vector<>(List.of(new Vector<>(List.of("n", ".1.3.6.1.2.1.2.1.0")))));
        client.send(new ExpressionUpdateMessage(false, expr));

        ExpressionPollRegistry.resetPolls();
        ExpressionPollRegistry.resetExpressions();
        assertEquals("ifPoll", ExpressionPollRegistry.getPolls().get(0).getName());
        assertEquals("ifNumber", ExpressionPollRegistry.getPolls().get(0).getVars().get(0).name);
        assertEquals("n * 2", ExpressionPollRegistry.getExpressions().get(0).getExpression());

        client.send(new PollRemoveMessage("ifPoll"));
        client.send(new ExpressionRemoveMessage("ifTwice"));
        client.send(new PollRemoveMessage("ifPoll")); // refused (no such poll): the connection stays
        ExpressionPollRegistry.resetPolls();
        ExpressionPollRegistry.resetExpressions();
        assertEquals(List.of(), ExpressionPollRegistry.getPolls());
        assertEquals(List.of(), ExpressionPollRegistry.getExpressions());
        assertTrue(client.isConnected());
    }
}
