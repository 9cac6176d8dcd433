package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.SyntaxType;
import com.valnedor.BorderedToggleButton;
import com.valnedor.DecoratedToolBar;
import com.valnedor.GridTable;
import com.valnedor.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Tab of a saved poll: one row per agent and one column per poll variable, with Refresh and Poll
 * buttons and an HTML details area below. TablePanelLoader fills the table in the background.
 */
class PollingTablePanel extends BaseTablePanel implements PortUtilSessionHost {

    GridTable _table;
    JScrollPane _scroll1;
    JScrollPane _scroll2;
    boolean _isOriginal = true;
    Frame _frame;
    ToolbarButton _exportBtn;
    ToolbarButton _refreshBtn;
    BorderedToggleButton _pollBtn;
    PollingGroup _pollData;
    RowTableModel _model;
    PollToggleListener _pollListener;
    SnmpSession _session;
    int[] _columnWidth = null;
    private JEditorPane _cellDetails = new JEditorPane();

    public PollingTablePanel(Frame frame, PollingGroup pollData)
    {
        _frame = frame;
        _pollData = pollData;
        init();
        updateUI();
    }

    /**
     * Toggles which scroll pane getCurrentScroll returns.
     */
    public void flip()
    {
        _isOriginal = !_isOriginal;
    }

    public JScrollPane getCurrentScroll()
    {
        return _isOriginal ? _scroll1 : _scroll2;
    }

    public void setModel(RowTableModel model)
    {
        _model = model;
    }

    /**
     * Export starts disabled, Refresh and Poll enabled. The loader fills the table, so this does
     * not wait for any SNMP results.
     */
    private void init()
    {
        setLayout(new BorderLayout());
        DecoratedToolBar bar = new DecoratedToolBar();
        bar.setFloatable(false);

        ToolbarButton refreshBtn = new ToolbarButton(
            MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh table contents."));
        ToolbarButton exportBtn = new ToolbarButton(
            MibBrowserUtil.getString("Export"), MibBrowserUtil.getImage("export.gif"));
        exportBtn.setToolTipText(MibBrowserUtil.getString("exportTip", "Export values to a CSV file."));
        BorderedToggleButton pollBtn = new BorderedToggleButton(MibBrowserUtil.getString("Poll"));
        pollBtn.setToolTipText(MibBrowserUtil.getString("pollTip", "Periodically refreshes table contents."));

        _exportBtn = exportBtn;
        _refreshBtn = refreshBtn;
        _pollBtn = pollBtn;
        exportBtn.setEnabled(false);
        refreshBtn.setEnabled(true);
        pollBtn.setEnabled(true);
        if (_model != null)
            _model.removeAll();
        new TablePanelLoader(this, new Cursor(Cursor.DEFAULT_CURSOR)).start();
        bar.add(refreshBtn);
        bar.add(pollBtn);
        add(bar, BorderLayout.NORTH);
        add(createSouthPanel(), BorderLayout.SOUTH);
    }

    public String getTitle()
    {
        return _pollData.getName() + "  ";
    }

    final void updateDetails()
    {
    }

    private JPanel createSouthPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(Color.white);
        _cellDetails.setBackground(Color.white);
        _cellDetails.setEditable(false);
        _cellDetails.setContentType("text/html");
        panel.add(new JScrollPane(_cellDetails), "Center");
        panel.setPreferredSize(new Dimension(600, 80));
        return panel;
    }

