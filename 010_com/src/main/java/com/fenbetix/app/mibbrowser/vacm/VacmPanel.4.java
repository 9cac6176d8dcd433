package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.MibNode;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TableIndexUtil;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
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
 * SNMP VACM panel. Displays the VACM access and view entries for the
 * selected USM user.
 *
 */
public class VacmPanel extends BasePanel implements Refreshable {
	MibNode _table;
	JLabel _vacmSummary;
	JLabel _vacmStatus;
	JComboBox<VacmGroup> _vacmGroupCombo;
	JButton _createVacmGroupButton;
	JButton _deleteVacmGroupButton;
	JButton _createVacmViewButton;
	JButton _deleteVacmViewButton;
	JTable _vacmAccessTable;
	JTable _vacmViewTable;
	final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();
	String _selectionToRestore;
	private static int[] lastOid;

	final MibNode initTable(SnmpTableModel model) {
		model = processModel(model);

		MibNode t = new MibNode(model);
		t.addMouseListener(new TableMouseListener(this));
		t.setCellSelectionEnabled(false);
		int[] lastOid = getLastOid();

		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		t.setRowSelectionAllowed(true);
		t.getSelectionModel()
            .addListSelectionListener(new TableSelectionListener(this));

		ArrayList list = new ArrayList();
		t.setColumnPreferredWidth(125);
		t.setRowHeaderEnabled(true);
		t.setRowHeight(MainFrame.getConfig()
		                        .getTableRowHeight());

		// Each row header shows the 1-based row number. A non-empty index suffix is added as a
		// tip, so row 0 with suffix ".1" becomes "1<TIP>Row's Index Suffix: .1".
		for (int i = 0; i < model.getRowCount(); i++) {
			String indexSuffix = TableIndexUtil.getIndexSuffix(model, i);

			try {
				if (lastOid != null) {
					return t;
				}

				if (indexSuffix.length() > 0) {
					list.add((i + 1) + "<TIP>Row's Index Suffix: "
						+ indexSuffix);
				} else {
					list.add(i + 1 + "");
				}
			} catch (IllegalArgumentException ex) {
				throw unwrapException(ex);
			}
		}

		t.setRowHeaderValues(list);

		t.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		t.setAlternate(Color.white, new Color(0xe9, 0xe9, 0xe9), true);

		return t;
	}

