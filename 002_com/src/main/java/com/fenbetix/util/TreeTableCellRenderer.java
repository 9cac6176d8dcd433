/*
 * Uses one JTree as the renderer for a table column. The tree is laid out at the full table
 * height, and for each cell it is painted shifted up so only that cell's row shows.
 * getTableCellRendererComponent stores the row and sets the background, and paint uses the stored
 * row for the offset. Row heights are kept equal between the tree and the table so the slices line
 * up.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class TreeTableCellRenderer extends JTree implements TableCellRenderer
{
	/**
	 * The row the next paint will show; it is set for each cell just before painting.
	 */
	protected int visibleRow;
	final TreeTable treeTable;

	public TreeTableCellRenderer(TreeTable treeTable, TreeModel model)
	{
		super(model);
		this.treeTable = treeTable;
	}

	@Override
	public void updateUI()
	{
		boolean b = MibBrowserUtil.isDisabled();
		super.updateUI();
		TreeCellRenderer reder = this.getCellRenderer();
		TreeCellRenderer treeCellRenderer = reder;
		if (!b) {
			if (!(treeCellRenderer instanceof DefaultTreeCellRenderer)) return;
			treeCellRenderer = reder;
		}
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)treeCellRenderer;
		// Selection colours come from the table look-and-feel keys, so selected tree rows match
		// selected table rows.
		renderer.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
		renderer.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
	}

	/**
	 * Non-positive heights are ignored. treeTable is still null while the JTree superclass
	 * constructor runs, which can reach this override. The table is only updated when its height
	 * differs, so an equal value causes no further update.
	 */
	@Override
	public void setRowHeight(int rowHeight)
	{
		boolean b = MibBrowserUtil.isEnabled();
		if (b) {
			if (rowHeight <= 0) return;
			super.setRowHeight(rowHeight);
		}
		TreeTable treeTable = this.treeTable;
		if (b) {
			if (treeTable == null) return;
			treeTable = this.treeTable;
		}
		if (b) {
			if (treeTable.getRowHeight() == rowHeight) return;
			treeTable = this.treeTable;
		}
		treeTable.setRowHeight(this.getRowHeight());
	}

	@Override
	public void setBounds(int x, int y, int w, int h)
	{
		// y is fixed at 0 and the height at the table's height, so every tree row lies inside the
		// component whatever cell bounds are given.
		super.setBounds(x, 0, w, this.treeTable.getHeight());
	}

	@Override
	public void paint(Graphics g)
	{
		// With row height 16 and visibleRow 3, the graphics shift up 48 pixels, placing row 3 at
		// the cell's top.
		g.translate(0, -this.visibleRow * this.getRowHeight());
		super.paint(g);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		boolean bl = MibBrowserUtil.isEnabled();
		if (bl) {
			if (!isSelected) {
				this.setBackground(table.getBackground());
				this.visibleRow = row;
				return this;
			}
			this.setBackground(table.getSelectionBackground());
		}
		if (!bl) this.setBackground(table.getBackground());
		this.visibleRow = row;
		return this;
	}
}
