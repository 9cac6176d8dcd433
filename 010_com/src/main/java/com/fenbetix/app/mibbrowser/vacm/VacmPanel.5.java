package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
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

public class VacmPanel extends BasePanel implements Refreshable {
    private static final String NO_GROUP_MAPPING = "\u00e2\u20ac\u201d No USM VACM group mapping.";
    private static final String NO_ACCESS_ENTRIES_MESSAGE = "No access entries";
    private static final String NO_VIEW_REFERENCES_MESSAGE = "No views referenced";
    private static final String NO_SUBTREE_DEFINITIONS_MESSAGE = "No subtree definitions";
    private static final String PLACE_HOLDER_MESSAGE = "VACM details are loading...";
    private static final String READ_OPERATION = "Read";
    private static final String WRITE_OPERATION = "Write";
    private static final String NOTIFY_OPERATION = "Notify";

    JLabel _vacmSummary;
    JLabel _vacmStatus;
    JComboBox<VacmGroup> _vacmGroupCombo;
    JTable _vacmAccessTable;
    JTable _vacmViewTable;

    final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();
    K _vacmData = new VacmData();
    String _vacmMessage = PLACE_HOLDER_MESSAGE;

    boolean _updatingVacmGroupCombo;

    boolean _vacmUpdateInProgress;

    private static int[] cachedIds;