    /**
     * "Graph View" for the cell's OID; disabled when the cell has none.
     */
    public JPopupMenu getPopupMenu(Point point)
    {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString("Graph View"));
        String oid = getCellOid(point);
        Logger2.info("CellOID:" + oid);
        if (oid == null)
            menuItem.setEnabled(false);
        menuItem.addActionListener(new GraphAction(this, oid));
        menu.add(menuItem);
        return menu;
    }

    /**
     * The OID of the poll variable shown in the column under the point; null for the Agent
     * column.
     */
    public String getCellOid(Point point)
    {
        int col = _table.convertColumnIndexToModel(_table.columnAtPoint(point));
        List vars = _pollData.getVars();
        if (col < 1 || col > vars.size())
            return null;
        return ((OidOperation) vars.get(col - 1)).oid;
    }

    public void setSelectCell(Point point)
    {
        _table.clearSelection();
        int i = _table.rowAtPoint(point);
        int j = _table.columnAtPoint(point);
        _table.setRowSelectionInterval(i, i);
        _table.setColumnSelectionInterval(j, j);
    }

    /**
     * On a popup trigger shows the menu, then selects the clicked cell.
     */
    final void showPopupMenu(MouseEvent mouseevent)
    {
        if (!mouseevent.isPopupTrigger())
            return;
        JPopupMenu menu = getPopupMenu(mouseevent.getPoint());
        menu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
        setSelectCell(mouseevent.getPoint());
    }

    protected String getAction()
    {
        return ViewType.TABLEVIEW;
    }

    protected List getOIDs()
    {
        return null;
    }

    public AgentProperties getAgentProperties()
    {
        return null;
    }

    public void setColumnWidth(int[] columnWidth)
    {
        _columnWidth = columnWidth;
    }

    /**
     * The row and column selection models share one listener, so the details update when either
     * changes. Widths come from setWidth and the table scrolls horizontally.
     */
    final GridTable initTable(TableModel tablemodel)
    {
        GridTable table = new TooltipDetailTable(this, tablemodel);
        table.addMouseListener(new PopupTriggerAdapter(this));
        table.setCellSelectionEnabled(true);
        DetailsUpdateListener listener = new DetailsUpdateListener(this);
        table.getSelectionModel().addListSelectionListener(listener);
        table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        table.setAutoResizeMode(0);
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        return table;
    }

    protected void showErrorMessage(String s)
    {
        JOptionPane.showMessageDialog(this, s, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Ends the poll timer, then closes the session unless it is already closed (state 3).
     */
    public void endAllSessions()
    {
        if (_pollListener != null && _pollListener.getTimer() != null)
            _pollListener.getTimer().end();
        if (_session == null || _session.getState() == 3)
            return;
        _session.close();
    }

    public CloseListener getCloseListener()
    {
        return new SessionCloseHandler(this);
    }

    /**
     * Each column takes the larger of its widest rendered cell plus 1 px and an equal share of the
     * panel width, and never less than 150 px.
     */
    public void setWidth()
    {
        if (_table.getColumnCount() == 0)
            return;
        int minWidth = getWidth() / _table.getColumnCount();
        TableColumnModel columnModel = _table.getColumnModel();
        for (int col = 0; col < _table.getColumnCount(); col++)
        {
            int width = 15;
            for (int row = 0; row < _table.getRowCount(); row++)
            {
                TableCellRenderer renderer = _table.getCellRenderer(row, col);
                width = Math.max(width,
                    Math.max(_table.prepareRenderer(renderer, row, col).getPreferredSize().width + 1, minWidth));
            }
            if (width < 150)
                width = 150;
            columnModel.getColumn(col).setPreferredWidth(width);
        }
    }

    final void enableToolbarButtons(boolean enabled)
    {
    }

    /**
     * Builds the whole model on the calling thread: "Agent" and one column per poll variable, one
     * row per agent. Each cell is its own GET (op 0) or GET-NEXT request; a failed request shows
     * "N/A".
     */
    public static RowTableModel getTableModel(PollingGroup pollData)
    {
        RowTableModel model = new RowTableModel();
        model.columnNames.add("Agent");
        List vars = pollData.getVars();
        for (int j = 0; j < vars.size(); j++)
        {
            model.columnNames.add(((OidOperation) vars.get(j)).name);
        }
        for (Object agent : pollData.getAgents())
        {
            AgentProperties properties = (AgentProperties) agent;
            ColumnList row = new ColumnList();
            row.columns.add(properties.toString());
            for (Iterator iterator = vars.iterator(); iterator.hasNext();)
            {
                OidOperation variable = (OidOperation) iterator.next();
                try
                {
                    // A new session is made for every variable of every agent.
                    SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), properties);
                    SnmpPdu pdu;
                    if (variable.op == 0)
                        pdu = session.snmpGetRequest(variable.oid);
                    else
                        pdu = session.snmpGetNextRequest(variable.oid);
                    VarBind varbind = pdu.getFirstVarBind();
                    SnmpValue value = varbind.getValue();
                    Oid oid = varbind.getName();
                    // The column object (the name without its numeric instance parts) gives the
                    // syntax used to format the value.
                    MibNode node = null;
                    String name = MibLoader.translateOID(oid, true);
                    if (name != null)
                    {
                        StringBuffer buffer = new StringBuffer();
                        String[] parts = name.split("\\.");
                        for (String part : parts)
                        {
                            if (part.length() == 0)
                                continue;
                            if (Character.isDigit(part.charAt(0)))
                                break;
                            if (buffer.length() > 0)
                                buffer.append(".");
                            buffer.append(part);
                        }
                        node = FindDialog.find(buffer.toString());
                    }
                    if (node != null)
                    {
                        SyntaxType syntax = new SyntaxType();
                        syntax.setType(node.getSyntaxType());
                        row.columns.add(SnmpValueFormatter.processValue(varbind, null, syntax, true, false));
                    }
                    else
                    {
                        row.columns.add(value == null ? "" : value.toString());
                    }
                }
                catch (Exception e)
                {
                    // A failed request still adds a cell, so every row has the header's length.
                    row.columns.add("N/A");
                }
            }
            model.rows.add(row);
        }
        return model;
    }
}
