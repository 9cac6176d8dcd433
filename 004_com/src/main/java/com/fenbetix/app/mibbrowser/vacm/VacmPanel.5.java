package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel showing the VACM details of the selected USM user.
 */
public class VacmPanel extends BaseTablePanel implements MibPanelListener {
	final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();
	JLabel _vacmSummary;
	JLabel _vacmStatus;
	JComboBox<VacmGroupItem> _vacmGroupCombo;
	JTable _vacmAccessTable;
	JTable _vacmViewTable;
	VacmData _vacmData = new VacmData();
	String _vacmMessage = "VACM details are loading...";
	boolean _updatingVacmGroupCombo;
	boolean _vacmUpdateInProgress;
	private static int checkFlag;

	/**
	 * Does nothing until all five components exist.
	 */
	final void updateVacmDetails() {
		if (_vacmSummary == null || _vacmStatus == null
				|| _vacmGroupCombo == null || _vacmAccessTable == null
				|| _vacmViewTable == null) {
			return;
		}
		DefaultTableModel accessModel =
				(DefaultTableModel) _vacmAccessTable.getModel();
		DefaultTableModel viewModel =
				(DefaultTableModel) _vacmViewTable.getModel();
		// Clearing the tables first means every early return leaves them empty or holding only a
		// placeholder row.
		accessModel.setRowCount(0);
		viewModel.setRowCount(0);

		String securityName = getSelectedSecurityName();
		if (!hasText(securityName)) {
			_vacmSummary.setText("Select a USM user to inspect VACM access.");
			_vacmStatus.setText("");
			updateVacmGroupCombo(null, false);
			updateVacmActionButtons(null);
			return;
		}
		UserIdentity selectedUser = findUserIdentity(securityName);
		String groupName = _vacmData.groupBySecurityName.get(securityName);
		_vacmSummary.setText(userSummary(selectedUser));
		updateVacmActionButtons(groupName);

		// While a loading or error message is set, the tables stay empty. The combo is enabled
		// only once both group and access data are loaded.
		String message = _vacmMessage;
		if (message != null) {
			_vacmStatus.setText("â€” " + _vacmMessage);
			updateVacmGroupCombo(groupName,
					_vacmData.groupLoaded && _vacmData.accessLoaded);
			return;
		}

		if (!hasText(groupName)) {
			_vacmStatus.setText("â€” No USM VACM group mapping.");
			updateVacmGroupCombo(null, true);
			return;
		}

		_vacmStatus.setText("");
		updateVacmGroupCombo(groupName, true);

		List<AccessEntry> accessEntries = _vacmData.accessByGroup.get(groupName);
		if (accessEntries == null || accessEntries.isEmpty()) {
			accessModel.addRow(new Object[] {"No access entries", "", "", "",
					"", "", "", ""});
			return;
		}
		// Insertion order keeps views in the order they are first referenced. A view used for both
		// read and write is listed once, labelled "Read/Write".
		Map<String, Set<String>> viewUsages =
				new LinkedHashMap<String, Set<String>>();
		for (AccessEntry access : accessEntries) {
			accessModel.addRow(new Object[] {
					emptyAsDefault(access.contextPrefix, "<empty>"),
					vacmMatch(access.contextMatch),
					securityModel(access.securityModel),
					securityLevel(access.securityLevel),
					access.readView,
					access.writeView,
					access.notifyView,
					rowStatus(access.status)
			});
			addUsage(viewUsages, access.readView, "Read");
			addUsage(viewUsages, access.writeView, "Write");
			addUsage(viewUsages, access.notifyView, "Notify");
		}
		if (viewUsages.isEmpty()) {
			viewModel.addRow(new Object[] {"", "No views referenced", "", "", "", "", ""});
			return;
		}
		for (Map.Entry<String, Set<String>> usage : viewUsages.entrySet()) {
			List<ViewEntry> views = _vacmData.viewsByName.get(usage.getKey());
			String usageLabel = join(usage.getValue(), "/");
			if (views == null || views.isEmpty()) {
				viewModel.addRow(new Object[] {
						usageLabel,
						usage.getKey(),
						"No subtree definitions",
						"",
						"",
						"",
						""
				});
				continue;
			}
			// identical subtree/mask/type rows are shown only once
			LinkedHashSet<String> subtrees = new LinkedHashSet<String>();
			for (ViewEntry view : views) {
				// The NUL separator keeps field boundaries distinct, so "a"+"bc" and "ab"+"c" give
				// different keys.
				String key = view.subtree + "\0" + view.mask + "\0" + view.type;
				if (subtrees.add(key)) {
					viewModel.addRow(new Object[] {
							usageLabel,
							view.viewName,
							view.subtree,
							emptyAsDefault(view.mask, "complete subtree"),
							viewType(view.type),
							storageType(view.storage),
							rowStatus(view.status)
					});
				}
			}
		}
	}
	
	private UserIdentity findUserIdentity(String securityName) {
		for (UserIdentity user : _userIdentities) {
			if (securityName.equals(user.securityName)) {
				return user;
			}
		}
		// An unknown security name becomes an identity that uses it as both user name and security
		// name, so the summary always has values.
		return new UserIdentity(securityName, securityName);
	}

	private String userSummary(UserIdentity user) {
		return "User: " + user.userName + "    "
				+ "Security name: " + user.securityName;
	}

	private void updateVacmGroupCombo(String selectedGroup, boolean enabled) {
		// Marks the rebuild so selection events fired by removeAllItems, addItem and
		// setSelectedIndex can be told apart from user choices; the finally block clears it even
		// if a call throws.
		_updatingVacmGroupCombo = true;
		try {
			_vacmGroupCombo.removeAllItems();
			if (!hasText(selectedGroup)) {
				_vacmGroupCombo.addItem(new VacmGroupItem(null,
						"Select a group..."));
			}
			List<String> groups = collectGroupNames(_vacmData.accessByGroup,
					selectedGroup);
			// With no group, the placeholder at index 0 is selected. With a group, the index stays
			// -1 until a matching entry is added, so a group missing from the list leaves the
			// selection unset.
			int selectedIndex = hasText(selectedGroup) ? -1 : 0;
			for (String group : groups) {
				_vacmGroupCombo.addItem(new VacmGroupItem(group, group));
				if (group.equals(selectedGroup)) {
					selectedIndex = _vacmGroupCombo.getItemCount() - 1;
				}
			}
			if (selectedIndex >= 0) {
				_vacmGroupCombo.setSelectedIndex(selectedIndex);
			}
		} finally {
			_updatingVacmGroupCombo = false;
		}
		_vacmGroupCombo.setEnabled(enabled && !_vacmUpdateInProgress
				&& hasAlternativeVacmGroup(selectedGroup));
	}

}
