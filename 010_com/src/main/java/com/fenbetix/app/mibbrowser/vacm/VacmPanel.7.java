package com.fenbetix.app.mibbrowser.vacm;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Swing panel for editing SNMP VACM groups and views, implementing Refreshable. Every edit is
 * blocked while _vacmUpdateInProgress is set, so only one VACM update runs at a time.
 */
public class VacmPanel extends BasePanel implements Refreshable {
  JComboBox<VacmGroup> _vacmGroupCombo;
  VacmData _vacmData = new VacmData();
  boolean _updatingVacmGroupCombo;
  boolean _vacmUpdateInProgress;
  private static int[] cachedIds;

  /**
   * Handles a change in the group combo. Selection changes made while the combo is being updated
   * or an update is running are ignored, so no confirmation prompt appears for them.
   */
  final void vacmGroupSelectionChanged() {
    if (_updatingVacmGroupCombo || _vacmUpdateInProgress) return;
    Object selected = _vacmGroupCombo.getSelectedItem();
    if (!(selected instanceof VacmGroup)) return;
    String group = ((VacmGroup) selected).group;
    if (!hasText(group)) return;
    String securityName = getSelectedSecurityName();
    if (!hasText(securityName)) return;
    // current is null or empty when the user has no group yet. That makes this an assignment
    // instead of a change.
    String current = _vacmData.groupBySecurityName.get(securityName);
    if (group.equals(current)) return;
    UserIdentity identity = findUserIdentity(securityName);
    String message =
        hasText(current)
            ? "Change VACM group for user '"
                + identity.userName
                + "' from '"
                + current
                + "' to '"
                + group
                + "'?"
            : "Assign user '" + identity.userName + "' to VACM group '" + group + "'?";
    int choice = JOptionPane.showConfirmDialog(this, message, "Change VACM Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (choice == JOptionPane.YES_OPTION) {
      changeVacmGroup(securityName, current, group);
    } else {
      // Restore the combo to the group the user still belongs to.
      updateVacmGroupCombo(current, true);
    }
  }

  private void changeVacmGroup(
      final String securityName, final String oldGroup, final String newGroup) {
    // With no previous group, the security-to-group row is created rather than modified.
    boolean create = !hasText(oldGroup);
    VacmResult request = securityToGroupRow(securityName, newGroup, create);
    runVacmUpdate(
        "Updating VACM group...", "change the VACM group", "VACM Group Update Failed", request);
  }

