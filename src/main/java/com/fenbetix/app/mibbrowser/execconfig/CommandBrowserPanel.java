package com.fenbetix.app.mibbrowser.execconfig;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.snmp.EndOfMibViewValue;
import com.fenbetix.snmp.NoSuchInstanceValue;
import com.fenbetix.snmp.NoSuchObjectValue;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.ExtendMibUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab that shows an agent's NET-SNMP extend commands (nsExtendConfigTable of NET-EXTEND-MIB) and,
 * for the selected command, its output: the first line, line count and result code, the full
 * output and the output line by line. Reads run on SwingWorkers (ConfigLoadWorker,
 * OutputLoadWorker); a result is applied only while the panel is open and its request number is
 * still the latest (generation).
 */
public class CommandBrowserPanel extends BaseTablePanel {

   private static int[] states = new int[1];

   final SnmpSession session;
   final Frame frame;
   final AgentProperties agentProp;
   volatile boolean closed = false;
   int generation = 0;
   final List<ConfigRow> rows = new ArrayList<>();
   final ReadOnlyTableModel configModel = new ReadOnlyTableModel(new Object[]{
         "Token", "Command", "Arguments", "Input", "Cache Time", "Exec Type", "Run Type", "Storage", "Status"}, 0);
   final ReadOnlyTableModel summaryModel = new ReadOnlyTableModel(new Object[]{
         "First Line", "Number of Lines", "Result"}, 0);
   final ReadOnlyTableModel lineModel = new ReadOnlyTableModel(new Object[]{"Line", "Output"}, 0);
   final JTextArea fullOutput = new JTextArea();
   final JLabel status = new JLabel(" ");
   final JTable configTable = new JTable(configModel);

   public CommandBrowserPanel(SnmpSession session, Frame frame, AgentProperties agentProp) {
      this.session = session;
      this.frame = frame;
      this.agentProp = agentProp;
      init();
      refresh();
   }

   /**
    * Non-null in normal operation; the workers check it before using their results.
    */
   public static int[] getStates() {
      return states;
   }