    final void updateVacmDetails() {
        // Returns silently until every component exists, so calls made before the UI is built do
        // nothing.
        if (_vacmSummary == null || _vacmStatus == null || _vacmGroupCombo == null || _vacmAccessTable == null || _vacmViewTable == null) {
            return;
        }
        DefaultTableModel accessModel = (DefaultTableModel)_vacmAccessTable.getModel();
        DefaultTableModel viewModel = (DefaultTableModel)_vacmViewTable.getModel();
        // Both tables are cleared first, so every early return below leaves them empty rather than
        // showing the previous user's rows.
        accessModel.setRowCount(0);
        viewModel.setRowCount(0);

        String selectedSecurityName = getSelectedSecurityName();
        if (false == hasText(selectedSecurityName)) {
            _vacmSummary.setText("Select a USM user to inspect VACM access.");
            _vacmStatus.setText("");
            updateVacmGroupCombo(null, false);
            updateVacmActionButtons(null);
            return;
        }

        UserIdentity identity = findUserIdentity(selectedSecurityName);
        String selectedGroupName = _vacmData.groupBySecurityName.get(selectedSecurityName);
        _vacmSummary.setText(userSummary(identity));

        updateVacmActionButtons(selectedGroupName);
        // While a status message is set (initially the loading text), the tables stay empty. The
        // combo is enabled only once both group and access data are loaded.
        if(null != _vacmMessage) {
            _vacmStatus.setText("\u00e2\u20ac\u201d " + _vacmMessage);
            boolean dataLoaded = _vacmData.groupLoaded
                    && _vacmData.accessLoaded;

            updateVacmGroupCombo(selectedGroupName, dataLoaded);
            return;
        }

        if (false == hasText(selectedGroupName)) {
            _vacmStatus.setText(NO_GROUP_MAPPING);
            // The user has no group, but the data is loaded, so the combo is enabled to let one be
            // picked.
            updateVacmGroupCombo(null, true);
            return;
        }

        _vacmStatus.setText("");
        updateVacmGroupCombo(selectedGroupName, true);

        List<AccessEntry> accessEntries = _vacmData.accessByGroup.get(selectedGroupName);
        if(accessEntries == null || accessEntries.isEmpty()){
            accessModel.addRow(new Object[] {
                    NO_ACCESS_ENTRIES_MESSAGE,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            });
            return;
        }

        // Views keep the order in which the access entries first reference them.
        Map<String, Set<String>> viewUsage = new LinkedHashMap<String, Set<String>>();
        for (AccessEntry entry : accessEntries) {
            accessModel.addRow(new Object[] {
                    emptyAsDefault(entry.contextPrefix, "<empty>"),
                    vacmMatch(entry.contextMatch),
                    securityModel(entry.securityModel),
                    securityLevel(entry.securityLevel),
                    entry.readView,
                    entry.writeView,
                    entry.notifyView,
                    rowStatus(entry.status)
            });

            addUsage(viewUsage, entry.readView, READ_OPERATION);
            addUsage(viewUsage, entry.writeView, WRITE_OPERATION);
            addUsage(viewUsage, entry.notifyView, NOTIFY_OPERATION);
        }

        if (viewUsage.isEmpty()) {
            viewModel.addRow(new Object[] {
                    "",
                    NO_VIEW_REFERENCES_MESSAGE,
                    "",
                    "",
                    "",
                    "",
                    ""
            });
            return;
        }

        for (Map.Entry<String, Set<String>> entry : viewUsage.entrySet()) {
            List<ViewEntry> views = _vacmData.viewsByName.get(entry.getKey());
            String usage = join(entry.getValue(), "/");
            // A referenced view with no subtree definitions still gets one row, so the reference
            // stays visible.
            if (views == null || views.isEmpty()) {
                viewModel.addRow(new Object[] {
                        usage,
                        entry.getKey(),
                        NO_SUBTREE_DEFINITIONS_MESSAGE,
                        "",
                        "",
                        "",
                        ""
                });
                continue;
            }

            // Each subtree/mask/type combination is listed only once per view.
            Set<String> renderedSubtrees = new LinkedHashSet<String>();
            for (ViewEntry view : views) {
                // The NUL separator keeps fields from running together: subtree "1.3" with mask
                // "6" and subtree "1.36" with an empty mask would both give "1.36" if simply
                // concatenated, but stay distinct keys here.
                String key = view.subtree + "\0" + view.mask + "\0" + view.type;
                if (renderedSubtrees.add(key)) {
                    viewModel.addRow(new Object[] {
                            usage,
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
        for (UserIdentity identity : _userIdentities) {
            if (securityName.equals(identity.securityName)) {
                return identity;
            }
        }
        // An unknown security name is reused as the user name, so the summary can still be shown.
        return new UserIdentity(securityName, securityName);
    }

    private String userSummary(UserIdentity identity) {
        return "User: " + identity.userName + "    Security name: " + identity.securityName;
    }

    private void updateVacmGroupCombo(String selectedGroupName, boolean vacmLoaded) {
        // removeAllItems and addItem can change the selection and fire combo events, so the flag
        // marks the whole rebuild. The finally block always clears it, even if the rebuild throws.
        _updatingVacmGroupCombo = true;
        try {
            _vacmGroupCombo.removeAllItems();
            if (false == hasText(selectedGroupName)) {
                _vacmGroupCombo.addItem(new VacmGroup(null, "Select a group..."));
            }
            List<String> groupNames = keysPrependingName(_vacmData.accessByGroup, selectedGroupName);
            // Without a selected group the placeholder at index 0 stays selected.
            int selectedIndex = hasText(selectedGroupName) ? -1 : 0;
            for (String groupName : groupNames) {
                _vacmGroupCombo.addItem(new VacmGroup(groupName, groupName));
                if(false == groupName.equals(selectedGroupName)){
                    continue;
                }
                // The index counts the placeholder item when it was added, so it points at the
                // item just appended.
                selectedIndex = _vacmGroupCombo.getItemCount() - 1;
            }
            // The index stays -1 only when a group name was given but no listed group matched it.
            // In that case no explicit selection is made.
            if(selectedIndex >= 0){
                _vacmGroupCombo.setSelectedIndex(selectedIndex);
            }
        } finally {
            _updatingVacmGroupCombo = false;
        }
        // The combo is enabled only when the data is loaded, no update is running, and there is
        // another group to switch to.
        _vacmGroupCombo.setEnabled(vacmLoaded && !_vacmUpdateInProgress && hasAlternativeVacmGroup(selectedGroupName));
    }

}
