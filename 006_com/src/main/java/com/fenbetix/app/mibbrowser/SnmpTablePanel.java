/*
 * Shows one SNMP table from an agent in a Swing panel, with a toolbar for rotating, refreshing,
 * exporting, polling, setting cells, and creating or deleting rows. The constructor resolves the
 * table OID, copies the column names and calls buildToolBar, which starts a TableLoader thread to
 * fetch the data. Column data is read through getSnmpTableModel into a DataTableModel, and
 * createTableScroll wraps that model in a BrowserTable. The original flag chooses between the
 * normal view and a rotated view built on TranslatedTableModel; flip changes it, and recreateTable
 * rebuilds the view. Row creation, row deletion and cell SETs all end in applySetValues and then a
 * click on the refresh button.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.BrowserTable;
import com.gui.CustomTable;
import com.gui.DialogUtil;
import com.gui.IconButton;
import com.gui.PollButton;
import com.gui.RowHeaderColumn;
import com.gui.ToolBar;
import com.fenbetix.app.mibbrowser.view.TableView;
import com.fenbetix.protocol.snmp.AsciiEncoder;
import com.fenbetix.protocol.snmp.DataTableModel;
import com.fenbetix.protocol.snmp.IntegerValue;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.StringSplitter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel to display SNMP Table.
 *
 */

public class SnmpTablePanel extends ConfigurablePanel implements TableView {
  String tableOid;
  String tableName;
  SnmpSession session;
  SnmpTarget agentProperties;

  DataTableModel model;
  BrowserTable table;
  JScrollPane normalScroll;
  JScrollPane rotatedScroll;
  Frame parentFrame;

  IconButton exportButton;
  IconButton refreshButton;
  IconButton rotateButton;
  IconButton deleteRowButton;
  IconButton createRowButton;
  IconButton setButton;
  PollButton pollButton;
  PollToggleListener pollManager;
  Vector columnNames;


  // record column widths for perspective
  int[] columnWidths = null;

  /**
   * Orientation flag: true shows model rows as table rows; false shows them as columns through
   * TranslatedTableModel.
   */
  boolean original = true;

  public boolean isOriginal() {
    return original;
  }

  public void flip() {
    original = !original;
  }

  /**
   * Returns the scroll pane that belongs to the current orientation, so a caller can pass it to
   * recreateTable after flip.
   */
  public JScrollPane getCurrentScroll() {
    return original ? normalScroll : rotatedScroll;
  }

  public void setModel(DataTableModel model) {
    this.model = model;
  }

  /**
   * Builds the view for the current orientation, swaps it into the centre, then clears
   * columnWidths so recorded widths apply to this one rebuild only.
   */
  public void recreateTable(JScrollPane oldScroll) {
    JScrollPane newScroll = createTableScroll();
    if (oldScroll != null)
    remove(oldScroll);

    add(newScroll, BorderLayout.CENTER);
    validate();
    repaint();
    this.columnWidths = null;
  }

  /**
   * Both branches store the new table in the table field, so later selection and cell lookups read
   * from the view that is showing.
   */
  public JScrollPane createTableScroll() {
    if (original) {
      normalScroll = new JScrollPane(table = createTable(model));
      return normalScroll;
    } else {
      // The row header width starts at 50 and grows to seven pixels per character of the longest
      // column name. For example, a 13-character name gives 91.
      int w = 50;
      ArrayList rh = new ArrayList();
      int col = model.getColumnCount();
      table = createTable(new TranslatedTableModel(model));
      rotatedScroll = new JScrollPane(table);

      // rotate row header as column header
      for (int i = 0; i < col; i++) {
        rh.add(model.getColumnName(i));
        w = w > (model.getColumnName(i).length() * 7) ? w: (model.getColumnName(i).length() * 7);
      }
      // In the rotated view the column names become the row header labels.
      table.setRowHeaderValues(rh);
      table.setRowHeaderEnabled(true);

      RowHeaderColumn header = table.getCTableRowHeader();
      if (header != null){
      header.setWidth(w);}
      return rotatedScroll;
    }
  }

