package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.util.AppLogger2;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing VACM groups, access policies and views. Each change is sent as a single
 * update, and the _vacmUpdateInProgress flag stops a second edit from starting while one is
 * running.
 */
public class VacmPanel extends AbstractSessionPanel implements Configurable {
    /** Most SET bindings a single VACM update may carry. */
    private static final int MAX_BULK_BINDINGS = 512;

    JComboBox<VacmGroupItem> _vacmGroupCombo;
    VacmData _vacmData = new VacmData();
    /**
     * Set while the group combo is filled or reset by code, so vacmGroupSelectionChanged ignores
     * those selection events.
     */
    boolean _updatingVacmGroupCombo;
    boolean _vacmUpdateInProgress;
    private static AppLogger2[] instances;

        /**
         * Reacts only to a user's own pick in the group combo. Nothing is sent unless the pick
         * differs from the user's current group and the change is confirmed.
         */
        final void vacmGroupSelectionChanged() {
        if (_updatingVacmGroupCombo || _vacmUpdateInProgress) return;
        Object item = _vacmGroupCombo.getSelectedItem();
        if (!(item instanceof VacmGroupItem)) return;
        String group = ((VacmGroupItem) item).group;
        if (!hasText(group)) return;

        String userName = getSelectedSecurityName();
        if (!hasText(userName)) return;
        String oldGroup = _vacmData.groupBySecurityName.get(userName);
        if (group.equals(oldGroup)) return;

        UserIdentity user = findUserIdentity(userName);
        String message;
        if (hasText(oldGroup)) {
            message = "Change VACM group for user '" + user.userName + "' from '" +
                    oldGroup + "' to '" + group + "'?";
        } else {
            message = "Assign user '" + user.userName + "' to VACM group '" +
                    group + "'?";
        }
        int answer = JOptionPane.showConfirmDialog(this, message,
                "Change VACM Group", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            // Put the combo back to the group the user had before.
            updateVacmGroupCombo(oldGroup, true);
            return;
        }

        changeVacmGroup(userName, oldGroup, group);
    }

    private void changeVacmGroup(String userName, String oldGroup, String newGroup) {
        // The last argument is true when the user had no group yet, so the row is built as a new
        // mapping rather than a change to an existing one.
        UsmUserEntry row = buildViewRow(userName, newGroup, !hasText(oldGroup));
        runVacmUpdate("Updating VACM group...", "change the VACM group",
                "VACM Group Update Failed", row);
    }

