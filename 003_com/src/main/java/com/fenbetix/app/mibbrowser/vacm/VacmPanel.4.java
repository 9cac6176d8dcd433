package com.fenbetix.app.mibbrowser.vacm;

import com.table.RowHeaderTable;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.IndexHelper;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.SnmpTableModel;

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

public class VacmPanel extends MibBrowserPanel implements SessionHolder
{
    RowHeaderTable _table;
    javax.swing.JLabel _vacmSummary;
    javax.swing.JLabel _vacmStatus;
    javax.swing.JComboBox<GroupComboItem> _vacmGroupCombo;
    javax.swing.JButton _createVacmGroupButton;
    javax.swing.JButton _deleteVacmGroupButton;
    javax.swing.JButton _createVacmViewButton;
    javax.swing.JButton _deleteVacmViewButton;
    javax.swing.JTable _vacmAccessTable;
    javax.swing.JTable _vacmViewTable;
    final java.util.ArrayList<UserIdentity> _userIdentities = new java.util.ArrayList<UserIdentity>();

    String _selectionToRestore;

    private static String[] controlTokens;

    /**
     * The model is replaced by processModel's result first, so the row loop and the row header use
     * the processed model.
     */
    final RowHeaderTable initTable(SnmpTableModel tableModel)
    {
        tableModel = processModel(tableModel);
        final RowHeaderTable table = new RowHeaderTable(tableModel);
        table.addMouseListener(new UserTableMouseListener(this));
        table.setCellSelectionEnabled(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.getSelectionModel().addListSelectionListener(new UserSelectionListener(this));
        ArrayList selectedDisplayIndices = new ArrayList();
        table.setColumnPreferredWidth(125);
        //Row header starts here
        table.setRowHeaderEnabled(true);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        for (int i = 0; i < tableModel.getRowCount(); i++)
        {
            String indexString = "";

            {
                indexString = IndexHelper.getIndexSuffix(tableModel, i);
                if (indexString.length() > 0)
                    selectedDisplayIndices.add((i + 1) + "<TIP>Row's Index Suffix: " + indexString);
                else
                    selectedDisplayIndices.add("" + (i + 1));
            }
        }
        table.setRowHeaderValues(selectedDisplayIndices);
        //Row header ends here
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setAlternate(Color.white, new Color(233, 233, 233), true);
        return table;
    }

    /**
     * Builds the details panel. updateVacmDetails runs only at the end because it needs every
     * label, combo box and table created above.
     */
    final JPanel createVacmDetailsPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

        JPanel topPanel = new JPanel(new BorderLayout(8, 0));
        JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
        summaryPanel.add(_vacmSummary);

        JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        selectorPanel.add(new JLabel("VACM Group:"));
        _vacmGroupCombo = new javax.swing.JComboBox<GroupComboItem>();
        _vacmGroupCombo.setEditable(false);
        java.awt.Dimension comboSize = _vacmGroupCombo.getPreferredSize();
        // Keeps the combo box's natural height but fixes its width at 180. That height is then
        // reused so the action buttons line up with the combo box.
        _vacmGroupCombo.setPreferredSize(new java.awt.Dimension(180, comboSize.height));
        _vacmGroupCombo.addActionListener(new GroupComboListener(this));
        selectorPanel.add(_vacmGroupCombo);
        summaryPanel.add(selectorPanel);

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _createVacmGroupButton = createVacmActionButton("Create Group", false, comboSize.height,
                    "Create a VACM access group");
        _deleteVacmGroupButton = createVacmActionButton("Delete Group", true, comboSize.height,
                    "Delete the selected VACM group");
        _createVacmGroupButton.addActionListener(new CreateGroupAction(this));
        _deleteVacmGroupButton.addActionListener(new DeleteGroupAction(this));
        actionPanel.add(_createVacmGroupButton);
        actionPanel.add(_deleteVacmGroupButton);

        _vacmStatus = new JLabel();
        summaryPanel.add(_vacmStatus);
        topPanel.add(summaryPanel, BorderLayout.CENTER);
        topPanel.add(actionPanel, BorderLayout.EAST);
        panel.add(topPanel, BorderLayout.NORTH);

        _vacmAccessTable = createReadOnlyTable(new String[] {"Context", "Match", "Security Model",
                    "Security Level", "Read View", "Write View", "Notify View", "Status" },
                new int[] {1, 1, 1, 1, 1, 1, 1, 1 });
        // Usage has weight 2, so it gets twice the width of each other column.
        _vacmViewTable = createReadOnlyTable(new String[] {"Usage", "View Name", "Subtree", "Mask",
                    "Type", "Storage", "Status" }, new int[] {2, 1, 1, 1, 1, 1, 1 });
        _vacmViewTable.getSelectionModel().addListSelectionListener(new ViewSelectionListener(this));

        _createVacmViewButton = createVacmActionButton("Create View", false, comboSize.height,
                    "Create a VACM view subtree");
        _deleteVacmViewButton = createVacmActionButton("Delete View", true, comboSize.height,
                    "Delete the selected VACM view subtree");
        _createVacmViewButton.addActionListener(new CreateViewAction(this));
        _deleteVacmViewButton.addActionListener(new DeleteViewAction(this));

        JPanel viewActions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        viewActions.add(_createVacmViewButton);
        viewActions.add(_deleteVacmViewButton);

        JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
        tablesPanel.add(wrapTable("Access entries", _vacmAccessTable));
        tablesPanel.add(wrapTable("Referenced view subtrees", _vacmViewTable, viewActions));
        panel.add(tablesPanel, BorderLayout.CENTER);

        updateVacmDetails();
        return panel;
    }

