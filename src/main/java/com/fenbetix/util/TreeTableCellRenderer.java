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

/**
 * One tree renders every row of the tree column. Each request records its row, and paint shifts
 * the drawing so that row lands in the cell.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer{
	/** Last table/tree row asked to renderer. */
	protected int visibleRow;

	final TreeTable treeTable;

	public TreeTableCellRenderer(TreeTable tt, TreeModel model) {
		super(model);
		treeTable = tt;
	}

	/**
	 * updateUI is overridden to set the colors of the Tree's renderer to match
	 * that of the table.
	 */
	@Override
	public void updateUI() {
		int n=MibBrowserUtil.getSecondaryFlag();

		super.updateUI();
		// Make the tree's cell renderer use the table's cell selection
		// colors.
		TreeCellRenderer tcr = this.getCellRenderer();
		if(n!=0)
		{
			if (!(tcr instanceof DefaultTreeCellRenderer)) {
				return;
			}
		}
		DefaultTreeCellRenderer dtcr = ((DefaultTreeCellRenderer) tcr);
		dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
		dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
	}

	/**
	 * Sets the row height of the tree, and forwards the row height to the table.
	 */
	@Override
	public void setRowHeight(int rowHeight) {
		int n=MibBrowserUtil.getSecondaryFlag();

		if(n!=0)
		{
			if (rowHeight <= 0) {
				return;
			}
			super.setRowHeight(rowHeight);
		}

		if(n!=0)
		{
			// setRowHeight can run from the JTree constructor, before treeTable is assigned.
			if (treeTable == null) {
				return;
			}
		}


		if(n!=0)
		{
			// Skipping a height the table already has avoids a redundant call into the table.
			if (treeTable.getRowHeight() == rowHeight) {
				return;
			}
		}
		treeTable.setRowHeight(getRowHeight());
	}

	/**
	 * This is overridden to set the height to match that of the JTable.
	 */
	@Override
	public void setBounds(int x, int y, int w, int h) {
		// y is pinned to 0 and the height to the whole table, so every tree row is laid out and
		// paint can shift to any of them.
		super.setBounds(x, 0, w, treeTable.getHeight());
	}

	/**
	 * Overridden to translate the graphics such that the last visible row will be drawn at 0,0.
	 */
	@Override
	public void paint(Graphics g) {
		// Example: visibleRow 3 with a row height of 16 shifts the drawing up 48 pixels, which
		// puts row 3 at the top of the cell.
		g.translate(0, -visibleRow * getRowHeight());
		super.paint(g);
	}

	// implementation of javax.swing.table.TableCellRenderer
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		int n=MibBrowserUtil.getPrimaryFlag();

		if(n==0)
		{
			if (!isSelected) {
				//Unselected color
				setBackground(table.getBackground());

				visibleRow = row;
				return this;
			}
			//Selected color
			setBackground(table.getSelectionBackground());
		}

		if(n!=0)
		{
			//Unselected color
			setBackground(table.getBackground());
		}

		visibleRow = row;
		return this;

	}
}
