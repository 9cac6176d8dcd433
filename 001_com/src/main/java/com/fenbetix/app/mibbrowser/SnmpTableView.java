/*
 * Shows one SNMP table from a session as a Swing grid with a toolbar and an HTML detail pane at
 * the bottom. The grid has two layouts: rows of the table as grid rows (flipped is true), or the
 * model wrapped in TransposedTableModel so that table columns become grid rows. Construction
 * disables every button, sets a wait cursor and starts TableLoaderThread. Selecting a cell fills
 * the detail pane. The SET, create-row and delete-row actions each build VarBinds, send them
 * through setValues and then click the refresh button when that succeeds. The static helpers fetch
 * the table column by column into a ColumnRegistry and turn index values into OID suffixes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.SessionHost;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Tokenizer;
import com.valnedor.GridTable;
import com.valnedor.RowHeader;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.valnedor.BorderedToggleButton;
import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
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

public class SnmpTableView extends AbstractDataPanel implements SessionHost {
    String tableOid;
    String titleOid;
    SnmpSession session;
    AgentProperties agentProperties;
    /**
     * True means each grid row is one table row, held in tableScroll; false means the transposed
     * layout, held in columnHeaderScroll.
     */
    boolean flipped = true;
    SnmpTableModel model;
    GridTable table;
    JScrollPane tableScroll;
    JScrollPane columnHeaderScroll;
    Frame parentFrame;
    ToolbarButton exportButton;
    ToolbarButton refreshButton;
    ToolbarButton rotateButton;
    ToolbarButton deleteRowButton;
    ToolbarButton createRowButton;
    ToolbarButton setValuesButton;
    BorderedToggleButton pollButton;
    PollToggleListener pollHandler;
    Vector columnNames;
    private JEditorPane detailPane = new JEditorPane();
    /**
     * Preferred widths that createTable applies to the leading columns; recreateTable clears them
     * after one build, so a value from setColumnWidth is used by the next rebuild only.
     */
    int[] columnWidths = null;

    public SnmpTableView(String tableOid, Vector columnNames, SnmpSession session, Frame parentFrame, AgentProperties agentProperties) {
        // tableOid is the single OID that getOIDs reports, while titleOid is used in the title and
        // to look up the MIB node for row creation and deletion.
        this.tableOid = SnmpHelper.getTableOID(new Oid(tableOid), false);
        this.titleOid = SnmpHelper.getTableOID(new Oid(tableOid), true);
        // Copies the caller's elements into a new Vector, so later changes to the caller's Vector
        // do not change the columns here; a null argument leaves the list empty.
        this.columnNames = new Vector();
        if (columnNames != null) {
            this.columnNames.addAll(columnNames);
        }

        this.session = session;
        this.agentProperties = agentProperties;
        this.parentFrame = parentFrame;
        // initComponents starts the loader thread, so loading may already be running when updateUI
        // is called.
        this.initComponents();
        this.updateUI();
    }

    /**
     * Only toggles the layout flag; the grid changes only when createTableScroll or recreateTable
     * runs next, and getCurrentScroll then returns the pane for the new layout.
     */
    public void flip() {
        this.flipped = !this.flipped;
    }

    public JScrollPane getCurrentScroll() {
        return this.flipped ? this.tableScroll : this.columnHeaderScroll;
    }

    public void setModel(SnmpTableModel model) {
        this.model = model;
    }

    /**
     * Builds the new scroll pane before removing the old one, so the new table reads the current
     * flipped flag and columnWidths; a null currentScroll just adds the new pane in the centre.
     */
    public void recreateTable(JScrollPane currentScroll) {
        JScrollPane jsp = this.createTableScroll();
        if (currentScroll != null) {
            this.remove(currentScroll);
        }

        this.add(jsp, "Center");
        this.validate();
        this.repaint();
        this.columnWidths = null;
    }

    /**
     * In both branches this replaces this.table, and selection, the detail pane and the cell
     * actions all read that field. An IndexedTableModel is switched into index mode only for the
     * untransposed layout.
     */
    public JScrollPane createTableScroll() {
        if (this.flipped) {
            if (this.model instanceof IndexedTableModel) {
                ((IndexedTableModel)this.model).setIndexMode(true);
            }

            this.table = this.createTable(this.model);
            this.tableScroll = new JScrollPane(this.table);
            return this.tableScroll;
        } else {
            if (this.model instanceof IndexedTableModel) {
                ((IndexedTableModel)this.model).setIndexMode(false);
            }

            // In the transposed layout the row header lists the model's column names, because each
            // grid row is one table column.
            ArrayList rowHeaderVec = new ArrayList();
            int colCount = this.model.getColumnCount();
            TransposedTableModel transModel = new TransposedTableModel(this.model);
            this.table = this.createTable(transModel);
            this.columnHeaderScroll = new JScrollPane(this.table);
            int rowHeaderWidth = 50;

            for (int i = 0; i < colCount; ++i) {
                rowHeaderVec.add(this.model.getColumnName(i));
                // The header width is the larger of 50 and 7 pixels per character of the longest
                // column name; a 12-character name gives 84, a 5-character name leaves it at 50.
                int headerLen = rowHeaderWidth > this.model.getColumnName(i).length() * 7 ? rowHeaderWidth : this.model.getColumnName(i).length() * 7;
                rowHeaderWidth = headerLen;
            }

            this.table.setRowHeaderValues(rowHeaderVec);
            this.table.setRowHeaderEnabled(true);
            RowHeader rth = this.table.getCTableRowHeader();
            if (rth != null) {
                rth.setWidth(rowHeaderWidth);
            }

            return this.columnHeaderScroll;
        }
    }

    /**
     * All seven buttons start disabled and the panel shows the wait cursor (type 3). The refresh,
     * rotate, export and poll buttons get no listener here. The SET, create-row and delete-row
     * buttons are given DelegatingAction, PanelActionListener and RefreshListener, each bound to
     * this panel.
     */
    private void initComponents() {
        this.setLayout(new BorderLayout());
        DecoratedToolBar buttonToolBar = new DecoratedToolBar();
        buttonToolBar.setFloatable(false);
        ToolbarButton rotateButton = new ToolbarButton(MibBrowserUtil.getString("Rotate"), MibBrowserUtil.getImage("rotate.gif"));
        rotateButton.setToolTipText(MibBrowserUtil.getString("rotateTip", "Rotate table 90 degrees."));
        ToolbarButton refreshButton = new ToolbarButton(MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh table contents."));
        ToolbarButton exportButton = new ToolbarButton(MibBrowserUtil.getString("Export"), MibBrowserUtil.getImage("export.gif"));
        exportButton.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
        BorderedToggleButton pollButton = new BorderedToggleButton(MibBrowserUtil.getString("Poll"));
        pollButton.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refreshes table contents."));
        ToolbarButton setValuesButton = new ToolbarButton(MibBrowserUtil.getString("snmpSetValues", "SNMP SET"));
        setValuesButton.setToolTipText(MibBrowserUtil.getString("snmpSetValuesTip", "Perform SNMP SET for selected table cells. Hold CTRL key to select mutliple cells."));
        setValuesButton.addActionListener(new DelegatingAction(this));
        ToolbarButton createRowBtn = new ToolbarButton(MibBrowserUtil.getString("createRow", "Create Row"));
        createRowBtn.setToolTipText(MibBrowserUtil.getString("snmpCreateRowTip", "Dynamically create a row"));
        createRowBtn.addActionListener(new PanelActionListener(this));
        ToolbarButton deleteRowBtn = new ToolbarButton(MibBrowserUtil.getString("deleteRow", "Delete Row"));
        deleteRowBtn.setToolTipText(MibBrowserUtil.getString("snmpDeleteRowTip", "Dynamically delete the selected row"));
        deleteRowBtn.addActionListener(new RefreshListener(this));
        this.pollButton = pollButton;
        this.exportButton = exportButton;
        this.refreshButton = refreshButton;
        this.rotateButton = rotateButton;
        this.createRowButton = createRowBtn;
        this.setValuesButton = setValuesButton;
        this.deleteRowButton = deleteRowBtn;
        this.createRowButton.setEnabled(false);
        this.setValuesButton.setEnabled(false);
        this.deleteRowButton.setEnabled(false);
        exportButton.setEnabled(false);
        rotateButton.setEnabled(false);
        refreshButton.setEnabled(false);
        pollButton.setEnabled(false);
        this.setCursor(new Cursor(3));
        if (this.model != null) {
            this.model.removeAll();
        }

        pollButton.setEnabled(false);
        deleteRowBtn.setEnabled(false);
        createRowBtn.setEnabled(false);

        // The loader thread is given a default cursor (type 0) and is started before the toolbar
        // and detail panel are added, so it runs at the same time as the rest of this setup.
        new TableLoaderThread(this, new Cursor(0)).start();
        buttonToolBar.add(rotateButton);
        buttonToolBar.add(refreshButton);
        buttonToolBar.add(exportButton);
        buttonToolBar.add(pollButton);
        buttonToolBar.add(setValuesButton);
        buttonToolBar.add(createRowBtn);
        buttonToolBar.add(deleteRowBtn);
        this.add(buttonToolBar, "North");
        this.add(this.createDetailPanel(), "South");
    }

    public String getTitle() {
        // Gives "host - titleOid" when a session exists, or the bare titleOid otherwise.
        return this.session != null ? (this.session.getTarget().getHost() + " - ") + this.titleOid : this.titleOid;
    }

    /**
     * Reads the cell through the grid's current model, so row and col are grid coordinates in
     * either layout. It clears the pane when nothing is selected or the cell value is null.
     */
    private void updateDetailPane() {
        int row = this.table.getSelectedRow();
        int col = this.table.getSelectedColumn();
        if (row >= 0 && col >= 0) {
            Object value = this.table.getValueAt(row, col);
            if (value != null) {
                SnmpTableModel tableModel = (SnmpTableModel)this.table.getModel();
                int colCount = tableModel.getColumnCount();
                // In index mode the model has one extra column for the index value. Reducing
                // colCount makes the column at that position take the "Index Value" label, with no
                // OID and no raw value.
                if (tableModel instanceof IndexedTableModel && ((IndexedTableModel)tableModel).isIndexMode()) {
                    --colCount;
                }

                SnmpValue asnValue = null;
                String oidStr = "";
                String dataType;
                if (col < colCount) {
                    dataType = tableModel.getColumnDataType(row, col);
                    VarBind[] varBindRow = tableModel.getRow(row);
                    // A row array shorter than the column count leaves the OID empty and the raw
                    // value equal to the displayed text.
                    if (col < varBindRow.length) {
                        VarBind varBind = varBindRow[col];
                        oidStr = varBind.getName().toString();
                        asnValue = varBind.getValue();
                    }
                } else {
                    dataType = "Index Value";
                }

                String str = value.toString();
                String origStr = str;
                if (asnValue != null) {
                    // Unsigned integers show their numeric value as the raw text; other values use
                    // their toString.
                    if (asnValue instanceof SnmpUnsignedInteger) {
                        origStr = "" + ((SnmpUnsignedInteger)asnValue).getValue();
                    } else {
                        origStr = asnValue.toString();
                    }
                }

                if (origStr == null) {
                    origStr = "";
                }

                // Hex text whose second byte also starts with "0x" at position 5 is reformatted.
                // For example "0x01 0x02" becomes "HEX: 01 02", while a single "0x01" is left as
                // it is.
                if (origStr.startsWith("0x") && origStr.length() > 7 && origStr.substring(5, 7).equals("0x")) {
                    origStr = "HEX: " + StringUtil.replaceString(origStr, "0x", "");
                }

                String labelText = "<html><table border=0 cellpadding=2 ><tr><td align=right><font color=blue><b>OID</b>:</font></td><td><font color=blue>" + oidStr + "</font></td><tr><td align=right valign=top><font color=blue><b>Value</b>" + " [" + dataType + "]" + "</font>:" + "</td><td valign=top><font color=blue>" + str + "</font></td></tr>" + "<tr><td align=right valign=top><font color=blue><b>Raw Value</b>" + " [" + dataType + "]" + ":</font>" + "</td><td valign=top><font color=blue>" + origStr + "</font></td></tr>" + "</table></font></html>";
                this.detailPane.setText(labelText);
                this.detailPane.setCaretPosition(0);
            } else {
                this.detailPane.setText("");
            }

        } else {
            this.detailPane.setText("");
        }
    }

    /**
     * Builds the read-only HTML detail area that updateDetailPane writes into; its preferred size
     * is 600 by 80 and the panel is white.
     */
    private JPanel createDetailPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(Color.white);
        this.detailPane.setBackground(Color.white);
        this.detailPane.setEditable(false);
        this.detailPane.setContentType("text/html");
        panel.add(new JScrollPane(this.detailPane), "Center");
        panel.setPreferredSize(new Dimension(600,80));
        return panel;
    }

    /**
     * Builds a menu with one Graph View item. When the clicked cell has no OID, the item is
     * disabled but still gets an OidSelectAction holding the null OID.
     */
    public JPopupMenu getPopupMenu(Point p) {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem graphItem = new JMenuItem(MibBrowserUtil.getString("Graph View"));
        String oidStr = this.getCellOid(p);
        Logger2.info("CellOID:" + oidStr);
        if (oidStr == null) {
            graphItem.setEnabled(false);
        }

        graphItem.addActionListener(new OidSelectAction(this, oidStr));
        popupMenu.add(graphItem);
        return popupMenu;
    }

    /**
     * Asks for confirmation first (option type 0 is yes/no, and result 0 is yes). It looks up the
     * table's tree node by titleOid and stops quietly if none is found.
     */
    private void deleteSelectedRow() {
        if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Do you want to delete?"), "Confirm", 0) == 0) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)MibBrowserPanel.getTree().getModel().getRoot();
            MibTreeItem tableNode = (MibTreeItem)ClosableDialog.traverse(root, this.titleOid, true, true, true);
            if (tableNode == null) {
                return;
            }

            Oid rowStatusOID = tableNode.getMibTreeNode().getRowStatusOID();
            if (rowStatusOID == null) {
                JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("This table does NOT support dynamic row deletion."), "Error", 0);
            } else {
                // In the transposed layout a table row is shown as a grid column, so the selected
                // column gives the row number. The suffix is then read from this.model, which is
                // the untransposed model.
                int row = this.flipped ? this.table.getSelectedRow() : this.table.getSelectedColumn();
                if (row < 0) {
                    JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("A cell must be selected first."), "Error", 0);
                } else {
                    String indexSuffix = getIndexSuffix(this.model, row);
                    Oid fullOID = (new Oid(rowStatusOID)).append(indexSuffix);
                    // Sets the row's RowStatus instance to 6, which is destroy in the SMIv2
                    // RowStatus convention; a successful SET is followed by a refresh.
                    VarBind[] varBinds = new VarBind[]{new VarBind(fullOID, new AsnInteger(6))};
                    if (this.setValues(varBinds)) {
                        this.refreshButton.doClick();
                    }
                }
            }
        }
    }

    /**
     * Finds the table's MIB node and treats its first child as the row entry. It needs a RowStatus
     * OID, and it takes the index objects from the entry or, when the entry has none, from the
     * entry it AUGMENTS.
     */
    private void createRow() {
        MibNode tableNode = ClosableDialog.find(this.titleOid);
        if (tableNode == null) {
            return;
        }

        MibNode rowNode = (MibNode)tableNode.getFirstChild();
        Oid rowStatusOID = tableNode.getRowStatusOID();
        if (rowStatusOID == null) {
            JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("This table does NOT support dynamic row creation."), "Error", 0);
            return;
        }

        String[] indice = rowNode.getIndice();
        if (indice == null) {
            String augment = rowNode.getAugments();
            if (augment != null) {
                MibNode augmentNode = ClosableDialog.find(augment);
                indice = augmentNode.getIndice();
            }
        }

        if (indice == null) {
            return;
        }

        // Each index name must resolve to a MIB node, because the node's implied flag is needed
        // when encoding. One missing name shows an error and aborts before the dialog opens.
        MibNode[] ind = new MibNode[indice.length];

        for (int i = 0; i < indice.length; ++i) {
            ind[i] = ClosableDialog.find(indice[i]);
            if (ind[i] == null) {
                JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Index of the table is not found."), "Error", 0);
                return;
            }
        }

        NewRowDialog newRowDialog = new NewRowDialog(MainFrame.getFrame(), rowStatusOID, ind, this.agentProperties);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), newRowDialog);
        newRowDialog.setVisible(true);
        if (newRowDialog.isOk()) {
            ArrayList indValues = newRowDialog.getValues();
            ArrayList indDataTypes = newRowDialog.getDataTypes();

            try {
                String indexOID = "";
                int valueCount = indValues.size();

                // The dialog's values and data types are taken in step with ind, so entry i uses
                // ind[i]. Each part is encoded by getIndexString and appended in index order.
                for (int i = 0; i < valueCount; ++i) {
                    String index = indValues.get(i).toString();
                    String dataType = indDataTypes.get(i).toString();
                    indexOID = indexOID + getIndexString(index, dataType, ind[i].isImplied());
                }

                Oid fullOID = (new Oid(rowStatusOID)).append(indexOID);
                // The RowStatus value sent is whatever action the dialog returns. Any exception
                // while encoding or sending is logged and shown as a generic error.
                VarBind[] varBinds = new VarBind[]{new VarBind(fullOID, new AsnInteger(newRowDialog.getAction()))};
                if (this.setValues(varBinds)) {
                    this.refreshButton.doClick();
                }
            } catch (Exception e) {
                Logger2.error("CreateRow processing", e);
                JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Exception occurred."), "Error", 0);
            }

        }
    }

    /**
     * Text starting with "0x" is turned into bytes and always gets a length prefix, even when the
     * index is implied. Other text becomes its characters as decimal codes. For example "ab" gives
     * ".2.97.98", or ".97.98" when implied.
     */
    private static String encodeIndex(String value, boolean isImplied) {
        String suffix;
        if (value.startsWith("0x")) {
            // Hex value: byte count followed by each byte
            suffix = "";
            byte[] valueBytes = OctetString.getBytes(value);
            suffix = suffix + "." + valueBytes.length;

            for (int i = 0; i < valueBytes.length; ++i) {
                // Masking with 255 turns signed bytes into 0 to 255, so byte -1 is written as 255.
                suffix = suffix + "." + (valueBytes[i] & 255);
            }

            return suffix;
        } else {
            StringBuffer suffixBuf = new StringBuffer();
            int lastIndex = value.length() - 1;

            for (int i = 0; i < value.length(); ++i) {
                suffixBuf.append((int)value.charAt(i));
                if (i != lastIndex) {
                    suffixBuf.append('.');
                }
            }

            String strSuffix = suffixBuf.toString();
            // The length prefix is the number of dot-separated parts that Tokenizer.parse finds in
            // the encoded text; for "ab" those parts are 97 and 98.
            int len = Tokenizer.parse(strSuffix, '.', true, true).length;
            if (isImplied) {
                return "." + strSuffix;
            } else {
                return "." + len + "." + strSuffix;
            }
        }
    }

    public static String getIndexString(String value, String dataType, boolean isImplied) {
        if (!"Integer".equals(dataType) && !"Gauge".equals(dataType) && !"Counter32".equals(dataType) && !"Counter64".equals(dataType) && !"UnsignedInteger".equals(dataType) && !"TimeTicks".equals(dataType)) {
            if ("IpAddress".equals(dataType)) {
                return "." + value;
            } else {
                return "OID".equals(dataType) ? "." + value : encodeIndex(value, isImplied);
            }
        } else {
            return "." + value;
        }
    }

    /**
     * Shows the wait cursor while the SET runs and restores the default cursor in finally,
     * whatever the outcome. An IOException is logged, shown to the user and turned into false.
     */
    private boolean setValues(VarBind[] varBinds) {
        try {
            this.setCursor(new Cursor(3));
            return SnmpRequestThread.setValues(this.session, varBinds, this.parentFrame);
        } catch (IOException e) {
            Logger2.error(e);
            JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Exception occurred: " + e.getMessage()), "Error", 0);
            return false;
        } finally {
            this.setCursor(new Cursor(0));
        }
    }

    /**
     * Scans every selected cell of the grid's current model. In index mode it leaves out the extra
     * index column, so selecting only index cells counts as no selection.
     */
    private void setSelectedCells() {
        SnmpTableModel tableModel = (SnmpTableModel)this.table.getModel();
        int rowCount = tableModel.getRowCount();
        int colCount = tableModel.getColumnCount();
        if (tableModel instanceof IndexedTableModel && ((IndexedTableModel)tableModel).isIndexMode()) {
            --colCount;
        }

        ArrayList varBindVec = new ArrayList();

        int row;
        for (row = 0; row < rowCount; ++row) {
            for (int col = 0; col < colCount; ++col) {
                if (this.table.isCellSelected(row, col)) {
                    VarBind[] rowValues = tableModel.getRow(row);
                    VarBind varBindObj = rowValues[col];
                    String oid = varBindObj.getName().toString();
                    // A cell with no OID is one the agent did not return. Its OID is rebuilt as
                    // column OID plus the row's index suffix, and it is given an empty OctetString
                    // as a starting value.
                    if (oid == null || oid.trim().length() == 0) {
                        // Empty cell: build the OID from the column and the row's index
                        oid = tableModel.getColumnOID(col);
                        String indexSuffix = getIndexSuffix(tableModel, row);
                        oid = oid + indexSuffix;
                        varBindObj = new VarBind(oid, new OctetString());
                    }

                    varBindVec.add(varBindObj);
                }
            }
        }

        // row is reused here as the number of collected VarBinds.
        row = varBindVec.size();
        if (row == 0) {
            JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("No table cell selected for SET operaton.\n(Index Value's cells do not count.)"), "Error", 0);
            return;
        }

        row = varBindVec.size();
        ObjectPair[] pairs = new ObjectPair[row];

        for (int i = 0; i < pairs.length; ++i) {
            VarBind vb = (VarBind)varBindVec.get(i);
            pairs[i] = new ObjectPair(vb.getName().toString(), vb.getValue());
        }

        // The modal dialog edits the OID and value pairs. A confirmed dialog that returns null
        // VarBinds is shown as an error, and a successful SET is followed by a refresh.
        SnmpSetDialog dlg = new SnmpSetDialog(this.parentFrame, true, pairs);
        SwingUtils.centerOnFrame(this.parentFrame, dlg);
        dlg.setVisible(true);
        if (dlg.isOk()) {
            VarBind[] varBinds = dlg.getVarBinds();
            if (varBinds == null) {
                JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Exception occurred."), "Error", 0);
                return;
            }

            if (this.setValues(varBinds)) {
                this.refreshButton.doClick();
            }

        }
    }

    /**
     * Returns null when the cell under the point has an empty OID name, which getPopupMenu uses to
     * disable graphing.
     */
    public String getCellOid(Point p) {
        int clickRow = this.table.rowAtPoint(p);
        int clickCol = this.table.columnAtPoint(p);
        SnmpTableModel model = (SnmpTableModel)this.table.getModel();
        VarBind var = model.get(clickRow, clickCol);
        if (var.getName().getLength() == 0) {
            return null;
        } else {
            String oidStr = var.getName().toString();
            return oidStr;
        }
    }

    /**
     * Clears any multi-cell selection and then selects only the cell under the point.
     */
    public void setSelectCell(Point e) {
        this.table.clearSelection();
        int row = this.table.rowAtPoint(e);
        int col = this.table.columnAtPoint(e);
        this.table.setRowSelectionInterval(row, row);
        this.table.setColumnSelectionInterval(col, col);
    }

    /**
     * The menu is built from the clicked point before the cell is selected, so the menu's OID
     * comes from the point and not from the earlier selection.
     */
    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu popup = this.getPopupMenu(e.getPoint());
            popup.show(e.getComponent(), e.getX(), e.getY());
            this.setSelectCell(e.getPoint());
        }

    }

    @Override
    protected String getAction() {
        return CommandBar.TABLEVIEW;
    }

    @Override
    protected Vector getColumnNames() {
        return this.columnNames;
    }

    @Override
    protected List getOIDs() {
        // The panel reports a single OID, the table OID worked out in the constructor.
        List groupOidList = new ArrayList();
        groupOidList.add(this.tableOid);
        return groupOidList;
    }

    @Override
    public AgentProperties getAgentProperties() {
        return this.agentProperties;
    }

    public void setColumnWidth(int[] widths) {
        this.columnWidths = widths;
    }

    /**
     * One GroupSelectionListener is added to both the row and the column selection models, so it
     * hears a change in either direction of the cell selection.
     */
    private GridTable createTable(SnmpTableModel tableModel) {
        GridTable objectTable = new TooltipTable(this, tableModel);
        objectTable.addMouseListener(new TableMouseAdapter(this));
        objectTable.setCellSelectionEnabled(true);
        GroupSelectionListener selectionListener = new GroupSelectionListener(this);
        objectTable.getSelectionModel().addListSelectionListener(selectionListener);
        objectTable.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
        ArrayList rowHeaderVec = null;
        int colCount = objectTable.getColumnCount();
        int colWidth;
        int startIndex;
        int colIndex;
        if (this.columnWidths == null) {
            objectTable.setColumnPreferredWidth(100);
        } else {
            // colWidth is first used as the number of columns to size; only as many columns as
            // both the table and columnWidths have get a saved width.
            colWidth = Math.min(colCount, this.columnWidths.length);

            for (startIndex = 0; startIndex < colWidth; ++startIndex) {
                objectTable.getColumnModel().getColumn(startIndex).setPreferredWidth(this.columnWidths[startIndex]);
            }
        }

        colWidth = 400;

        for (colIndex = 0; colIndex < objectTable.getColumnCount(); ++colIndex) {
            TableColumn col = objectTable.getColumnModel().getColumn(colIndex);
            // The column whose header is exactly this HTML text gets a 400-pixel width and a
            // left-aligned header (alignment 2).
            if ("<html><font color=blue>Index Value".equals(objectTable.getColumnName(colIndex))) {
                col.setPreferredWidth(colWidth);
                DefaultTableCellRenderer rend = (DefaultTableCellRenderer)col.getHeaderRenderer();
                rend.setHorizontalAlignment(2);
            }
        }

        objectTable.setRowHeaderEnabled(true);
        if (this.flipped) {
            rowHeaderVec = new ArrayList();

            // The loop variable counts rows here. Each header is the row number starting from 1,
            // plus a "<TIP>" part holding the index suffix when there is one; row 0 with suffix 5
            // gives "1<TIP>Row's Index Suffix: 5".
            for (colIndex = 0; colIndex < tableModel.getRowCount(); ++colIndex) {
                String indexSuffix = getIndexSuffix(tableModel, colIndex);
                if (indexSuffix.length() > 0) {
                    rowHeaderVec.add("" + (colIndex + 1) + "<TIP>Row's Index Suffix: " + indexSuffix);
                } else {
                    rowHeaderVec.add("" + (colIndex + 1));
                }
            }

            objectTable.setRowHeaderValues(rowHeaderVec);
        }

        // Auto-resize is off (mode 0), so the preferred widths stay as set and wide tables scroll
        // sideways.
        objectTable.setAutoResizeMode(0);
        objectTable.setAlternate(Color.white, new Color(233, 233, 233), true);
        return objectTable;
    }

    /**
     * Uses the first cell in the row whose OID name is not empty and drops tableOID's arcs plus
     * two more, the entry and column arcs. With an 8-arc table OID and the name tableOID.1.2.5,
     * the arcs left give 5. It returns "" when the model has no table OID or every cell in the row
     * is empty.
     */
    public static String getIndexSuffix(SnmpTableModel tableModel, int rowIndex) {
        Oid tableOID = tableModel.getTableOID();
        if (tableOID == null) {
            return "";
        } else {
            int colCount = tableModel.getColumnCount();

            VarBind var;
            for (int col = 0; col < colCount; ++col) {
                var = tableModel.get(rowIndex, col);
                if (var.getName().getLength() != 0) {
                    return var.getName().suboid(tableOID.getLength() + 2).toString();
                }
            }

            return "";
        }
    }

    protected void showErrorMessage(String msg) {
        MibBrowserUtil.showErrorMessage(this, msg);
    }

    /**
     * Stops the poll timer if polling was set up, and closes the session unless its state is
     * already 3.
     */
    public void endAllSessions() {
        if (this.pollHandler != null && this.pollHandler.getTimer() != null) {
            this.pollHandler.getTimer().end();
        }

        if (this.session != null && this.session.getState() != 3) {
            this.session.close();
        }

    }

    /**
     * Each call returns a new SessionCloseListener bound to this panel.
     */
    public CloseListener getCloseListener() {
        return new SessionCloseListener(this);
    }

    /**
     * Covers only the export, rotate, refresh and SET buttons; poll, create-row and delete-row
     * keep their own state.
     */
    private void setButtonsEnabled(boolean isEnabled) {
        this.exportButton.setEnabled(isEnabled);
        this.rotateButton.setEnabled(isEnabled);
        this.refreshButton.setEnabled(isEnabled);
        this.setValuesButton.setEnabled(isEnabled);
    }

    /**
     * Fetches each column OID in turn with snmpGetTableColumn and then transposes the results into
     * rows of a ColumnRegistry, with one column entry per requested OID.
     */
    public static SnmpTableModel getSnmpTableModel(SnmpSession session, Vector columnVec) {
        ColumnRegistry result = new ColumnRegistry();
        int columnCount = columnVec.size();
        // The longest column sets the row count of the table array. A null column aborts the load
        // and returns the empty registry.
        VarBind[][] tableRows = (VarBind[][])null;
        Vector columnValueVec = new Vector(columnCount);

        for (int colIndex = 0; colIndex < columnCount; ++colIndex) {
            String columnOid = columnVec.get(colIndex).toString();

            try {
                VarBind[] currentColumn = session.snmpGetTableColumn(columnOid);
                if (currentColumn == null) {
                    return result;
                }

                // A longer column replaces the row array with a larger one. Nothing is lost,
                // because cells are only filled after every column is fetched. For columns of
                // lengths 3, 5 and 2 the final array is 5 by 3, and the shorter columns leave
                // nulls in their lower rows.
                if (tableRows == null || currentColumn.length > tableRows.length) {
                    int currentRowCount = currentColumn.length;
                    if (currentRowCount > 0) {
                        tableRows = new VarBind[currentRowCount][columnCount];
                    }

                    columnValueVec.add(currentColumn);
                } else {
                    // Both branches add the column, so position i of columnValueVec always holds
                    // the column for columnVec position i.
                    columnValueVec.add(currentColumn);
                }
            } catch (IOException e) {
                Logger2.error(e);
                // A failed fetch stores an empty column so that later columns keep their
                // positions.
                columnValueVec.add(new VarBind[0]);
            }
        }

        if (tableRows != null) {
            String dataType = "";

            Oid columnOid = new Oid();
            // Transpose the fetched columns into rows
            for (int col = 0; col < columnCount; ++col) {
                String colName = columnVec.get(col).toString();
                VarBind[] colValues = (VarBind[])columnValueVec.get(col);
                boolean isRecorded = false;
                VarBind value = null;
                for (int row = 0; row < colValues.length; ++row) {
                    value = colValues[row];
                    // A column's data type and OID come from its first non-null cell; a column
                    // with no such cell is registered with an empty type and an empty OID.
                    if (value != null) {
                        if (!isRecorded) {
                            dataType = value.getValue().getTypeString();
                            columnOid = value.getName();
                            isRecorded = true;
                        }
                    }

                    tableRows[row][col] = colValues[row];
                }

                result.addColumn(colName, dataType, columnOid);
                // Resetting these keeps the next column from inheriting this column's type and
                // OID.
                dataType = "";
                columnOid = new Oid();
            }

            for (int row = 0; row < tableRows.length; ++row) {
                result.addRow(tableRows[row]);
            }

            // Makes sure the model has at least one row, with every cell null, so the grid never
            // shows zero rows.
            if (result.getRowCount() == 0) {
                VarBind[] row = new VarBind[columnCount];
                result.addRow(row);
            }

            SnmpTableModel snmpTable = result;
            snmpTable.setTranslateValue(true);
            return snmpTable;
        }

        // Reached when every fetched column was empty: the registry has no columns and value
        // translation stays unset.
        return result;
    }
}
