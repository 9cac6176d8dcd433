/*
 * Shows one SNMP table from an agent in a Swing panel with a toolbar, a grid and an HTML details
 * pane. The constructor resolves the table node from an OID, copies the column nodes, and keeps
 * the session and agent properties; init then builds the toolbar and starts a TableLoadThread.
 * setModel stores a model, and recreateTable draws it through createTableScroll, either as loaded
 * or transposed depending on _isOriginal, which flip toggles. Cell selection drives updateDetails.
 * The SET, create-row and delete-row actions build VarBinds from model OIDs plus index suffixes,
 * send them through sendSetRequest, and click the refresh button when the request succeeds. The
 * static getSnmpTableModel walks each column and assembles the rows, and many branches also test
 * BuildMode.getMode() or getModeCode().
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.valnedor.RowHeader;
import com.valnedor.SwingUtils;
import com.valnedor.BorderedToggleButton;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SyntaxType;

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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class TableView extends BaseTablePanel implements PortUtilSessionHost
{

    /**
     * Both come from the table node, never from its entry node; _tableName is also the key for the
     * MIB tree lookups in createRow and deleteRow and the tail of getTitle.
     */
    String _tableOID, _tableName;
    MibNode _tableNode;
    SnmpSession _session;
    AgentProperties _agentProp;
    /**
     * True draws the model with SNMP rows as grid rows; false draws a TransposedTableModel
     * instead. deleteRow also reads it to decide whether the selected row or the selected column
     * names the table row.
     */
    boolean _isOriginal = true;
    /**
     * The untransposed model; the rotated view wraps it instead of replacing it, so
     * getIndexSuffix(_model, ...) still sees SNMP rows.
     */
    SnmpTableModel _model;
    /**
     * Replaced on every createTableScroll call; its model is either _model or a
     * TransposedTableModel, so code reading _table.getModel() sees whichever layout is showing.
     */
    GridTable _table;
    JScrollPane _originalScroll;
    JScrollPane _rotatedScroll;
    Frame _frame;

    /**
     * Accepts the OID of either a table or its entry, since an entry node is replaced by its
     * parent before the OID and name are taken.
     */
    public TableView(String oid, Vector v_columns, SnmpSession session, java.awt.Frame f, AgentProperties prop)
    {

        this._tableNode = SnmpSessionUtil.getTableObject(new Oid(oid));

        if (BuildMode.getMode() == 0 || this._tableNode != null)
        {

            if (_tableNode.isTableEntryNode())
            {
                // Step up from the entry to the table so _tableOID and _tableName describe the
                // table itself.
                _tableNode = (MibNode)_tableNode.getParent();
            }

            _tableOID = _tableNode.getOID().toString();
            _tableName = _tableNode.getName().toString();
            // The caller's elements are copied into a new Vector, so later changes to the caller's
            // vector do not reach this view.
            _columnNodes = new Vector();
            if (BuildMode.getMode() == 0 || v_columns != null)
                _columnNodes.addAll(v_columns);

            // These fields are set before init, which starts the load thread.
            _session = session;
            _agentProp = prop;
            _frame = f;

            init();
            this.updateUI();
        }
    }

    /**
     * Leaves every field null and runs no init, so no toolbar, grid or details panel is added.
     */
    public TableView()
    {
    }
	
	     /**
	      * Only changes the flag, and only when getModeCode() is 0; the grid is unchanged until
	      * recreateTable is called with the pane from getCurrentScroll.
	      */
	     public void flip()
	     {
		      _isOriginal = BuildMode.getModeCode() != 0 ? _isOriginal : !_isOriginal;
	    }
	
	/**
	 * _originalScroll holds the original layout and _rotatedScroll the transposed one. Either may
	 * still be null if that layout has not been built yet.
	 */
	public JScrollPane getCurrentScroll() {
	        // With a nonzero mode code the rotated pane is returned whatever _isOriginal says.
	        JScrollPane result = BuildMode.getModeCode() != 0 ? _rotatedScroll : _isOriginal ? _originalScroll : _rotatedScroll;
	        return result;
	    }

    /**
     * Only stores the model; nothing is drawn until recreateTable runs.
     */
    public void setModel(SnmpTableModel model)
    {
        _model = model;
    }

    /**
     * Builds the new pane for the current layout, then swaps it in for oldScroll; validate and
     * repaint are needed because a child is added to an already laid-out container.
     */
    public void recreateTable(JScrollPane oldScroll)
    {
        JScrollPane scroll = createTableScroll();
        if (BuildMode.getMode() != 0)
        {
            if (oldScroll != null)
                remove(oldScroll);
            add(scroll, BorderLayout.CENTER);
            validate();
            repaint();

            // Clearing the stored widths after the build makes widths from setColumnWidth apply to
            // one rebuild only; the next initTable falls back to the default 100-pixel width.
            this._columnWidth = null;
        }
    }

    public JScrollPane createTableScroll()
    {
        // Index mode is switched on only for the original layout, so that grid gets the trailing
        // Index Value column that updateDetails and snmpSetPressed leave out.
        if (BuildMode.getMode() != 0 && _isOriginal)
        {
						if(_model instanceof IndexedTableModel)
						    ((IndexedTableModel)_model).setIndexMode(true);
                _table = initTable(_model);
                _originalScroll = new JScrollPane(_table);
                return _originalScroll;


        } 
		else
        {

            //------------------------------------------------------rotate table-----------------------------------------------------------------
					  if(_model instanceof IndexedTableModel)
						    ((IndexedTableModel)_model).setIndexMode(false);
            // Read after index mode is switched off, so the index column does not become a row of
            // the rotated grid.
            int rowNums = _model.getColumnCount();
            // Model columns become grid rows here; the column names are turned into row header
            // labels below.
            TransposedTableModel transposedModel = new TransposedTableModel(_model);
            _table = initTable(transposedModel);
            _rotatedScroll = new JScrollPane(_table);
            //================================set the row header of rotated table=============================

            int rowHeaderWidth = 220;

            ArrayList<String> rowHeaderValues = new ArrayList<>();
            for (int i = 0; BuildMode.getMode() == 0 || i < rowNums ; i++)
            {
                rowHeaderValues.add(_model.getColumnName(i));
                // With a nonzero mode the header width is the larger of 220 and seven pixels per
                // character of the longest column name; for example, a 40-character name gives
                // 280, while a 20-character name gives 140 and leaves 220.
                rowHeaderWidth = BuildMode.getMode() != 0 ? rowHeaderWidth > _model.getColumnName(i).length() * 7
                        ? rowHeaderWidth : _model.getColumnName(i).length() * 7 : rowHeaderWidth * (_model.getColumnName(i).length() * 7);
            }

            _table.setRowHeaderValues(rowHeaderValues);
            _table.setRowHeaderEnabled(true);

            RowHeader rowHeader = _table.getCTableRowHeader();
            if (BuildMode.getMode() != 0)
            {
                if (rowHeader != null)
                {
                    rowHeader.setWidth(rowHeaderWidth);
                }


            	// Only the rotated pane has a row header, so only it gets a
            	// RowHeaderScrollListener, which receives this view.
            	_rotatedScroll.getVerticalScrollBar().addAdjustmentListener(new RowHeaderScrollListener(this));
			}
			return _rotatedScroll;
        }
    }

    private void init()
    {

        // A BorderLayout is needed because the toolbar goes NORTH, the grid CENTER and the details
        // panel SOUTH.
        this.setLayout(new BorderLayout());


        DecoratedToolBar toolbar = new DecoratedToolBar();
        toolbar.setFloatable(false);


        ToolbarButton rotateBtn = new ToolbarButton(MibBrowserUtil.getString("Rotate"),
                                          MibBrowserUtil.getImage("rotate.gif"));
        rotateBtn.setToolTipText(MibBrowserUtil.getString("rotateTip",
                                                "Rotate table 90 degrees."));

        ToolbarButton refreshBtn = new ToolbarButton(MibBrowserUtil.getString("Refresh"),
                                           MibBrowserUtil.getImage("refresh.gif"));
        refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip",
                                                 "Refresh table contents."));

        ToolbarButton exportBtn = new ToolbarButton(MibBrowserUtil.getString("Export"), MibBrowserUtil.getImage(
                "export.gif"));
        exportBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));

        BorderedToggleButton pollBtn = new BorderedToggleButton(MibBrowserUtil.getString("Poll"));
        pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip",
                                              "Periodically refreshes table contents."));

        ToolbarButton btnSet = new ToolbarButton(MibBrowserUtil.getString("snmpSetValues", "SNMP SET"));
        btnSet.setToolTipText(MibBrowserUtil.getString("snmpSetValuesTip",
                                             "Perform SNMP SET for selected table cells. Hold CTRL key to select mutliple cells."));
        // Only the SET, create-row and delete-row buttons get listeners here; each listener
        // receives this view.
        btnSet.addActionListener(new SnmpSetActionListener(this));

        ToolbarButton btnCreateRow = new ToolbarButton(MibBrowserUtil.getString("createRow", "Create Row"));
        btnCreateRow.setButtonSize(1, false, new Dimension(120, 30));
        btnCreateRow.setStyle(1);
        btnCreateRow.setToolTipText(MibBrowserUtil.getString("snmpCreateRowTip",
                                                   "Dynamically create a row"));
        btnCreateRow.addActionListener(new CreateRowActionListener(this));

        ToolbarButton btnDeleteRow = new ToolbarButton(MibBrowserUtil.getString("deleteRow", "Delete Row"));
        btnDeleteRow.setButtonSize(1, false, new Dimension(120, 30));
        btnDeleteRow.setStyle(1);
        btnDeleteRow.setToolTipText(MibBrowserUtil.getString("snmpDeleteRowTip",
                                                   "Dynamically delete the selected row"));
        btnDeleteRow.addActionListener(new DeleteRowActionListener(this));

        // Kept in fields so enableToolbarButtons can switch them together and the row actions can
        // call _refreshBtn.doClick().
        _pollBtn = pollBtn;
        _exportBtn = exportBtn;
        _refreshBtn = refreshBtn;
        _rotateBtn = rotateBtn;
        _createBtn = btnCreateRow;
        _setBtn = btnSet;
        _deleteBtn = btnDeleteRow;

        // All seven buttons start disabled; enableToolbarButtons(true) is what turns them on.
        _createBtn.setEnabled(false);
        _setBtn.setEnabled(false);
        _deleteBtn.setEnabled(false);

        exportBtn.setEnabled(false);
        rotateBtn.setEnabled(false);
        refreshBtn.setEnabled(false);

        pollBtn.setEnabled(false);

        if (BuildMode.getMode() != 0)
        {
            if (_model != null)
            {
                // Any rows from an earlier model are removed before the background load starts.
                _model.removeAll();
            }

            // The load runs on its own thread and is started before the toolbar is added to the
            // panel.
            TableLoadThread loadThread = new TableLoadThread(this, new Cursor(Cursor.DEFAULT_CURSOR));
            loadThread.start();

            toolbar.add(rotateBtn);
            toolbar.add(refreshBtn);
            toolbar.add(exportBtn);
            toolbar.add(pollBtn);
            toolbar.add(btnSet);
            toolbar.add(btnCreateRow);
            toolbar.add(btnDeleteRow);

            this.add(toolbar, BorderLayout.NORTH);
        }
        // The details panel is added whatever the mode, so _cellDetails always has a place in the
        // layout.
        this.add(createSouthPanel(), BorderLayout.SOUTH);
    }

    public String getTitle()
    {
        // Produces "<host> - <table name>" while a session exists, and just the table name
        // otherwise.
        if (BuildMode.getMode() != 0 && _session != null)
        {
            return _session.getTarget().getHost() + " - " + _tableName;
        }
        else
        {
            return _tableName;
        }
    }

    final void updateDetails()
    {
        // The selection is read before the mode-code check, which returns early with the details
        // pane unchanged when the code is nonzero.
        int row = _table.getSelectedRow();
        int col = _table.getSelectedColumn();

        if (BuildMode.getModeCode() != 0)
        {
            return;
        }

        if (row >= 0 && col >= 0)
        {
            Object val = _table.getValueAt(row, col);

            if (val != null)
            {
                // Reads through the displayed model, so in the rotated layout row and col refer to
                // the transposed grid.
                SnmpTableModel model = (SnmpTableModel)_table.getModel();
                int colCount = model.getColumnCount();
                boolean hasIndexValue = false;
                if (model instanceof IndexedTableModel)
                {
                    IndexedTableModel indexModel = (IndexedTableModel)model;
                    hasIndexValue = indexModel.isIndexMode();
                }

                // In index mode the last grid column holds the index and has no VarBind; for
                // example, a 5-column indexed model gives colCount 4, so column 4 is shown as
                // Index Value with an empty OID.
                if (hasIndexValue)
                {
                    colCount = colCount - 1;
                }

                String type;
                String oid = "";
                SnmpValue snmpValue = null;
                if (col >= colCount)
                {
                    type = "Index Value";
                }
                else
                {
                    type = model.getColumnDataType(row, col);

                    VarBind[] binds = model.getRow(row);
                    // Guards rows shorter than the column count; such a cell keeps an empty OID
                    // and a null SNMP value.
                    if (col < binds.length)
                    {
                        VarBind bind = binds[col];
                        oid = bind.getName().toString();
                        snmpValue = bind.getValue();
                    }
                }

                String valueText = val.toString();
                String rawValue = valueText;
                // The raw value prefers the SNMP value over the rendered text: unsigned integers
                // show their number, and other types use their own toString.
                if (snmpValue != null)
                {
                    if (snmpValue instanceof SnmpUnsignedInteger)
                    {
                        rawValue = "" + ((SnmpUnsignedInteger)snmpValue).getValue();
                    }
                    else
                    {
                        rawValue = snmpValue.toString();
                    }
                }

                if (rawValue == null)
                {
                    rawValue = "";
                }

                // A value made of several 0x-prefixed groups loses every "0x" and gets a HEX
                // label; for example, "0x0a 0x0b" has "0x" at positions 5–7 and becomes "HEX: 0a
                // 0b".
                if (rawValue.startsWith("0x"))
                {
                    if (rawValue.length() > 7 && rawValue.substring(5, 7).equals("0x"))
                    {
                        rawValue = "HEX: " + StringUtil.replaceString(rawValue, "0x", "");
                    }
                }

                // OID, rendered value and raw value are shown in one blue table, with the column
                // data type next to both labels.
                String value = "<html><table border=0 cellpadding=2 >" +
                        "<tr><td align=right><font color=blue><b>OID</b>:</font></td><td><font color=blue>" +
                        oid + "</font></td>" +
                        "<tr><td align=right valign=top><font color=blue><b>Value</b> [" + type +
                        "]</font>:</td><td valign=top><font color=blue>" +
                        valueText + "</font></td></tr>" +
                        "<tr><td align=right valign=top><font color=blue><b>Raw Value</b> [" + type +
                        "]:</font></td><td valign=top><font color=blue>" +
                        rawValue + "</font></td></tr>" +
                        "</table></font></html>";

                _cellDetails.setText(value);
                _cellDetails.setCaretPosition(0); //scroll to the top.
                return;
            }
            // A selected cell whose value is null clears the pane.
            _cellDetails.setText("");
            return;
        }
        // Reached when no cell is selected, so stale details are cleared.
        _cellDetails.setText("");
    }

    /**
     * Created by the field initializer, so it exists before createSouthPanel sets it to read-only
     * HTML.
     */
    private JEditorPane _cellDetails = new JEditorPane();

    public void setDetailsText(String text)
    {
        _cellDetails.setText(text);
        // Moving the caret to 0 scrolls the pane back to the top after new text is set.
        _cellDetails.setCaretPosition(0);
    }

    private JPanel createSouthPanel()
    {
        JPanel bottom = new JPanel();
        bottom.setLayout(new BorderLayout());
        bottom.setBackground(Color.white);

        _cellDetails.setBackground(Color.white);
        _cellDetails.setEditable(false);
        // The HTML content type is what lets updateDetails' table markup render as a table rather
        // than as raw text.
        _cellDetails.setContentType("text/html");

        bottom.add(new JScrollPane(_cellDetails), BorderLayout.CENTER);
        // Fixes the details strip at 80 pixels of preferred height under the grid.
        bottom.setPreferredSize(new Dimension(600, 80));
        return bottom;
    }

    public JPopupMenu getPopupMenu(Point point)
    {
        // Holds a single Graph View item; with a mode of 0 the menu is returned empty.
        JPopupMenu result = new JPopupMenu();
        JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Graph View"));
        String oid = getCellOid(point);
        Logger2.info("CellOID:" + oid);
        if (BuildMode.getMode() != 0)
        {
            if (oid == null)
            {
                // A cell with no OID still gets the item and listener, but the item is disabled.
                item.setEnabled(false);
            }
            item.addActionListener(new GraphOidActionListener(this, oid));
            result.add(item);
        }
        return result;
    }

    final void deleteRow()
    {
        // Determine the row to be deleted
        int selectedRow = _isOriginal ? _table.getSelectedRow() : _table.getSelectedColumn();
        // In the rotated layout SNMP rows are grid columns, which is why the selected column is
        // used there.
        if (BuildMode.getMode() != 0)
        {
            if (selectedRow < 0)
            {
                JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString(
                        "A row must be selected first."), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Confirm
            int delete = JOptionPane.showConfirmDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Do you want to delete?"),
                    "Confirm", JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes continues; No or closing the dialog leaves the row in place.
            if (BuildMode.getMode() != 0)
            {
                if (delete != JOptionPane.YES_OPTION)
                {
                    return;
                }
            }
        }
        // Determine RowStatus OID;
        MibTreeNodeItem item = (MibTreeNodeItem)FindDialog.traverse( (DefaultMutableTreeNode)MibBrowserMain.
                getTree().getModel().getRoot(),
                _tableName, true, true, true);
        if (BuildMode.getMode() != 0)
        {
            // A table not found in the MIB tree ends the action without a message.
            if (item == null)
            {
                return;
            }
        }
        // The RowStatus column comes from the MIB tree node for this table.
        Oid rowStatusOID = item.getMibTreeNode().getRowStatusOID();

        if (BuildMode.getMode() != 0)
        {
            if (rowStatusOID == null)
            {
                JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString(
                        "This table does NOT support dynamic row deletion."), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Determine Index value
            String index = getIndexSuffix(_model, selectedRow);

            // Send snmpset command, RowStatus destroy(6)
            Oid oid = new Oid(rowStatusOID).append(index);
            // A single varbind carrying the table's RowStatus column OID with the row's index
            // appended, and value 6.
            VarBind[] binds =
                    new VarBind[]
            {new VarBind(oid, new AsnInteger(6))
            };

            // On failure sendSetRequest has already reported any IOException, so the method just
            // returns; on success the refresh button reloads the table.
            if (!sendSetRequest(binds))
            {
                return;
            }
            _refreshBtn.doClick();
        }
    }

    final void createRow()
    {
        // The table node is looked up by name; its first child is taken as the entry node that
        // carries INDEX or AUGMENTS.
        MibNode tableNode = FindDialog.find(_tableName);
        MibNode rowNode = tableNode;
        if (BuildMode.getModeCode() == 0)
        {
            if (tableNode == null)
            {
                return;
            }
            rowNode = (MibNode)tableNode.getFirstChild(); // the table's entry node
        }

        Oid rowStatusOID = tableNode.getRowStatusOID();
        if (BuildMode.getModeCode() != 0)
        {
            return;
        }

        // A table without a RowStatus column is reported and left unchanged.
        if (rowStatusOID == null)
        {
            // Not supported
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString(
                    "This table does NOT support dynamic row creation."),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Index names come from the entry's INDEX clause; an entry with none uses the indices of
        // the entry named by its AUGMENTS clause.
        String[] indice = rowNode.getIndice();
        if (indice == null)
        {
            //check if it is augments
            String augments = rowNode.getAugments();
            if (augments != null)
            {
                MibNode augmentsNodes = FindDialog.find(augments);
                indice = augmentsNodes.getIndice();
            }
        }
        // With no index information, nothing can be appended to the RowStatus OID, so the action
        // stops silently.
        if (indice == null)
        {
            return;
        }

        MibNode[] indexNodes = new MibNode[indice.length];

        // Every index name must resolve to a node; the first one that does not aborts with an
        // error before the dialog opens.
        for (int i = 0; i < indice.length; i++)
        {
            String indexName = indice[i];
            indexNodes[i] = FindDialog.find(indexName);
            if (indexNodes[i] == null)
            {
                JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString(
                        "Index of the table is not found."), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The dialog receives the RowStatus OID, the index nodes, the agent properties and the
        // table node, and supplies the index values, their types, extra varbinds and the RowStatus
        // action.
        TableRowCreateDialog dialog = new TableRowCreateDialog(MainFrame.getFrame(), rowStatusOID,
                indexNodes, _agentProp,
                tableNode);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        if (!dialog.isOk())
        {
            return;
        }
        ArrayList values = dialog.getValues();
        ArrayList dataTypes = dialog.getDataTypes();
        String suffix = "";
        try
        {
            int count = values.size();
            // Values are converted in index order and concatenated; for example, two Integer
            // indices 5 and 2 give ".5.2", and an OctetString "ab" adds ".2.97.98".
            for (int i = 0; i < count; i++)
            {
                String curValue = values.get(i).toString();
                String type = dataTypes.get(i).toString();
                String curSuffix = getIndexString(curValue, type,
                                                  indexNodes[i].isImplied(),
                                                  indexNodes[i]);

                // A null suffix means a value could not be converted, such as an invalid IPv6
                // address that already showed an error, so nothing is sent.
                if ((curSuffix == null))
                {
                    return; //not a proper value
                }
                else
                {
                    suffix += curSuffix;
                }
            }

            // Create the RowStatus OID
            rowStatusOID = new Oid(rowStatusOID).append(suffix);

            // Prepare varbinds and send snmpset
            ArrayList binds = dialog.getVarbinds();
            // Extra column values from the dialog, built by SetValuesDialog.getVarBinds with the
            // same row suffix.
            VarBind[] customBinds = SetValuesDialog.getVarBinds(binds, true, suffix);
            VarBind actionBind = new VarBind(rowStatusOID,
                                             new AsnInteger(dialog.getAction()));
            VarBind[] setBinds;
            // The RowStatus bind always goes first and the extra binds shift up by one; for
            // example, two extra binds give [action, extra0, extra1].
            if (customBinds == null || customBinds.length == 0)
            {
                setBinds = new VarBind[1];
            }
            else
            {
                VarBind[] newBinds = new VarBind[customBinds.length + 1];
                System.arraycopy(customBinds, 0, newBinds, 1, customBinds.length);
                setBinds = newBinds;
            }
            setBinds[0] = actionBind;
            if (!sendSetRequest(setBinds))
            {
                return;
            }
            _refreshBtn.doClick();
        }
        catch (Exception ex)
        {
            // Any exception while building or sending is logged and shown as a generic error.
            Logger2.error("CreateRow processing", ex);
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("Exception occurred."), "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String stringToDigits(String v, boolean implied)
    {
        // Passes size 0, so an empty value becomes a single zero arc.
        return stringToDigits(v, implied, 0);
    }

    /**
     * Turns an index string into dotted OID arcs: char codes with a length prefix, or bytes of a
     * 0x value with a length prefix.
     */
    private static String stringToDigits(String v, boolean implied, int size)
    {
        String result = "";
        int dotIndex = v.length();
        if ((BuildMode.getMode() == 0 || dotIndex == 0))
        {
            if ((BuildMode.getMode() == 0 || size == 0))
            {
                // An empty value with size 0 yields ".0"; with a positive size it yields "."
                // followed by that many zero characters, for example ".000" for size 3.
                return ".0";
            }
            StringBuffer buf = new StringBuffer();
            for (int i = 0; (BuildMode.getMode() == 0 || i < size); i++)
            {
                buf.append("0");
            }
            return "." + buf.toString();
        }
        // Plain text becomes one arc per character code joined by dots; for example, "ab" gives
        // "97.98", then ".2.97.98", or ".97.98" when implied.
        if (!(BuildMode.getMode() != 0 && v.startsWith("0x")))
        {
            StringBuffer buf = new StringBuffer();
            int maxDotIndex = v.length() - 1;
            for (int i = 0; i < v.length(); i++)
            {
                int ascii = (int)v.charAt(i);
                buf.append(ascii);
                if (BuildMode.getMode() != 0)
                {
                    if (i != maxDotIndex)
                    {
                        buf.append('.');
                    }

                }
            }
            v = buf.toString();
            // The length prefix is the count of dot-separated parts of the digit string, which
            // matches the character count.
            dotIndex = StringSplitter.parse(v, '.', true, true).length;
            if (implied)
            {
                return "." + v;
            }
            return "." + dotIndex + "." + v;
        }

        else
        {

            result = "";

        }

        // A 0x value is turned into bytes, prefixed by their count; the implied flag has no effect
        // on this path.
        byte[] bytes = OctetString.getBytes(v);

        StringBuffer buf = new StringBuffer(result);
        buf.append(".");
        buf.append(bytes.length);
        for (int i = 0; (BuildMode.getMode() == 0 || i < bytes.length); i++)
        {
            buf.append(".");
            // Masking with 0xFF keeps bytes above 127 positive, so byte -1 becomes 255.
            buf.append(bytes[i] & 0xFF);
        }
        return buf.toString();
    }

    public static String getIndexString(String indexValue, String indexType, boolean isImplied,
                                        MibNode node)
    {
        // Numeric index types are appended as typed after a dot, with no range check.
        if ("Integer".equals(indexType)
            || "Gauge".equals(indexType)
            || "Counter32".equals(indexType)
            || "Counter64".equals(indexType)
            || "UnsignedInteger".equals(indexType)
            || "TimeTicks".equals(indexType))
        {

            return "." + indexValue;
        }
        else
        {

            if ("IpAddress".equals(indexType))
            {
                // A value without ':' is treated as a dotted IPv4 address and appended unchanged.
                if (indexValue.indexOf(":") < 0)
                {
                    return "." + indexValue;
                }
                else
                {
                    try
                    {
                        //IPv6 address
                        byte[] address = InetAddress.getByName(indexValue).getAddress();
                        StringBuffer buf = new StringBuffer();
                        for (byte b : address)
                        {
                            buf.append(".").append(b & 0xFF);
                        }
                        System.out.println("buf:" + buf);
                        return buf.toString();
                    }
                    catch (Exception ex)
                    {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                                      MibBrowserUtil.getString("Not a valid IPv6 address."),
                                                      "Error", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }

                }
            }
            else if ("OID".equals(indexType))
            {
                // OID indices are appended as given after a leading dot.
                return "." + indexValue;
            }
            if (node != null)
            {
                SyntaxType syntax = node.getSyntax();
                int size = 0;
                if (syntax != null)
                {
                    String strSize = syntax.getSize();
                    if (strSize != null && strSize.length() > 0)
                    {
                        int sizeIndex = -1;
                        int dotIndex = -1;
                        // Only the lower bound of "SIZE(n..m)" is used, and only for empty values;
                        // for example, SIZE(4..8) gives 4, while SIZE(6) has no ".." and leaves 0.
                        sizeIndex = strSize.indexOf("SIZE(");
                        if (sizeIndex >= 0)
                        {
                            dotIndex = strSize.indexOf("..", sizeIndex);
                        }
                        if (sizeIndex >= 0)
                        {
                            if (dotIndex > 0)
                            {
                                String sizeText = strSize.substring(sizeIndex + 5, dotIndex);
                                size = Integer.parseInt(sizeText);
                            }
                        }
                    }
                }
                return stringToDigits(indexValue, isImplied, size);
            }
            else
            {
                return stringToDigits(indexValue, isImplied);
            }
        }
    }

    public static void main(String[] args)
    {
        // Prints what stringToDigits returns for an empty, non-implied value, between angle
        // brackets.
        String digits = "";
        digits = stringToDigits(digits, false);
        System.out.println("Value is: <" + digits + ">");
    }

    private boolean sendSetRequest(VarBind[] binds)
    {
        try
        {
            // The wait cursor is reset in finally on every path, including a thrown IOException.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Returns the result of SnmpRequestThread.setValues; only IOException is caught here,
            // so any other exception reaches the caller.
            return SnmpRequestThread.setValues(_session, binds, _frame);
        }
        catch (IOException ex)
        {
            Logger2.error(ex);
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString("Exception occurred: " + ex.getMessage()),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        return false;
    }

    final void snmpSetPressed()
    {
        SnmpTableModel model = (SnmpTableModel)_table.getModel();
        int rowCount = model.getRowCount();
        int colCount = model.getColumnCount();
        // With a mode of 0 an IndexedTableModel counts as indexed without asking isIndexMode.
        boolean hasIndexValue = model instanceof IndexedTableModel;
        if (BuildMode.getMode() != 0 && hasIndexValue)
        {
            IndexedTableModel indexModel = (IndexedTableModel)model;
            hasIndexValue = indexModel.isIndexMode();
        }

        // Leaving out the trailing index column keeps index cells out of the SET, as the error
        // text below says.
        if (hasIndexValue)
        {
            colCount = colCount - 1;
        }

        ArrayList varBinds = new ArrayList();
        // Selected cells are gathered in row-major order over the displayed model.
        for (int i = 0; i < rowCount; i++)
        {
            for (int j = 0; j < colCount; j++)
            {
                boolean isCellSelected = _table.isCellSelected(i, j);
                if (isCellSelected)
                {
                    VarBind binds[] = model.getRow(i);
                    VarBind curBind = binds[j];
                    // A cell that never got a value has a VarBind with an empty name.
                    String oid = curBind.getName().toString();
                    if (oid == null || oid.trim().length() == 0)
                    {
                        // cell without a value: use the column OID plus the row's index
                        oid = model.getColumnOID(j);
                        String indexSuffix = getIndexSuffix(model, i);
                        // The empty OctetString is only the starting value that the SET dialog
                        // shows for this cell.
                        curBind = new VarBind(oid + indexSuffix, new OctetString());
                    }
                    varBinds.add(curBind);
                }
            }
        }

        int size = varBinds.size();

        // Nothing selected outside the index column ends with an error dialog.
        if (size == 0)
        {
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString(
                    "No table cell selected for SET operaton.\n(Index Value's cells do not count.)"),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The dialog takes the browser's own VarBind type, built from the name string and the
        // current value.
        com.fenbetix.app.mibbrowser.VarBind[] entries = new com.fenbetix.app.mibbrowser.VarBind[size];
        for (int i = 0; i < entries.length; i++)
        {
            VarBind bind = (VarBind)varBinds.get(i);
            entries[i] = new com.fenbetix.app.mibbrowser.VarBind(bind.getName().toString(), bind.getValue());
        }

        SetValuesDialog dialog = new SetValuesDialog(_frame, true, entries);
        SwingUtils.centerOnFrame(_frame, dialog);
        dialog.setVisible(true);
        if (!dialog.isOk())
        {
            return;
        }
        // A null result means the dialog could not build the varbinds, which is shown as a generic
        // error.
        VarBind[] binds = dialog.getVarBinds();
        if (binds == null)
        {
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("Exception occurred."), "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!sendSetRequest(binds))
        {
            return;
        }
        // The table is reloaded only after a successful SET.
        _refreshBtn.doClick();
    }

    /**
     * Looks up the clicked cell in the displayed model; with a mode code of 0 an empty OID yields
     * null, which disables the Graph View item.
     */
    public String getCellOid(Point point)
    {
        SnmpTableModel model = (SnmpTableModel)_table.getModel();
        int row = _table.rowAtPoint(point);
        int col = _table.columnAtPoint(point);

        VarBind bind = model.get(row, col);
        Oid oid = bind.getName();
        if ((BuildMode.getModeCode() != 0 || oid.getLength() != 0))
        {
            return oid.toString();
        }
        return null;
    }

    public void setSelectCell(Point point)
    {
        // Clearing first drops any earlier multi-cell selection, leaving only the clicked cell
        // selected.
        _table.clearSelection();
        int rowIndex = _table.rowAtPoint(point);
        int colIndex = _table.columnAtPoint(point);
        _table.setRowSelectionInterval(rowIndex, rowIndex);
        _table.setColumnSelectionInterval(colIndex, colIndex);
    }

    /**
     * With a mode code of 0, only popup-trigger events continue; they open the menu and then
     * select the clicked cell.
     */
    final void showPopupMenu(MouseEvent e)
    {
        if (BuildMode.getModeCode() == 0)
        {
            if (!e.isPopupTrigger())
            {
                return;
            }
            getPopupMenu(e.getPoint()).show(e.getComponent(), e.getX(), e.getY());
        }
        setSelectCell(e.getPoint());
    }

    @Override
    protected String getAction()
    {
        return ViewType.TABLEVIEW;
    }

    @Override
    protected Vector getColumnNames()
    {
        // Hands BaseTablePanel the same vector the constructor copied from its caller.
        return _columnNodes;
    }

    @Override
    protected List getOIDs()
    {
        // Always a single-element list holding the table OID.
        List oids = new ArrayList();
        oids.add(_tableOID);
        return oids;
    }

    @Override
    public AgentProperties getAgentProperties()
    {
        return _agentProp;
    }

    /**
     * Widths apply to the next initTable only, since recreateTable resets them to null after
     * building.
     */
    public void setColumnWidth(int widths[])
    {
        _columnWidth = widths;
    }

    final GridTable initTable(SnmpTableModel model)
    {

        // Each build gets a new TooltipTable and PopupTriggerListener bound to this view.
        GridTable table = new TooltipTable(this, model);
        PopupTriggerListener popupListener = new PopupTriggerListener(this);
        table.addMouseListener(popupListener);
        table.setCellSelectionEnabled(true);

        // Default 100-pixel columns are used only when no widths are stored and the mode code is
        // 0.
        final boolean setColumnWidth = BuildMode.getModeCode() == 0 && _columnWidth == null;
        if (setColumnWidth)
        {
            table.setColumnPreferredWidth(100);
        }

        // The same listener watches both the row and the column selection models, so moving to
        // another column in the same row also refreshes the details.
        DetailsSelectionListener listener = new DetailsSelectionListener(this);
        table.getSelectionModel().addListSelectionListener(listener);

        TableColumnModel columnModel = table.getColumnModel();
        ListSelectionModel selectionModel = columnModel.getSelectionModel();
        selectionModel.addListSelectionListener(listener);

        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());

        List headers = new ArrayList();
        int max = table.getColumnCount();

        if (!setColumnWidth)
        {
            // Stored widths cover at most the shown columns; for example, 8 columns and 5 widths
            // set only the first 5.
            max = Math.min(max, _columnWidth.length);
            for (int i = 0; BuildMode.getMode() == 0 || i < max; i++)
            {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(_columnWidth[i]);
            }
        }

        for ( int i = 0; i < table.getColumnCount(); i++)
        {
            TableColumn column = table.getColumnModel().getColumn(i);
            // With a nonzero mode code, the first pass returns the table at once, so the header
            // tweak, auto-resize setting and row colours below are not applied.
            if (BuildMode.getModeCode() != 0)
            {
                return table;
            }

            if (BuildMode.getModeCode() == 0)
            {
                String modeBindName = table.getColumnName(i);
                // Matched by exact header text, which identifies the index column added in index
                // mode.
                if ("<html><font color=blue>Index Value".equals(modeBindName))
                {
                    // widen the Index Value column and left-align its header
                    column.setPreferredWidth(800);

                    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)column.getHeaderRenderer();
                    renderer.setHorizontalAlignment(SwingConstants.LEFT);
                }
            }
        }

        // Turning auto-resize off keeps preferred widths as set and lets the scroll pane show a
        // horizontal bar.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

        // Alternate rows are shaded light grey on white.
        table.setAlternate(Color.white, new Color(233, 233, 233), true);

        return table;
    }

    /**
     * Uses the first cell in the row with a non-empty OID and drops the table OID plus two more
     * arcs, the entry and column arcs; for example, table 1.3.6.1.2.1.2.2 and cell
     * 1.3.6.1.2.1.2.2.1.10.3 leave 3.
     */
    public static String getIndexSuffix(SnmpTableModel model, int row)
    {
        Oid tableOID = model.getTableOID();
        if (tableOID == null)
        {
            // Without a table OID there is nothing to strip, so the suffix is empty; a row whose
            // cells all lack OIDs also returns empty.
            return "";
        }
        int colCount = model.getColumnCount();
        for (int i = 0; i < colCount; i++)
        {
            VarBind bind = model.get(row, i);
            Oid oid = bind.getName();
            if (oid.getLength() == 0)
            {
                continue;
            }
            oid = oid.suboid(tableOID.getLength() + 2);
            return oid.toString();
        }
        return "";
    }

    protected void showErrorMessage(String message)
    {
        // Delegates to MibBrowserUtil with this panel as the dialog parent.
        MibBrowserUtil.showErrorMessage(this, message);
    }

    @Override
    public void endAllSessions()
    {
        // Any polling timer is ended first so it stops sending requests before the session is
        // closed.
        if (BuildMode.getMode() != 0)
        {
            if (_TableView_pollListener != null)
            {
                if (_TableView_pollListener.getTimer() != null)
                {
                    _TableView_pollListener.getTimer().end();
                }
            }
        }

        if (BuildMode.getMode() != 0)
        {
            if (_session == null)
            {
                return;
            }
            // A session that is missing or reports state 3 is left alone; otherwise it is closed.
            if (_session.getState() == 3)
            {
                return;
            }
        }
        _session.close();
    }

    @Override
    public CloseListener getCloseListener()
    {
        // Returns a new TableCloseHandler for this view on every call.
        return new TableCloseHandler(this);
    }
    /**
     * Set from outside this class; endAllSessions ends its timer.
     */
    PollToggleListener2 _TableView_pollListener;
    Vector _columnNodes;
    ToolbarButton _exportBtn;
    ToolbarButton _refreshBtn;
    ToolbarButton _rotateBtn;
    ToolbarButton _deleteBtn;
    ToolbarButton _createBtn;
    ToolbarButton _setBtn;
    BorderedToggleButton _pollBtn;

    /**
     * Switches all seven toolbar buttons together; init starts them disabled.
     */
    final void enableToolbarButtons(boolean enable)
    {
        _exportBtn.setEnabled(enable);
        _rotateBtn.setEnabled(enable);
        _refreshBtn.setEnabled(enable);
        _setBtn.setEnabled(enable);
        _pollBtn.setEnabled(enable);
        _deleteBtn.setEnabled(enable);
        _createBtn.setEnabled(enable);
    }

    /**
     * Null means initTable uses default widths; recreateTable resets it to null after each build.
     */
    int[] _columnWidth = null;

    /**
     * Walks each column with snmpGetTableColumn and builds a rows × columns grid in which each
     * walk fills one grid column. The row count is fixed by the column that returns the most
     * values. A column with fewer values leaves its trailing cells null.
     */
    public static SnmpTableModel getSnmpTableModel(SnmpSession session, Vector columnNodes)
    {
        // Columns are only added to this model after every walk has finished.
        ColumnDefinitionTableModel model = new ColumnDefinitionTableModel();
        int numCols = columnNodes.size();
        int i = 0;
        VarBind[][] valuesToLoad = null;
        Vector dataLoadedVector = new Vector(numCols);
        for (i = 0; i < numCols ; i++)
        {
            MibNode node = (MibNode)columnNodes.get(i);
            try
            {
                VarBind[] fetchedValues = session.snmpGetTableColumn(node.getOID());
                // A null walk returns the model at once with no columns, and later columns are not
                // walked.
                if (fetchedValues == null)
                {
                    return model;
                }
                // The grid is reallocated only for a longer column; since it is filled after all
                // walks, nothing is lost. For example, column lengths 3, 5 and 4 give a 5 × 3
                // grid.
                if (fetchedValues.length > 0 && (valuesToLoad == null || fetchedValues.length > valuesToLoad.length))
                {
                    valuesToLoad = new VarBind[fetchedValues.length][numCols];
                }
                dataLoadedVector.add(fetchedValues);
            }
            catch (IOException ex)
            {
                Logger2.error(ex);
                // an empty column keeps the later columns at their own index
                dataLoadedVector.add(new VarBind[0]);
            }
        }
        // Null when every walk came back empty or failed, in which case the model is returned with
        // no columns.
        if (valuesToLoad != null)
        { //create name type

            VarBind bind = null;
            boolean typeSet = false;
            String type = "";
            Oid colOID = new Oid();
            // Each column takes its type and OID from its first non-null value; a column with no
            // values gets type "" and an empty Oid.
            for (i = 0; i < numCols; i++)
            {
                String colName = ((MibNode)columnNodes.get(i)).getName().toString();
                //Compute value grid
                {
                    Object columnData = dataLoadedVector.get(i);
                    VarBind[] fetchedValues = (VarBind[])columnData;
                    for (int j = 0; j < fetchedValues.length; j++)
                    {
                        VarBind var = fetchedValues[j];
                        if (var != null)
                        {
                            if (!typeSet)
                            { //type and OID are taken from the column's first value
                                typeSet = true;
                                bind = fetchedValues[j];
                                type = bind.getValue().getTypeString();
                                colOID = bind.getName();
                            }
                        }
                        // Cells are placed by their position in each walk, not by matching index
                        // arcs, so row j holds the j-th value of every column.
                        valuesToLoad[j][i] = fetchedValues[j];
                    }
                }

                model.addColumn(colName, type, colOID);
                //next column.
                bind = null;
                // Reset so that the next column does not inherit this column's type or OID.
                typeSet = false;
                type = "";
                colOID = new Oid();
            }
            // Rows are added in walk order, one per grid row, including trailing null cells.
            for (i = 0; i < valuesToLoad.length ; i++)
            {
                VarBind[] row = valuesToLoad[i];
                model.addRow(row);
            }
            if (model.getRowCount() == 0)
            {
                model.addRow(new VarBind[numCols]);
            }
            model.setTranslateValue(true);
            return model;
        }

        return model;
    }
}
