package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SortableTable;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.util.AppLogger2;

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
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

/**
 * Session panel that pairs a user table with VACM details (group, access entries and view
 * subtrees) for the user selected in it.
 */
public class VacmPanel extends AbstractSessionPanel implements Configurable {

    SortableTable _table;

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
     * Indexed by the model row of _table, not the view row.
     */
    final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();

    /**
     * Security name that restoreUserSelection tries to select again; if it is blank or not found,
     * the first model row is used.
     */
    String _selectionToRestore;

    private static AppLogger2[] loggers;

    final JPanel createVacmDetailsPanel() {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

        JPanel topPanel = new JPanel(new BorderLayout(8, 0));
        JPanel detailsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
        detailsPanel.add(_vacmSummary);

        JPanel groupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        groupPanel.add(new JLabel("VACM Group:"));
        _vacmGroupCombo = new JComboBox<>();
        _vacmGroupCombo.setEditable(false);
        // The combo's natural height is reused for every action button so that the controls line
        // up in one row.
        Dimension comboPreferredSize = _vacmGroupCombo.getPreferredSize();
        _vacmGroupCombo.setPreferredSize(new Dimension(180, comboPreferredSize.height));
        _vacmGroupCombo.addActionListener(new GroupSelectionListener(this));
        groupPanel.add(_vacmGroupCombo);
        detailsPanel.add(groupPanel);

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        _createVacmGroupButton = this.createVacmActionButton("Create Group", false, comboPreferredSize.height,
                "Create a VACM access group");
        _deleteVacmGroupButton = this.createVacmActionButton("Delete Group", true, comboPreferredSize.height,
                "Delete the selected VACM group");
        _createVacmGroupButton.addActionListener(new CreateGroupListener(this));
        _deleteVacmGroupButton.addActionListener(new DeleteGroupListener(this));
        actionPanel.add(_createVacmGroupButton);
        actionPanel.add(_deleteVacmGroupButton);

        _vacmStatus = new JLabel();
        detailsPanel.add(_vacmStatus);

        topPanel.add(detailsPanel, BorderLayout.CENTER);
        topPanel.add(actionPanel, BorderLayout.EAST);

        panel.add(topPanel, BorderLayout.NORTH);

        _vacmAccessTable = this.createReadOnlyTable(
                new String[]{"Context", "Match", "Security Model", "Security Level", "Read View", "Write View",
                        "Notify View", "Status"},
                new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        _vacmViewTable = this.createReadOnlyTable(
                new String[]{"Usage", "View Name", "Subtree", "Mask", "Type", "Storage", "Status"},
                new int[]{2, 1, 1, 1, 1, 1, 1});
        _vacmViewTable.getSelectionModel().addListSelectionListener(new ViewSelectionListener(this));

        _createVacmViewButton = this.createVacmActionButton("Create View", false, comboPreferredSize.height,
                "Create a VACM view subtree");
        _deleteVacmViewButton = this.createVacmActionButton("Delete View", true, comboPreferredSize.height,
                "Delete the selected VACM view subtree");
        _createVacmViewButton.addActionListener(new CreateViewListener(this));
        _deleteVacmViewButton.addActionListener(new DeleteViewListener(this));
        JPanel viewActionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        viewActionPanel.add(_createVacmViewButton);
        viewActionPanel.add(_deleteVacmViewButton);

        JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
        tablesPanel.add(this.wrapTable("Access entries", _vacmAccessTable));
        tablesPanel.add(this.wrapTable("Referenced view subtrees", _vacmViewTable, viewActionPanel));
        panel.add(tablesPanel, BorderLayout.CENTER);

        // Sets the initial details text and state once every component above exists.
        this.updateVacmDetails();
        return panel;
    }

    private JTable createReadOnlyTable(String[] columns, int[] columnWeights) {
        JTable table = new WeightedColumnTable(this, new ReadOnlyTableModel(this, columns, 0),
                columnWeights);
        // Mode 4 is AUTO_RESIZE_ALL_COLUMNS and selection mode 0 is SINGLE_SELECTION.
        table.setAutoResizeMode(4);
        table.setSelectionMode(0);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        return table;
    }

    // Splits the table width among the columns by weight; the last column takes what is left.
    static void fitColumnsToWidth(JTable table, int[] weights) {
        // Does nothing when the weights do not match the column count or the table has no width
        // yet.
        if (weights != null && weights.length == table.getColumnCount() && table.getWidth() > 0) {
            int totalWeight = 0;

            for (int i : weights) {
                // Weights below 1 count as 1, so no column gets zero width.
                totalWeight += Math.max(1, i);
            }

            int remainingWidth = 0;

            for (int i = 0; i < weights.length; i++) {
                int columnWidth;
                if (i == weights.length - 1) {
                    // The last column takes the width left over, which absorbs integer-division
                    // remainders. For example, a width of 805 with eight weights of 1 gives seven
                    // columns of 100 and a last column of 105.
                    columnWidth = table.getWidth() - remainingWidth;
                } else {
                    // With weights {2,1,1,1,1,1,1} and a width of 800, the total weight is 8, so
                    // the first column gets 200 and the next five get 100 each.
                    columnWidth = table.getWidth() * Math.max(1, weights[i]) / totalWeight;
                }

                TableColumn column = table.getColumnModel().getColumn(i);
                // A column never shrinks below its minimum, but the unclamped width is still what
                // counts toward the remainder.
                column.setWidth(Math.max(column.getMinWidth(), columnWidth));
                remainingWidth += columnWidth;
            }
        }

    }

    private JPanel wrapTable(String title, JTable table) {
        return this.wrapTable(title, table, null);
    }

    private JPanel wrapTable(String title, JTable table, JComponent action) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel header = new JPanel(new BorderLayout(8, 0));

        header.add(new JLabel(title), BorderLayout.WEST);

        if (action != null) {
            header.add(action, BorderLayout.EAST);
        }

        panel.add(header, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private JButton createVacmActionButton(String text, boolean destructive, int height, String toolTip) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(2, 8, 2, 8));
        Dimension preferredSize = button.getPreferredSize();
        button.setPreferredSize(new Dimension(preferredSize.width, height));
        if (destructive) {
            // Uses a fixed red when the look and feel defines no "Actions.Red".
            Color red = UIManager.getColor("Actions.Red");
            button.setForeground(red != null ? red : new Color(176, 53, 65));
        }

        return button;
    }

    private String getSelectedSecurityName() {
        if (_table != null && _table.getSelectedRow() >= 0) {
            // The table may be sorted, so the selected view row is mapped to its model row before
            // indexing _userIdentities. The method returns null when nothing is selected or the
            // row is out of range.
            int row = _table.convertRowIndexToModel(_table.getSelectedRow());
            return row >= 0 && row < _userIdentities.size() ? _userIdentities.get(row).securityName : null;
        } else {
            return null;
        }
    }

    final void restoreUserSelection() {
        if (_table != null && _table.getRowCount() != 0) {
            int modelRow = 0;
            if (hasText(_selectionToRestore)) {
                for (int i = 0; i < _userIdentities.size(); i++) {
                    if (_selectionToRestore.equals(_userIdentities.get(i).securityName)) {
                        modelRow = i;
                        break;
                    }
                }
            }

            // Returns -1 when the row is not visible in the view, and the current selection is
            // then left as is. The details are refreshed either way.
            int viewRow = _table.convertRowIndexToView(modelRow);
            if (viewRow >= 0) {
                _table.setRowSelectionInterval(viewRow, viewRow);
            }

            this.updateVacmDetails();
        }
    }
}
