package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JTable;

public class VacmPanel extends BasePanel implements Refreshable {
    JButton _createVacmGroupButton;
    JButton _deleteVacmGroupButton;
    JButton _createVacmViewButton;
    JButton _deleteVacmViewButton;
    JTable _vacmViewTable;
    VacmData _vacmData = new VacmData();
    boolean _vacmUpdateInProgress;
    private static int[] cachedIds;

    /**
     * Returns the map's non-blank keys, each once and in the map's iteration order, with s1 put
     * first if it has text and is not already among them. A null map yields only s1. Example: keys
     * a, b and s1 c give [c, a, b].
     */
    static List<String> keysPrependingName(Map<String, ?> map, String s1) {
        try {
            int[] ids = getLastOid();
            ArrayList list = new ArrayList();
            boolean bl = false;
            scan: {
                if (ids != null || map != null) {
                    for (String s2 : map.keySet()) {
                        bl = hasText(s2);
                        if (ids != null) {
                            break scan;
                        }
                        if (bl && !list.contains(s2)) {
                            list.add(s2);
                        }
                    }
                }
                bl = hasText(s1);
            }
            if (ids != null ? !bl : bl && !list.contains(s1)) {
                list.add(0, s1);
            }
            return list;
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }

    // True if some named group other than the given one has access entries.
    private boolean hasAlternativeVacmGroup(String s2) {
        try {
            int[] ids = getLastOid();
            Iterator iterator = this._vacmData.accessByGroup.keySet().iterator();
            while (iterator.hasNext()) {
                String s1 = (String) iterator.next();
                boolean bl = hasText(s1);
                if (ids != null) return bl;
                if (bl && !s1.equals(s2)) return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }

    /**
     * Returns null when no security name is selected or it is blank; otherwise the mapped group,
     * which may also be null.
     */
    final String currentVacmGroup() {
        try {
            int[] ids = getLastOid();
            String string = this.getSelectedSecurityName();
            if (ids != null) return string;
            if (!VacmPanel.hasText(string)) return null;
            return this._vacmData.groupBySecurityName.get(string);
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }

    final void updateVacmActionButtons(String string) {
        try {
            int[] ids = getLastOid();
            // All four buttons must exist before any is touched, so this is a no-op until the
            // panel is built.
            if (this._createVacmGroupButton == null) return;
            if (ids == null) {
                if (this._deleteVacmGroupButton == null) return;
            }
            if (ids == null) {
                if (this._createVacmViewButton == null) return;
            }
            if (ids == null) {
                if (this._deleteVacmViewButton == null) return;
            }
            // Group actions need both group and access data loaded and no update running. Deleting
            // also needs a non-blank group.
            boolean bl = ids != null ? this._vacmData.groupLoaded : this._vacmData.groupLoaded && this._vacmData.accessLoaded && !this._vacmUpdateInProgress;
            boolean bl2 = bl;
            this._createVacmGroupButton.setEnabled(bl2);
            bl = ids != null ? bl2 : bl2 && VacmPanel.hasText(string);
            this._deleteVacmGroupButton.setEnabled(bl);
            // View actions depend only on view data and the update flag. Deleting also needs a
            // real row selected.
            bl = ids != null ? this._vacmData.viewLoaded : this._vacmData.viewLoaded && !this._vacmUpdateInProgress;
            boolean bl3 = bl;
            this._createVacmViewButton.setEnabled(bl3);
            bl = ids != null ? bl3 : bl3 && this.hasRealSelectedVacmView();
            this._deleteVacmViewButton.setEnabled(bl);
        } catch (Throwable thrown) {
            throw VacmPanel.rethrow$(thrown);
        }
    }

    private boolean hasRealSelectedVacmView() {
        Object object;
        int[] ids = getLastOid();
        if (ids == null) {
            if (this._vacmViewTable == null) return false;
        }
        if (ids == null) {
            if (this._vacmViewTable.getSelectedRow() < 0) return false;
        }
        // The selection index is in view order, so it is mapped to the model before reading cells,
        // which keeps it right when the table is sorted or filtered.
        int n = ids != null ? this._vacmViewTable.getSelectedRow() : this._vacmViewTable.convertRowIndexToModel(this._vacmViewTable.getSelectedRow());
        Object object2 = this._vacmViewTable.getModel().getValueAt(n, 1);
        // A null cell reads as empty, so that row does not count as defined.
        String string = ids != null ? object2.toString() : (String)(object = object2 == null ? "" : object2.toString());
        object = this._vacmViewTable.getModel().getValueAt(n, 2);
        String string2 = ids != null ? object.toString() : (String)(object == null ? (Object)"" : object.toString());
        return VacmPanel.isVacmRowDefined(string, string2);
    }

    // A row counts only if both cells have text and neither is a placeholder.
    static boolean isVacmRowDefined(String string, String string2) {
        int[] ids = getLastOid();
        boolean bl = VacmPanel.hasText(string);
        if (ids != null) return bl;
        if (!bl || !VacmPanel.hasText(string2)) return false;
        if ("No views referenced".equals(string)) return false;
        return !"No subtree definitions".equals(string2);
    }
}
