package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenbetix.app.mibbrowser.monitor.MonitorRecord;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.valnedor.ForegroundColorTable;
import com.valnedor.GridTable;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import com.fenbetix.util.PopupNode;
import com.fenbetix.util.TreeMouseListener;

/**
 * Main window tools against Debian's snmpd on 127.0.0.1:16100, with the MIBs of the default settings.
 */
class MainWindowToolsTest
{
    static final AgentProperties AGENT = new AgentProperties("127.0.0.1", 16100, 1, "public", "private");

    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
        MainFrame.loadConfig();
        VarBindTranslator.loadAllMibs();
    }

    @Test
    void trapOptionsGeneralTabIsSaved() throws Exception
    {
        JComboBox bind = new JComboBox(new String[] {"All"});
        JComboBox transport = new JComboBox(new String[] {"UDP", "TCP", "UDP and TCP"});
        new TrapSettingsActionListener(MainFrame.getConfig(), new GridTable(new DefaultTableModel()), new JDialog(),
            new JTextField("16266"), new JTextField(""), new JTextField("162"), new JPasswordField("public"),
            new JCheckBox(), new JCheckBox(), new JCheckBox(), new JCheckBox("", true), new JTextField("true"),
            transport, bind, new JTextField("public")).actionPerformed(null);
        MainFrame.loadConfig();
        assertArrayEquals(new int[] {16266}, MainFrame.getConfig().getTrapPortsAsArray());
        assertEquals("true", MainFrame.getConfig().getTrapCommand());
        MainFrame.getConfig().setGeneral("162", "", 162, "public", "false", "false", "false", "", 0, "", "All");
        MainFrame.getConfig().saveGeneral(false);
    }

    @Test
    void walkWithAWrongCommunityReportsTheTimeOut() throws Exception
    {
        SnmpRequestThread._isLicensed = true; // begun behind the licence check, as after a passed one
        try {
            new SnmpRequestThread(null, SnmpRequestThread.WALK, MainFrame.getConfig(), new AgentProperties("127.0.0.1", 16100, 1, "wrong", "wrong"),
                new ArrayList<>(List.of(".1.3.6.1.2.1.1"))).start();
            List<String> shown = EnterpriseClientTest.answer(null, 1, 30000);
            assertTrue(shown.get(0).startsWith("SNMP 'WALK' request against 127.0.0.1 timed out."), shown.toString());
        } finally {
            SnmpRequestThread._isLicensed = false;
        }
    }

    @Test
    void walkWithAWrongV3PasswordReportsTheAuthenticationFailureAndAddsNoRow() throws Exception
    {
        SnmpRequestThread._isLicensed = true; // begun behind the licence check, as after a passed one
        try {
            AgentProperties agent = new AgentProperties("127.0.0.1", 16100, 3, "", "");
            agent.setV3Params("authPrivUser", "SHA", "wrongpass123", "AES", "privpass123", "");
            SnmpRequestThread walk = new SnmpRequestThread(null, SnmpRequestThread.WALK, MainFrame.getConfig(), agent,
                new ArrayList<>(List.of(".1.3.6.1.2.1.1")));
            walk.start();
            assertEquals(List.of("SNMPv3 authentication failed (127.0.0.1)"), EnterpriseClientTest.answer(null, 1, 30000));
            walk.join(30000);
            assertEquals(0, walk._model.getRowCount());
        } finally {
            SnmpRequestThread._isLicensed = false;
        }
    }

    @Test
    void tableViewGetsItsExportAction() throws Exception
    {
        TableView view = new TableView(".1.3.6.1.2.1.2.2", new Vector(),
            SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), AGENT), null, AGENT);
        for (int i = 0; i < 100 && view._table == null; i++)
            Thread.sleep(100);
        Thread.sleep(500);
        assertTrue(Arrays.stream(view._exportBtn.getActionListeners()).anyMatch(l -> l instanceof ExportActionListener));
    }

    @Test
    void tableExportSuggestsAFileInTheHomeFolderWhenThereIsNoDownloadsFolder() throws Exception
    {
        String userHome = System.getProperty("user.home");
        File home = new File(System.getProperty("app.home"), "export-user");
        home.mkdirs();
        try
        {
            System.setProperty("user.home", home.getPath());
            JTextField name = new JTextField();
            StringList.setFileName(name, true, "ifTable");
            File suggested = new File(name.getText());
            assertTrue(suggested.getName().startsWith("ifTable.") && suggested.getName().endsWith(".csv"), name.getText());
            assertEquals(home.getAbsoluteFile(), suggested.getParentFile());
        }
        finally
        {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    void deviceComparisonColoursRowsOfAnyIndex()
    {
        ForegroundColorTable table = new ForegroundColorTable(new DefaultTableModel(300, 2));
        for (int row : new int[] {0, 256, 1})
            table.setRowForegroundColor(row, Color.BLUE);
        assertEquals(Color.BLUE, table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getForeground());
    }

    @Test
    void colourRendererShowsNoSwatchInAnEmptyCellAfterAColourCell()
    {
        ValueCellRenderer renderer = new ValueCellRenderer(30, 25);
        JTable table = new JTable(2, 1);
        renderer.getTableCellRendererComponent(table, Color.RED, false, false, 0, 0);
        assertNull(((JLabel) renderer.getTableCellRendererComponent(table, null, false, false, 1, 0)).getIcon());
    }

    @Test
    void savedResultsLoadBackWithTheirTypes(@TempDir File dir) throws Exception
    {
        ResultTableModel saved = new ResultTableModel();
        saved.addRow(".1.3.6.1.2.1.1.2.0", ".1.3.6.1.4.1.8072", new Oid(".1.3.6.1.4.1.8072"), "ObjectID", "");
        saved.addRow(".1.3.6.1.2.1.1.5.0", "host", new com.fenbetix.snmp.OctetString("host"), "OctetString", "");
        File file = new File(dir, "results.xml");
        new SessionExporter().save(saved, file);
        ResultTableModel loaded = new ResultTableModel();
        new XmlDataLoader().open(file.getPath(), loaded);
        assertEquals(2, loaded.getRowCount());
        assertEquals("ObjectID", loaded.getValueAt(0, 2));
        assertEquals("host", loaded.getValueAt(1, 1));
    }

    @Test
    void snapshotAndUsmTablesAreReadByTheirMibNames() throws Exception
    {
        MibLoader.loadMib(MibBrowserUtil.getAppHomeDirectory() + "/mibs/usm.mib");
        com.fenbetix.snmp.SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), AGENT);
        assertEquals("host", MibLoader.translateOID(".1.3.6.1.2.1.25", false));
        assertTrue(session.snmpGetTable("hrStorageTable").getRowCount() > 0);
        assertTrue(session.snmpGetTable("usmUserTable", 30).getRowCount() > 0);
    }

    @Test
    void agentPropertiesDialogAppliesAnSnmpV3Agent() throws Exception
    {
        AgentPropertiesDialog[] d = new AgentPropertiesDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new AgentPropertiesDialog(new JDialog(), false, false, new AgentProperties("127.0.0.1"));
            d[0].portField.setText("16100");
            d[0]._versionField.setSelectedItem("3");
            d[0].userField.setText("authPrivUser");
            d[0]._secLevels.setSelectedIndex(2);
            d[0].authAlgorithmCombo.setSelectedItem("SHA");
            d[0].authPasswordField.setText("authpass123");
            d[0]._privAlgorithm.setSelectedItem("AES");
            d[0].privPasswordField.setText("privpass123");
            d[0].okButton.doClick();
        });
        assertTrue(d[0].isOk());
        com.fenbetix.snmp.SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), d[0].getAgentProp());
        assertEquals("MIB browser test agent", session.snmpGetRequest(".1.3.6.1.2.1.1.1.0").getFirstVarBind().getValue().toString());
    }

    @Test
    void closingOneTabStopsOnlyItsOwnOperationAndEndAllStopsTheOthers()
    {
        CloseableTabbedPane pane = new CloseableTabbedPane();
        List<String> closed = new ArrayList<>();
        pane.addTab("Result", new JPanel());
        for (String name : List.of("a", "b", "c"))
            pane.addTab(name, new JPanel(), e -> closed.add(name));
        pane.fireCloseTabEvent(null, 1);
        assertEquals(List.of("a"), closed);
        pane.endAllOperation();
        assertEquals(List.of("a", "c", "b"), closed);
        assertEquals(1, pane.getTabCount());
    }

    @Test
    void tableColumnsOfDifferentLengthsLoadIntoOneGrid() throws Exception
    {
        MibNode first = new MibNode("c2");
        first.setOID(".1.3.6.1.4.1.99999.1.1.2");
        MibNode second = new MibNode("c3");
        second.setOID(".1.3.6.1.4.1.99999.1.1.3");
        // an agent whose first column has fewer instances than the second, as in a sparse table
        SnmpSession session = new SnmpSession("127.0.0.1", 16100, "public", "private", 1) {
            @Override
            public com.fenbetix.snmp.VarBind[] snmpGetTableColumn(Oid column) {
                com.fenbetix.snmp.VarBind[] vbs = new com.fenbetix.snmp.VarBind[column.equals(first.getOID()) ? 1 : 2];
                for (int i = 0; i < vbs.length; i++)
                    vbs[i] = new com.fenbetix.snmp.VarBind(column + "." + (i + 1), new OctetString("v" + (i + 1)));
                return vbs;
            }
        };
        try {
            SnmpTableModel model = TableView.getSnmpTableModel(session, new Vector(List.of(first, second)));
            assertEquals(2, model.getRowCount());
            assertEquals(2, model.getColumnCount());
        } finally {
            session.close();
        }
    }

    @Test
    void removingAWatchRowWithAValueFilterRemovesTheShownRow()
    {
        WatchTableModel model = new WatchTableModel();
        for (int[] item : new int[][] {{1, 48}, {2, 50}, {3, 50}}) {
            MonitorRecord record = new MonitorRecord();
            record.setID(item[0]);
            record.setValueStatusCode((byte) item[1]);
            record.setOperation("Get");
            model.addItem(record);
        }
        model.setShowValuesCode(15); // only status 50 is shown: watches 2 and 3
        model.generatePartialWatchItemList();
        assertArrayEquals(new int[] {2}, model.removeMultiRow(new int[] {0}));
        assertEquals(3, model.getRowObject(0).getID());
    }

    @Test
    void rightClickOnASelectedRowShowsThatRowsPopup() throws Exception
    {
        List<String> shown = new ArrayList<>();
        class Node extends DefaultMutableTreeNode implements PopupNode
        {
            Node(String name) { super(name); }
            public JPopupMenu getPopupMenu()
            {
                return new JPopupMenu() {
                    @Override
                    public void show(Component invoker, int x, int y) { shown.add(Node.this.getUserObject().toString()); }
                };
            }
        }
        Node root = new Node("root");
        root.add(new Node("a"));
        root.add(new Node("b"));
        JTree tree = new JTree(root);
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionRows(new int[] {1, 2}); // a and b selected, a is the first selection path
            Rectangle b = tree.getRowBounds(2);
            new TreeMouseListener(tree).mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON3_DOWN_MASK, b.x + 2, b.y + 2, 1, true, MouseEvent.BUTTON3));
        });
        assertEquals(List.of("b"), shown);
    }

    @Test
    void browsingAnOidForAPollVariableBeingModifiedKeepsItsName() throws Exception
    {
        AgentDialog poll = new AgentDialog(new JDialog(), true);
        poll.addVar(new Vector<>(List.of("uptime", ".1.3.6.1.2.1.1.3.0", "GET")));
        ((JTable) field(AgentDialog.class, "_varTable").get(poll)).setRowSelectionInterval(0, 0);
        SwingUtilities.invokeLater(() -> poll.setVisible(true)); // both modal
        SwingUtilities.invokeLater(() -> new VariableDialog(poll, "Modify", false));
        VariableDialog modify = null;
        for (int i = 0; i < 100 && modify == null; i++, Thread.sleep(100))
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof VariableDialog && w.isShowing())
                    modify = (VariableDialog) w;
        field(VariableDialog.class, "_mibBroser").set(modify, new com.fenbetix.mibwindow.BrowserDialog() {
            public void open(java.awt.Frame owner) { } // the MIB tree, where ifNumber.0 is picked
            public boolean isOK() { return true; }
            public String getOID() { return ".1.3.6.1.2.1.2.1.0"; }
        });
        SwingUtilities.invokeAndWait(((javax.swing.JButton) field(VariableDialog.class, "_browser").get(modify))::doClick);
        JTextField name = (JTextField) field(VariableDialog.class, "_name").get(modify);
        SwingUtilities.invokeAndWait(((java.awt.Window) modify)::dispose);
        SwingUtilities.invokeAndWait(poll::dispose);
        assertEquals("uptime", name.getText()); // what Ok hands to modifyVar
    }

    static java.lang.reflect.Field field(Class<?> c, String name) throws Exception
    {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
