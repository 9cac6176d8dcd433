package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Handlers of the VACM panel that change a user's group, create or delete a group, and create a view,
// together with their dialogs.
// Members used here, declared elsewhere in the class:
//   private String getSelectedSecurityName()
//   private UserIdentity findUserIdentity(String)
//   private void updateVacmGroupCombo(String, boolean)
//   final String currentVacmGroup()
//   private String selectedVacmViewName()
//   private JComboBox<String> createVacmViewNameCombo(String)
//   private static String comboText(JComboBox<?>)
//   private static void addVacmFormRow(JPanel, int, String, JComponent)
//   private static void addVacmFormNote(JPanel, int, String)
//   private void runVacmUpdate(String, String, String, VacmPdu)
//   private static boolean hasText(String)
//   static String normalizeName(String, String, boolean)
//   static String normalizeSubtreeOid(String)
//   static String normalizeMask(String)
//   static VacmPdu buildGroupMappingPdu(String, String, boolean)
//   static VacmPdu buildAccessRowPdu(VacmAccessEntry)
//   static VacmPdu buildGroupDeleteBindings(String, List, List)
//   static VacmPdu buildViewPdu(VacmViewEntry)
public class VacmPanel extends MibBrowserPanel implements SessionHolder {
	JComboBox<GroupComboItem> _vacmGroupCombo;

	VacmData _vacmData = new VacmData();

	boolean _updatingVacmGroupCombo;
	boolean _vacmUpdateInProgress;

	private static String[] cachedStrings;

	final void vacmGroupSelectionChanged() {
		// Selection events are ignored while either flag is set. This keeps programmatic combo
		// changes, such as the revert on No below, from reopening this dialog.
		if (_updatingVacmGroupCombo || _vacmUpdateInProgress) {
			return;
		}
		Object selected = _vacmGroupCombo.getSelectedItem();
		if (!(selected instanceof GroupComboItem)) {
			return;
		}
		String newGroup = ((GroupComboItem) selected).group;
		if (!hasText(newGroup)) {
			return;
		}
		String securityName = getSelectedSecurityName();
		if (!hasText(securityName)) {
			return;
		}
		String currentGroup = _vacmData.groupBySecurityName.get(securityName);
		if (newGroup.equals(currentGroup)) {
			return;
		}
		UserIdentity identity = findUserIdentity(securityName);
		String message = hasText(currentGroup)
				? "Change VACM group for user '" + identity.userName + "' from '" + currentGroup
						+ "' to '" + newGroup + "'?"
				: "Assign user '" + identity.userName
						+ "' to VACM group '" + newGroup + "'?";
		int choice = JOptionPane.showConfirmDialog(this, message, "Change VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (choice != JOptionPane.YES_OPTION) {
			// Declining puts the combo back on the user's stored group, so the display keeps
			// matching the loaded mapping.
			updateVacmGroupCombo(currentGroup, true);
			return;
		}
		changeVacmGroup(securityName, currentGroup, newGroup);
	}

	private void changeVacmGroup(String securityName, String currentGroup, String newGroup) {
		// The last argument is true only when the user had no group before. The PDU then adds a
		// new mapping rather than changing an existing one.
		runVacmUpdate("Updating VACM group...", "change the VACM group", "VACM Group Update Failed",
				buildGroupMappingPdu(securityName, newGroup, !hasText(currentGroup)));
	}

