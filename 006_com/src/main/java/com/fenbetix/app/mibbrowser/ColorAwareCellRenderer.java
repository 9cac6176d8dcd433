package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * One renderer serves both lists and tables. A Color value is drawn as a swatch of the configured
 * size, and any other value as text.
 */
public class ColorAwareCellRenderer
  implements ListCellRenderer, TableCellRenderer
  {
    DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();
    int swatchWidth, swatchHeight;

    public ColorAwareCellRenderer(int width, int height)
    {
      swatchWidth = width;
      swatchHeight = height;
    }

    /**Internal method to fill the color swatch.*/
    private void renderSwatch(JLabel label, Object value)
    {
      // The text is cleared so only the swatch shows.
      if (value != null && value instanceof Color)
      {
        label.setIcon(new ColorBoxIcon(this,
          (Color)value, swatchWidth, swatchHeight, true));
        label.setText("");
        return;
      }

      // Any other value clears the swatch; null keeps the default renderer's empty text.
      label.setIcon(null);
      if (value != null)
      {
        label.setText(String.valueOf(value));
      }
    }

    /**Provide the component used to render each item in a JList*/
    public Component getListCellRendererComponent
      (JList list, Object value, int index, boolean isSelected,
       boolean cellHasFocus)
    {
      // The default renderer sets up selection colours, font and border first, and the swatch is
      // applied on top. The same component instance is returned on every call.
      listRenderer = (DefaultListCellRenderer)
        listRenderer.getListCellRendererComponent(
           list, value, index, isSelected, cellHasFocus);
      renderSwatch(listRenderer, value);
      return listRenderer;
    }

    /**Provide the component used to render each cell in a JTable*/
    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
    {
      tableRenderer = (DefaultTableCellRenderer)
        tableRenderer.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
      renderSwatch(tableRenderer, value);
      return tableRenderer;
    }
  }