        final void createVacmGroup() {
        if (_vacmUpdateInProgress) return;
        // The duplicate-name check below relies on the loaded access table, so creation waits
        // until that table is loaded.
        if (!_vacmData.accessLoaded) return;

        String currentGroup = currentVacmGroup();
        // The current group is offered as the default name only if it has no access rows yet, for
        // example a group that has mappings but no policy.
        String initialGroup = hasText(currentGroup) &&
                !_vacmData.accessByGroup.containsKey(currentGroup)
                ? currentGroup : "";
        JTextField groupNameField = new JTextField(initialGroup, 22);
        JTextField contextPrefixField = new JTextField("", 22);
        JComboBox contextMatchCombo = new JComboBox(new String[]{
            "exact (1)",
            "prefix (2)"
        });
        JComboBox securityLevelCombo = new JComboBox(new String[]{
            "noAuthNoPriv (1)",
            "authNoPriv (2)",
            "authPriv (3)"
        });
        // Index 2 selects authPriv, which is stored as level 3.
        securityLevelCombo.setSelectedIndex(2);
        JComboBox readViewCombo = createVacmViewNameCombo("");
        JComboBox writeViewCombo = createVacmViewNameCombo("");
        JComboBox notifyViewCombo = createVacmViewNameCombo("");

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
        addVacmFormNote(form, row,
                "View names are optional. New rows are active and non-volatile.");

        // The same form is shown again after a validation error, so the values already entered are
        // kept until the user cancels or an update is sent.
        while (true) {
            int answer = JOptionPane.showConfirmDialog(this, form,
                    "Create VACM Group", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) return;

            try {
                VacmAccessEntry entry = new VacmAccessEntry();
                entry.groupName = checkName(groupNameField.getText(), "Group name", false);
                entry.contextPrefix = checkName(contextPrefixField.getText(),
                        "Context prefix", true);
                // Only USM (3) is supported, matching the fixed label in the form.
                entry.securityModel = 3;
                // Combo indexes 0 to 2 map to the levels 1 to 3 shown in the labels.
                entry.securityLevel = securityLevelCombo.getSelectedIndex() + 1;
                entry.contextMatch = contextMatchCombo.getSelectedIndex() + 1;
                entry.readView = checkName(comboText(readViewCombo), "Read view", true);
                entry.writeView = checkName(comboText(writeViewCombo), "Write view", true);
                entry.notifyView = checkName(comboText(notifyViewCombo), "Notify view", true);
                // nonVolatile storage, createAndGo status
                entry.storage = 3;
                entry.status = 4;
                // Duplicates are checked by group name alone, against whatever access rows were
                // loaded.
                if (_vacmData.accessByGroup.containsKey(entry.groupName))
                    throw new IllegalArgumentException(
                            "A VACM access group named '" + entry.groupName +
                            "' already exists.");
                runVacmUpdate("Creating VACM group...", "create the VACM group",
                        "VACM Group Creation Failed", buildAccessRow(entry));
                return;
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(),
                        "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

        final void deleteVacmGroup() {
        if (_vacmUpdateInProgress) return;

        String groupName = currentVacmGroup();
        if (!hasText(groupName)) return;

        int accessCount = 0;
        // This is null when the group has mappings but no access rows.
        List<VacmAccessEntry> accessEntries = _vacmData.accessByGroup.get(groupName);
        if (accessEntries != null) accessCount = accessEntries.size();
        int mappingCount = 0;
        for (GroupMapping mapping : _vacmData.groupMappings) {
            if (groupName.equals(mapping.groupName)) mappingCount++;
        }

        int bindingCount = accessCount + mappingCount;
        // The size check runs before the confirmation dialog, so an oversized delete is refused
        // without asking. For example, 500 access rows plus 20 mappings make 520 bindings, which
        // is over 512.
        if (bindingCount > MAX_BULK_BINDINGS) {
            JOptionPane.showMessageDialog(this,
                    "Deleting this group requires " + bindingCount +
                    " SET bindings; the limit is " + MAX_BULK_BINDINGS +
                    ". No rows were changed.",
                    "VACM Group Is Too Large", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int answer = JOptionPane.showConfirmDialog(this,
                "Delete VACM group '" + groupName + "'?\n\n" +
                "This removes " + accessCount + " access policy row" +
                (accessCount == 1 ? "" : "s") + " and " + mappingCount +
                " security-to-group mapping" + (mappingCount == 1 ? "" : "s") +
                ".\nReferenced VACM views will be preserved.",
                "Delete VACM Group", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) return;

        // If building the bindings fails, runVacmUpdate is never reached and nothing is sent. The
        // message is shown instead.
        try {
            // An empty list is used when the group has no access rows, so the builder never
            // receives null.
            List<VacmAccessEntry> rows = accessEntries == null
                    ? new ArrayList<VacmAccessEntry>() : accessEntries;
            runVacmUpdate("Deleting VACM group...", "delete the VACM group",
                    "VACM Group Deletion Failed",
                    buildGroupBindings(groupName, rows, _vacmData.groupMappings));
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(),
                    "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

        final void createVacmView() {
        if (_vacmUpdateInProgress || !_vacmData.viewLoaded) return;

        String selectedView = selectedVacmViewName();
        // The placeholder entry is not a real view name, so it is treated as an empty name.
        if ("No views referenced".equals(selectedView))
            selectedView = "";
        JComboBox viewNameCombo = createVacmViewNameCombo(selectedView);
        JTextField subtreeField = new JTextField("", 22);
        JTextField maskField = new JTextField("", 22);
        JComboBox inclusionCombo = new JComboBox(new String[]{
            "included (1)",
            "excluded (2)"
        });
        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        addVacmFormRow(form, row++, "View name:", viewNameCombo);
        addVacmFormRow(form, row++, "Subtree OID:", subtreeField);
        addVacmFormRow(form, row++, "Mask (hex):", maskField);
        addVacmFormRow(form, row++, "Type:", inclusionCombo);
        addVacmFormNote(form, row,
                "Leave the mask empty for a complete subtree. An unreferenced " +
                "view will appear here only after an access policy uses its name.");

        while (true) {
            int answer = JOptionPane.showConfirmDialog(this, form,
                    "Create VACM View", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) return;

            try {
                VacmViewEntry entry = new VacmViewEntry();
                entry.viewName = checkName(comboText(viewNameCombo), "View name", false);
                entry.subtree = normalizeSubtree(subtreeField.getText());
                entry.mask = normalizeMask(maskField.getText());
                // Index 0 maps to included (1) and index 1 to excluded (2).
                entry.type = inclusionCombo.getSelectedIndex() + 1;
                // nonVolatile storage, createAndGo status
                entry.storage = 3;
                entry.status = 4;

                // This is null when the name is not in the loaded view table, as with a brand-new
                // view.
                List<VacmViewEntry> viewRows = _vacmData.viewsByName.get(entry.viewName);
                if (viewRows != null) {
                    for (VacmViewEntry existing : viewRows) {
                        // Both subtrees are normalized before comparing, so the same OID written
                        // in a different form still counts as a duplicate.
                        if (entry.subtree.equals(normalizeSubtree(existing.subtree)))
                            throw new IllegalArgumentException(
                                    "That view name and subtree already exist.");
                    }
                }
                runVacmUpdate("Creating VACM view...", "create the VACM view",
                        "VACM View Creation Failed", buildViewBindings(entry));
                return;
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(),
                        "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
