package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JTable;

public class VacmPanel extends BaseTablePanel implements MibPanelListener
{
	JButton _createVacmGroupButton;
    JButton _deleteVacmGroupButton;
    JButton _createVacmViewButton;
    JButton _deleteVacmViewButton;
	VacmData _vacmData = new VacmData();
    JTable _vacmViewTable;
	boolean _vacmUpdateInProgress;
    private static int controlState;

    // Non-blank keys of the map, without duplicates; a missing selected name is put first.
    static List<String> namesWithSelection(Map<String, ?> map, String selected) {
        List<String> names = new ArrayList<>();
        if (map != null) {
            for (String name : map.keySet()) {
                if (hasText(name) && !names.contains(name)) names.add(name);
            }
        }
        if (hasText(selected) && !names.contains(selected)) names.add(0, selected);
        return names;
    }

    /**
     * True only if some other group exists; false when the access map is empty.
     */
    private boolean hasAlternativeVacmGroup(String groupName) {
        for (String otherGroup : _vacmData.accessByGroup.keySet()) {
            if (hasText(otherGroup) && !otherGroup.equals(groupName)) return true;
        }
        return false;
    }

    /**
     * Null when no security name is selected or it maps to no group.
     */
    final String currentVacmGroup() {
        String securityName = getSelectedSecurityName();
        if (!hasText(securityName)) return null;
        return _vacmData.groupBySecurityName.get(securityName);
    }

    final void updateVacmActionButtons(String selectedGroup) {
        // Does nothing until all four buttons exist, so it can be called before the panel is
        // built.
        if (_createVacmGroupButton == null || _deleteVacmGroupButton == null
                || _createVacmViewButton == null || _deleteVacmViewButton == null) return;
        // Groups need both group and access data loaded; an update in progress disables all four
        // buttons.
        boolean groupsEditable = _vacmData.groupLoaded && _vacmData.accessLoaded && !_vacmUpdateInProgress;
        _createVacmGroupButton.setEnabled(groupsEditable);
        _deleteVacmGroupButton.setEnabled(groupsEditable && hasText(selectedGroup));
        boolean viewsEditable = _vacmData.viewLoaded && !_vacmUpdateInProgress;
        _createVacmViewButton.setEnabled(viewsEditable);
        _deleteVacmViewButton.setEnabled(viewsEditable && hasRealSelectedVacmView());
    }

    private boolean hasRealSelectedVacmView() {
        if (_vacmViewTable == null || _vacmViewTable.getSelectedRow() < 0) return false;
        // The selection index is in view order, which differs from model order once the table is
        // sorted or filtered; reading the model without converting would check the wrong row.
        int viewRow = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
        // Null cells count as empty, so the row is not a real view.
        Object viewsValue = _vacmViewTable.getModel().getValueAt(viewRow, 1);
        Object subtreeValue = _vacmViewTable.getModel().getValueAt(viewRow, 2);
        String views = viewsValue == null ? "" : viewsValue.toString();
        String subtree = subtreeValue == null ? "" : subtreeValue.toString();
        return isRealVacmView(views, subtree);
    }

    // False for empty cells and for the placeholder rows shown when nothing is defined.
    static boolean isRealVacmView(String views, String subtree) {
        if (!hasText(views) || !hasText(subtree)) return false;
        if ("No views referenced".equals(views)) return false;
        return !"No subtree definitions".equals(subtree);
    }
}