  /**
   * Every button starts disabled, and the old model is emptied before the loader thread starts.
   */
  private void buildToolBar() {
    this.setLayout(new BorderLayout());
    ToolBar toolBar = new ToolBar();
    toolBar.setFloatable(false);

    IconButton btnRotate = new IconButton(MibBrowserUtil.getString("Rotate"),
            MibBrowserUtil.getImage("rotate.gif"));
    btnRotate.setToolTipText(MibBrowserUtil.getString("rotateTip", "Rotate table 90 degrees."));

    IconButton btnRefresh = new IconButton(MibBrowserUtil.getString("Refresh"),
            MibBrowserUtil.getImage("refresh.gif"));
    btnRefresh.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh table contents."));

    IconButton btnExport = new IconButton(MibBrowserUtil.getString("Export"),
            MibBrowserUtil.getImage("export.gif"));
    btnExport.setToolTipText(MibBrowserUtil.getString("exportTip",
            "Export values to a CSV file."));

    PollButton btnPoll = new PollButton(MibBrowserUtil.getString("Poll"));
    btnPoll.setToolTipText(MibBrowserUtil.getString("pollTip",
            "Periodically refreshes table contents."));

    IconButton btnSetValues = new IconButton(MibBrowserUtil.getString("snmpSetValues", "SNMP SET"));
    btnSetValues.setToolTipText(MibBrowserUtil.getString("snmpSetValuesTip",
            "Perform SNMP SET for selected table cells. " +
                    "Hold CTRL key to select mutliple cells."));
    btnSetValues.addActionListener(new InvokeActionListener(this));

    IconButton btnCreateRow = new IconButton(MibBrowserUtil.getString("createRow", "Create Row"));
    btnCreateRow.setToolTipText(MibBrowserUtil.getString("snmpCreateRowTip",
            "Dynamically create a row"));
    btnCreateRow.addActionListener(new BrowseActionListener(this));

    IconButton btnDeleteRow = new IconButton(MibBrowserUtil.getString("deleteRow", "Delete Row"));
    btnDeleteRow.setToolTipText(MibBrowserUtil.getString("snmpDeleteRowTip",
            "Dynamically delete the selected row"));
    btnDeleteRow.addActionListener(new ActionHelperListener(this));

    // The button fields are assigned before the loader thread starts.
    exportButton = btnExport;
    refreshButton = btnRefresh;
    rotateButton = btnRotate;
    createRowButton = btnCreateRow;
    setButton = btnSetValues;
    deleteRowButton = btnDeleteRow;
    pollButton = btnPoll;

    // disable these buttons in the beginning.
    exportButton.setEnabled(false);
    rotateButton.setEnabled(false);
    refreshButton.setEnabled(false);
    createRowButton.setEnabled(false);
    deleteRowButton.setEnabled(false);
    setButton.setEnabled(false);
    pollButton.setEnabled(false);

    // The cursor saved before the wait cursor goes to TableLoader along with this panel.
    Cursor oldCursor = getCursor();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    if (model != null) model.removeAll();
    btnPoll.setEnabled(false);   // disable poll button first
    btnDeleteRow.setEnabled(false);
    btnCreateRow.setEnabled(false);
    new TableLoader(this, oldCursor).start(); // retrieve table in a thread
    toolBar.add(btnRotate);
    toolBar.add(btnRefresh);
    toolBar.add(btnExport);
    toolBar.add(btnPoll);
    toolBar.add(btnSetValues);
    toolBar.add(btnCreateRow);
    toolBar.add(btnDeleteRow);
    add(toolBar, BorderLayout.NORTH);
  }

  public String getTitle() {
    // Needs a session with a target, so it can't be used on a panel made with the no-argument
    // constructor.
    return session.getTarget().getHost() + " - " + tableName;
  }

  public JPopupMenu getPopupMenu(final BrowserTable table, Point p) {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem graph = new JMenuItem(MibBrowserUtil.getString("Graph View"));
    String oid = getCellOid(p);
    // A cell whose OID is empty gives null. The Graph item is then disabled, but its listener is
    // still attached with that null OID.
    if (oid == null) {
      graph.setEnabled(false);
    }
    graph.addActionListener(new GraphActionListener(this, oid));
    popup.add(graph);
    return popup;
  }


