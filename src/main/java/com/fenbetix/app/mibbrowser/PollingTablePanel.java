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
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.SyntaxType;
import com.valnedor.GridTable;
import com.valnedor.BorderedToggleButton;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel that shows polled variables as a table, with one row per agent and one column per
 * variable, and an HTML details area below.
 */
class PollingTablePanel extends BaseTablePanel implements PortUtilSessionHost {

    GridTable _table;
    JScrollPane _originalScroll;
    JScrollPane _rotatedScroll;
    boolean _isOriginal = true;
    Frame _frame;
    ToolbarButton _exportBtn;
    ToolbarButton _refreshBtn;
    BorderedToggleButton _pollBtn;
    PollingGroup _pollData;
    RowTableModel _model;
    PollToggleListener _pollListener;
    public PollingTablePanel(Frame frame, PollingGroup pollData)
    {
        _frame = frame;
        _pollData = pollData;
        init();
        updateUI();
    }

    /**
     * Toggles which scroll pane getCurrentScroll returns. The toggle happens only when
     * RuntimeState reports no state.
     */
    public void flip()
    {
        String[] state = RuntimeState.getState();
        boolean original = _isOriginal;
        if (state == null)
            original = !original;
        _isOriginal = original;
    }

    /**
     * _originalScroll is returned only while no runtime state is set and the panel is in its
     * original orientation; every other case gets _rotatedScroll.
     */
    public JScrollPane getCurrentScroll()
    {
        String[] state = RuntimeState.getState();
        if (state == null && _isOriginal)
            return _originalScroll;
        return _rotatedScroll;
    }

    public void setModel(RowTableModel model)
    {
        _model = model;
    }

    /**
     * Export starts disabled, while Refresh and Poll start enabled. The toolbar and loader exist
     * only when no runtime state is set, but the details area is always added.
     */
    private void init()
    {
        setLayout(new BorderLayout());
        DecoratedToolBar toolBar = new DecoratedToolBar();
        toolBar.setFloatable(false);

        ToolbarButton refreshBtn = new ToolbarButton(
            MibBrowserUtil.getString("Refresh"), MibBrowserUtil.getImage("refresh.gif"));
        String[] state = RuntimeState.getState();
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
        _pollBtn.setEnabled(true);
        if (state == null)
        {
            if (_model != null)
                _model.removeAll();
            // The loader fills the table, so this method does not wait for any SNMP results.
            TablePanelLoader loader = new TablePanelLoader(this, new Cursor(Cursor.DEFAULT_CURSOR));
            loader.start();
            toolBar.add(refreshBtn);
            toolBar.add(pollBtn);
            add(toolBar, BorderLayout.NORTH);
        }
        add(createSouthPanel(), BorderLayout.SOUTH);
    }

    public String getTitle()
    {
        return _pollData.getName() + "  ";
    }

    private JEditorPane _cellDetails = new JEditorPane();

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

    public JPopupMenu getPopupMenu(Point point)
    {
        JPopupMenu menu = new JPopupMenu();
        String[] state = RuntimeState.getState();
        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString("Graph View"));
        // The OID is looked up before the menu is built. A null OID still shows "Graph View", but
        // disabled.
        String s = getCellOid(point);
        Logger2.info("CellOID:" + s);
        if (state == null)
        {
            if (s == null)
                menuItem.setEnabled(false);
            menuItem.addActionListener(new GraphAction(this, s));
            menu.add(menuItem);
        }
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
     * With no runtime state, events that are not popup triggers return early and leave the
     * selection unchanged. Popup triggers show the menu first and then select the clicked cell.
     */
    final void showPopupMenu(MouseEvent mouseevent)
    {
        if (RuntimeState.getState() == null)
        {
            if (!mouseevent.isPopupTrigger())
                return;
            JPopupMenu jpopupmenu = getPopupMenu(mouseevent.getPoint());
            jpopupmenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
        }
        setSelectCell(mouseevent.getPoint());
    }

    @Override
    protected String getAction()
    {
        return ViewType.TABLEVIEW;
    }

    @Override
    protected List getOIDs()
    {
        return null;
    }

    @Override
    public AgentProperties getAgentProperties()
    {
        return null;
    }

    public void setColumnWidth(int[] _columnWidth)
    {
        this._columnWidth = _columnWidth;
    }

    int[] _columnWidth = null;
    /**
     * The row and column selection models share one listener, so the details update when either
     * changes. Auto-resize mode 0 is AUTO_RESIZE_OFF, so widths come from setWidth and the table
     * scrolls horizontally.
     */
    final GridTable initTable(TableModel tablemodel)
    {
        GridTable confConfigTable = new TooltipDetailTable(PollingTablePanel.this, tablemodel);
        confConfigTable.addMouseListener(new PopupTriggerAdapter(this));
        confConfigTable.setCellSelectionEnabled(true);
        DetailsUpdateListener detailsSelectionListener2 = new DetailsUpdateListener(this);
        confConfigTable.getSelectionModel().addListSelectionListener(detailsSelectionListener2);
        confConfigTable.getColumnModel().getSelectionModel().addListSelectionListener(detailsSelectionListener2);
        confConfigTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        confConfigTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        confConfigTable.setAlternate(Color.white, new Color(233, 233, 233), true);
        return confConfigTable;
    }

