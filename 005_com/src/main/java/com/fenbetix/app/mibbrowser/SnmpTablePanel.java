/*
 * Shows one SNMP table from an agent as a Swing panel, with a toolbar on top, a grid in the center
 * and an HTML pane below that describes the selected cell. The constructor resolves the table node
 * and calls buildLayout, which starts a TableLoadThread. createTableScroll builds the grid in one
 * of two views: the normal view, or a rotated view where the model is wrapped in
 * SnmpTableModelAdapter and column names become row headers. recreateTable swaps that grid into
 * the panel. Row deletion, row creation and cell SETs build varbinds addressed by index suffixes,
 * send them through setVarBinds and click the refresh button on success. The static
 * getSnmpTableModel fetches each column separately and lines up the values by position into rows.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.panel.TabPanel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpGauge;
import com.fenbetix.protocol.snmp.SnmpInteger;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringSplitter;
import com.valnedor.GridTable;
import com.valnedor.BorderedToggleButton;
import com.valnedor.RowHeader;
import com.valnedor.ToolbarButton;
import com.valnedor.SwingUtils;
import com.valnedor.DecoratedToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

public class SnmpTablePanel extends BasePanel implements TabPanel {
   String tableOid;

   /**
    * Name of the table node, not the entry; deleteSelectedRow and createRow look the MIB node up
    * again by this name.
    */
   String tableName;

   MibNode tableNode;

   SnmpSession target;

   AgentProperties agentProperties;

   /**
    * True for the normal view where grid rows are table rows; false for the rotated view where
    * each table row is a grid column.
    */
   boolean tableView = true;

   SnmpTableModel model;

   GridTable table;

   JScrollPane tableScroll;

   JScrollPane rawTableScroll;

   Frame owner;

   ToolbarButton exportButton;

   ToolbarButton refreshButton;

   ToolbarButton rotateButton;

   ToolbarButton deleteRowButton;

   ToolbarButton createRowButton;

   ToolbarButton setButton;

   BorderedToggleButton pollButton;

   PollToggleListener poller;

   /**
    * The panel's own copy of the columns passed to the constructor, so later changes to the
    * caller's Vector do not reach it; returned by getColumnNames.
    */
   Vector columnNames;

   private JEditorPane detailsPane = new JEditorPane();

   /**
    * One-shot preferred widths that createTable applies to the next grid; recreateTable sets this
    * back to null once the grid is built.
    */
   int[] columnWidths = null;

   /**
    * When no table node is found for the OID, the constructor returns with every field except
    * detailsPane and tableView left at its default, and no layout is built.
    */
   public SnmpTablePanel(String oid, Vector columns, SnmpSession session, Frame owner, AgentProperties agentProperties) {
      this.tableNode = SnmpSessionFactory.getTableObject(new Oid(oid));
      if (this.tableNode != null) {
         // A conceptual row (entry) OID is accepted too: the panel always works on the table node,
         // which is the entry's parent.
         if (this.tableNode.isTableEntryNode()) {
            this.tableNode = (MibNode)this.tableNode.getParent();
         }

         this.tableOid = this.tableNode.getOID().toString();
         this.tableName = this.tableNode.getName().toString();
         this.columnNames = new Vector();
         if (columns != null) {
            this.columnNames.addAll(columns);
         }

         this.target = session;
         this.agentProperties = agentProperties;
         this.owner = owner;
         this.buildLayout();
         this.updateUI();
      }

   }

   /**
    * Builds an empty panel with no layout, session or table; methods that use table, model or the
    * buttons need those set first.
    */
   public SnmpTablePanel() {
   }

   /**
    * Only switches the view flag; the grid on screen changes only when recreateTable is then
    * called, which builds the scroll for the new view.
    */
   public void flip() {
      this.tableView = !this.tableView;
   }

   /**
    * Returns the scroll pane for the view that tableView now selects, which is the one to pass to
    * recreateTable as the old scroll before or after flip.
    */
   public JScrollPane getCurrentScroll() {
      return this.tableView ? this.tableScroll : this.rawTableScroll;
   }

   public void setModel(SnmpTableModel model) {
      this.model = model;
   }

   /**
    * The new scroll is built before the old one is removed, and columnWidths is cleared only
    * afterward, because createTable reads those widths while building.
    */
   public void recreateTable(JScrollPane oldScroll) {
      JScrollPane newScroll = this.createTableScroll();
      if (oldScroll != null) {
         this.remove(oldScroll);
      }

      this.add(newScroll, "Center");
      this.validate();
      this.repaint();
      this.columnWidths = null;
   }

   /**
    * Both branches store the new grid in table, so selection handling and SETs always act on
    * whichever view was built last.
    */
   public JScrollPane createTableScroll() {
      if (this.tableView) {
         if (this.model instanceof SnmpTableModelIndex) {
            ((SnmpTableModelIndex)this.model).setIndexMode(true);
         }

         // In the normal view the grid uses the shared model directly, with index mode switched
         // on; showCellDetails and setSelectedCells then treat the model's last column as the
         // index column.
         this.table = this.createTable(this.model);
         this.tableScroll = new JScrollPane(this.table);
         return this.tableScroll;
      } else {
         if (this.model instanceof SnmpTableModelIndex) {
            ((SnmpTableModelIndex)this.model).setIndexMode(false);
         }

         ArrayList rowHeaders = new ArrayList();
         int columnCount = this.model.getColumnCount();
         // The rotated grid shows the same data through an adapter, with index mode switched off
         // first.
         this.table = this.createTable(new SnmpTableModelAdapter(this.model));
         this.rawTableScroll = new JScrollPane(this.table);
         int headerWidth = 50;

         // Rotated view: column names become row headers, sized to the longest name
         for(int i = 0; i < columnCount; ++i) {
            rowHeaders.add(this.model.getColumnName(i));
            // The row header width is the larger of 50 pixels and 7 pixels per character of the
            // longest column name; for example, a 12-character name gives 84 pixels.
            headerWidth = headerWidth > this.model.getColumnName(i).length() * 7 ? headerWidth : this.model.getColumnName(i).length() * 7;
         }

         this.table.setRowHeaderValues(rowHeaders);
         this.table.setRowHeaderEnabled(true);
         RowHeader rowHeader = this.table.getCTableRowHeader();
         if (rowHeader != null) {
            rowHeader.setWidth(headerWidth);
         }

         return this.rawTableScroll;
      }
   }

   /**
    * All seven toolbar buttons are created disabled, and nothing in this method enables them; any
    * stale rows in an existing model are cleared before the load thread starts.
    */
   private void buildLayout() {
      this.setLayout(new BorderLayout());
      DecoratedToolBar toolBar = new DecoratedToolBar();
      toolBar.setFloatable(false);
      ToolbarButton rotate = new ToolbarButton(MibBrowserUtil.getString("Rotate"), MibBrowserUtil.getImage("rotate.gif"));
      rotate.setToolTipText(MibBrowserUtil.getString("rotateTip", "Rotate table 90 degrees."));
      ToolbarButton refresh = new ToolbarButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
      refresh.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh table contents."));
      ToolbarButton export = new ToolbarButton(MibBrowserUtil.getString("Export"), MibBrowserUtil.getImage("export.gif"));
      export.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
      BorderedToggleButton poll = new BorderedToggleButton(MibBrowserUtil.getString("Poll"));
      poll.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refreshes table contents."));
      ToolbarButton snmpSet = new ToolbarButton(MibBrowserUtil.getString("snmpSetValues", "SNMP SET"));
      snmpSet.setToolTipText(MibBrowserUtil.getString("snmpSetValuesTip", "Perform SNMP SET for selected table cells. Hold CTRL key to select mutliple cells."));
      // Each action object receives this panel so that it can call back into it.
      snmpSet.addActionListener(new SetValuesAction(this));
      ToolbarButton create = new ToolbarButton(MibBrowserUtil.getString("createRow", "Create Row"));
      create.setToolTipText(MibBrowserUtil.getString("snmpCreateRowTip", "Dynamically create a row"));
      create.addActionListener(new CreateRowAction(this));
      ToolbarButton delete = new ToolbarButton(MibBrowserUtil.getString("deleteRow", "Delete Row"));
      delete.setToolTipText(MibBrowserUtil.getString("snmpDeleteRowTip", "Dynamically delete the selected row"));
      delete.addActionListener(new DeleteRowAction(this));
      this.pollButton = poll;
      this.exportButton = export;
      this.refreshButton = refresh;
      this.rotateButton = rotate;
      this.createRowButton = create;
      this.setButton = snmpSet;
      this.deleteRowButton = delete;
      this.createRowButton.setEnabled(false);
      this.setButton.setEnabled(false);
      this.deleteRowButton.setEnabled(false);
      export.setEnabled(false);
      rotate.setEnabled(false);
      refresh.setEnabled(false);
      poll.setEnabled(false);
      if (this.model != null) {
         this.model.removeAll();
      }

      (new TableLoadThread(this, new Cursor(0))).start();
      toolBar.add(rotate);
      toolBar.add(refresh);
      toolBar.add(export);
      toolBar.add(poll);
      toolBar.add(snmpSet);
      toolBar.add(create);
      toolBar.add(delete);
      this.add(toolBar, "North");
      this.add(this.createDetailsPanel(), "South");
   }

   /**
    * Used as the tab title, in the form "host - tableName" when a session exists and just the
    * table name otherwise.
    */
   public String getTitle() {
      if (this.target != null) {
         return this.target.getTarget().getHost() + " - " + this.tableName;
      } else {
         return this.tableName;
      }
   }

   /**
    * Fills the details pane with the OID, the displayed value and the raw value of the single
    * selected cell, and clears the pane when nothing is selected or the cell is null.
    */
   private void showCellDetails() {
      int row = this.table.getSelectedRow();
      int column = this.table.getSelectedColumn();
      if (row >= 0 && column >= 0) {
         Object cellValue = this.table.getValueAt(row, column);
         if (cellValue == null) {
            this.detailsPane.setText("");
         } else {
            SnmpTableModel tableModel = (SnmpTableModel)this.table.getModel();
            int columnCount = tableModel.getColumnCount();
            // In index mode the model's last column holds the index value rather than a varbind;
            // for example, with 5 model columns, columns 0 to 3 are varbinds and column 4 gives
            // "Index Value" with no OID.
            if (tableModel instanceof SnmpTableModelIndex && ((SnmpTableModelIndex)tableModel).isIndexMode()) {
               --columnCount;
            }

            String oid = "";
            String dataType = "";
            SnmpValue value = null;
            if (column >= columnCount) {
               dataType = "Index Value";
            } else {
               dataType = tableModel.getColumnDataType(row, column);
               VarBind[] entries = tableModel.getRow(row);
               // A row may hold fewer varbinds than there are columns; in that case the OID stays
               // empty and the raw value falls back to the displayed text.
               if (column < entries.length) {
                  VarBind entry = entries[column];
                  oid = entry.getName().toString();
                  value = entry.getValue();
               }
            }

            String displayValue = cellValue.toString();
            String rawValue = displayValue;
            if (value != null) {
               // A gauge shows its plain numeric value as the raw value rather than its toString
               // form.
               if (value instanceof SnmpGauge) {
                  rawValue = "" + ((SnmpGauge)value).getValue();
               } else {
                  rawValue = value.toString();
               }
            }

            if (rawValue == null) {
               rawValue = "";
            }

            // A second "0x" at position 5 marks a multi-byte hex string
            if (rawValue.startsWith("0x")) {
               // For example, "0x0A 0x0B" has length 9 and holds "0x" at positions 5 to 7, so it
               // becomes "HEX: 0A 0B" after every "0x" is removed.
               if (rawValue.length() > 7) {
                  String marker = rawValue.substring(5, 7);
                  if (marker.equals("0x")) {
                     rawValue = "HEX: " + StringUtil.replaceString(rawValue, "0x", "");
                  }
               }
            }

            // The data type label appears on both the Value and the Raw Value rows; index cells
            // show "Index Value" and an empty OID.
            String html = "" + "<html><table border=0 cellpadding=2 >" + "<tr><td align=right><font color=blue><b>OID</b>:</font></td>" + "<td><font color=blue>" + oid + "</font></td>" + "<tr><td align=right valign=top><font color=blue><b>Value</b>" + " [" + dataType + "]" + "</font>:</td>" + "<td valign=top>" + "<font color=blue>" + displayValue + "</font></td>" + "</tr>" + "<tr><td align=right valign=top><font color=blue><b>Raw Value</b>" + " [" + dataType + "]" + ":</font></td>" + "<td valign=top>" + "<font color=blue>" + rawValue + "</font></td>" + "</tr>" + "</table>" + "</font></html>";
            this.detailsPane.setText(html);
            // Moving the caret to the start keeps the pane scrolled to the top after new text is
            // set.
            this.detailsPane.setCaretPosition(0);
         }

      } else {
         this.detailsPane.setText("");
      }
   }

   /**
    * Replaces the details pane with caller-supplied text, scrolled to the top as showCellDetails
    * does.
    */
   public void setDetailsText(String text) {
      this.detailsPane.setText(text);
      this.detailsPane.setCaretPosition(0);
   }

   private JPanel createDetailsPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBackground(Color.white);
      this.detailsPane.setBackground(Color.white);
      this.detailsPane.setEditable(false);
      // HTML content type is required for the markup that showCellDetails builds to render.
      this.detailsPane.setContentType("text/html");
      panel.add(new JScrollPane(this.detailsPane), "Center");
      // Fixes the height of the details area at 80 pixels while the grid takes the center.
      panel.setPreferredSize(new Dimension(600, 80));
      return panel;
   }

   public JPopupMenu getPopupMenu(Point point) {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem graphItem = new JMenuItem(MibBrowserUtil.getString("Graph View"));
      String cellOid = this.getCellOid(point);
      Logger2.info("CellOID:" + cellOid);
      // The Graph View item is disabled for cells that have no OID, but its action is still
      // attached, with a null OID.
      if (cellOid == null) {
         graphItem.setEnabled(false);
      }

      graphItem.addActionListener(new GraphViewAction(this, cellOid));
      menu.add(graphItem);
      return menu;
   }

   private void deleteSelectedRow() {
      // Continues only on YES_OPTION of a YES_NO confirm dialog; finding the table in the MIB tree
      // depends on the tree being loaded.
      if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to delete?"), "Confirm", 0) == 0) {
         MibTreeNode treeNode = (MibTreeNode)MibStore.traverse((DefaultMutableTreeNode)MibBrowserViews.getTree().getModel().getRoot(), this.tableName, true, true, true);
         if (treeNode != null) {
            Oid rowStatusOid = treeNode.getMibTreeNode().getRowStatusOID();
            if (rowStatusOid != null) {
               // In the rotated view each table row is a grid column, so the selected column gives
               // the row number.
               int selectedRow = this.tableView ? this.table.getSelectedRow() : this.table.getSelectedColumn();
               if (selectedRow >= 0) {
                  SnmpTableModel tableModel = this.model;
                  // The suffix is taken from the unrotated model, so the row number must be in
                  // table order in either view.
                  String indexSuffix = getIndexSuffix(tableModel, selectedRow);
                  Oid rowOid = new Oid(rowStatusOid);
                  rowOid = rowOid.append(indexSuffix);
                  // RowStatus 6 = destroy
                  VarBind[] varBinds = new VarBind[]{new VarBind(rowOid, new SnmpInteger(6))};
                  // The refresh is clicked only when the SET reports success; on failure the grid
                  // keeps its current contents.
                  if (this.setVarBinds(varBinds)) {
                     this.refreshButton.doClick();
                  }
               } else {
                  JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("A cell must be selected first."), "Error", 0);
               }
            } else {
               JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("This table does NOT support dynamic row deletion."), "Error", 0);
            }

         }
      }
   }

   /**
    * Requires a RowStatus column; the entry's INDEX clause supplies the index objects, or, when it
    * has none, the entry named by its AUGMENTS clause supplies them.
    */
   private void createRow() {
      MibNode mibTable = MibStore.find(this.tableName);
      if (mibTable != null) {
         MibNode entryNode = (MibNode)mibTable.getFirstChild();
         Oid rowStatusOid = mibTable.getRowStatusOID();
         if (rowStatusOid != null) {
            String[] indexNames = entryNode.getIndice();
            if (indexNames == null) {
               String augments = entryNode.getAugments();
               if (augments != null) {
                  indexNames = MibStore.find(augments).getIndice();
               }
            }

            if (indexNames != null) {
               MibNode[] indexNodes = new MibNode[indexNames.length];

               // Every index object must be found in the MIB store; one missing name aborts with
               // an error before the dialog opens.
               for(int i = 0; i < indexNames.length; ++i) {
                  indexNodes[i] = MibStore.find(indexNames[i]);
                  if (indexNodes[i] == null) {
                     JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("Index of the table is not found."), "Error", 0);
                     return;
                  }
               }

               CreateRowDialog dialog = new CreateRowDialog(MainFrame.getFrame(), rowStatusOid, indexNodes, this.agentProperties, mibTable);
               SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
               dialog.setVisible(true);
               if (!dialog.isOk()) {
                  return;
               }

               ArrayList values = dialog.getValues();
               ArrayList dataTypes = dialog.getDataTypes();
               String indexSuffix = "";

               try {
                  for(int i = 0; i < values.size(); ++i) {
                     String indexString = getIndexString(values.get(i).toString(), dataTypes.get(i).toString(), indexNodes[i].isImplied());
                     // getIndexString returns null after it has already shown its own error, so
                     // this returns without a second message.
                     if (indexString == null) {
                        return;
                     }

                     indexSuffix = indexSuffix + indexString;
                  }

                  rowStatusOid = (new Oid(rowStatusOid)).append(indexSuffix);
                  // The dialog's column varbinds are resolved with the same index suffix, so they
                  // address the row being created.
                  VarBind[] varBinds = SetDialog.getVarBinds(dialog.getVarbinds(), true, indexSuffix);
                  VarBind rowStatus = new VarBind(rowStatusOid, new SnmpInteger(dialog.getAction()));
                  VarBind[] request;
                  // The row status varbind goes first
                  if (varBinds != null) {
                     if (varBinds.length > 0) {
                        request = new VarBind[varBinds.length + 1];
                        // Column varbinds are copied from position 1 onward, leaving slot 0 free
                        // for the row status.
                        System.arraycopy(varBinds, 0, request, 1, varBinds.length);
                     } else {
                        request = new VarBind[1];
                     }
                  } else {
                     request = new VarBind[1];
                  }

                  request[0] = rowStatus;
                  if (this.setVarBinds(request)) {
                     this.refreshButton.doClick();
                  }

                  // Success or failure of the SET, both reported by setVarBinds, ends here; only
                  // an exception falls through to the generic error dialog below.
                  return;
               } catch (Exception e) {
                  Logger2.error("CreateRow processing", e);
               }

               JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("Exception occurred."), "Error", 0);
            }
         } else {
            JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("This table does NOT support dynamic row creation."), "Error", 0);
         }

      }
   }

   /**
    * Encodes a string index as sub-identifiers: each character becomes its code, with a length
    * prefix unless the index is implied. For example, "ab" gives ".2.97.98", or ".97.98" when
    * implied.
    */
   private static String toOidSuffix(String value, boolean implied) {
      if (!value.startsWith("0x")) {
         StringBuffer buffer = new StringBuffer();
         int last = value.length() - 1;

         for(int i = 0; i < value.length(); ++i) {
            buffer.append((int)value.charAt(i));
            if (i != last) {
               buffer.append('.');
            }
         }

         value = buffer.toString();
         // The length prefix counts the dot-separated parts, which is one per character.
         int length = StringSplitter.parse(value, '.', true, true).length;
         // Implied indexes carry no length prefix
         if (implied) {
            return "." + value;
         }

         return "." + length + "." + value;
      }

      // Values starting with "0x" are parsed as bytes instead; each byte is written unsigned (0 to
      // 255) after a byte-count prefix, and the implied flag is not applied here.
      byte[] bytes = OctetString.getBytes(value);
      String result = "." + bytes.length;

      for(int i = 0; i < bytes.length; ++i) {
         result = result + "." + (bytes[i] & 255);
      }

      return result;
   }

   /**
    * Turns one index value into a dotted OID suffix by data type: numeric types, OIDs and IPv4
    * addresses are used as typed with a leading dot, and every other type is encoded as a string
    * by toOidSuffix.
    */
   public static String getIndexString(String value, String dataType, boolean implied) {
      if ("Integer".equals(dataType) || "Gauge".equals(dataType) || "Counter32".equals(dataType) || "Counter64".equals(dataType) || "UnsignedInteger".equals(dataType) || "TimeTicks".equals(dataType)) {
         return "." + value;
      } else if ("IpAddress".equals(dataType)) {
         if (value.indexOf(":") < 0) {
            return "." + value;
         }

         // IPv6 addresses are encoded byte by byte
         try {
            // A colon means IPv6; the 16 address bytes become 16 unsigned sub-identifiers. A parse
            // failure shows an error and returns null, which callers must check.
            byte[] address = InetAddress.getByName(value).getAddress();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < address.length; ++i) {
               buffer.append(".").append(address[i] & 255);
            }

            System.out.println("buf:" + buffer);
            return buffer.toString();
         } catch (Exception e) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Not a valid IPv6 address."), "Error", 0);
            return null;
         }
      } else if ("OID".equals(dataType)) {
         return "." + value;
      } else {
         return toOidSuffix(value, implied);
      }
   }

   /**
    * Shows the wait cursor during the blocking SET and restores the default cursor in finally,
    * whatever the outcome; an IOException is reported and turned into false.
    */
   private boolean setVarBinds(VarBind[] varBinds) {
      try {
         this.setCursor(new Cursor(3));
         return SnmpRequestThread.setValues(this.target, varBinds, this.owner);
      } catch (IOException e) {
         Logger2.error(e);
         JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("Exception occurred: " + e.getMessage()), "Error", 0);
         return false;
      } finally {
         this.setCursor(new Cursor(0));
      }
   }

   /**
    * Gathers every selected cell, leaving out the index column in index mode, into name/value
    * pairs for SetDialog, then sends what the dialog returns.
    */
   private void setSelectedCells() {
      SnmpTableModel tableModel = (SnmpTableModel)this.table.getModel();
      int rowCount = tableModel.getRowCount();
      int columnCount = tableModel.getColumnCount();
      if (tableModel instanceof SnmpTableModelIndex && ((SnmpTableModelIndex)tableModel).isIndexMode()) {
         --columnCount;
      }

      ArrayList selected = new ArrayList();

      for(int row = 0; row < rowCount; ++row) {
         for(int column = 0; column < columnCount; ++column) {
            // Every cell is tested against the selection, so cells selected with CTRL that are not
            // next to each other are all included.
            if (this.table.isCellSelected(row, column)) {
               VarBind entry = tableModel.getRow(row)[column];
               String name = entry.getName().toString();
               // Empty cells are addressed by the column OID plus the row's index suffix
               if (name == null || name.trim().length() == 0) {
                  String columnOid = tableModel.getColumnOID(column);
                  String indexSuffix = getIndexSuffix(tableModel, row);
                  // A cell with no varbind name gets the column OID plus its row's index suffix
                  // and an empty OctetString as its starting value.
                  entry = new VarBind(columnOid + indexSuffix, new OctetString());
               }

               selected.add(entry);
            }
         }
      }

      if (selected.size() == 0) {
         JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("No table cell selected for SET operaton.\n(Index Value's cells do not count.)"), "Error", 0);
         return;
      }

      Pair[] pairs = new Pair[selected.size()];

      for(int i = 0; i < pairs.length; ++i) {
         VarBind entry = (VarBind)selected.get(i);
         pairs[i] = new Pair(entry.getName().toString(), entry.getValue());
      }

      SetDialog dialog = new SetDialog(this.owner, true, pairs);
      SwingUtils.centerOnFrame(this.owner, dialog);
      dialog.setVisible(true);
      if (!dialog.isOk()) {
         return;
      }

      VarBind[] varBinds = dialog.getVarBinds();
      // A null result from a confirmed dialog is treated as an error and nothing is sent.
      if (varBinds == null) {
         JOptionPane.showMessageDialog(this.owner, MibBrowserUtil.getString("Exception occurred."), "Error", 0);
         return;
      }

      if (this.setVarBinds(varBinds)) {
         this.refreshButton.doClick();
      }
   }

   /**
    * Returns the OID of the varbind under the point, or null when that varbind has an empty name.
    */
   public String getCellOid(Point point) {
      SnmpTableModel tableModel = (SnmpTableModel)this.table.getModel();
      int row = this.table.rowAtPoint(point);
      int column = this.table.columnAtPoint(point);
      VarBind entry = tableModel.get(row, column);
      Oid name = entry.getName();
      return name.getLength() == 0 ? null : entry.getName().toString();
   }

   public void setSelectCell(Point point) {
      this.table.clearSelection();
      int row = this.table.rowAtPoint(point);
      int column = this.table.columnAtPoint(point);
      // Selects exactly the one cell under the point, so a later action acts on the cell that was
      // right-clicked.
      this.table.setRowSelectionInterval(row, row);
      this.table.setColumnSelectionInterval(column, column);
   }

   private void handlePopup(MouseEvent event) {
      // isPopupTrigger is checked because platforms fire the trigger on press or on release; the
      // menu is built from the point before the cell under it is selected.
      if (event.isPopupTrigger()) {
         JPopupMenu menu = this.getPopupMenu(event.getPoint());
         menu.show(event.getComponent(), event.getX(), event.getY());
         this.setSelectCell(event.getPoint());
      }

   }

   @Override
   protected String getAction() {
      return OperationBar.TABLEVIEW;
   }

   @Override
   protected Vector getColumnNames() {
      return this.columnNames;
   }

   @Override
   protected List getOIDs() {
      // The panel always reports just the one table OID.
      ArrayList oids = new ArrayList();
      oids.add(this.tableOid);
      return oids;
   }

   @Override
   public AgentProperties getAgentProperties() {
      return this.agentProperties;
   }

   /**
    * Stores widths for the next createTable call only; recreateTable discards them afterward.
    */
   public void setColumnWidth(int[] widths) {
      this.columnWidths = widths;
   }

   private GridTable createTable(SnmpTableModel tableModel) {
      // Each new grid gets its own mouse listener and one selection listener shared by row and
      // column selection, so a change along either axis reaches the panel.
      GridTable newTable = new ToolTipTable(this, tableModel);
      newTable.addMouseListener(new TableMouseListener(this));
      newTable.setCellSelectionEnabled(true);
      CellSelectionListener selectionListener = new CellSelectionListener(this);
      newTable.getSelectionModel().addListSelectionListener(selectionListener);
      newTable.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
      ArrayList rowHeaders = new ArrayList();
      int columnCount = newTable.getColumnCount();
      if (this.columnWidths == null) {
         newTable.setColumnPreferredWidth(100);
      } else {
         // Only as many widths as both the array and the grid allow are applied; extra widths or
         // extra columns are ignored.
         int count = Math.min(columnCount, this.columnWidths.length);

         for(int i = 0; i < count; ++i) {
            newTable.getColumnModel().getColumn(i).setPreferredWidth(this.columnWidths[i]);
         }
      }

      for(int i = 0; i < newTable.getColumnCount(); ++i) {
         TableColumn tableColumn = newTable.getColumnModel().getColumn(i);
         // The index column is found by its exact HTML header text, given a fixed width of 400 and
         // a left-aligned header.
         if (!"<html><font color=blue>Index Value".equals(newTable.getColumnName(i))) {
            continue;
         }

         tableColumn.setPreferredWidth(400);
         ((DefaultTableCellRenderer)tableColumn.getHeaderRenderer()).setHorizontalAlignment(2);
      }

      newTable.setRowHeaderEnabled(true);
      // Only the normal view gets numbered row headers here; createTableScroll sets column names
      // as row headers for the rotated grid.
      if (this.tableView) {
         for(int i = 0; i < tableModel.getRowCount(); ++i) {
            String indexSuffix = getIndexSuffix(tableModel, i);
            if (indexSuffix.length() > 0) {
               // Row numbers start at 1, and the "<TIP>" part carries the index suffix; for
               // example, row 0 with suffix S gives "1<TIP>Row's Index Suffix: " followed by S.
               rowHeaders.add("" + (i + 1) + "<TIP>" + "Row's Index Suffix: " + indexSuffix);
            } else {
               rowHeaders.add("" + (i + 1));
            }
         }

         newTable.setRowHeaderValues(rowHeaders);
      }

      // Auto resizing is turned off so the preferred widths are kept and wide tables scroll
      // sideways.
      newTable.setAutoResizeMode(0);
      newTable.setAlternate(Color.white, new Color(233, 233, 233), true);
      return newTable;
   }

   /**
    * Finds the first cell in the row whose varbind has a name and strips the table prefix from it;
    * returns "" when the model has no table OID or every cell in the row is empty.
    */
   public static String getIndexSuffix(SnmpTableModel tableModel, int row) {
      Oid tableOid = tableModel.getTableOID();
      if (tableOid == null) {
         return "";
      } else {
         int columnCount = tableModel.getColumnCount();

         // Cells are tried in column order because empty cells in the row have no name to derive
         // the suffix from.
         for(int i = 0; i < columnCount; ++i) {
            Oid name = tableModel.get(row, i).getName();
            if (name.getLength() != 0) {
               // Skip the table OID plus entry and column sub-identifiers
               name = name.suboid(tableOid.getLength() + 2);
               return name.toString();
            }
         }

         return "";
      }
   }

   protected void showErrorMessage(String message) {
      MibBrowserUtil.showErrorMessage(this, message);
   }

   /**
    * Stops the polling timer if polling has started, then closes the session unless its state is
    * 3.
    */
   public void endAllSessions() {
      if (this.poller != null && this.poller.getTimer() != null) {
         this.poller.getTimer().end();
      }

      if (this.target != null) {
         if (this.target.getState() != 3) {
            this.target.close();
         }

      }
   }

   /**
    * Builds a new listener on every call, bound to this panel.
    */
   public CloseListener getCloseListener() {
      return new SessionCloseListener(this);
   }

   /**
    * Turns all seven toolbar buttons on or off together.
    */
   private void setButtonsEnabled(boolean enabled) {
      this.exportButton.setEnabled(enabled);
      this.rotateButton.setEnabled(enabled);
      this.refreshButton.setEnabled(enabled);
      this.setButton.setEnabled(enabled);
      this.pollButton.setEnabled(enabled);
      this.deleteRowButton.setEnabled(enabled);
      this.createRowButton.setEnabled(enabled);
   }

   /**
    * Reads each column with a separate table-column request and joins them by position: row i
    * holds the i-th value of every column, with null where a column returned fewer values.
    */
   public static SnmpTableModel getSnmpTableModel(SnmpSession session, Vector columns) {
      ColumnTableModel columnModel = new ColumnTableModel();
      int columnCount = columns.size();
      VarBind[][] rows = null;
      Vector columnValues = new Vector(columnCount);

      for(int i = 0; i < columnCount; ++i) {
         MibNode column = (MibNode)columns.get(i);

         try {
            VarBind[] values = session.snmpGetTableColumn(column.getOID());
            // A null column result ends the walk at once and returns the model with no columns or
            // rows added.
            if (values == null) {
               return columnModel;
            }

            if (values.length > (rows == null ? 0 : rows.length)) {
               // The row count is the largest number of values any column returns.
               rows = new VarBind[values.length][columnCount];
            }

            columnValues.add(values);
         } catch (IOException e) {
            Logger2.error(e);
            // A column that fails with an IOException is kept as an empty array so column
            // positions still match the columns Vector.
            columnValues.add(new VarBind[0]);
         }
      }

      if (rows != null) {
         String dataType = "";
         Oid columnOid = new Oid();

         for(int col = 0; col < columnCount; ++col) {
            String columnName = ((MibNode)columns.get(col)).getName().toString();
            VarBind[] values = (VarBind[])columnValues.get(col);
            boolean typeFound = false;

            for(int row = 0; row < values.length; ++row) {
               // The column's type and OID come from its first non-null value
               if (values[row] != null && !typeFound) {
                  dataType = values[row].getValue().getTypeString();
                  columnOid = values[row].getName();
                  typeFound = true;
               }

               rows[row][col] = values[row];
            }

            // A column with no non-null value is added with an empty type string and an empty OID;
            // both are reset after each column so they do not carry into the next one.
            columnModel.addColumn(columnName, dataType, columnOid);
            dataType = "";
            columnOid = new Oid();
         }

         for(int row = 0; row < rows.length; ++row) {
            columnModel.addRow(rows[row]);
         }

         // Ensures the model has at least one row, filled with nulls, so the grid shows its
         // columns.
         if (columnModel.getRowCount() == 0) {
            columnModel.addRow(new VarBind[columnCount]);
         }

         SnmpTableModel tableModel = columnModel;
         // Value translation is switched on only for a model that received rows; the early-return
         // paths hand back the model without it.
         tableModel.setTranslateValue(true);
         return tableModel;
      } else {
         return columnModel;
      }
   }
}
