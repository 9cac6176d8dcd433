package com.fenbetix.app.mibbrowser.vacm;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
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
 * Panel showing the VACM group, access entries and referenced views for the selected USM user.
 */
public class VacmPanel extends MibBrowserPanel implements SessionHolder
{
	final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();

	VacmData _vacmData = new VacmData();


	JLabel _vacmSummary;

	JLabel _vacmStatus;

	JComboBox<GroupComboItem> _vacmGroupCombo;

	JTable _vacmAccessTable;

	JTable _vacmViewTable;

	String _vacmMessage = "VACM details are loading...";

	boolean _updatingVacmGroupCombo;

	boolean _vacmUpdateInProgress;

	private static String[] cachedStrings;

	/**
	 * Rebuilds the VACM summary, group combo and both tables from _vacmData for the selected user.
	 */
	final void updateVacmDetails() {
		String securityName;
		// Does nothing until every VACM component has been created.
		if (_vacmSummary == null || _vacmStatus == null || _vacmGroupCombo == null || _vacmAccessTable == null || _vacmViewTable == null)
			return;
		DefaultTableModel access = (DefaultTableModel) _vacmAccessTable.getModel();
		DefaultTableModel views = (DefaultTableModel) _vacmViewTable.getModel();
		// Both tables are cleared first, so every early return below leaves them empty or holding
		// only a placeholder row.
		access.setRowCount(0);
		views.setRowCount(0);

		securityName = getSelectedSecurityName();
		if (!hasText(securityName)) {
			_vacmSummary.setText("Select a USM user to inspect VACM access.");
			_vacmStatus.setText("");
			updateVacmGroupCombo(null, false);
			updateVacmActionButtons(null);
			return;
		}

		UserIdentity user = findUserIdentity(securityName);
		String groupName = (String) _vacmData.groupBySecurityName.get(securityName);
		_vacmSummary.setText(userSummary(user));
		updateVacmActionButtons(groupName);
		if (_vacmMessage != null) {
			// A pending status message replaces the tables until the data is loaded
			_vacmStatus.setText("\u00e2\u20ac\u201d " + _vacmMessage);
			// The combo is enabled only once both the group and access data have loaded.
			updateVacmGroupCombo(groupName, _vacmData.groupLoaded && _vacmData.accessLoaded);
			return;
		}
		if (!hasText(groupName)) {
			_vacmStatus.setText("\u00e2\u20ac\u201d No USM VACM group mapping.");
			updateVacmGroupCombo(null, true);
			return;
		}
		_vacmStatus.setText("");

		
		
		updateVacmGroupCombo(groupName, true);

		
		List<VacmAccessEntry> entries = (List<VacmAccessEntry>) _vacmData.accessByGroup.get(groupName);
		if (entries == null || entries.isEmpty()) {
			// One placeholder row with eight cells, one per access table column.
			access.addRow(new Object[] { "No access entries", "", "", "", "", "", "", "" });
			
			return;
		}
		
		// View name -> kinds of access (Read/Write/Notify) that reference it
		LinkedHashMap<String, Set<String>> usedViews = new LinkedHashMap<String, Set<String>>();
		
		// Each view is recorded with the access kinds that use it, in the order the entries first
		// reference it.
		for (VacmAccessEntry entry : entries)
		{
			access.addRow(new Object[] { emptyAsDefault(entry.contextPrefix, "<empty>"), vacmMatch(entry.contextMatch),securityModel(entry.securityModel), securityLevel(entry.securityLevel), entry.readView, entry.writeView, entry.notifyView, 
							rowStatus(entry.status) });
			
			addUsage(usedViews, entry.readView, "Read");
			addUsage(usedViews, entry.writeView, "Write");
			addUsage(usedViews, entry.notifyView, "Notify");
		}

		
		if (usedViews.isEmpty()) {
			// The view table has seven columns, so placeholder rows carry seven cells.
			views.addRow(new Object[] { "", "No views referenced", "", "", "", "", "" });
			return;
		}

		
		for (Map.Entry<String, Set<String>> usageEntry : usedViews.entrySet()) {
			
			List<VacmViewEntry> viewEntries = (List<VacmViewEntry>) _vacmData.viewsByName.get(usageEntry.getKey());
			String usage = join(usageEntry.getValue(), "/");
			if (viewEntries == null || viewEntries.isEmpty()) {
				
				views.addRow(new Object[] { usage, usageEntry.getKey(), "No subtree definitions", "" , "", "", "" });
				
				continue;
			}
			
			Set<String> seen = new LinkedHashSet<String>();
			for (VacmViewEntry view : viewEntries) {
				
				// Skip duplicate subtree/mask/type rows of the same view
				String key = view.subtree + "\000" + view.mask + "\000" + view.type;
				if (!seen.add(key))
					continue;
				views.addRow(new Object[] {
								usage,
								view.viewName,
								view.subtree,
								
								emptyAsDefault(view.mask, "complete subtree"),
								
								viewType(view.type),
								
								storageType(view.storage),
								
								rowStatus(view.status) });
				
				
			}
			
			
		}
	}

	private UserIdentity findUserIdentity(String securityName) {
		for (UserIdentity user : _userIdentities) {
			
			if (securityName.equals(user.securityName))
				return user;
			
		}
		// An unknown security name falls back to an identity that uses it as the user name, so the
		// summary always has a user.
		return new UserIdentity(securityName, securityName);
		
	}

	private String userSummary(UserIdentity user) {
		return "User: " + user.userName + "    Security name: " + user.securityName;
		
	}

	
	private void updateVacmGroupCombo(String selectedGroup, boolean enabled) {
		// Set while the items are rebuilt so that selection events fired by removeAllItems and
		// addItem can be told apart; finally clears it even on failure.
		_updatingVacmGroupCombo = true;
		try {
			_vacmGroupCombo.removeAllItems();
			
			if (!hasText(selectedGroup)) {
				_vacmGroupCombo.addItem(new GroupComboItem(null, "Select a group..."));
				
			}
			
			List<String> groupNames = collectGroupNames(_vacmData.accessByGroup, selectedGroup);
			// With no group, the placeholder at index 0 is selected; if the group is not listed,
			// the selection is left unset.
			int selectedIndex = hasText(selectedGroup) ? -1 : 0;
			
			for (String name : groupNames) {
				_vacmGroupCombo.addItem(new GroupComboItem(name, name));
				
				if (name.equals(selectedGroup))
					selectedIndex = _vacmGroupCombo.getItemCount() - 1;
			}
			
			if (selectedIndex >= 0)
				_vacmGroupCombo.setSelectedIndex(selectedIndex);
			
		} finally {
			
			_updatingVacmGroupCombo = false;
		}
		// Disabled while an update is running or when no other group can be chosen.
		_vacmGroupCombo.setEnabled(enabled && !_vacmUpdateInProgress && hasAlternativeVacmGroup(selectedGroup));
	}
}
