package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TableView;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import com.fenbetix.snmp.SnmpTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

/**
 * View of SNMPv3 USM users and their VACM access entries.
 */
public class VacmPanel extends BaseTablePanel implements MibPanelListener
{
    GridTable _table;
    JLabel _vacmSummary;
    JLabel _vacmStatus;
    JComboBox<VacmGroupItem> _vacmGroupCombo;
    JButton _createVacmGroupButton;
    JButton _deleteVacmGroupButton;
    JButton _createVacmViewButton;
    JButton _deleteVacmViewButton;
    JTable _vacmAccessTable;
    JTable _vacmViewTable;
    /**
     * Entries line up one-to-one with the model rows of _table.
     */
    final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();
    String _selectionToRestore;
    private static int controlFlag;

    final GridTable initTable(SnmpTableModel model)
    {
        // The row headers below are built from the processed model, not the one passed in.
        model = processModel(model);
        GridTable gridTable = new GridTable(model);

        gridTable.addMouseListener(new TableMouseListener(this));
        gridTable.setCellSelectionEnabled(false);
        gridTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gridTable.setRowSelectionAllowed(true);
        gridTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));

        ArrayList<String> rowHeaderValues = new ArrayList<>();
        gridTable.setColumnPreferredWidth(125);
        gridTable.setRowHeaderEnabled(true);
        gridTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String suffix = TableView.getIndexSuffix(model, i);
            // Rows with an index suffix get it after a <TIP> marker. Otherwise the header is just
            // the 1-based row number.
            if (suffix.length() > 0)
                rowHeaderValues.add((i+1) + "<TIP>Row's Index Suffix: " + suffix);
            else
                rowHeaderValues.add("" + (i+1));
        }
        gridTable.setRowHeaderValues(rowHeaderValues);
        gridTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        gridTable.setAlternate(Color.white, new Color(0xe9e9e9), true);
        return gridTable;
    }

    final JPanel createVacmDetailsPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

        JPanel topPanel = new JPanel(new BorderLayout(8, 0));
        JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
        summaryPanel.add(_vacmSummary);

        JPanel groupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        groupPanel.add(new JLabel("VACM Group:"));
        _vacmGroupCombo = new JComboBox<>();
        _vacmGroupCombo.setEditable(false);
        // The combo's preferred height is reused for all four action buttons so they line up with
        // it.
        Dimension comboSize = _vacmGroupCombo.getPreferredSize();
        _vacmGroupCombo.setPreferredSize(new Dimension(180, comboSize.height));
        _vacmGroupCombo.addActionListener(new GroupComboListener(this));
        groupPanel.add(_vacmGroupCombo);
        summaryPanel.add(groupPanel);

        JPanel groupButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _createVacmGroupButton = createVacmActionButton("Create Group", false, comboSize.height,
                "Create a VACM access group");
        _deleteVacmGroupButton = createVacmActionButton("Delete Group", true, comboSize.height,
                "Delete the selected VACM group");
        _createVacmGroupButton.addActionListener(new CreateGroupListener(this));
        _deleteVacmGroupButton.addActionListener(new DeleteGroupListener(this));
        groupButtonPanel.add(_createVacmGroupButton);
        groupButtonPanel.add(_deleteVacmGroupButton);

        _vacmStatus = new JLabel();
        summaryPanel.add(_vacmStatus);
        topPanel.add(summaryPanel, BorderLayout.CENTER);
        topPanel.add(groupButtonPanel, BorderLayout.EAST);
        panel.add(topPanel, BorderLayout.NORTH);

        _vacmAccessTable = createReadOnlyTable(
                new String[]{"Context", "Match", "Security Model", "Security Level",
                        "Read View", "Write View", "Notify View", "Status"},
                new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        _vacmViewTable = createReadOnlyTable(
                new String[]{"Usage", "View Name", "Subtree", "Mask", "Type", "Storage", "Status"},
                new int[]{2, 1, 1, 1, 1, 1, 1});
        _vacmViewTable.getSelectionModel().addListSelectionListener(new ViewSelectionListener(this));

        _createVacmViewButton = createVacmActionButton("Create View", false, comboSize.height,
                "Create a VACM view subtree");
        _deleteVacmViewButton = createVacmActionButton("Delete View", true, comboSize.height,
                "Delete the selected VACM view subtree");
        _createVacmViewButton.addActionListener(new CreateViewListener(this));
        _deleteVacmViewButton.addActionListener(new DeleteViewListener(this));

        JPanel viewButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        viewButtonPanel.add(_createVacmViewButton);
        viewButtonPanel.add(_deleteVacmViewButton);

        // The access and view tables each get half the height.
        JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
        tablesPanel.add(wrapTable("Access entries", _vacmAccessTable));
        tablesPanel.add(wrapTable("Referenced view subtrees", _vacmViewTable, viewButtonPanel));
        panel.add(tablesPanel, BorderLayout.CENTER);
        // This runs only after every label, combo and table above exists, because the details
        // update fills them in.
        updateVacmDetails();
        return panel;
    }

    private JTable createReadOnlyTable(String[] columns, final int[] widths)
    {
        // Both detail tables start with no rows.
        ReadOnlyTableModel model = new ReadOnlyTableModel(this, columns, 0);
        JTable table = new ColumnFitTable(this, model, widths);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        return table;
    }

    // Splits the table width among the columns by their weights; the last column takes the remainder.
    static void fitColumnsToWidth(JTable table, int[] relativeWidths)
    {
        // Any null or mismatched weight array leaves the columns as they are; weights are matched
        // to columns by position.
        if (relativeWidths == null || relativeWidths.length != table.getColumnCount())
            return;

        int tableWidth = table.getWidth();
        // Before the table is laid out its width is 0, so there is nothing to split yet.
        if (tableWidth <= 0)
            return;

        // Weights below 1 count as 1, so every column gets a share and the sum is never zero.
        int weightSum = 0;
        for (int weight : relativeWidths)
            weightSum += Math.max(1, weight);

        int assigned = 0;
        for (int i = 0; i < relativeWidths.length; i++)
        {
            int width;
            // The last column takes whatever integer division left over, so the columns add up to
            // the table width. For example, width 700 with weights {2,1,1,1,1,1,1} (sum 8) gives
            // 175, then five columns of 87, then 90.
            if (i == relativeWidths.length - 1)
                width = tableWidth - assigned;
            else
                width = tableWidth * Math.max(1, relativeWidths[i]) / weightSum;
            TableColumn column = table.getColumnModel().getColumn(i);
            // A column is never set narrower than its own minimum width.
            column.setWidth(Math.max(column.getMinWidth(), width));
            assigned += width;
        }
    }

    private JPanel wrapTable(String title, JTable table)
    {
        return wrapTable(title, table, null);
    }

    private JPanel wrapTable(String title, JTable table, JComponent header)
    {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel titlePanel = new JPanel(new BorderLayout(8, 0));
        titlePanel.add(new JLabel(title), BorderLayout.WEST);
        if (header != null)
            titlePanel.add(header, BorderLayout.EAST);
        panel.add(titlePanel, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private JButton createVacmActionButton(String text, boolean destructive, int height,
            String tooltip)
    {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(2, 8, 2, 8));
        Dimension preferred = button.getPreferredSize();
        button.setPreferredSize(new Dimension(preferred.width, height));
        if (destructive)
        {
            // Not every look and feel defines this key, so a fixed red is used when it is missing.
            Color red = UIManager.getColor("Actions.Red");
            if (red == null)
                red = new Color(0xb03541);
            button.setForeground(red);
        }
        return button;
    }

    private String getSelectedSecurityName()
    {
        if (_table == null || _table.getSelectedRow() < 0)
            return null;

        // The table may be sorted, so the view row is mapped back to the model row.
        // _userIdentities is indexed by model row.
        int row = _table.convertRowIndexToModel(_table.getSelectedRow());
        // This returns null when the selected row has no matching identity.
        if (row < 0 || row >= _userIdentities.size())
            return null;
        return _userIdentities.get(row).securityName;
    }

    final void restoreUserSelection()
    {
        if (_table == null || _table.getRowCount() == 0)
            return;

        // If no saved name is set, or it is not found, model row 0 is selected.
        int selectedModelRow = 0;
        if (hasText(_selectionToRestore))
        {
            for (int i = 0; i < _userIdentities.size(); i++)
            {
                if (_selectionToRestore.equals(_userIdentities.get(i).securityName))
                {
                    selectedModelRow = i;
                    break;
                }
            }
        }

        // This gives -1 when the model row is not visible in the view, and then the selection is
        // left unchanged.
        int selectedViewRow = _table.convertRowIndexToView(selectedModelRow);
        if (selectedViewRow >= 0)
            _table.setRowSelectionInterval(selectedViewRow, selectedViewRow);
        // The details are refreshed even when no row could be selected.
        updateVacmDetails();
    }

}