  /**
   * Deletes the selected row by setting its RowStatus instance to 6, which is destroy in the SMIv2
   * RowStatus convention.
   */
  private void deleteRow() {
    if (JOptionPane.showConfirmDialog(MainFrame.getFrame(),
            MibBrowserUtil.getString("Do you want to delete this row?"), "Confirm",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

    DefaultMutableTreeNode startNode = (DefaultMutableTreeNode) MibTreeController.getTree().getModel().getRoot();
    // Looks up the table's MIB tree node by table name from the tree root. If nothing is found,
    // the method returns without any message.
    MibBrowserTreeNode tableNode = (MibBrowserTreeNode) BookmarkFinder.traverse(startNode, tableName, true, true, true);

    if (tableNode == null) return;

    MibNode mibTable = tableNode.getMibTreeNode();
    Oid statusCol = mibTable.getRowStatusOID();

    if (statusCol == null) {
      JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString(
              "This table does NOT support dynamic row deletion."),
              "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // In the rotated view each model row is a column, so the selected column index is used as the
    // row.
    int row = original ? table.getSelectedRow() : table.getSelectedColumn();
    if (row < 0) {
      JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("A cell must be selected first."),
              "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The row's instance is the RowStatus column OID followed by the index suffix taken from the
    // row's cells.
    Oid statusVar = new Oid(statusCol).append(getIndexSuffix(model, row));
    VarBind vb = new VarBind(statusVar, new IntegerValue(6));


    if (!applySetValues(new VarBind[]{vb})) {
      return;
    }

    // Clicking refresh reloads the table after a successful SET. A failed SET returns early and
    // leaves the view as it was.
    refreshButton.doClick();
  }

  /**
   * Builds a new row from index values entered in CreateRowDialog, then sets the row's RowStatus
   * instance to the action the dialog returns.
   */
  private void createRow() {

    DefaultMutableTreeNode startNode = (DefaultMutableTreeNode)
            MibTreeController.getTree().getModel().getRoot();

    MibBrowserTreeNode tableNode = (MibBrowserTreeNode) BookmarkFinder.traverse(
            startNode, tableName, true, true, true);

    if (tableNode == null) return;

    MibNode table = tableNode.getMibTreeNode();

    // get the row entry
    MibNode row = (MibNode) table.getFirstChild();

    // get row status column
    Oid tableStatusCol = table.getRowStatusOID();

    if (tableStatusCol == null) {
      JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString(
              "This table does NOT support dynamic row creation."),
              "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // An entry with no indices of its own borrows them from the entry it augments. If neither has
    // any, the method returns quietly.
    String indices[] = row.getIndice();
    if (indices == null) {
      // if it is a relation table, handle its augments
      String augments = row.getAugments();
      if (augments != null) {
        MibBrowserTreeNode parent = (MibBrowserTreeNode) BookmarkFinder.traverse(
                (DefaultMutableTreeNode) MibTreeController.getTree().getModel().getRoot(),
                augments, true, true, true);
        indices = parent.getMibTreeNode().getIndice();
      }
    }

    if (indices == null) {
      return;
    }

    // Each index name is resolved to its MIB node. If any one is missing, the method shows an
    // error and stops before the dialog opens.
    MibNode[] indexNodes = new MibNode[indices.length];
    for (int i = 0; i < indices.length; i++) {
      String indexName = indices[i];
      MibBrowserTreeNode nd = (MibBrowserTreeNode) BookmarkFinder.traverse(
              (DefaultMutableTreeNode) MibTreeController.getTree().getModel().getRoot(),
              indexName, true, true, true);

      if (nd == null) {
        JOptionPane.showMessageDialog(parentFrame,
                MibBrowserUtil.getString("Index of the table is not found."),
                "Error", JOptionPane.ERROR_MESSAGE);
        return;
      } else indexNodes[i] = nd.getMibTreeNode();
    }

    CreateRowDialog creater = new CreateRowDialog(MainFrame.getFrame(), tableStatusCol,
            indexNodes, agentProperties);

    // center dialog
    DialogUtil.centerOnFrame(MainFrame.getFrame(), creater);
    creater.setVisible(true);

    if (!creater.isOk()) return;

    ArrayList values = creater.getValues();
    ArrayList types = creater.getDataTypes();

    // The encoded index values are joined in dialog order. For example, Integer 3 and a string
    // "ab" give ".3.2.97.98".
    String index = "";
    try {
      for (int i = 0, len = values.size(); i < len; i++) {
        String instanceID = getIndexString(values.get(i).toString(), types.get(i).toString());
       index += instanceID;
      }
      Oid statusVar = new Oid(tableStatusCol).append(index);
      VarBind vb = new VarBind(statusVar, new IntegerValue(creater.getAction()));

      if (!applySetValues(new VarBind[]{vb})) {
        return;
      }

      refreshButton.doClick();
    } catch (Exception e) {
      Logger2.error("CreateRow processing", e);
      JOptionPane.showMessageDialog(parentFrame,
              MibBrowserUtil.getString("Exception occurred."), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns instance id string for specified token representing
   * read value of SMI type OCTET STRING or
   * field of user-defined SMI type in correspond SNMP type
   *
   * @param token read value
   * @return instance id string
   */
  private static String encodeIndexValue(String token) {
    // Turns a string index value into OID sub-identifiers, each prefixed by a length count.
    String result;
    // Tokens starting with "0x" go through AsciiEncoder. Each byte is masked to 0..255 and written
    // after the byte count.
    if (token.startsWith("0x")) {
      // encode octet string as bytes with length field
      result = "";
    } else {
      // encode other values in char code sequence format with length
      // field.
      StringBuffer buf = new StringBuffer();
      // Other tokens become their character codes joined by dots. For example, "ab" gives "97.98",
      // and the dot count then yields ".2.97.98".
      int c;
      // No separator is added after the last character.
      int lastBoundary = token.length() - 1;
      for (int i = 0; i < token.length(); i++) {
        c = (int) token.charAt(i);
        buf.append(c);
        if (i != lastBoundary) {
          buf.append('.');
        }
      }
      token = buf.toString();
      int len = StringSplitter.parse(token, '.').length;
      return "." + len + "." + token;
    }
    byte d[] = AsciiEncoder.getBytes(token);
    result += "." + d.length;
    for (int i = 0; i < d.length; i++) {
      result += "." + (((int) d[i]) & 0xff);
    }
    return result;
  }

  /**
   * Get SNMP instance id for specified value and
   * SNMP data type represented by specified token.
   *
   * @param value read value
   * @param type  read SNMP data type
   * @return SNMP instance id for specified value and
   *         SNMP data type represented by specified token.
   */
  public static String getIndexString(String value, String type) {
    // integer types
    if ("Integer".equals(type) || "Gauge".equals(type)
            || "Counter32".equals(type)
            || "Counter64".equals(type)) {
      return "." + value;

    } else if ("UnsignedInteger".equals(type)) {
      return "." + value;

    } else if ("TimeTicks".equals(type)) {
      return "." + value;

    } else if ("IpAddress".equals(type)) {
      return "." + value;

    } else if ("OID".equals(type)) {
      return "." + value;

      // other values as string
    } else {
      return encodeIndexValue(value);
    }
  }

  /**
   * Returns true only when SnmpActionThread reports success. An IOException shows an error and
   * returns false. The finally block restores the saved cursor on every path.
   */
  private boolean applySetValues(VarBind[] vbs) {
    Cursor cursor = null;
    try {
      cursor = getCursor();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      return SnmpActionThread.setValues(session, vbs, parentFrame);
    } catch (java.io.IOException ex) {
      JOptionPane.showMessageDialog(parentFrame,
              MibBrowserUtil.getString("Exception occurred."), "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      setCursor(cursor);
    }
    return false;
  }

  /**
   * Gathers the VarBinds of all selected cells in row-major order. It reads through the table's
   * current model, so in the rotated view the translated model's cells are used.
   */
  private void setValues() {
    // find selected cells
    DataTableModel model = (DataTableModel) table.getModel();
    int rowCount = model.getRowCount();
    int colCount = model.getColumnCount();
    ArrayList varbinds = new ArrayList();

    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < colCount; j++) {
        boolean b = table.isCellSelected(i, j);
        if (b) {
          VarBind vb = model.getRow(i)[j];
          varbinds.add(vb);
        }
      }
    }

    int len = varbinds.size();

    if (len == 0) {
      JOptionPane.showMessageDialog(parentFrame,
              MibBrowserUtil.getString("No table cell selected for SET operaton."), "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Each selected VarBind becomes an OidEntry of its name and current value for the modal
    // editing dialog.
    OidEntry[] oids = new OidEntry[len];

    for (int i = 0; i < oids.length; i++) {
      VarBind vb = (VarBind) varbinds.get(i);
      oids[i] = new OidEntry(vb.getName().toString(), vb.getValue());
    }

    ParentFrame dialog = new ParentFrame(parentFrame, true, oids);
    DialogUtil.centerOnFrame(parentFrame, dialog);

    dialog.setVisible(true);

    if (!dialog.isOk()) return;
    VarBind[] vbObjs = dialog.getVarBinds();
    // A null result after OK means the dialog couldn't build VarBinds. An error is shown and no
    // SET is sent.
    if (vbObjs == null) {
      JOptionPane.showMessageDialog(parentFrame,
              MibBrowserUtil.getString("Exception occurred."), "Error", JOptionPane.ERROR_MESSAGE);
              return;
    }

    if (!applySetValues(vbObjs)) {
      return;
    }

    refreshButton.doClick();
  }

  /**
   * Reads the VarBind under the point from the table's current model. An empty name means the cell
   * has no instance, and null is returned.
   */
  public String getCellOid(Point p) {
    VarBind vb = ((DataTableModel) table.getModel()).get(table.rowAtPoint(p), table.columnAtPoint(p));
    Oid oid = vb.getName();
    if(oid.getLength() == 0)
        return null;
    return oid.toString();
  }

  protected String getAction() {
    return ActionType.TABLEVIEW;
  }

  /**
   * Narrows the selection to the single cell under the point, so later actions work on that cell.
   */
  public void setSelectCell(Point popupMenuPos) {
    table.clearSelection();
    int row = table.rowAtPoint(popupMenuPos);
    int col = table.columnAtPoint(popupMenuPos);
    table.setRowSelectionInterval(row, row);
    table.setColumnSelectionInterval(col, col);
  }

  /**
   * The popup is shown first, and then the cell under the pointer is selected.
   */
  private void handlePopupEvent(MouseEvent e) {
    if (e.isPopupTrigger()) {
      BrowserTable t = (BrowserTable) e.getSource();
      JPopupMenu menu = getPopupMenu(t, e.getPoint());
      menu.show(e.getComponent(), e.getX(), e.getY());
      setSelectCell(e.getPoint());
    }
  }

  protected Vector getColumnNames() {
    return columnNames;
  }

  /**
   * Returns a one-element list holding the table OID.
   */
  protected List getOIDs() {
    List oids = new ArrayList();
    oids.add(tableOid);
    return oids;
  }

  /**
   * SnmpTablePanel Constructor
   * @param oid oid of the table
   * @param columnNamesVector Vector  of Strings
   * @param session      SnmpSession
   * @param frame        Frame
   * @param agentProperties SnmpTarget
   *
   */
  public SnmpTablePanel(String oid, Vector columnNamesVector,
                        SnmpSession session, Frame frame, SnmpTarget
                                agentProperties) {

    // Both the table OID and the table name come from the same helper, differing only in its
    // boolean argument.
    tableOid = SnmpTableUtil.getTableOID(new Oid(oid), false);
    tableName = SnmpTableUtil.getTableOID(new Oid(oid), true);
    // Column names are copied into a new Vector, so later changes to the caller's Vector don't
    // reach this panel.
    columnNames = new Vector();

    if (columnNamesVector != null) {
      columnNames.addAll(columnNamesVector);
    }
    this.session = session;
    this.agentProperties = agentProperties;
    this.parentFrame = frame;
    // The toolbar build also starts the table load, so session and agentProperties must be set
    // before this call.
    buildToolBar();
    updateUI();
  }

  public SnmpTablePanel() {
  }

  public SnmpTarget getAgentProperties() {
    return agentProperties;
  }

  public void setColumnWidth(int[] w) {
    columnWidths = w;
  }

  /**
   * Every table gets the same mouse handler and cell selection. It uses recorded column widths
   * when there are any, and a preferred width of 100 otherwise.
   */
  private BrowserTable createTable(DataTableModel model) {
    BrowserTable table = new CustomTable(model);
    table.addMouseListener(new MouseHandler(this));

    table.setCellSelectionEnabled(true);
    ArrayList rowHeaders = new ArrayList();
    int cols = table.getColumnCount();

    // set default column width, or the recorded widths if any
    if (columnWidths == null) {
      table.setColumnPreferredWidth(100);
    } else {
      // Only the first min(columns, recorded widths) columns get a recorded width. For example, 5
      // columns and 3 widths set columns 0 to 2.
      int l =  Math.min(cols, columnWidths.length);
      for (int i = 0; i < l; i++) {
        table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
      }
    }
    table.setRowHeaderEnabled(true);

    // Row headers are numbered from 1. When a row has an index suffix, it is added after a <TIP>
    // marker. The rotated view sets its headers in createTableScroll instead.
    if (original) {
      for (int i = 0; i < model.getRowCount(); i++) {
        String index = getIndexSuffix(model, i);
        if (index.length() > 0) {
        rowHeaders.add("" + (i + 1) + "<TIP>Row's Index Suffix: " + index);
      } else {
        rowHeaders.add("" + (i + 1));
      }
      }
      table.setRowHeaderValues(rowHeaders);
    }

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setAlternate(Color.white, new Color(233, 233, 233), true);
    return table;
  }

  /**
   * Takes the index suffix from the first cell in the row whose name isn't empty. It returns ""
   * when the model has no table OID or when every cell name is empty.
   */
  public static String getIndexSuffix(DataTableModel model, int row) {
    Oid tableOID = model.getTableOID();

    if (tableOID == null) return "";
    int cols = model.getColumnCount();
    Oid oid;
    for (int c = 0; c < cols; c++) {
      oid = model.get(row, c).getName();

      if (oid.getLength() == 0) {
        continue;
      }
      // The offset skips the table OID plus two more sub-identifiers, the entry and column arcs,
      // so only the instance index remains.
      oid = oid.suboid(tableOID.getLength() + 2);
      return oid.toString();
    }

    return "";
  }


  protected void showErrorMessage(String msg) {
    MibBrowserUtil.showErrorMessage(this, msg);
  }

  /**
   * Stops the poll timer if one is running, then closes the session unless it is null or its state
   * is 3.
   */
  public void endAllSessions() {
    if ((pollManager != null) ? pollManager.getTimer() != null : false) {
      pollManager.getTimer().end();
    }

    if (session == null) return;
    if (session.getState() == 3) return;
    session.close();
  }

  public CloseListener getCloseListener() {
    return new CloseOperationHandler(this);
  }

  /**
   * Only export, rotate, refresh and SET are switched here. Poll, create row and delete row are
   * left as they are.
   */
  private void setButtonsEnabled(boolean b) {
    exportButton.setEnabled(b);
    rotateButton.setEnabled(b);
    refreshButton.setEnabled(b);
    setButton.setEnabled(b);
  }

  /**
   * Reads each named column with snmpGetTableColumn and puts them together as rows of a
   * ColumnTableModel.
   */
  public static DataTableModel getSnmpTableModel(SnmpSession session, Vector columnNames) {
    ColumnTableModel model = new ColumnTableModel();

    int columnCount = columnNames.size();
    VarBind[][] vbs = null;
    Vector list = new Vector(columnCount);
    for (int c = 0; c < columnCount; c++) {
      String colName = columnNames.get(c).toString();
      try {
        VarBind[] column = session.snmpGetTableColumn(colName);
        // A null column ends the build at once and returns the model with only the columns added
        // so far, which is none at this point.
        if (column == null) return model;
        // The grid is reallocated whenever a longer, non-empty column appears, so its height
        // equals the longest column. It stays null if every column is empty.
        if (vbs == null || column.length > vbs.length) {
          if (column.length > 0) {
            // The row count is fixed by the longest column.
            vbs = new VarBind[column.length][columnCount];
          }
        }
        list.add(column);
      } catch (IOException ex) {
        Logger2.error(ex);
        // A column that fails with an IOException is logged and kept as an empty array, so list
        // positions still match column positions.
        list.add(new VarBind[0]);
      }
    }

    if (vbs != null) {

      // read forward and fill rows
      String baseType = "";
      Oid index = new Oid();

      for (int c = 0; c < columnCount; c++) {
        String colName = columnNames.get(c).toString();
        VarBind column[] = (VarBind[]) list.get(c);

        // Each column's type and base OID come from its first non-null VarBind. A column with none
        // is added with an empty type and an empty Oid.
        boolean haveIndex = false;
        for (int r = 0; r < column.length; r++) {
          if (column[r] != null) {
            if (!haveIndex) {
              baseType = column[r].getValue().getTypeString();
              index = column[r].getName();
              haveIndex = true;
            }
          }
          // Shorter columns leave null cells at the bottom of their grid column.
          vbs[r][c] = column[r];
        }
        model.addColumn(colName, baseType, index);
        baseType = "";
        index = new Oid();
      }

      for (int r = 0; r < vbs.length; r++) {
        model.addRow(vbs[r]);
      }
      // Guarantees at least one row, filled with null cells, for the table view.
      if (model.getRowCount() == 0) {
        model.addRow(new VarBind[columnCount]);
      }
        model.setTranslateValue(true);
      }

    return model;
  }


}
