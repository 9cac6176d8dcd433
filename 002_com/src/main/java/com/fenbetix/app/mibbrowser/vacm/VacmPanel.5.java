package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.util.AppLogger2;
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

public class VacmPanel extends AbstractSessionPanel implements Configurable
{
  final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();
  VacmData _vacmData = new VacmData();
  String _vacmMessage = "VACM details are loading...";
  JLabel _vacmSummary;
  JLabel _vacmStatus;
  JComboBox<VacmGroupItem> _vacmGroupCombo;
  JTable _vacmAccessTable;
  JTable _vacmViewTable;
  boolean _updatingVacmGroupCombo;
  boolean _vacmUpdateInProgress;
  private static AppLogger2[] loggers;

  final void updateVacmDetails()
  {
    if (_vacmSummary == null || _vacmStatus == null || _vacmGroupCombo == null
        || _vacmAccessTable == null || _vacmViewTable == null)
      return;
    ((DefaultTableModel) _vacmAccessTable.getModel()).setRowCount(0);
    ((DefaultTableModel) _vacmViewTable.getModel()).setRowCount(0);
    String selectedSecurityName = getSelectedSecurityName();
    if (!hasText(selectedSecurityName))
    {
      _vacmSummary.setText("Select a USM user to inspect VACM access.");
      _vacmStatus.setText("");
      updateVacmGroupCombo(null, false);
      updateVacmActionButtons(null);
      return;
    }

    UserIdentity user = findUserIdentity(selectedSecurityName);
    String groupName = _vacmData.groupBySecurityName.get(
        selectedSecurityName);
    _vacmSummary.setText(userSummary(user));
    updateVacmActionButtons(groupName);
    if (_vacmMessage != null)
    {
      _vacmStatus.setText("\u00e2\u20ac\u201d " + _vacmMessage);
      updateVacmGroupCombo(groupName, _vacmData.groupLoaded
          && _vacmData.accessLoaded);
      return;
    }
    if (!hasText(groupName))
    {
      _vacmStatus.setText("\u00e2\u20ac\u201d No USM VACM group mapping.");
      updateVacmGroupCombo(null, true);
      return;
    }
    _vacmStatus.setText("");
    updateVacmGroupCombo(groupName, true);

    List<VacmAccessEntry> accessEntries = _vacmData.accessByGroup
        .get(groupName);
    if (accessEntries == null || accessEntries.isEmpty())
    {
      ((DefaultTableModel) _vacmAccessTable.getModel()).addRow(
          new Object[]{"No access entries", "", "", "", "", "", "", ""});
    }
    else
    {
      Map<String, Set<String>> referencedViews = new LinkedHashMap<>();
      for (VacmAccessEntry entry : accessEntries)
      {
        ((DefaultTableModel) _vacmAccessTable.getModel()).addRow(new Object[]{
            emptyAsDefault(entry.contextPrefix, "<empty>"),
            vacmMatch(entry.contextMatch), securityModel(entry.securityModel),
            securityLevel(entry.securityLevel), entry.readView,
            entry.writeView, entry.notifyView, rowStatus(entry.status)});
        addUsage(referencedViews, entry.readView, "Read");
        addUsage(referencedViews, entry.writeView, "Write");
        addUsage(referencedViews, entry.notifyView, "Notify");
      }

      if (referencedViews.isEmpty())
      {
        ((DefaultTableModel) _vacmViewTable.getModel()).addRow(
            new Object[]{"", "No views referenced", "", "", "", "", ""});
      }
      else
      {
        for (Map.Entry<String, Set<String>> viewUsage : referencedViews
            .entrySet())
        {
          List<VacmViewEntry> viewEntries = _vacmData.viewsByName
              .get(viewUsage.getKey());
          String usageLabel = join(viewUsage.getValue(), "/");
          if (viewEntries == null || viewEntries.isEmpty())
          {
            ((DefaultTableModel) _vacmViewTable.getModel()).addRow(
                new Object[]{usageLabel, viewUsage.getKey(),
                    "No subtree definitions", "", "", "", ""});
            continue;
          }
          // Skip view rows that repeat the same subtree, mask and type
          Set<String> distinctRows = new LinkedHashSet<>();
          for (VacmViewEntry viewEntry : viewEntries)
          {
            String rowKey = viewEntry.subtree + "\u0000" + viewEntry.mask + "\u0000"
                + viewEntry.type;
            if (!distinctRows.add(rowKey))
              continue;
            ((DefaultTableModel) _vacmViewTable.getModel()).addRow(
                new Object[]{usageLabel, viewEntry.viewName,
                    viewEntry.subtree,
                    emptyAsDefault(viewEntry.mask, "complete subtree"),
                    viewType(viewEntry.type),
                    storageType(viewEntry.storage),
                    rowStatus(viewEntry.status)});
          }
        }
      }
    }
  }

  private UserIdentity findUserIdentity(String selectedUser)
  {
    for (UserIdentity userIdentity : _userIdentities)
    {
      if (selectedUser.equals(userIdentity.securityName))
        return userIdentity;
    }
    return new UserIdentity(selectedUser, selectedUser);
  }

  private String userSummary(UserIdentity user)
  {
    return "User: " + user.userName + "    Security name: "
        + user.securityName;
  }

  private void updateVacmGroupCombo(String groupName, boolean editable)
  {
    _updatingVacmGroupCombo = true;
    try
    {
      _vacmGroupCombo.removeAllItems();
      if (!hasText(groupName))
        _vacmGroupCombo.addItem(new VacmGroupItem(null, "Select a group..."));
      List<String> groupNames = collectGroupNames(_vacmData.accessByGroup,
          groupName);
      int selectedIndex = hasText(groupName) ? -1 : 0;
      for (String configuredGroupName : groupNames)
      {
        _vacmGroupCombo.addItem(new VacmGroupItem(configuredGroupName,
            configuredGroupName));
        if (configuredGroupName.equals(groupName))
          selectedIndex = _vacmGroupCombo.getItemCount() - 1;
      }
      if (selectedIndex >= 0)
        _vacmGroupCombo.setSelectedIndex(selectedIndex);
    }
    finally
    {
      _updatingVacmGroupCombo = false;
    }
    _vacmGroupCombo.setEnabled(editable && !_vacmUpdateInProgress
        && hasAlternativeVacmGroup(groupName));
  }
}
