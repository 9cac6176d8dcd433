package com.valnedor;

import javax.swing.Icon;

/**
 * One entry of a StyledList (icon list): its text and its icon, drawn by ItemCellRenderer.
 */
public class ListItem {

    private final String text;
    private final Icon icon;

    public ListItem(String text, Icon icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public Icon getIcon() {
        return icon;
    }
}