	final void createVacmGroup() {
		// Without the loaded access table, the duplicate-name check below would accept any name.
		if (_vacmUpdateInProgress || !_vacmData.accessLoaded) {
			return;
		}
		String selectedGroup = currentVacmGroup();
		// The selected group is offered only when it has no access rows yet, for example a group
		// known only from user mappings.
		String proposedGroup = hasText(selectedGroup) && !_vacmData.accessByGroup.containsKey(selectedGroup)
				? selectedGroup
				: "";
		JTextField groupNameField = new JTextField(proposedGroup, 22);
		JTextField contextPrefixField = new JTextField("", 22);
		JComboBox<String> contextMatchCombo = new JComboBox<>(new String[] {
				"exact (1)",
				"prefix (2)"
		});
		JComboBox<String> securityLevelCombo = new JComboBox<>(new String[] {
				"noAuthNoPriv (1)",
				"authNoPriv (2)",
				"authPriv (3)"
		});
		// Index 2 is authPriv. Line 132 sends index + 1, so the list order must match the numbers
		// in the labels.
		securityLevelCombo.setSelectedIndex(2); // default to authPriv
		JComboBox<String> readViewCombo = createVacmViewNameCombo("");
		JComboBox<String> writeViewCombo = createVacmViewNameCombo("");
		JComboBox<String> notifyViewCombo = createVacmViewNameCombo("");

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		addVacmFormRow(form, row++, "Group name:", groupNameField);
		addVacmFormRow(form, row++, "Context prefix:", contextPrefixField);
		addVacmFormRow(form, row++, "Context match:", contextMatchCombo);
		addVacmFormRow(form, row++, "Security model:", new JLabel("USM (3)"));
		addVacmFormRow(form, row++, "Security level:", securityLevelCombo);
		addVacmFormRow(form, row++, "Read view:", readViewCombo);
		addVacmFormRow(form, row++, "Write view:", writeViewCombo);
		addVacmFormRow(form, row++, "Notify view:", notifyViewCombo);
		addVacmFormNote(form, row, "View names are optional. New rows are active and non-volatile.");

		// Invalid input reopens the same form with the typed values kept. The loop ends only on
		// Cancel or close, or once the update is handed to runVacmUpdate.
		while (true) {
			int result = JOptionPane.showConfirmDialog(this, form, "Create VACM Group", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			try {
				VacmAccessEntry entry = new VacmAccessEntry();
				entry.groupName = normalizeName(groupNameField.getText(), "Group name", false);
				entry.contextPrefix = normalizeName(contextPrefixField.getText(), "Context prefix", true);
				// This is fixed at USM, matching the read-only label in the form.
				entry.securityModel = 3;
				entry.securityLevel = securityLevelCombo.getSelectedIndex() + 1;
				entry.contextMatch = contextMatchCombo.getSelectedIndex() + 1;
				entry.readView = normalizeName(comboText(readViewCombo), "Read view", true);
				entry.writeView = normalizeName(comboText(writeViewCombo), "Write view", true);
				entry.notifyView = normalizeName(comboText(notifyViewCombo), "Notify view", true);
				// These are nonVolatile storage and createAndGo row status, as the form note
				// promises.
				entry.storage = 3;
				entry.status = 4;
				// The check runs after normalization, so the name is compared in the form it will
				// be sent in. It checks only the locally loaded data.
				if (_vacmData.accessByGroup.containsKey(entry.groupName)) {
					throw new IllegalArgumentException("A VACM access group named '" + entry.groupName + "' already exists.");
				}
				runVacmUpdate("Creating VACM group...", "create the VACM group", "VACM Group Creation Failed",
						buildAccessRowPdu(entry));
				return;
			} catch (IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	final void deleteVacmGroup() {
		if (_vacmUpdateInProgress) {
			return;
		}
		String groupName = currentVacmGroup();
		if (!hasText(groupName)) {
			return;
		}
		int policyCount = 0;
		// This is null when the group exists only through user mappings.
		List policies = _vacmData.accessByGroup.get(groupName);
		if (policies != null) {
			policyCount = policies.size();
		}
		int mappingCount = 0;
		Iterator iter = _vacmData.groupMappings.iterator();
		while (iter.hasNext()) {
			SecurityMapping mapping = (SecurityMapping) iter.next();
			if (groupName.equals(mapping.groupName)) {
				mappingCount++;
			}
		}
		int bindingCount = policyCount + mappingCount;
		// Each access row and each mapping costs one SET binding. For example, 500 policies plus
		// 13 mappings gives 513, which is refused before anything is sent.
		if (bindingCount > 512) {
			JOptionPane.showMessageDialog(this,
					"Deleting this group requires " + bindingCount
							+ " SET bindings; the limit is 512. No rows were changed.",
					"VACM Group Is Too Large", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int result = JOptionPane.showConfirmDialog(this,
				"Delete VACM group '" + groupName + "'?\n\n"
						+ "This removes " + policyCount + " access policy row" + (policyCount == 1 ? "" : "s")
						+ " and " + mappingCount + " security-to-group mapping"
						+ (mappingCount == 1 ? "" : "s") + ".\n"
						+ "Referenced VACM views will be preserved.",
				"Delete VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			// An empty list stands in for a group with no access rows, so the builder never
			// receives null.
			List accesses = policies == null ? new ArrayList() : policies;
			runVacmUpdate("Deleting VACM group...", "delete the VACM group", "VACM Group Deletion Failed",
					buildGroupDeleteBindings(groupName, accesses, _vacmData.groupMappings));
		} catch (IllegalArgumentException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
		}
	}

	final void createVacmView() {
		// Without loaded views, the name-and-subtree duplicate check would see nothing.
		if (_vacmUpdateInProgress || !_vacmData.viewLoaded) {
			return;
		}
		String selected = selectedVacmViewName();
		// The placeholder entry is never proposed as a view name.
		String proposedView = "No views referenced".equals(selected) ? "" : selected;
		JComboBox<String> viewNameCombo = createVacmViewNameCombo(proposedView);
		JTextField subtreeField = new JTextField("", 22);
		JTextField maskField = new JTextField("", 22);
		JComboBox<String> typeCombo = new JComboBox<>(new String[] {
				"included (1)",
				"excluded (2)"
		});

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		addVacmFormRow(form, row++, "View name:", viewNameCombo);
		addVacmFormRow(form, row++, "Subtree OID:", subtreeField);
		addVacmFormRow(form, row++, "Mask (hex):", maskField);
		addVacmFormRow(form, row++, "Type:", typeCombo);
		addVacmFormNote(form, row, "Leave the mask empty for a complete subtree. An unreferenced view will appear here only after an access policy uses its name.");

		while (true) {
			int result = JOptionPane.showConfirmDialog(this, form, "Create VACM View", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			try {
				VacmViewEntry entry = new VacmViewEntry();
				entry.viewName = normalizeName(comboText(viewNameCombo), "View name", false);
				entry.subtree = normalizeSubtreeOid(subtreeField.getText());
				entry.mask = normalizeMask(maskField.getText());
				// Index + 1 gives 1 for included and 2 for excluded, matching the labels.
				entry.type = typeCombo.getSelectedIndex() + 1;
				entry.storage = 3;
				entry.status = 4;
				List viewEntries = _vacmData.viewsByName.get(entry.viewName);
				if (viewEntries != null) {
					Iterator iter = viewEntries.iterator();
					while (iter.hasNext()) {
						VacmViewEntry existing = (VacmViewEntry) iter.next();
						// The stored subtree is normalized too, so two spellings of the same OID
						// count as a duplicate. Only the same name with the same subtree is
						// refused. The same name with a new subtree adds another row to that view.
						if (entry.subtree.equals(normalizeSubtreeOid(existing.subtree))) {
							throw new IllegalArgumentException("That view name and subtree already exist.");
						}
					}
				}
				runVacmUpdate("Creating VACM view...", "create the VACM view", "VACM View Creation Failed",
						buildViewPdu(entry));
				return;
			} catch (IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