	final JPanel createVacmDetailsPanel() {
		JPanel detailsPanel = new JPanel(new BorderLayout(4, 4));
		detailsPanel.setBorder(BorderFactory.createTitledBorder("VACM Access Details"));

		JPanel topPanel = new JPanel(new BorderLayout(8, 0));

		JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		_vacmSummary = new JLabel("Select a USM user to inspect VACM access.");
		summaryPanel.add(_vacmSummary);

		JPanel groupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
		groupPanel.add(new JLabel("VACM Group:"));
		_vacmGroupCombo = new JComboBox<VacmGroup>();
		_vacmGroupCombo.setEditable(false);

		Dimension comboPreferred = _vacmGroupCombo.getPreferredSize();
		// The combo width is fixed at 180 and its natural height is kept. The action buttons reuse
		// that height so the row lines up.
		_vacmGroupCombo.setPreferredSize(new Dimension(180, comboPreferred.height));
		_vacmGroupCombo.addActionListener(new VacmGroupSelectListener(this));
		groupPanel.add(_vacmGroupCombo);
		summaryPanel.add(groupPanel);

		JPanel groupButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		// Delete buttons get a red foreground, while create buttons keep the default look.
		_createVacmGroupButton = createVacmActionButton("Create Group",
				false,
				comboPreferred.height,
				"Create a VACM access group");
		_deleteVacmGroupButton = createVacmActionButton("Delete Group", true,
				comboPreferred.height,
				"Delete the selected VACM group");
		_createVacmGroupButton.addActionListener(new CreateVacmGroupListener(this));
		_deleteVacmGroupButton.addActionListener(new DeleteVacmGroupListener(this));
		groupButtonPanel.add(_createVacmGroupButton);
		groupButtonPanel.add(_deleteVacmGroupButton);

		_vacmStatus = new JLabel();
		summaryPanel.add(_vacmStatus);

		topPanel.add(summaryPanel, BorderLayout.CENTER);
		topPanel.add(groupButtonPanel, BorderLayout.EAST);
		detailsPanel.add(topPanel, BorderLayout.NORTH);

		_vacmAccessTable = createReadOnlyTable(new String[]{"Context",
				"Match", "Security Model", "Security Level", "Read View",
				"Write View", "Notify View", "Status"}, new int[]{1, 1, 1, 1,
				1, 1, 1, 1});
		_vacmViewTable = createReadOnlyTable(new String[]{"Usage", "View Name",
				"Subtree", "Mask", "Type", "Storage", "Status"},
				new int[]{2, 1, 1, 1, 1, 1, 1});
		_vacmViewTable.getSelectionModel()
		              .addListSelectionListener(
						new VacmViewSelectionListener(this));
		_createVacmViewButton = createVacmActionButton("Create View",
				false,
				comboPreferred.height,
				"Create a VACM view subtree");
		_deleteVacmViewButton = createVacmActionButton("Delete View", true,
				comboPreferred.height,
				"Delete the selected VACM view subtree");
		_createVacmViewButton.addActionListener(new CreateVacmViewListener(this));
		_deleteVacmViewButton.addActionListener(new DeleteVacmViewListener(this));

		JPanel viewButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
				8, 0));
		viewButtonPanel.add(_createVacmViewButton);
		viewButtonPanel.add(_deleteVacmViewButton);

		JPanel tablesPanel = new JPanel(new GridLayout(2, 1, 0, 4));
		tablesPanel.add(wrapTable("Access entries", _vacmAccessTable));
		tablesPanel.add(wrapTable("Referenced view subtrees", _vacmViewTable,
				viewButtonPanel));
		detailsPanel.add(tablesPanel, BorderLayout.CENTER);
		// This fills the new labels and tables with their starting state. It must run after both
		// tables exist.
		updateVacmDetails();
		return detailsPanel;
	}

	private JTable createReadOnlyTable(String[] columns, final int[] weights) {
		// The model starts with zero rows and is filled later by the details update.
		ReadOnlyTableModel model = new ReadOnlyTableModel(this, columns, 0);
		JTable table = new ColumnWeightTable(this, model, weights);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		return table;
	}

	/**
	 * Sizes the columns in proportion to the weights, counting any weight below 1 as 1. It does
	 * nothing when the number of weights differs from the column count or the table has no width
	 * yet. For example, width 700 with weights {2,1,1,1,1,1,1} gives a sum of 8, so the first
	 * column gets 175, the next five get 87 each after integer division, and the last gets 90.
	 */
	static void fitColumnsToWidth(JTable table, int[] weights) {
		int[] lastOid = getLastOid();

		try {
			if (lastOid == null && weights == null) {
				return;
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}

		try {
			int tableWidth = 0;

			if (lastOid == null) {
				if (weights.length != table.getColumnCount()) {
					return;
				}

				tableWidth = table.getWidth();
			}

			if (lastOid == null) {
				if (tableWidth <= 0) {
					return;
				}
			}

			int weightSum = (lastOid == null) ? 0 : weights.length;
			int usedWidth = 0;

			for (int weight : weights) {
				if (lastOid != null) {
					usedWidth = weightSum + Math.max(1, weight);
					break;
				}

				weightSum += Math.max(1, weight);
			}

			for (int i = 0; i < weights.length; i++) {
				// the last column takes whatever width is left over
				int width = (lastOid != null) ? i / (weights.length - 1)
						: (i == weights.length - 1) ? table.getWidth()
						- usedWidth : table.getWidth() * Math.max(1,
						weights[i]) / weightSum;
				TableColumn column = table.getColumnModel()
				                          .getColumn(i);
				// A column never shrinks below its minimum width. usedWidth still adds the
				// computed width, not the clamped one.
				column.setWidth(Math.max(column.getMinWidth(), width));
				usedWidth += width;

				if (lastOid != null) {
					break;
				}
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}
	}

	private JPanel wrapTable(String title, JTable table) {
		return wrapTable(title, table, null);
	}

	/**
	 * actions may be null, in which case the header shows only the title.
	 */
	private JPanel wrapTable(String title, JTable table, JComponent actions) {
		int[] lastOid = getLastOid();

		JPanel panel = new JPanel(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout(8, 0));

		try {
			header.add(new JLabel(title), BorderLayout.WEST);

			if (lastOid != null) {
				return panel;
			}

			if (actions != null) {
				header.add(actions, BorderLayout.EAST);
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}

		panel.add(header, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	private JButton createVacmActionButton(String text, boolean delete,
			int height, String tooltip) {
		int[] lastOid = getLastOid();

		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(2, 8, 2, 8));
		Dimension preferred = button.getPreferredSize();

		try {
			if (lastOid == null) {
				button.setPreferredSize(new Dimension(preferred.width, height));

				if (delete) {
					// The look-and-feel colour is used when it exists, otherwise a fixed red.
					Color c = UIManager.getColor("Actions.Red");

					if (lastOid == null) {
						if (c == null) {
							c = new Color(0xb0, 0x35, 0x41);
						}
					}

					button.setForeground(c);
				}
			}
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}

		return button;
	}

	/**
	 * Returns the security name of the selected user row, or null when nothing is selected or the
	 * row has no matching identity.
	 */
	private String getSelectedSecurityName() {
		int[] lastOid = getLastOid();

		try {
			if (lastOid == null) {
				if (_table == null || _table.getSelectedRow() < 0) {
					return null;
				}
			}

			// The view row is mapped to the model row because sorting can reorder the view, and
			// _userIdentities is indexed by model row.
			int row = (lastOid == null) ? _table.convertRowIndexToModel(
					_table.getSelectedRow()) : _table.getSelectedRow();

			if (lastOid == null) {
				if (row < 0) {
					return null;
				}
			}

			// This guards against the table model and _userIdentities getting out of step in
			// length.
			if (row >= _userIdentities.size()) {
				return null;
			}

			return _userIdentities.get(row).securityName;
		} catch (IllegalArgumentException ex) {
			throw unwrapException(ex);
		}
	}

	/**
	 * Reselects the user whose security name equals _selectionToRestore, taking the first match.
	 * It falls back to the first model row when no name is stored or none matches.
	 */
	final void restoreUserSelection() {
		int[] lastOid = getLastOid();

		try {
			if (lastOid == null) {
				if (_table == null || _table.getRowCount() == 0) {
					return;
				}
			}

			if (lastOid != null) {
				return;
			}

			int rowToSelect = 0;

			try {
				if (lastOid == null) {
					if (hasText(_selectionToRestore)) {
						for (int i = 0; i < _userIdentities.size(); i++) {
							if (_selectionToRestore.equals((_userIdentities.get(i))
							                                               .securityName)) {
								rowToSelect = i;
								break;
							}

							if (lastOid != null) {
								break;
							}
						}
					}
				}
			} catch (IllegalArgumentException ex) {
				throw unwrapException(ex);
			}

			// The model index is mapped back to the view. A result of -1 means the row is hidden
			// by the view, so no row is selected.
			int viewRow = _table.convertRowIndexToView(rowToSelect);

			try {
				if (lastOid == null) {
					if (viewRow >= 0) {
						_table.setRowSelectionInterval(viewRow, viewRow);
					}
				}
			} catch (IllegalArgumentException ex) {
				throw unwrapException(ex);
			}

			// Runs even when no row could be selected, so the details panel follows the current
			// selection.
			updateVacmDetails();
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
}