    private JTable createReadOnlyTable(String[] columns, int[] columnWeights)
    {
        ReadOnlyTableModel model = new ReadOnlyTableModel(this, columns, 0);
        JTable table = new WeightedColumnTable(this, model, columnWeights);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        return table;
    }

    /**
     * Sizes columns in proportion to their weights, with weights below 1 counted as 1. It does
     * nothing when the weight count differs from the column count, or when the table has no width
     * yet because it has not been laid out. Example: width 700 with weights {2,1,1,1,1,1,1} gives
     * a total of 8, so the first column gets 175, the next five get 87 each, and the last gets 90.
     */
    static void fitColumnsToWidth(JTable table, int[] columnWeights)
    {
        if (columnWeights == null || columnWeights.length != table.getColumnCount())
            return;
        int tableWidth = table.getWidth();
        if (tableWidth <= 0)
            return;

        int totalWeight = 0;
        for (int i = 0; i < columnWeights.length; i++)
            totalWeight += Math.max(1, columnWeights[i]);

        int allocated = 0;
        for (int i = 0; i < columnWeights.length; i++)
        {
            // The last column takes whatever width is left after rounding
            int width = i == columnWeights.length - 1
                ? tableWidth - allocated
                : (tableWidth * Math.max(1, columnWeights[i])) / totalWeight;
            TableColumn column = table.getColumnModel().getColumn(i);
            // A column's minimum width can raise it above its share, but allocated adds the
            // unclamped share, so the columns together can end up wider than the table.
            column.setWidth(Math.max(column.getMinWidth(), width));
            allocated += width;
        }
    }

    private JPanel wrapTable(String title, JTable table)
    {
        return wrapTable(title, table, null);
    }

    private JPanel wrapTable(String title, JTable table, JComponent rightAction)
    {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel header = new JPanel(new BorderLayout(8, 0));
        header.add(new JLabel(title), BorderLayout.WEST);
        // The header gets only a title when rightAction is null.
        if (rightAction != null)
            header.add(rightAction, BorderLayout.EAST);
        panel.add(header, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private JButton createVacmActionButton(String text, boolean destructive, int height, String toolTip)
    {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(2, 8, 2, 8));
        java.awt.Dimension pref = button.getPreferredSize();
        button.setPreferredSize(new java.awt.Dimension(pref.width, height));
        if (destructive)
        {
            // Look and feels that do not define Actions.Red fall back to a fixed red.
            Color red = javax.swing.UIManager.getColor("Actions.Red");
            if (red == null)
                red = new Color(176, 53, 65);
            button.setForeground(red);
        }
        return button;
    }

    /**
     * Returns null when no row is selected or when the selected model row falls outside
     * _userIdentities.
     */
    private String getSelectedSecurityName()
    {
        if (_table == null || _table.getSelectedRow() < 0)
            return null;
        // The selected row is a view index and must become a model index before it can index
        // _userIdentities.
        int modelRow = _table.convertRowIndexToModel(_table.getSelectedRow());
        if (modelRow < 0 || modelRow >= _userIdentities.size())
            return null;
        return _userIdentities.get(modelRow).securityName;
    }

    /**
     * Selects the row whose security name matches _selectionToRestore, or row 0 when no name is
     * saved or none matches, then refreshes the VACM details.
     */
    final void restoreUserSelection()
    {
        if (_table == null || _table.getRowCount() == 0)
            return;
        int rowToSelect = 0;
        if (hasText(_selectionToRestore))
        {
            // _userIdentities is indexed by model row, so the match is a model index and must be
            // converted to a view index before selecting.
            for (int row = 0; row < _userIdentities.size(); row++)
            {
                if (_selectionToRestore.equals(_userIdentities.get(row).securityName))
                {
                    rowToSelect = row;
                    break;
                }
            }
        }
        rowToSelect = _table.convertRowIndexToView(rowToSelect);
        // convertRowIndexToView returns -1 when the row is not in the view, and then nothing is
        // selected.
        if (rowToSelect >= 0)
            _table.setRowSelectionInterval(rowToSelect, rowToSelect);
        updateVacmDetails();
    }
}