  final void createVacmGroup() {
    // The duplicate-name check below reads accessByGroup, so it needs the access table to be
    // loaded.
    if (_vacmUpdateInProgress || !_vacmData.accessLoaded) return;
    String selectedGroup = currentVacmGroup();
    // Suggest the selected group only when it has no access rows yet.
    String initialGroup =
        hasText(selectedGroup) && !_vacmData.accessByGroup.containsKey(selectedGroup)
            ? selectedGroup
            : "";
    final JTextField groupField = new JTextField(initialGroup, 22);
    final JTextField prefixField = new JTextField("", 22);
    final JComboBox<String> contextMatchCombo =
        new JComboBox<String>(new String[] {"exact (1)", "prefix (2)"});
    final JComboBox<String> levelCombo =
        new JComboBox<String>(
            new String[] {"noAuthNoPriv (1)", "authNoPriv (2)", "authPriv (3)"});
    // The default is index 2, which is authPriv (3).
    levelCombo.setSelectedIndex(2);
    final JComboBox<String> readCombo = createVacmViewNameCombo("");
    final JComboBox<String> writeCombo = createVacmViewNameCombo("");
    final JComboBox<String> notifyCombo = createVacmViewNameCombo("");
    JPanel panel = new JPanel(new GridBagLayout());
    int row = 0;
    addVacmFormRow(panel, row++, "Group name:", groupField);
    addVacmFormRow(panel, row++, "Context prefix:", prefixField);
    addVacmFormRow(panel, row++, "Context match:", contextMatchCombo);
    addVacmFormRow(panel, row++, "Security model:", new JLabel("USM (3)"));
    addVacmFormRow(panel, row++, "Security level:", levelCombo);
    addVacmFormRow(panel, row++, "Read view:", readCombo);
    addVacmFormRow(panel, row++, "Write view:", writeCombo);
    addVacmFormRow(panel, row++, "Notify view:", notifyCombo);
    addVacmFormNote(
        panel,
        row,
        "View names are optional. New rows are active and non-volatile.");
    // The same panel is shown again after a validation error, so the entered values are kept. The
    // loop only ends on cancel or after an update is started.
    for (;;) {
      int choice =
          JOptionPane.showConfirmDialog(
              this,
              panel,
              "Create VACM Group",
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.PLAIN_MESSAGE);
      if (choice != JOptionPane.OK_OPTION) {
        return;
      }
      try {
        AccessEntry entry = new AccessEntry();
        entry.groupName = validateName(groupField.getText(), "Group name", false);
        entry.contextPrefix = validateName(prefixField.getText(), "Context prefix", true);
        // USM
        entry.securityModel = 3;
        // The combo index plus one gives the enumerated value shown in its label. For example,
        // index 0 gives noAuthNoPriv (1).
        entry.securityLevel = levelCombo.getSelectedIndex() + 1;
        entry.contextMatch = contextMatchCombo.getSelectedIndex() + 1;
        entry.readView = validateName(comboText(readCombo), "Read view", true);
        entry.writeView = validateName(comboText(writeCombo), "Write view", true);
        entry.notifyView = validateName(comboText(notifyCombo), "Notify view", true);
        // nonVolatile, createAndGo
        entry.storage = 3;
        entry.status = 4;
        // This check runs after validateName, so it compares the validated name.
        if (_vacmData.accessByGroup.containsKey(entry.groupName)) {
          throw new IllegalArgumentException(
              "A VACM access group named '" + entry.groupName + "' already exists.");
        }
        runVacmUpdate(
            "Creating VACM group...", "create the VACM group", "VACM Group Creation Failed",
            accessRow(entry));
        return;
      } catch (IllegalArgumentException invalid) {
        JOptionPane.showMessageDialog(
            this, invalid.getMessage(), "Invalid VACM Group", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  final void deleteVacmGroup() {
    if (_vacmUpdateInProgress) return;
    String group = currentVacmGroup();
    if (!hasText(group)) return;
    List<AccessEntry> entries = _vacmData.accessByGroup.get(group);
    int accessCount = entries == null ? 0 : entries.size();
    int mappingCount = 0;
    for (SecurityMapping mapping : _vacmData.groupMappings) {
      if (group.equals(mapping.groupName)) mappingCount++;
    }
    // One SET binding is needed per deleted row. For example, 3 access rows and 2 mappings need 5
    // bindings.
    int requestedUpdates = accessCount + mappingCount;
    // The size is checked before the confirmation, so a group that is too large is rejected
    // without changing any rows.
    if (requestedUpdates > 512) {
      JOptionPane.showMessageDialog(
          this,
          "Deleting this group requires "
              + requestedUpdates
              + " SET bindings; the limit is 512. No rows were changed.",
          "VACM Group Is Too Large",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    int choice = JOptionPane.showConfirmDialog(
        this,
        "Delete VACM group '" + group + "'?\n\nThis removes "
            + accessCount + " access policy row"
            + (accessCount == 1 ? "" : "s")
            + " and "
            + mappingCount
            + " security-to-group mapping"
            + (mappingCount == 1 ? "" : "s")
            + ".\nReferenced VACM views will be preserved.",
        "Delete VACM Group",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
    if (choice != JOptionPane.YES_OPTION) return;
    try {
      runVacmUpdate(
          "Deleting VACM group...",
          "delete the VACM group",
          "VACM Group Deletion Failed",
          groupDeleteRequest(
              group,
              entries == null ? new ArrayList<AccessEntry>() : entries,
              _vacmData.groupMappings));
    } catch (IllegalArgumentException invalid) {
      JOptionPane.showMessageDialog(
          this, invalid.getMessage(), "VACM Group Deletion Failed", JOptionPane.ERROR_MESSAGE);
    }
  }

  final void createVacmView() {
    // The duplicate check below reads viewsByName, so it needs the view table to be loaded.
    if (_vacmUpdateInProgress || !_vacmData.viewLoaded) return;

    String selectedView = selectedVacmViewName();
    // The placeholder entry counts as no selection, so it never becomes a view name.
    String initialView = "No views referenced".equals(selectedView) ? "" : selectedView;
    final JComboBox<String> viewNameCombo = createVacmViewNameCombo(initialView);
    final JTextField subtreeField = new JTextField("", 22);
    final JTextField maskField = new JTextField("", 22);
    final JComboBox<String> typeCombo =
        new JComboBox<String>(new String[] {"included (1)", "excluded (2)"});

    JPanel panel = new JPanel(new GridBagLayout());
    int row = 0;
    addVacmFormRow(panel, row++, "View name:", viewNameCombo);
    addVacmFormRow(panel, row++, "Subtree OID:", subtreeField);
    addVacmFormRow(panel, row++, "Mask (hex):", maskField);
    addVacmFormRow(panel, row++, "Type:", typeCombo);
    addVacmFormNote(
        panel,
        row,
        "Leave the mask empty for a complete subtree. An unreferenced view will appear here "
            + "only after an access policy uses its name.");

    while (true) {
      int choice =
          JOptionPane.showConfirmDialog(
              this, panel, "Create VACM View", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (choice != JOptionPane.OK_OPTION) return;
      try {
        ViewEntry entry = new ViewEntry();
        entry.viewName = validateName(comboText(viewNameCombo), "View name", false);
        entry.subtree = normalizeSubtree(subtreeField.getText());
        entry.mask = normalizeMask(maskField.getText());
        entry.type = typeCombo.getSelectedIndex() + 1;
        // nonVolatile, createAndGo
        entry.storage = 3;
        entry.status = 4;
        List<ViewEntry> existing = _vacmData.viewsByName.get(entry.viewName);
        if (existing != null) {
          for (ViewEntry current : existing) {
            // Both sides are normalized, so two spellings of the same subtree still count as a
            // duplicate.
            if (entry.subtree.equals(normalizeSubtree(current.subtree))) {
              throw new IllegalArgumentException("That view name and subtree already exist.");
            }
          }
        }
        runVacmUpdate(
            "Creating VACM view...", "create the VACM view", "VACM View Creation Failed",
            viewCreateRequest(entry));
        return;
      } catch (IllegalArgumentException invalid) {
        JOptionPane.showMessageDialog(
            this, invalid.getMessage(), "Invalid VACM View", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
