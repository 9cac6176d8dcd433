package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.MonitorRecord;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchConstants;
import com.fenbetix.app.mibbrowser.monitor.WatchPanel;
import com.fenbetix.server.ApplyLicense;
import com.fenbetix.server.BlockListService;
import com.fenbetix.server.SecurityConfigMessage;
import com.fenbetix.server.ServerConfigResult;
import com.fenbetix.server.EnterpriseServerFixture;
import com.fenbetix.server.TrapFilterMsg;
import com.fenbetix.server.Message;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.WatchManager;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.MibBrowserUtil;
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
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    @Test
    void watchIsAddedPolledInAlarmAndKeptInItsHistory() throws Exception
    {
        MonitorItem watch = new MonitorItem();
        watch.setName("ifNumber");
        watch.setOid(".1.3.6.1.2.1.2.1.0");
        watch.setThreshold("0");
        watch.setCondition(4); // normal while the value is below 0: in alarm
        watch.setAgentProperties(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"));
        watch.setActions(new Actions());
        int id = WatchItemStore.saveWatchItem(watch);
        assertTrue(id > 0);
        assertTrue(WatchItemStore.getWatchItems().contains(watch));
        new WatchManager(); // the server's watch poller, as NetworkServer.main starts it

        List<MonitorRecord> history = List.of();
        for (int i = 0; i < 50 && history.isEmpty(); i++) {
            Thread.sleep(200);
            history = WatchItemStore.getResults(id, 0, System.currentTimeMillis());
        }
        assertEquals(50, history.get(0).getValueStatusCode());
        WatchItemStore.removeWatchItemByIDArray(new int[] {id});
        assertFalse(WatchItemStore.getWatchItems().contains(watch));
    }

    @Test
    void watchPollerKeepsPollingWhenTheIntervalIsBlank() throws Exception
    {
        java.util.Properties saved = WatchItemStore.doGetProperties();
        java.util.Properties blank = new java.util.Properties();
        blank.setProperty(WatchItemStore.PROP_INTERVAL, "");
        WatchItemStore.doReplaceProperties(blank);
        try {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            new WatchManager();
            Thread poller = null;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if ("WatchPoller".equals(t.getName()) && !before.contains(t))
                    poller = t;
            for (int i = 0; i < 50 && poller != null && poller.isAlive() && poller.getState() != Thread.State.TIMED_WAITING; i++)
                Thread.sleep(100); // one round: the watches collected, then the interval read
            assertTrue(poller != null && poller.isAlive());
        } finally {
            WatchItemStore.doReplaceProperties(saved);
        }
    }

    @Test
    void pollsAndExpressionsAreStoredRetrievedAndRemoved() throws Exception
    {
        storePollAndExpression("ifPoll", "ifTwice");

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

    @Test
    void updateHoldingAClassTheMessageDoesNotCarryIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Object> list = List.of(new ExpressionEntry("ifFile", "n * 2", ""), new File("ifFile"));
        new ExpressionUpdateMessage(false, list).marshall(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertTrue(Message.checkVersion(in)); // the header, as the server's ClientHandler reads it
        Message.unmarshallByte(in);
        in.readInt();
        assertNull(ExpressionUpdateMessage.unmarshall(in));
    }

    @Test
    void receivedTrapReachesTheConnectedClient() throws Exception
    {
        int port = trapPort();
        TrapEntry trap = (TrapEntry) reply((byte) 1, () -> TrapReceiverTest.send("127.0.0.1:" + port, ".1.3.6.1.6.3.1.1.5.3"));
        assertEquals(".1.3.6.1.6.3.1.1.5.3", ((TrapV2PDU) trap.getTrap()).getSnmpTrapOID().toString());
        assertEquals("127.0.0.1", trap.getIpAddress());
    }

    @Test
    void signedInTrapReceiverShowsTheTrapsTheServerForwards() throws Exception
    {
        assertTrue(client.isAuthenticated());
        AppContext.getInstance(null);
        AppContext.startTrapReceiver(); // Tools > Trap Receiver
        for (int i = 0; i < 100 && TrapMenuBar.isStartTrapMenuEnabled(); i++)
            Thread.sleep(100);
        TrapReceiverTest.send("127.0.0.1:" + trapPort(), ".1.3.6.1.6.3.1.1.5.1");
        TrapTableModel table = AppContext.getTrapTableModel();
        for (int i = 0; i < 100 && table.getRowCount() == 0; i++)
            Thread.sleep(100);
        assertEquals(".1.3.6.1.6.3.1.1.5.1", ((TrapV2PDU) table.getTrap(0).getTrap()).getSnmpTrapOID().toString());
    }

    @Test
    void connectToServerAfterAWrongPasswordSignsInAndStaysConnected() throws Exception
    {
        MainFrame.loadConfig(); // Connect saves the settings: the saved ones, not those another test changed
        EnterpriseServerFixture.setPassword("secret");
        try {
            ConnectAction connect = new ConnectAction(new ConnectDialogAction(), new JTextField("127.0.0.1"), new JDialog());
            new Thread(() -> connect.actionPerformed(null)).start();
            assertEquals(List.of("Wrong password.", "Cannot connect and authenticate to the server, which may not be running."), answer("wrong", 2, 10000));
            new Thread(() -> connect.actionPerformed(null)).start();
            assertEquals(List.of("Connected to server."), answer("secret", 1, 10000));
            assertEquals(List.of(), answer(null, 1, 1500)); // nor "Connection ... was lost" of the one it replaced
            assertTrue(client.isAuthenticated());
        } finally {
            EnterpriseServerFixture.setPassword(null);
            if (!client.isAuthenticated()) {
                client.disconnect();
                client.connect();
            }
        }
    }

    @Test
    void menusOfAStartThatSignsInWithAPasswordListTheStoredPollsAndExpressions() throws Exception
    {
        storePollAndExpression("startPoll", "startExpr");
        EnterpriseServerFixture.setPassword("secret");
        client.disconnect();
        ExpressionPollRegistry.resetPolls();
        ExpressionPollRegistry.resetExpressions();
        try {
            JMenu polls = new JMenu(), expressions = new JMenu();
            Thread[] builders = {new PollMenuBuilder(polls), new ExpressionMenuBuilder(expressions)}; // as the start's menus begin them
            for (Thread t : builders)
                t.start();
            Thread.sleep(9000); // the user takes a while to type the password
            answer("secret", 1, 1000);
            for (Thread t : builders)
                t.join(20000);
            assertEquals("startPoll", polls.getItem(0).getText());
            assertEquals("startExpr", expressions.getItem(0).getText());
        } finally {
            EnterpriseServerFixture.setPassword(null);
            client.send(new PollRemoveMessage("startPoll"));
            client.send(new ExpressionRemoveMessage("startExpr"));
            ExpressionPollRegistry.resetPolls();
            ExpressionPollRegistry.resetExpressions();
            if (!client.isAuthenticated()) {
                client.disconnect();
                client.connect();
            }
        }
    }

    @Test
    void modifiedExpressionTheServerRefusesKeepsTheStoredOne() throws Exception
    {
        storePollAndExpression("keepPoll", "keepExpr");
        client.send(new PollRemoveMessage("keepPoll"));
        ExpressionPollRegistry.resetExpressions();
        ExpressionDialog modify = new ExpressionDialog(new JDialog(), ExpressionPollRegistry.getExpressionByName("keepExpr"));
        modify.setDescription("d".repeat(9000)); // over the server's 8,192 characters: the save is refused
        java.lang.reflect.Field ok = ExpressionDialog.class.getDeclaredField("_ok");
        ok.setAccessible(true);
        SwingUtilities.invokeAndWait(((JButton) ok.get(modify))::doClick);
        try {
            ExpressionPollRegistry.resetExpressions();
            assertEquals("n * 2", ExpressionPollRegistry.getExpressionByName("keepExpr").getExpression());
        } finally {
            client.send(new ExpressionRemoveMessage("keepExpr"));
            ExpressionPollRegistry.resetExpressions();
        }
    }

    /** Stores a poll of ifNumber and an expression "n * 2" of it, as Create Poll and Create Expression send them. */
    static void storePollAndExpression(String pollName, String expressionName)
    {
        PollingGroup poll = new PollingGroup(pollName, 10, new ArrayList<>(List.of(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"))));
        poll.addVar(new OidOperation("ifNumber", ".1.3.6.1.2.1.2.1.0", 0));
        client.send(new PollUpdateMessage(poll));
        ExpressionEntry expr = new ExpressionEntry(expressionName, "n * 2", "");
        expr.setVars(new Vector<>(List.of(new Vector<>(List.of("n", ".1.3.6.1.2.1.2.1.0")))));
        client.send(new ExpressionUpdateMessage(false, expr));
    }

    /**
     * Answers the message boxes that open until the count of messages is shown or the time is up:
     * a password prompt with the password, any other closed; the messages shown.
     */
    static List<String> answer(String password, int count, long millis) throws Exception
    {
        List<String> shown = new ArrayList<>();
        Set<Window> seen = new HashSet<>();
        for (long end = System.currentTimeMillis() + millis; shown.size() < count && System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane && seen.add(w)) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    if (!(pane.getMessage() instanceof JPasswordField))
                        shown.add(String.valueOf(pane.getMessage()));
                    SwingUtilities.invokeAndWait(() -> {
                        if (pane.getMessage() instanceof JPasswordField)
                            ((JPasswordField) pane.getMessage()).setText(password);
                        pane.setValue(JOptionPane.OK_OPTION);
                    });
                }
        return shown;
    }

    @Test
    void trapFilterBlockListIsSavedAndApplied() throws Exception
    {
        int port = trapPort();
        try {
            TrapFilterMsg saved = (TrapFilterMsg) reply((byte) 44, () -> client.send(TrapFilterMsg.update("", BlockListService.fromDisplayText("1.3.6.1.6.3.1.1.5.4", true))));
            assertTrue(saved.isSuccess());
            assertEquals(".1.3.6.1.6.3.1.1.5.4", BlockListService.toDisplayText(((TrapFilterMsg) reply((byte) 44, () -> client.send(TrapFilterMsg.request()))).getTrapOids()));
            TrapEntry trap = (TrapEntry) reply((byte) 1, () -> {
                TrapReceiverTest.send("127.0.0.1:" + port, ".1.3.6.1.6.3.1.1.5.4");
                TrapReceiverTest.send("127.0.0.1:" + port, ".1.3.6.1.6.3.1.1.5.3");
            });
            assertEquals(".1.3.6.1.6.3.1.1.5.3", ((TrapV2PDU) trap.getTrap()).getSnmpTrapOID().toString());
            assertFalse(((TrapFilterMsg) reply((byte) 44, () -> client.send(TrapFilterMsg.update("1[", "")))).isSuccess());
        } finally {
            reply((byte) 44, () -> client.send(TrapFilterMsg.update("", "")));
        }
    }

    @Test
    void serverChecksALicenceFileAndReportsItsOwn() throws Exception
    {
        assertEquals("Incorrect license file", reply((byte) 24, () -> client.send(new ApplyLicense("no licence", (byte) 23))));
        assertEquals("The Enterprise server has no valid license.", reply((byte) 26, () -> client.send(new LicenseStatusType(LicenseCheckerFactory.getInstance()))));
    }

    @Test
    void securitySettingsGoOverTheSignedInSession() throws Exception
    {
        assertTrue(client.isAuthenticated());
        ServerConfigResult settings = (ServerConfigResult) reply((byte) 42, () -> client.sendSecurityRequest(SecurityConfigMessage.GET_LOCAL_ONLY,
            SecurityConfigMessage.policyRequest("", "", "", null, false)));
        ServerConfigResult saved = (ServerConfigResult) reply((byte) 42, () -> client.sendSecurityRequest(SecurityConfigMessage.SET_ALLOWED_IPS,
            SecurityConfigMessage.request(settings.revision, "", "", List.of("10.0.0.1"))));
        try {
            assertTrue(saved.success);
            assertEquals(List.of("10.0.0.1"), saved.getAllowedIpAddresses());
            assertEquals("STALE_CONFIGURATION", ((ServerConfigResult) reply((byte) 42, () -> client.sendSecurityRequest(SecurityConfigMessage.SET_ALLOWED_IPS,
                SecurityConfigMessage.request(settings.revision, "", "", List.of())))).code);
        } finally {
            reply((byte) 42, () -> client.sendSecurityRequest(SecurityConfigMessage.SET_ALLOWED_IPS,
                SecurityConfigMessage.request(saved.revision, "", "", settings.getAllowedIpAddresses())));
        }
    }

    @Test
    void serverSendsItsTrapSettings() throws Exception
    {
        assertNotNull(reply((byte) 16, () -> client.sendSimpleMessage((byte) 17)));
        assertTrue(client.isConnected());
    }

    @Test
    void watchExportWithAValueFilterGivesEachRowItsOwnWatchesAgent() throws Exception
    {
        WatchPanel panel = WatchPanel.getInstance();
        for (int id = 9001; id <= 9002; id++) {
            MonitorItem watch = new MonitorItem();
            watch.setID(id);
            watch.setAgentProperties(new AgentProperties("10.0.0." + (id - 9000), 161, 1, "public", "private"));
            panel.addWatchItem(watch, false);
            MonitorRecord record = new MonitorRecord();
            record.setID(id);
            record.setName("w" + id);
            record.setOperation("Get");
            record.setValueStatusCode((byte) (id == 9001 ? 48 : 50));
            WatchPanel.getWatchTableModel().addItem(record);
        }
        WatchPanel.filterNormalValues(15); // warnings only: watch 9002
        panel.waitUntilReady();
        List<String[]> rows = panel.getWatchResultCSVData();
        WatchPanel.filterNormalValues(WatchConstants.SHOW_ALL_VALUES);
        String[] row = rows.stream().filter(r -> r[1].endsWith(":w9002")).findFirst().get();
        assertTrue(row[0].contains("10.0.0.2"), row[0]);
    }

    /** The first port the server's trap receiver listens on, as it reads its settings. */
    static int trapPort()
    {
        return new MibBrowserConfig(MibBrowserUtil.getConfigDirectory() + "/mibbrowser.xml").getTrapPortsAsArray()[0];
    }

    /** What the server sends of one message type after the request, or null after 10 s. */
    static Object reply(byte type, ThrowingRunnable request) throws Exception
    {
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        MessageHandler listener = new MessageHandler() {
            public int handleMsg(byte t, int id, Object data) { if (t == type && data != null) got.add(data); return 0; }
            public void handleException(Exception e) { }
        };
        client.addListener(listener);
        try {
            request.run();
            return got.poll(10, TimeUnit.SECONDS);
        } finally {
            client.removeListener(listener);
        }
    }

    interface ThrowingRunnable { void run() throws Exception; }
}
