package com.fenbetix.app.mibbrowser.vacm;

/**
 * An entry of the VACM group combo box. The group is null for the "Select a group..."
 * placeholder; the label is what the combo box shows.
 */
class VacmGroupItem {
    final String group;
    final String label;

    VacmGroupItem(String group, String label) {
        this.group = group;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
