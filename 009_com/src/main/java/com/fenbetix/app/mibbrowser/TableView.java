/*
 * Shows one SNMP table of a single agent as a Swing panel, with a toolbar, the table, and an HTML
 * pane of details for the selected cell. The constructor finds the table's MIB node, builds the
 * toolbar and details pane, and starts a TableViewLoader. A model handed in through setModel is
 * later turned into a JTable by createTableScroll, in its original or rotated layout depending on
 * _isOriginal. The SET, create-row and delete-row actions encode the row index as an OID suffix
 * using getIndexSuffix or getIndexString. They send the varbinds through sendSetRequest, then
 * click the refresh button so the table is fetched again. The static helpers encode index values
 * and build a column-oriented model from per-column table walks.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SyntaxType;
import com.priledor.ConfigTable;
import com.priledor.PollButton;
import com.priledor.RowHeader;
import com.priledor.SwingUtils;
import com.priledor.ToolBar;
import com.priledor.ToolbarButton;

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
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

public class TableView extends MibPanel implements PortUtilSessionHost {
    /**
     * Works only when a table node is found for the OID. If an entry node is found, its parent
     * table node is used instead, so _tableOID and _tableName always name the table. If no node is
     * found, the constructor returns early and builds no toolbar, details pane layout or loader.
     */
    public TableView (String tableOid, Vector columnNodes, SnmpSession session, Frame frame, AgentProperties properties) {
        super();
        _isOriginal = true;
        _cellDetails = new JEditorPane();
        _columnWidth = null;

        _tableNode = TableObjectFinder.getTableObject(new Oid(tableOid));
        if (_tableNode == null) return;
        if (_tableNode.isTableEntryNode()) {
            _tableNode = (MibNode) _tableNode.getParent();
        }
        _tableOID = _tableNode.getOID().toString();
        _tableName = _tableNode.getName().toString();

        // The column nodes are copied into a new Vector, so later changes to the caller's Vector
        // do not change the columns reported by getColumnNames.
        _columnNodes = new Vector();
        if (columnNodes != null) {
            _columnNodes.addAll(columnNodes);
        }
        _session = session;
        _agentProp = properties;
        _frame = frame;
        init();
        updateUI();
    }

    /**
     * Sets up only the orientation flag and the details pane, with no table, session or toolbar.
     * Methods that use those fields need them assigned first.
     */
    public TableView () {
        _isOriginal = true;
        _cellDetails = new JEditorPane();
        _columnWidth = null;
    }

    /**
     * Only toggles the orientation flag. The displayed table changes only when recreateTable
     * builds a new scroll pane.
     */
    public void flip() {
        _isOriginal = !_isOriginal;
    }

    /**
     * Returns the scroll pane of the orientation now selected. If it is read before flip, it gives
     * the pane that recreateTable should remove.
     */
    public JScrollPane getCurrentScroll() {
        return _isOriginal? _scroll1: _scroll2;
    }

    public void setModel(SnmpTableModel md) {
        this._model = md;
    }

    /**
     Recreates table panel in a table view.
     */
    public void recreateTable(JScrollPane oldScroll) {
        // Builds the new scroll pane first and then swaps it into the CENTER region, so the old
        // pane stays in place if building fails. validate and repaint are needed for Swing to lay
        // out and show the new child. The stored column widths are cleared afterwards, so a width
        // array from setColumnWidth applies to one rebuild only.
        JScrollPane sp = createTableScroll();
        if (oldScroll != null) {
            this.remove(oldScroll);
        }
        this.add(sp, BorderLayout.CENTER);
        validate();
        repaint();

        _columnWidth = null;
    }

    /**
       Creates JTable that presents the table data.
     */
    public JScrollPane createTableScroll() {

        // In the original layout the model is put in index mode, which adds an index column after
        // the data columns, and the table shows the model directly. In the rotated layout index
        // mode is switched off and the model is wrapped in IndexHidingModel. Each original column
        // name then becomes a row-header label. This method replaces _table every time, and the
        // scroll pane of the current layout is kept in _scroll1 or _scroll2.
        if (_isOriginal) {
            if (_model instanceof IndexedTableModel) {
                ((IndexedTableModel) _model).setIndexMode(true);
            }

            _table = initTable(_model);
            _scroll1 = new JScrollPane(_table);
            return _scroll1;
        } else {
            if (_model instanceof IndexedTableModel) {
                ((IndexedTableModel) _model).setIndexMode(false);
            }
        }

        java.util.List headers = new ArrayList();
        int originalNumberOfColumns = _model.getColumnCount();
        _table = initTable(new IndexHidingModel(_model));
        _scroll2 = new JScrollPane(_table);

        // Calculate an appropriate width for row header
        int rowHeaderWidth = 220;
        // The header width is the larger of 220 and seven pixels per character of the longest
        // column name. For example, a 40-character name gives 280.
        for (int i = 0; i < originalNumberOfColumns; i++) {
            headers.add(_model.getColumnName(i));
            rowHeaderWidth = Math.max(rowHeaderWidth, _model.getColumnName
                                      (i).length()*7);
        }

        _table.setRowHeaderValues(headers);
        _table.setRowHeaderEnabled(true);

        RowHeader rh = _table.getCTableRowHeader();
        if (rh != null) {
            rh.setWidth(rowHeaderWidth);
        }
        // Registers a listener on the vertical scroll bar so that RowHeaderScrollListener can
        // respond when the table body scrolls.
        _scroll2.getVerticalScrollBar().addAdjustmentListener(new RowHeaderScrollListener(this));

        return _scroll2;
    }


    private void init() {
        // Every button starts disabled. enableToolbarButtons switches all seven together once the
        // table can be used.
        this.setLayout(new BorderLayout ());

        ToolBar tb = new ToolBar();
        tb.setFloatable(false);

        ToolbarButton rotateBtn = new ToolbarButton(MibBrowserUtil.getString("Rotate"),
                                                    MibBrowserUtil.getImage("rotate.gif"));
        rotateBtn.setToolTipText(MibBrowserUtil.getString("rotateTip", "Rotate table 90 degrees."));

        ToolbarButton refreshBtn = new ToolbarButton(MibBrowserUtil.getString("Refresh"),
                                                     MibBrowserUtil.getImage("refresh.gif"));
        refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh table contents."));

        ToolbarButton exportBtn = new ToolbarButton(MibBrowserUtil.getString("Export"),
                                                    MibBrowserUtil.getImage("export.gif"));
        exportBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));

        PollButton pollBtn = new PollButton(MibBrowserUtil.getString("Poll"));
        pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refreshes table contents."));

        ToolbarButton setValuesBtn = new ToolbarButton(MibBrowserUtil.getString("snmpSetValues","SNMP SET"));
        setValuesBtn.setToolTipText(MibBrowserUtil.getString("snmpSetValuesTip", "Perform SNMP SET for selected table cells. Hold CTRL key to select mutliple cells."));
        setValuesBtn.addActionListener(new SnmpSetActionListener(this));

        ToolbarButton createRowBtn = new ToolbarButton(MibBrowserUtil.getString("createRow","Create Row"));
        createRowBtn.setButtonSize(1, false, new Dimension(120, 30));
        createRowBtn.setStyle(1);
        createRowBtn.setToolTipText(MibBrowserUtil.getString("snmpCreateRowTip", "Dynamically create a row"));
        createRowBtn.addActionListener(new CreateRowActionListener(this));

        ToolbarButton delRowBtn = new ToolbarButton(MibBrowserUtil.getString("deleteRow", "Delete Row"));
        delRowBtn.setButtonSize(1, false, new Dimension(120, 30));
        delRowBtn.setStyle(1);
        delRowBtn.setToolTipText(MibBrowserUtil.getString("snmpDeleteRowTip", "Dynamically delete the selected row"));
        delRowBtn.addActionListener(new DeleteRowActionListener(this));

        _pollBtn = pollBtn;
        _exportBtn = exportBtn;
        _refreshBtn = refreshBtn;
        _rotateBtn = rotateBtn;
        _createBtn = createRowBtn;
        _setBtn = setValuesBtn;
        _deleteBtn = delRowBtn;

        _createBtn.setEnabled(false);
        _setBtn.setEnabled(false);
        _deleteBtn.setEnabled(false);
        exportBtn.setEnabled(false);
        rotateBtn.setEnabled(false);
        refreshBtn.setEnabled(false);
        _pollBtn.setEnabled(false);

        // Clears any model set before init, so the loader starts from an empty model.
        if (_model != null) {
            _model.removeAll();
        }

        // Starts the loader thread with a default cursor before the toolbar is added to the panel.
        new TableViewLoader(this, new Cursor(Cursor.DEFAULT_CURSOR)).start();

        tb.add(rotateBtn);
        tb.add(refreshBtn);
        tb.add(exportBtn);
        tb.add(pollBtn);
        tb.add(setValuesBtn);
        tb.add(createRowBtn);
        tb.add(delRowBtn);

        this.add(tb, BorderLayout.NORTH);
        this.add(createSouthPanel(), BorderLayout.SOUTH);
    }

    /**
     * With a session the title is the agent host, a dash, then the table name. Without one it is
     * just the table name.
     */
    public String getTitle() {
        return (_session != null)? (_session.getTarget().getHost() + " - " + _tableName): _tableName;
    }

    /**
     * This method is to update details according to the selected table cell.
     */
    final void updateDetails() {
        // Rebuilds the details pane from the one selected cell. The pane is emptied if no cell is
        // selected or the cell value is null.
        int row = _table.getSelectedRow();
        int col = _table.getSelectedColumn();

        if ((row < 0) || (col < 0)) {
            _cellDetails.setText("");
            return;
        }

        Object val = _table.getValueAt(row, col);
        if (val == null) {
            _cellDetails.setText("");
            return;
        }

        SnmpTableModel vtm = (SnmpTableModel) _table.getModel();
        int columnNum = vtm.getColumnCount();

        // In index mode the last model column holds the index, not a varbind. It is left out of
        // columnNum so that selecting it falls into the "Index Value" branch below.
        if (vtm instanceof IndexedTableModel) {
            if (((IndexedTableModel) vtm).isIndexMode()) {
                columnNum--;
            }
        }

        SnmpValue sv = null;
        String oidString = "";
        String columnType = "";
        if (col < columnNum) {
            columnType = vtm.getColumnDataType (row, col);
            VarBind[] vbs = vtm.getRow(row);

            // Rows can hold fewer varbinds than there are columns. In that case the OID stays
            // empty and the raw value falls back to the shown text.
            if (col < vbs.length) {
                VarBind vb = vbs[col];
                oidString = vb.getName().toString();
                sv = vb.getValue();
            }
        } else {
            // index value
            columnType = "Index Value";
        }

        String value = val.toString();
        String rawValue = value;
        if (sv != null) {
            // Unsigned integers show their numeric value as the raw value. Other types use their
            // own toString, which can differ from the translated text in the cell.
            if (sv instanceof SnmpUnsignedInteger) {
                rawValue = "" + ((SnmpUnsignedInteger) sv).getValue();
            } else {
                rawValue = sv.toString();
            }
        }
        if (rawValue == null) rawValue = "";
        // A raw value whose first two bytes are both written with 0x prefixes is shown as hex
        // without the prefixes. For example, "0x01 0x02" has "0x" at positions 5 to 6, so it
        // becomes "HEX: 01 02". Values of seven characters or fewer are left as they are.
        if (rawValue.startsWith("0x")) {
            if (rawValue.length() > 7) {
                if (rawValue.substring(5, 7).equals("0x")) {
                    rawValue = "HEX: " + StringUtil.replaceString(rawValue, "0x", "");
                }
            }
        }

        // Every part comes from the agent or the MIB, so it is escaped before being put into the
        // HTML. Markup in a value is then shown as text instead of being rendered.
        String oidHtml = escapeHtml(oidString);
        String typeHtml = escapeHtml(columnType);
        String valueHtml = escapeHtml(value);
        String rawValueHtml = escapeHtml(rawValue);

        String detailsString = "<html><table border=0 cellpadding=2 >" +
            "<tr><td align=right><font color=blue><b>OID</b>:</font>" + "</td><td><font color=blue>"  + oidHtml + "</font>" + "</td>" +
            "<tr><td align=right valign=top><font color=blue><b>Value</b> [" + typeHtml + "]</font>:</td><td valign=top><font color=blue>" + valueHtml + "</font></td></tr>" +
            "<tr><td align=right valign=top><font color=blue><b>Raw Value</b> [" + typeHtml + "]:</font></td><td valign=top><font color=blue>" + rawValueHtml + "</font></td></tr>" +
            "</table></font></html>";

        _cellDetails.setText(detailsString);
        _cellDetails.setCaretPosition(0);
    }

    /**
     * Replaces the five HTML-special characters with entities and copies the rest unchanged. A
     * null input gives an empty string. For example, a<b"c becomes a&lt;b&quot;c.
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Setting the caret to 0 scrolls the details pane back to the top after new text is set.
     */
    public void setDetailsText(String str) {
        _cellDetails.setText(str);
        _cellDetails.setCaretPosition(0);
    }

    /**
     * Sets up the details pane for read-only HTML and gives the bottom strip a preferred height of
     * 80 pixels.
     */
    private JPanel createSouthPanel() {
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        southPanel.setBackground(Color.white);

        _cellDetails.setBackground(Color.white);
        _cellDetails.setEditable(false);
        _cellDetails.setContentType("text/html");
        southPanel.add(new JScrollPane(_cellDetails), BorderLayout.CENTER);
        southPanel.setPreferredSize(new Dimension(600, 80));

        return southPanel;
    }


    /**
     * The Graph View item is disabled when the clicked cell has no OID. The listener is still
     * attached and receives the null OID.
     */
    public JPopupMenu getPopupMenu(Point point) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem graphView = new JMenuItem(MibBrowserUtil.getString("Graph View"));

        String oidString = getCellOid(point);
        Logger2.info("CellOID:" + oidString);
        if (oidString == null) graphView.setEnabled(false);

        graphView.addActionListener(new GraphOidActionListener(this, oidString));
        menu.add(graphView);

        return menu;
    }

    /**
     * Deletes a row in a table view.
     */
    final void deleteRow() {
        // In the rotated layout each table row is shown as a column, so the selected column index
        // is used as the row number.
        int row = _isOriginal ? _table.getSelectedRow() : _table.getSelectedColumn();
        if (row < 0) {
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("A row must be selected first."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        int result = JOptionPane.showConfirmDialog(MainFrame.getFrame(),
                                                   MibBrowserUtil.getString("Do you want to delete?"),
                                                   "Confirm",
                                                   JOptionPane.YES_NO_OPTION);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        // Looks up the row node for this table in the main MIB tree by table name. The row status
        // OID of that node decides whether the table supports row deletion.
        DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode) MibBrowserMain.getTree().getModel().getRoot();
        MibRowNode rowNode = (MibRowNode) FindDialog.traverse(treeRoot, _tableName, true, true, true);
        if (rowNode == null) return;

        Oid rowStatusOID = rowNode.getMibTreeNode().getRowStatusOID();
        if (rowStatusOID != null) {
            SnmpTableModel vtm = _model;

            // The row status instance is the column OID plus the row's index suffix. Setting it to
            // 6, destroy in the SMIv2 RowStatus convention, asks the agent to remove the row. The
            // index comes from _model, not from the displayed model.
            String indexString = getIndexSuffix(vtm, row);
            rowStatusOID = new Oid(rowStatusOID).append(indexString);
            VarBind delRow = new VarBind(rowStatusOID, new AsnInteger(6));
            VarBind[] varbinds = {
                delRow
            };

            if (!sendSetRequest(varbinds)) return;

            // Perform REFRESH action.
            _refreshBtn.doClick();
        } else {
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("This table does NOT support dynamic row deletion."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     Creates a row in a table view.
     */
    final void createRow() {
        // Needs a row status column and resolvable index objects. The index objects come from the
        // entry's INDEX clause or, if there is none, from the entry it AUGMENTS. Each index node
        // must be found, otherwise an error is shown and no dialog opens.
        MibNode tableMn = FindDialog.find(_tableName);
        if (tableMn == null) return;
        MibNode theEntry = (MibNode) tableMn.getFirstChild();
        Oid rowStatusOID = tableMn.getRowStatusOID();
        if (rowStatusOID == null) {
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("This table does NOT support dynamic row creation."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        String[] indice = theEntry.getIndice();
        if (indice == null) {
            String augments = theEntry.getAugments();
            if (augments != null) {
                MibNode mn = FindDialog.find(augments);
                indice = mn.getIndice();
            }
        }

        if (indice == null) return;

        MibNode[] indexMibNodes = new MibNode[indice.length];
        for (int i = 0; i < indice.length; i++) {
            String indexName = indice[i];
            indexMibNodes[i] = FindDialog.find(indexName);
            if (indexMibNodes[i] == null) {
                JOptionPane.showMessageDialog(_frame,
                                              MibBrowserUtil.getString("Index of the table is not found."),
                                              "Error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Show the dialog to enter the index value.
        RowCreateDialog dialog = new RowCreateDialog(MainFrame.getFrame(),
                                                     rowStatusOID,
                                                     indexMibNodes,
                                                     _agentProp,
                                                     tableMn);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        if (!dialog.isOk()) return;

        // The dialog returns one value and one data type per index, in the same order as
        // indexMibNodes. Each pair is encoded and the encodings are joined. For example, integer 5
        // and string "ab" give ".5.2.97.98". A null encoding, for an invalid IPv6 address, cancels
        // creation silently because the error dialog was already shown.
        ArrayList valueObjs = dialog.getValues();
        ArrayList dataTypeObjs = dialog.getDataTypes();
        String indexString = "";

        try {
            int numIndices = valueObjs.size();
            for (int i = 0; i < numIndices; i++) {
                Object valueObj = valueObjs.get(i);
                Object dataTypeObj = dataTypeObjs.get(i);

                String indexStr = getIndexString(valueObj.toString(),
                                               dataTypeObj.toString(),
                                               indexMibNodes[i].isImplied(),
                                               indexMibNodes[i]);
                if (indexStr == null) return;
                indexString += indexStr;
            }

            // The row status instance OID and the column varbinds from the dialog share the same
            // index suffix.
            rowStatusOID = new Oid(rowStatusOID).append(indexString);

            VarBind[] varBinds = SetValuesDialog.getVarBinds(dialog.getVarbinds(),
                                                          true, indexString);

            // The row status varbind goes first and the dialog's column varbinds follow from
            // position 1. With no column varbinds the request holds only the row status. Its value
            // is the action chosen in the dialog.
            VarBind newRow = new VarBind(rowStatusOID, new AsnInteger(dialog.getAction()));

            VarBind[] vbs = (varBinds != null && varBinds.length > 0)
                ? new VarBind[varBinds.length + 1]
                : new VarBind[1];
            if (vbs.length != 1) {
                System.arraycopy(varBinds, 0, vbs, 1, varBinds.length);
            }
            vbs[0] = newRow;

            if (sendSetRequest(vbs)) {
                // Perform REFRESH action.
                _refreshBtn.doClick();
            }
        } catch (Exception exc2) {
            Logger2.error("CreateRow processing", exc2);
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("Exception occurred."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * Encodes with no fixed length, so an empty string gives the ".0" length prefix.
     */
    private static String stringToDigits(String str, boolean isImplied) {
        return stringToDigits(str, isImplied, 0);
    }

    /**
     * Converts a String into digits, used for the fixed length index.
     */
    private static String stringToDigits(String str, boolean isImplied, int fixedLength) {
        // Returns a dotted suffix that starts with a dot. fixedLength is used only for empty
        // input, and non-empty strings are encoded the same way whatever its value.
        int len = str.length();
        String strvalue = "";

        // string is empty
        if (len == 0) {
            // An empty string with no fixed length gives ".0", a zero length prefix. With
            // fixedLength 3 it gives ".000", one zero per fixed octet.
            if (fixedLength == 0) {
                return ".0";
            }
            StringBuffer zeros = new StringBuffer();
            for (int i = 0; i < fixedLength; i++) {
                zeros.append("0");
            }
            return "." + zeros.toString();
        }

        // Encode each character by its character code.
        if (!str.startsWith("0x")) {
            // Each character becomes its character code, with codes joined by dots. For example,
            // "ab" becomes 97.98 and "a.b" becomes 97.46.98.
            StringBuffer buf  = new StringBuffer();
            int          last = str.length() - 1;
            for (int i = 0; i < str.length(); i++) {
                int num = str.charAt(i);

                buf.append(num);
                if (i != last) {
                    buf.append('.');
                }
            }
            str = buf.toString();

            // Non-implied indexes carry a leading length, which is the number of character codes.
            // For example, "ab" gives ".2.97.98" and implied "ab" gives ".97.98".
            String[] s = StringSplitter.parse(str, '.',true,true);
            if (isImplied) {
                str = "." + str;
            } else {
                len = s.length;
                str = "." + len + "." + str;
            }
            return str;
        }

        // string is not empty
        strvalue = "";
        // Text starting with "0x" is turned into bytes by OctetString.getBytes and always gets a
        // length prefix, even for implied indexes. Each byte is written as an unsigned value from
        // 0 to 255.
        byte[] content = OctetString.getBytes(str);
        strvalue = strvalue + "." + content.length;

        for (int i = 0; i < content.length; i++) {
            strvalue =  strvalue + "." + (content[i] & 0xff);
        }

        return strvalue;
    }

    /**
     * Encodes one index value as a dotted OID suffix by its type name. Numeric types and OIDs are
     * appended as typed, for example "42" gives ".42". IPv4 text is appended as is. Text
     * containing a colon is resolved as an IPv6 address into one arc per byte. Any other type is
     * encoded as a string through stringToDigits. Returns null only when address parsing fails,
     * after showing an error dialog.
     */
    public static String getIndexString(String str, String dateType,
                                        boolean isImplied,
                                        MibNode mn) {
        String result = "";

        if ("Integer".equals(dateType)
            || "Gauge".equals(dateType)
            || "Counter32".equals(dateType)
            || "Counter64".equals(dateType)
            || "UnsignedInteger".equals(dateType)
            || "TimeTicks".equals(dateType)) {
            result = "." + str;
        } else if ("IpAddress".equals(dateType)) {
            if (str.indexOf(":") < 0) {
                result = "." + str;
            } else {
                try {
                    byte[] addresses = InetAddress.getByName(str).getAddress();

                    StringBuffer buf = new StringBuffer();

                    // Masking with 0xff turns negative Java bytes into 0 to 255. For example, byte
                    // -1 becomes 255.
                    for(byte b : addresses){
                        buf = buf.append(".").append(b & 0xff);
                    }
                    System.out.println("buf:" + buf);
                    result = buf.toString();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                        MibBrowserUtil.getString("Not a valid IPv6 address."),
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
        } else if ("OID".equals(dateType)) {
            result = "." + str;
        } else {
            if (mn == null) {
                return stringToDigits(str, isImplied);
            } else {
                // The fixed length is read from a SIZE clause up to its "..". For example,
                // "SIZE(4..16)" gives 4. "SIZE(8)" has no "..", so the fixed length stays 0. A
                // non-numeric lower bound throws NumberFormatException to the caller.
                SyntaxType syntax = mn.getSyntax();
                int fixedLength = 0;
                if (syntax != null) {
                    String ranges = syntax.getSize();
                    if (ranges != null && ranges.length() > 0) {
                        int sizeStart = -1,
                            sizeEnd = -1;
                        sizeStart = ranges.indexOf("SIZE(");
                        if (sizeStart >= 0) {
                            sizeEnd = ranges.indexOf("..", sizeStart);
                        }

                        if (sizeStart >= 0) {
                            if (sizeEnd > 0) {
                                fixedLength = Integer.parseInt(ranges.substring(sizeStart + 5, sizeEnd));
                            }
                        }
                    }
                }
                result = stringToDigits(str, isImplied,fixedLength);
            }
        }

        return result;
    }

    public static void main(String[] args) {
        // This prints the encoding of an empty non-implied string, which is ".0".
        String bb = stringToDigits("", false);
        System.out.println("Value is: <" + bb + ">");
    }

    /**
     Performs SNMP SET with varbinds.

     @return true if successfully processed, false otherwise.
     */
    private boolean sendSetRequest(VarBind[] varbinds) {
        // The cursor is reset in the finally block, so it is restored after both a successful
        // return and a handled IOException. Returns false when the request throws, and otherwise
        // whatever SnmpQueryThread.setValues reports.
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            return SnmpQueryThread.setValues(_session, varbinds, _frame);
        } catch (IOException exc) {
            Logger2.error(exc);
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("Exception occurred: " + exc.getMessage()),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);

            return false;
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Called when SNMP SET button is pressed.
     */
    final void snmpSetPressed() {
        // Collects a varbind for every selected cell outside the index column, scanning the rows
        // in order. Cells without a fetched varbind get an OID built from the column OID plus the
        // row's index suffix, and an empty OctetString as value. The user edits the values in
        // SetValuesDialog. A successful SET is followed by a refresh.
        SnmpTableModel vtm = (SnmpTableModel) _table.getModel();

        int rowNum = vtm.getRowCount();
        int columnNum = vtm.getColumnCount();

        // Remove the index mode column count.
        if (vtm instanceof IndexedTableModel) {
            if (((IndexedTableModel) vtm).isIndexMode()) {
                columnNum--;
            }
        }

        ArrayList varbindList = new ArrayList();
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < columnNum; j++) {
                boolean selected = _table.isCellSelected(i, j);

                if (selected) {
                    VarBind vb = vtm.getRow(i)[j];

                    String oidString = vb.getName().toString();
                    if (oidString == null || oidString.trim().length() == 0) {
                        oidString = vtm.getColumnOID(j);
                        String indexString = getIndexSuffix(vtm, i);
                        vb = new VarBind(oidString + indexString, new OctetString());
                    }

                    varbindList.add(vb);
                }
            }
        }

        int varNum = varbindList.size();
        if (varNum == 0) {
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("No table cell selected for SET operaton." +
                                                               "\n(Index Value's cells do not count.)"),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        varNum = varbindList.size();
        // The dialog is given OID strings with their current values rather than VarBinds. The
        // VarBinds it returns are what gets sent.
        OidValuePair[] vbs = new OidValuePair[varNum];
        for (int i = 0; i < vbs.length; i++) {
            VarBind vb = (VarBind) varbindList.get(i);
            vbs[i] = new OidValuePair(vb.getName().toString(), vb.getValue());
        }

        SetValuesDialog dialog = new SetValuesDialog(_frame, true, vbs);
        SwingUtils.centerOnFrame(_frame, dialog);
        dialog.setVisible(true);
        if (!dialog.isOk()) return;

        VarBind[] varbinds = dialog.getVarBinds();

        if (varbinds != null) {
            if (!sendSetRequest(varbinds)) return;

            // Perform REFRESH action.
            _refreshBtn.doClick();
        } else {
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("Exception occurred."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);

        }
    }


    /**
     * Reads the varbind under the point from the displayed model. Returns null when that varbind
     * has an empty name, meaning no value was fetched for the cell.
     */
    public String getCellOid(Point point) {
        SnmpTableModel vtm = (SnmpTableModel) _table.getModel();
        int row = _table.rowAtPoint(point);
        int column = _table.columnAtPoint(point);

        VarBind vb = vtm.get(row, column);
        String oidString = null;
        if (vb.getName().getLength() != 0) {
            oidString = vb.getName().toString();
        }
        return oidString;
    }

    /**
     * Collapses the selection to the single cell under the point, so that right-click actions work
     * on the clicked cell.
     */
    public void setSelectCell(Point point){
        _table.clearSelection();
        int row = _table.rowAtPoint(point);
        int column = _table.columnAtPoint(point);

        _table.setRowSelectionInterval(row, row);
        _table.setColumnSelectionInterval(column, column);
    }

    /**
     * The selection moves to the clicked cell on every mouse event passed in, not only on popup
     * triggers. The menu is built before the selection changes.
     */
    final void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu pop = getPopupMenu(e.getPoint());
            pop.show(e.getComponent(), e.getX(), e.getY());
        }
        // When right clicked, the selected cell will follow mouse
        setSelectCell(e.getPoint());
    }

    /**
     * Identifies this panel as the table view type.
     */
    @Override
    protected String getAction() {
        return ViewType.TABLEVIEW;
    }

    /**
     * Returns the column nodes copied in the constructor.
     */
    @Override
    protected Vector getColumnNames() {
        return _columnNodes;
    }

    /**
     * Returns a new one-element list that holds the table OID.
     */
    @Override
    protected List getOIDs() {
        List oidList = new ArrayList();
        oidList.add(_tableOID);
        return oidList;
    }

    @Override
    public AgentProperties getAgentProperties() {
        return _agentProp;
    }

    /**
     * The widths are used by the next initTable call and then cleared by recreateTable.
     */
    public void setColumnWidth(int[] width) {
        _columnWidth = width;
    }

    /**
     * Initializes the table with the specified model.
     */
    final ConfigTable initTable(SnmpTableModel vat) {
        // Both selection models share one listener, so row and column changes both refresh the
        // details pane. Stored widths are applied to as many columns as both the table and the
        // array cover. Without stored widths every column is set to 100. The index column,
        // recognised by its exact header HTML, is then widened to 800 with a left-aligned header.
        // Auto-resize is turned off so these preferred widths are kept and a scroll bar appears
        // instead.
        ConfigTable table = new TooltipTable(this, vat);

        table.addMouseListener(new TablePopupAdapter(this));

        table.setCellSelectionEnabled(true);

        DetailsSelectionListener dsl = new DetailsSelectionListener(this);
        table.getSelectionModel().addListSelectionListener(dsl);
        table.getColumnModel().getSelectionModel().addListSelectionListener(dsl);

        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());

        ArrayList max = new ArrayList();
        int vcs = table.getColumnCount();
        if (_columnWidth == null) {
            table.setColumnPreferredWidth(100);
        } else {
            for (int i = 0; i < Math.min(vcs, _columnWidth.length); i++) {
                table.getColumnModel().getColumn(i)
                    .setPreferredWidth(_columnWidth[i]);
            }
        }

        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);

            if ("<html><font color=blue>Index Value".equals(table.getColumnName(i))) {
                tc.setPreferredWidth(800);
                DefaultTableCellRenderer dtcr = (DefaultTableCellRenderer)tc.getHeaderRenderer();
                dtcr.setHorizontalAlignment(SwingConstants.LEFT);
            }
        }
        // Change the mode to AUTO_RESIZE_OFF.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.setAlternate(Color.white,
                           new Color(233, 233, 233), true);
        return table;
    }

    /**
     * Gets the suffix appended to the index OID.
     *
     */
    public static String getIndexSuffix(SnmpTableModel vtm, int row) {
        // Returns the instance part of the first cell in the row that has a named varbind. Columns
        // without a varbind, left by earlier errors, are skipped. suboid is given the table OID
        // length plus two, which skips the entry and column arcs. Returns "" when the model has no
        // table OID or no cell in the row has a name.
        Oid tableOID = vtm.getTableOID();
        if (tableOID == null) return "";

        int vcn = vtm.getColumnCount();
        for (int col = 0; col < vcn; col++) {
            VarBind vb = vtm.get(row, col);
            Oid oid = vb.getName();

            // If there is an error occurred previously, no varbind exists
            // for the column.
            if (oid.getLength() == 0) continue;

            oid = oid.suboid(tableOID.getLength() + 2);
            return oid.toString();
        }

        return "";
    }


    protected void showErrorMessage(String errorMessage) {
        MibBrowserUtil.showErrorMessage(this, errorMessage);
    }

    /**
     * Stops the polling timer if one is running, then closes the session unless it is null or its
     * state is 3.
     */
    @Override
    public void endAllSessions() {
        if (_TableView_pollListener != null) {
            if (_TableView_pollListener.getTimer() != null) {
                _TableView_pollListener.getTimer().end();
            }
        }

        if (_session == null) return;
        if (_session.getState() == 3) return;
        _session.close();
    }

    /**
     * Returns a new listener bound to this view on every call.
     */
    @Override
    public CloseListener getCloseListener() {
        return new SessionCloseListener(this);
    }

    /**
     * Switches all seven toolbar buttons together, including create and delete.
     */
    final void enableToolbarButtons(boolean enable) {
        _exportBtn.setEnabled(enable);
        _rotateBtn.setEnabled(enable);
        _refreshBtn.setEnabled(enable);
        _setBtn.setEnabled(enable);
        _pollBtn.setEnabled(enable);

        _deleteBtn.setEnabled(enable);
        _createBtn.setEnabled(enable);
    }

    /**
       Returns a table model for a specified SNMP session and list of MIB nodes.
     */
    public static SnmpTableModel getSnmpTableModel(SnmpSession session,
                                                   Vector mns) {
        // Walks each column separately, then moves the cells into a row-by-column array and fills
        // the model row by row. For example, columns that return 3, 5 and 0 varbinds give a 5 by 3
        // array. Rows 3 and 4 of the first column are null, and the third column is all null with
        // an empty type and OID. If no column returns any varbind, the array stays null and an
        // empty model is returned.
        ColumnBuilderTableModel cbtm = new ColumnBuilderTableModel();
        int columnCount = mns.size();
        Vector result = new Vector(columnCount);
        int rowCount = 0;
        VarBind[][] vbs = null;
        for (int i = 0; i < columnCount; i++) {
            MibNode mn = (MibNode) mns.get(i);
            try {
                VarBind[] row = session.snmpGetTableColumn(mn.getOID());
                // A null column result abandons the whole model, including columns already read.
                // An IOException logs the error and leaves that column empty.
                if (row == null) return cbtm;
                // The row count and array size are set by the longest column.
                if (row.length > rowCount) {
                    rowCount = row.length;
                    // Reallocating here loses nothing, because no cells are copied until every
                    // column has been read.
                    vbs = new VarBind[rowCount][columnCount];
                }

                result.add(row);
            } catch (IOException ex) {
                Logger2.error(ex);
                result.add(new VarBind[0]);
            }
        }

        if (vbs != null) {
            String dataType = "";
            Oid oid = new Oid();

            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                MibNode mn = (MibNode) mns.get(colIndex);
                String columnName = mn.getName().toString();
                boolean isDataTypeFound = false;
                Object robj = result.get(colIndex);
                VarBind[] row = (VarBind[]) robj;
                for (int i = 0; i < row.length; i++) {
                    robj = row[i];
                    if (robj != null) {
                        if (isDataTypeFound == false) {
                            // A column's data type and OID come from its first non-null varbind.
                            // Columns without one get "" and an empty Oid.
                            dataType = row[i].getValue().getTypeString();
                            oid = row[i].getName();
                            isDataTypeFound  = true;
                        }

                        // Each cell stays at its walk position, so row i holds the i-th varbind of
                        // each column. Null varbinds leave their cells null.
                        vbs[i][colIndex] = row[i];
                    }
                }

                // The type and OID are reset after each column, so a column without varbinds does
                // not inherit values from the one before it.
                cbtm.addColumn(columnName, dataType, oid);
                dataType = "";
                oid  = new Oid();
            }

            for (int i = 0; i < vbs.length; i++) {
                cbtm.addRow(vbs[i]);
            }

            // One all-null row is added if the model still reports no rows, so the table is never
            // empty.
            if (cbtm.getRowCount() == 0) {
                vbs = new VarBind[1][columnCount];
                cbtm.addRow(vbs[0]);
            }

            cbtm.setTranslateValue(true);
            return cbtm;
        } else {
            return cbtm;
        }
    }

    String _tableOID;
    String _tableName;
    MibNode _tableNode;
    SnmpSession _session;
    AgentProperties _agentProp;
    /**
     * True for the original layout with an index column, false for the rotated layout with row
     * headers.
     */
    boolean _isOriginal;
    SnmpTableModel _model;
    ConfigTable _table;
    /**
     * Scroll pane of the original layout, replaced on each rebuild in that layout.
     */
    JScrollPane _scroll1;
    /**
     * Scroll pane of the rotated layout, replaced on each rebuild in that layout.
     */
    JScrollPane _scroll2;
    Frame _frame;
    ToolbarButton _exportBtn;
    ToolbarButton _refreshBtn;
    ToolbarButton _rotateBtn;
    ToolbarButton _deleteBtn;
    ToolbarButton _createBtn;
    ToolbarButton _setBtn;
    PollButton _pollBtn;
    /**
     * Only read by endAllSessions here, to stop its timer.
     */
    PollToggleListener _TableView_pollListener;
    Vector _columnNodes;
    private JEditorPane _cellDetails;
    /**
     * Column widths for the next table build, or null for the default of 100 each.
     */
    int[] _columnWidth;
}
