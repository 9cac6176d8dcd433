package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VacmPanel extends BaseTablePanel implements com.fenbetix.app.mibbrowser.chart2.MibPanelListener {
    JComboBox<VacmGroupItem> _vacmGroupCombo;
    VacmData _vacmData = new VacmData();
    boolean _updatingVacmGroupCombo;
    boolean _vacmUpdateInProgress;
    private static int controlFlag;

    /**
     * Both flags suppress the prompt: the first while the combo is being filled or reset by code,
     * the second while a SET is still running.
     */
    final void vacmGroupSelectionChanged() {
        if (_updatingVacmGroupCombo || _vacmUpdateInProgress) {
            return;
        }
        Object selected = _vacmGroupCombo.getSelectedItem();
        if (!(selected instanceof VacmGroupItem)) {
            return;
        }
        String groupName = ((VacmGroupItem) selected).group;
        if (!hasText(groupName)) {
            return;
        }
        String userName = getSelectedSecurityName();
        if (!hasText(userName)) {
            return;
        }
        String currentGroup = _vacmData.groupBySecurityName.get(userName);
        // Reselecting the group the user already has is a no-op, so no dialog or SET is issued.
        if (groupName.equals(currentGroup)) {
            return;
        }
        UserIdentity user = findUserIdentity(userName);
        String prompt = hasText(currentGroup)
                ? "Change VACM group for user '" + user.userName + "' from '" + currentGroup + "' to '" + groupName + "'?"
                : "Assign user '" + user.userName + "' to VACM group '" + groupName + "'?";
        int result = JOptionPane.showConfirmDialog(this, prompt,
                "Change VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            changeVacmGroup(userName, currentGroup, groupName);
        } else {
            // Put the combo back on the user's current group.
            updateVacmGroupCombo(currentGroup, true);
        }
    }

    private void changeVacmGroup(String userName, String oldGroup, String newGroup) {
        boolean hadOldGroup = hasText(oldGroup);
        // The last argument is true only when the user had no current group, so the bindings may
        // differ for a first assignment and a move.
        VacmUpdateAction action = buildViewRowBindings(userName, newGroup, !hadOldGroup);
        runVacmUpdate("Updating VACM group...", "change the VACM group", "VACM Group Update Failed", action);
    }

    final void createVacmGroup() {
        if (_vacmUpdateInProgress || !_vacmData.accessLoaded) {
            return;
        }
        String initialGroup = currentVacmGroup();
        // Prefill only a name that has no access rows yet, so the default never fails the
        // duplicate check below.
        if (!hasText(initialGroup) || _vacmData.accessByGroup.containsKey(initialGroup)) {
            initialGroup = "";
        }
        JTextField groupField = new JTextField(initialGroup, 22);
        JTextField prefixField = new JTextField("", 22);
        JComboBox matchBox = new JComboBox<>(new String[]{"exact (1)", "prefix (2)"});
        JComboBox levelBox = new JComboBox<>(new String[]{
                "noAuthNoPriv (1)", "authNoPriv (2)", "authPriv (3)"});
        // Index 2 is authPriv, so new groups default to the strongest level.
        levelBox.setSelectedIndex(2);
        JComboBox readBox = createVacmViewNameCombo("");
        JComboBox writeBox = createVacmViewNameCombo("");
        JComboBox notifyBox = createVacmViewNameCombo("");

        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        addVacmFormRow(form, row++, "Group name:", groupField);
        addVacmFormRow(form, row++, "Context prefix:", prefixField);
        addVacmFormRow(form, row++, "Context match:", matchBox);
        addVacmFormRow(form, row++, "Security model:", new JLabel("USM (3)"));
        addVacmFormRow(form, row++, "Security level:", levelBox);
        addVacmFormRow(form, row++, "Read view:", readBox);
        addVacmFormRow(form, row++, "Write view:", writeBox);
        addVacmFormRow(form, row++, "Notify view:", notifyBox);
        addVacmFormNote(form, row,
                "View names are optional. New rows are active and non-volatile.");

        // The same form is shown again after invalid input, keeping what was typed. Only Cancel,
        // closing the dialog or a successful submit leaves the loop.
        while (true) {
            int result = JOptionPane.showConfirmDialog(
                    this, form, "Create VACM Group", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            try {
                AccessEntry entry = new AccessEntry();
                entry.groupName = normalizeName(groupField.getText(), "Group name", false);
                entry.contextPrefix = normalizeName(prefixField.getText(), "Context prefix", true);
                entry.securityModel = 3;
                // Combo order matches the MIB values, so index + 1 gives the code. For example,
                // index 2 gives authPriv (3) and index 0 gives exact (1).
                entry.securityLevel = levelBox.getSelectedIndex() + 1;
                entry.contextMatch = matchBox.getSelectedIndex() + 1;
                entry.readView = normalizeName(comboText(readBox), "Read view", true);
                entry.writeView = normalizeName(comboText(writeBox), "Write view", true);
                entry.notifyView = normalizeName(comboText(notifyBox), "Notify view", true);
                // nonVolatile storage, createAndGo row status
                entry.storage = 3;
                entry.status = 4;

                // Checked only against the access rows loaded in _vacmData. A group created
                // elsewhere since the last load is not seen.
                if (_vacmData.accessByGroup.containsKey(entry.groupName)) {
                    throw new IllegalArgumentException(
                            "A VACM access group named '" + entry.groupName + "' already exists.");
                }

                runVacmUpdate("Creating VACM group...", "create the VACM group",
                        "VACM Group Creation Failed", buildAccessRowBindings(entry));
                return;
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                        "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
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

        List<AccessEntry> accessRows = _vacmData.accessByGroup.get(groupName);
        int accessCount = accessRows == null ? 0 : accessRows.size();
        int mappingCount = 0;
        for (SecurityGroupMapping mapping : _vacmData.groupMappings) {
            if (groupName.equals(mapping.groupName)) {
                mappingCount++;
            }
        }
        int bindingCount = accessCount + mappingCount;
        // Over 512 bindings the delete is refused before any SET, so nothing is partly removed.
        // For example, 500 access rows and 13 mappings give 513 and are rejected.
        if (bindingCount > 512) {
            JOptionPane.showMessageDialog(this,
                    "Deleting this group requires " + bindingCount
                            + " SET bindings; the limit is 512. No rows were changed.",
                    "VACM Group Is Too Large", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = JOptionPane.showConfirmDialog(this,
                "Delete VACM group '" + groupName + "'?\n\n"
                        + "This removes " + accessCount + " access policy row"
                        + (accessCount == 1 ? "" : "s") + " and " + mappingCount
                        + " security-to-group mapping" + (mappingCount == 1 ? "" : "s")
                        + ".\nReferenced VACM views will be preserved.",
                "Delete VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            // A group that has mappings but no access rows still gets a delete request, with an
            // empty access list.
            List<AccessEntry> safeAccessRows = accessRows == null ? new ArrayList<>() : accessRows;
            runVacmUpdate("Deleting VACM group...", "delete the VACM group",
                    "VACM Group Deletion Failed",
                    buildGroupDeleteRequest(groupName, safeAccessRows, _vacmData.groupMappings));
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                    "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    final void createVacmView() {
        if (_vacmUpdateInProgress || !_vacmData.viewLoaded) {
            return;
        }
        String initialView = selectedVacmViewName();
        // This is the placeholder text shown when no view is referenced, not a real view name, so
        // it must not prefill the form.
        if ("No views referenced".equals(initialView)) {
            initialView = "";
        }
        JComboBox viewBox = createVacmViewNameCombo(initialView);
        JTextField subtreeField = new JTextField("", 22);
        JTextField maskField = new JTextField("", 22);
        JComboBox typeBox = new JComboBox<>(new String[]{"included (1)", "excluded (2)"});

        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        addVacmFormRow(form, row++, "View name:", viewBox);
        addVacmFormRow(form, row++, "Subtree OID:", subtreeField);
        addVacmFormRow(form, row++, "Mask (hex):", maskField);
        addVacmFormRow(form, row++, "Type:", typeBox);
        addVacmFormNote(form, row,
                "Leave the mask empty for a complete subtree. An unreferenced view will appear here only after an access policy uses its name.");

        // Invalid input reopens the same form. Only Cancel or a successful submit exits.
        while (true) {
            int result = JOptionPane.showConfirmDialog(
                    this, form, "Create VACM View", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            try {
                ViewEntry view = new ViewEntry();
                view.viewName = normalizeName(comboText(viewBox), "View name", false);
                view.subtree = normalizeSubtreeOid(subtreeField.getText());
                view.mask = normalizeHexMask(maskField.getText());
                // Index + 1 gives included (1) or excluded (2).
                view.type = typeBox.getSelectedIndex() + 1;
                // Same nonVolatile storage and createAndGo status as new access rows.
                view.storage = 3;
                view.status = 4;

                List<ViewEntry> sameName = _vacmData.viewsByName.get(view.viewName);
                if (sameName != null) {
                    for (ViewEntry existing : sameName) {
                        // The stored subtree is normalized too, so two spellings of the same OID
                        // count as a duplicate. The view name alone may repeat with different
                        // subtrees.
                        if (view.subtree.equals(normalizeSubtreeOid(existing.subtree))) {
                            throw new IllegalArgumentException(
                                    "That view name and subtree already exist.");
                        }
                    }
                }

                runVacmUpdate("Creating VACM view...", "create the VACM view",
                        "VACM View Creation Failed", buildViewCreateRequest(view));
                return;
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                        "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