   private void init() {
      setLayout(new BorderLayout());
      JPanel north = new JPanel(new BorderLayout(4, 2));
      north.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
      JLabel agentLabel = new JLabel("Agent address: " + agentProp.getIpAddress() + "    Port: " + agentProp.getPort());
      agentLabel.setFont(agentLabel.getFont().deriveFont(Font.BOLD));
      north.add(agentLabel, BorderLayout.NORTH);
      WrappingTextPane help = new WrappingTextPane(this);
      help.setText("Shows the commands configured with the NET-SNMP extend directive (nsExtendConfigTable in NET-EXTEND-MIB). Select a command to read its output.");
      help.setEditable(false);
      help.setOpaque(false);
      help.setBorder(null);
      north.add(help, BorderLayout.CENTER);
      JButton refreshButton = new JButton(MibBrowserUtil.getString("Refresh"));
      refreshButton.addActionListener(new RefreshListener(this));
      north.add(refreshButton, BorderLayout.EAST);
      add(north, BorderLayout.NORTH);

      configTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      configTable.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));

      fullOutput.setEditable(false);
      JTabbedPane outputTabs = new JTabbedPane();
      outputTabs.addTab("Full Output", new JScrollPane(fullOutput));
      outputTabs.addTab("Output Lines", new JScrollPane(new JTable(lineModel)));
      JPanel outputPanel = new JPanel(new BorderLayout());
      JScrollPane summaryScroll = new JScrollPane(new JTable(summaryModel));
      summaryScroll.setPreferredSize(new java.awt.Dimension(400, 50));
      outputPanel.add(summaryScroll, BorderLayout.NORTH);
      outputPanel.add(outputTabs, BorderLayout.CENTER);

      JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(configTable), outputPanel);
      split.setResizeWeight(0.5);
      add(split, BorderLayout.CENTER);
      add(status, BorderLayout.SOUTH);
   }

   public String getTitle() {
      return agentProp.getIpAddress() + "-" + MibBrowserUtil.getString("NET-SNMP Extend");
   }

   /**
    * True when this tab belongs to the given agent.
    */
   public boolean matches(AgentProperties ap) {
      return ap != null && ap.equals(agentProp);
   }

   /**
    * Reloads the config table, keeping the selected command selected.
    */
   final void refresh() {
      String selected = selectedSuffix();
      int request = ++generation;
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      status.setText("Loading...");
      new ConfigLoadWorker(this, request, selected).execute();
   }

   private String selectedSuffix() {
      int index = configTable.getSelectedRow();
      if (index < 0 || index >= rows.size()) {
         return null;
      }
      return rows.get(configTable.convertRowIndexToModel(index)).suffix;
   }

   /**
    * Selects the row with the given index suffix, if there is one.
    */
   final void selectSuffix(String suffix) {
      if (suffix == null) {
         return;
      }
      for (int i = 0; i < rows.size(); i++) {
         if (suffix.equals(rows.get(i).suffix)) {
            int view = configTable.convertRowIndexToView(i);
            configTable.getSelectionModel().setSelectionInterval(view, view);
            return;
         }
      }
   }

   /**
    * Clears the output views and reads the output of the selected command.
    */
   final void loadSelectedOutput() {
      String suffix = selectedSuffix();
      summaryModel.setRowCount(0);
      lineModel.setRowCount(0);
      fullOutput.setText("");
      if (suffix == null) {
         return;
      }
      ConfigRow row = null;
      for (ConfigRow r : rows) {
         if (suffix.equals(r.suffix)) {
            row = r;
            break;
         }
      }
      if (row == null) {
         return;
      }
      status.setText("Loading output of " + row.token + "...");
      new OutputLoadWorker(this, row, ++generation).execute();
   }

   /**
    * Walks nsExtendConfigTable.
    */
   List<VarBind> readConfigBindings() throws Exception {
      VarBind[] binds = session.snmpGetSubtree(ExtendMibUtil.CONFIG_TABLE);
      return binds == null ? new ArrayList<VarBind>() : new ArrayList<VarBind>(Arrays.asList(binds));
   }

   /**
    * Groups the walked column values into rows by their index suffix, in walk order of first
    * appearance.
    */
   List<ConfigRow> readConfigRows(List<VarBind> bindings) {
      Map<String, ConfigRow> byIndex = new LinkedHashMap<>();
      for (VarBind vb : bindings) {
         String columnAndIndex = ExtendMibUtil.suffix(vb.getName().toString(), ExtendMibUtil.CONFIG_ENTRY);
         if (columnAndIndex == null) {
            continue;
         }
         int dot = columnAndIndex.indexOf('.');
         if (dot < 0) {
            continue;
         }
         int column;
         try {
            column = Integer.parseInt(columnAndIndex.substring(0, dot));
         } catch (NumberFormatException e) {
            continue;
         }
         String index = columnAndIndex.substring(dot + 1);
         ConfigRow row = byIndex.get(index);
         if (row == null) {
            row = new ConfigRow(index, ExtendMibUtil.decodeDisplayStringIndex(index));
            byIndex.put(index, row);
         }
         String value = text(vb.getValue());
         switch (column) {
            case 2: row.command = value; break;
            case 3: row.args = value; break;
            case 4: row.input = value; break;
            case 5: row.cacheTime = value; break;
            case 6: row.execType = ExtendMibUtil.execTypeLabel(value); break;
            case 7: row.runType = ExtendMibUtil.runTypeLabel(value); break;
            case 20: row.storage = ExtendMibUtil.storageLabel(value); break;
            case 21: row.status = ExtendMibUtil.statusLabel(value); break;
            default: break;
         }
      }
      return new ArrayList<>(byIndex.values());
   }

   /**
    * Reads nsExtendOutput1Table for the row and walks its nsExtendOutput2Table lines. Failures
    * do not throw; they are reported in the warning.
    */
   CommandOutput readOutput(ConfigRow row) {
      CommandOutput output = new CommandOutput();
      String suffix = "." + row.suffix;
      try {
         SnmpPdu pdu = session.snmpGetRequest(new String[]{
               ExtendMibUtil.OUTPUT1_FIRST_LINE + suffix, ExtendMibUtil.OUTPUT1_FULL + suffix,
               ExtendMibUtil.OUTPUT1_LINE_COUNT + suffix, ExtendMibUtil.OUTPUT1_RESULT + suffix});
         if (pdu.getErrorStatus() != 0 || pdu.getVarBindCount() < 4) {
            output.warning = "The agent returned no output for " + row.token + ".";
         } else {
            output.firstLine = text(pdu.getVarBind(0).getValue());
            output.fullOutput = text(pdu.getVarBind(1).getValue());
            output.lineCount = text(pdu.getVarBind(2).getValue());
            output.resultCode = text(pdu.getVarBind(3).getValue());
         }
         VarBind[] lines = session.snmpGetSubtree(ExtendMibUtil.OUTPUT2_LINE + suffix);
         if (lines != null) {
            for (VarBind vb : lines) {
               String lineIndex = ExtendMibUtil.suffix(vb.getName().toString(), ExtendMibUtil.OUTPUT2_LINE + suffix);
               int line;
               try {
                  line = Integer.parseInt(lineIndex);
               } catch (NumberFormatException e) {
                  continue;
               }
               output.lines.add(new OutputLine(line, text(vb.getValue())));
            }
         }
      } catch (Exception e) {
         Logger2.error(e);
         output.warning = "Unable to read the output of " + row.token + ": " + e.getMessage();
      }
      return output;
   }

   /**
    * The value as text; missing values (noSuchObject, noSuchInstance, endOfMibView) give "".
    */
   private static String text(SnmpValue value) {
      if (value == null || value instanceof NoSuchObjectValue || value instanceof NoSuchInstanceValue
            || value instanceof EndOfMibViewValue) {
         return "";
      }
      return value.toString();
   }

   final void showError(String message, Exception e) {
      Logger2.error(message, e);
      status.setText(message);
      JOptionPane.showMessageDialog(frame, message + "\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Stops applying results and closes the session.
    */
   public void endAllSessions() {
      closed = true;
      if (session != null) {
         session.close();
      }
   }

   public CloseListener getCloseListener() {
      return new PanelCloseListener(this);
   }

   private static final class PanelCloseListener implements CloseListener {
      private final CommandBrowserPanel panel;

      PanelCloseListener(CommandBrowserPanel panel) {
         this.panel = panel;
      }

      public void closeOperation(MouseEvent e) {
         panel.endAllSessions();
      }
   }

   private static final class RefreshListener implements ActionListener {
      private final CommandBrowserPanel panel;

      RefreshListener(CommandBrowserPanel panel) {
         this.panel = panel;
      }

      public void actionPerformed(ActionEvent e) {
         panel.refresh();
      }
   }

   private static final class RowSelectionListener implements ListSelectionListener {
      private final CommandBrowserPanel panel;

      RowSelectionListener(CommandBrowserPanel panel) {
         this.panel = panel;
      }

      public void valueChanged(ListSelectionEvent e) {
         if (!e.getValueIsAdjusting()) {
            panel.loadSelectedOutput();
         }
      }
   }
}
