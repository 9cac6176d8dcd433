package com.valnedor;

import java.awt.Color;

/**
 * A cell of the report column table (ColumnTable). The table sets the background of the first
 * child of each cell panel through this interface when rows or columns are coloured, and a
 * header click sorts the rows by comparing these cells (ListItemPanel.compareTo).
 */
public interface ColorCell extends Comparable {

    void setBackground(Color color);
}