    protected void showErrorMessage(String s)
    {
        MibBrowserUtil.showErrorMessage(this, s);
    }

    @Override
    public void endAllSessions()
    {
        String[] state = RuntimeState.getState();
        // The poll timer is ended before the session is closed.
        if (state == null && _pollListener != null && _pollListener.getTimer() != null)
            _pollListener.getTimer().end();
        // state 3: the session is already closed
        if (state == null && (_session == null || _session.getState() == 3))
            return;
        _session.close();
    }

    @Override
    public CloseListener getCloseListener()
    {
        return new SessionCloseHandler(this);
    }

    /**
     * Needs at least one column, because zero columns makes the integer division throw. Each
     * column takes the larger of its widest rendered cell plus 1 px and an equal share of the
     * panel width, and never less than 150. Example: a 600 px panel with 4 columns gives a 150 px
     * share, and a 200 px cell makes the column 201.
     */
    public void setWidth()
    {
        String[] state = RuntimeState.getState();
        int minWidth = getWidth() / _table.getColumnCount();
        TableColumnModel columnModel = _table.getColumnModel();
        for (int col = 0; col < _table.getColumnCount(); col++)
        {
            // With no rows this stays 15 and is then raised to 150.
            int width = 15;
            for (int row = 0; row < _table.getRowCount(); row++)
            {
                TableCellRenderer renderer = _table.getCellRenderer(row, col);
                width = Math.max(width,
                    Math.max(_table.prepareRenderer(renderer, row, col).getPreferredSize().width + 1, minWidth));
                if (state != null)
                    return;
            }
            if (state == null && width < 150)
                width = 150;
            columnModel.getColumn(col).setPreferredWidth(width);
            if (state != null)
                return;
        }
    }

    final void enableToolbarButtons(boolean enabled)
    {
    }

    SnmpSession _session;

    /**
     * Builds the whole model synchronously on the calling thread. The first column is "Agent",
     * followed by one column per poll variable name. Each cell costs its own SNMP request, so the
     * run time grows with agents times variables.
     */
    public static RowTableModel getTableModel(PollingGroup pollData)
    {
        String[] state = RuntimeState.getState();
        RowTableModel model = new RowTableModel();
        model.columnNames.add("Agent");
        for (int j = 0; j < pollData.getVars().size(); j++)
        {
            model.columnNames.add(pollData.getVars().get(j).name);
            if (state != null)
                break;
        }

        for (Object agent : pollData.getAgents())
        {
            AgentProperties properties = (AgentProperties)agent;
            ColumnList row = new ColumnList();
            List vars = pollData.getVars();
            row.columns.add(properties.toString());
            Iterator iterator = vars.iterator();
            while (iterator.hasNext())
            {
                OidOperation variable = (OidOperation)iterator.next();
                SnmpSession session = null;
                try
                {
                    // A new session is created for every variable of every agent.
                    session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), properties);
                    SnmpPdu pdu;
                    // Op 0 sends GET, and any other value sends GET-NEXT.
                    if (variable.op == 0)
                        pdu = session.snmpGetRequest(variable.oid);
                    else
                        pdu = session.snmpGetNextRequest(variable.oid);
                    VarBind varbind = pdu.getFirstVarBind();
                    SnmpValue value = varbind.getValue();
                    Oid oid = varbind.getName();
                    String s = MibLoader.translateOID(oid, true);
                    // Without a translation, the raw OID is looked up directly.
                    if (s != null)
                    {
                        // keep the name parts before the first numeric index part
                        StringBuffer buffer = new StringBuffer();
                        // Example: a translated name with parts "ifDescr" and "3" becomes
                        // "ifDescr", so the node found is the column object rather than the
                        // instance.
                        String[] parts = StringSplitter.parse(s, '.', true, true);
                        for (String part : parts)
                        {
                            if (StringUtil.isDigit(part))
                                break;
                            if (buffer.length() > 0)
                                buffer.append(".");
                            buffer.append(part);
                        }
                        oid = MibLoader.lookupOID(buffer.toString(), false);
                    }
                    // A matching MIB node formats the value by its syntax. Without one, the cell
                    // shows the raw value text.
                    MibNode mibnode = FindDialog.find(oid);
                    if (mibnode != null)
                    {
                        SyntaxType syntaxtype = new SyntaxType();
                        syntaxtype.setType(mibnode.getSyntaxType());
                        String formatted = SnmpValueFormatter.processValue(varbind, null, syntaxtype, true, false);
                        row.columns.add(formatted);
                    } else
                    {
                        row.columns.add(value.toString());
                    }
                }
                catch (IOException e)
                {
                    // A failed request still adds a cell, keeping each row the same length as the
                    // header. Other exceptions are not caught and abort building the model.
                    row.columns.add("N/A");
                }
                finally
                {
                    if (session != null)
                        session.close();
                }
                if (state != null)
                    break;
            }
            model.rows.add(row);
            if (state != null)
                return model;
        }
        return model;
    }
}
