/*
 * Sorts a SortableTable when a column header is clicked. Each SortableHeader keeps its cells as
 * the components of a JPanel at child index 1, so a row is the set of cells at one index across
 * those panels. mouseClicked sorts the clicked column's cells with Utilities.COMPARATOR and moves
 * every other column's cells to the same new positions, keeping rows aligned. It then reapplies
 * row stripes and the column highlight from the colours and flags held on the table, and each
 * click that passes the checks flips the header's order.
 */
package com.talvanix;

import com.talvanix.util.Utilities;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPanel;

class SortHeaderListener extends MouseAdapter
{
    /**
     * The column this listener sorts, told apart from the others in table.headers by identity.
     */
    SortableHeader header;
    final SortableTable table;

    /**
     * Constructs a new sort header listener with the specified SortableTable and
     * SortableHeader Objects.
     * @param table the SortableTable whose columns are sorted.
     * @param header the SortableHeader whose column is sorted when clicked.
     */
    public SortHeaderListener(SortableTable table, SortableHeader header) {
        super();
        this.table = table;
        this.header = header;
    }

    /**
     * Sorts the table by the clicked header's column, reorders the cells of
     * all other columns accordingly, recolors the rows and highlights the
     * sorted column.
     * @param e MouseEvent - The mouse click event that occurred.
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        boolean ascending;

        // Clicks on a resize area, on an unsortable table or on a header with sorting off change
        // nothing.
        if (!table.sortable || header.isSizingColumn()) {
            return;
        }

        if (!header.isSortEnabled()) {
            return;
        }

        // Headers stay hidden while their cell panels are emptied and refilled, and all are shown
        // again once every column is rebuilt.
        header.setVisible(false);

        JPanel rowPanel = (JPanel) header.getComponent(1);
        int rows = rowPanel.getComponentCount();

        // comps gets sorted while oldComps keeps the current order; together they give each row's
        // old and new index.
        Component[] comps = rowPanel.getComponents();
        Arrays.sort(comps, Utilities.COMPARATOR);

        Component[] oldComps = rowPanel.getComponents();
        // One slot per other column, numbered in table.headers order skipping the clicked header;
        // the same numbering is used for sortedComps and when rebuilding.
        Component[][] otherComps = new Component[table.headers.size() - 1][];
        Component[][] sortedComps = new Component[
                table.headers.size() - 1][oldComps.length];

        // Save the unsorted components from the other columns
        int l = 0;

        for (int index = 0; index < table.headers.size(); index++) {
            SortableHeader head = (SortableHeader) table.headers.get(index);

            if (head != header) {
                JPanel rowPanel2 = (JPanel) head.getComponent(1);
                otherComps[l++] = rowPanel2.getComponents();
            }
        }

        // For every row in the table
        for (int index = 0; index < oldComps.length; index++) {
            // The search result only lands among cells the comparator calls equal; e.g. if sorted
            // positions 3 to 5 compare equal, a search for the cell at 5 may return 3, and the
            // forward scan then reaches it at 5.
            int indexRef = Arrays.binarySearch(comps, oldComps[index], Utilities.COMPARATOR);
            boolean found = false;
            int r;

            // Equal elements may lie on either side of the search result,
            // so the row is matched by identity
            for (r = indexRef; r < oldComps.length; r++) {
                if (oldComps[index] == comps[r]) {
                    found = true;

                    break;
                }
            }

            if (!found) {
                for (r = indexRef; r >= 0; r--) {
                    if (oldComps[index] == comps[r]) {
                        found = true;

                        break;
                    }
                }
            }

            // Thrown before any panel is emptied, so the cell order stays as it was.
            if (!found) {
                throw new RuntimeException("not found");
            }

            int row = r;

            l = 0;

            for (int i = 0; i < table.headers.size(); i++) {
                SortableHeader head = (SortableHeader) table.
                        headers.get(i);

                if (head == header) {
                    continue;
                }

                int column = l++;
                // A cell that shared a row with oldComps[index] moves to that cell's sorted
                // position; e.g. with the clicked column [C, A, B] sorted to [A, B, C], the other
                // columns' row 0 goes to row 2, row 1 to 0 and row 2 to 1.
                sortedComps[column][row] = otherComps[column][index];
            }
        }

        rowPanel.removeAll();
        header.flipSortOrder();

        ascending = !header.isDescending();

        header.setSortIcon(ascending);

        // Add sorted components
        for (int index = 0; index < rows; index++) {
            int row = index;

            // The arrays are always sorted ascending; descending reads them backwards, e.g. with 3
            // rows index 0 takes row 2.
            if (!ascending) {
                row = (rows - index) - 1;
            }

            rowPanel.add(comps[row]);
        }

        // Rebuild the other columns in the new row order
        l = 0;

        for (int index = 0; index < table.headers.size(); index++) {
            SortableHeader head = (SortableHeader) table.headers.get(index);

            if (head == header) {
                continue;
            }

            // Only the clicked header keeps a sort icon.
            head.removeSortIcon();
            head.setVisible(false);

            JPanel tl = (JPanel) head.getComponent(1);
            tl.removeAll();

            int column = l++;

            for (int row = 0; row < rows; row++) {
                int source = row;

                // Uses the same reversal as the clicked column so all columns stay row-aligned.
                if (!ascending) {
                    source = rows - row - 1;
                }

                tl.add(sortedComps[column][source]);
            }
        }

        // Moved cells keep the background of their old row, so stripes are reapplied by new
        // position: even indexes take evenRowColor, odd ones oddRowColor.
        if (!table.alternateRows) {
            for (int index = 0; index < table.headers.size(); index++) {
                JPanel cellPanel = (JPanel) ((SortableHeader) table.headers.get(index)).getComponent(1);

                for (int i = 0; i < cellPanel.getComponentCount(); i++) {
                    TableRow cs = (TableRow) cellPanel.getComponent(i);
                    // A selected row is unselected for the recolour and selected again afterwards,
                    // so sorting keeps the selection.
                    boolean selected = cs.isSelected();

                    if (selected) {
                        cs.setSelected(false);
                    }

                    if ((i % 2) == 0) {
                        cs.setBackground(table.evenRowColor);
                    } else {
                        cs.setBackground(table.oddRowColor);
                    }

                    if (cs.getComponentCount() > 0) {
                        cs.getComponent(0).setBackground(cs.getBackground());
                    }

                    if (selected) {
                        cs.setSelected(true);
                    }
                }
            }
        }

        for (int index = 0; index < table.headers.size(); index++) {
            SortableHeader h = (SortableHeader) table.headers.get(index);
            h.setVisible(true);
        }

        // Without a selectedColor no column is highlighted, so the method ends once the headers
        // are visible.
        if (table.selectedColor == null) {
            return;
        }

        table.deselectAllRows(-1);

        // Highlight the sorted column
        Component[] comps2 = header.getCells();

        for (int index = 0; index < comps2.length; index++) {
            TableRow cs = (TableRow) comps2[index];
            // Overwritten for every cell, savedColor ends as the background the last cell had
            // before highlighting; it is used below to restore the previously highlighted column.
            table.savedColor = cs.getBackground();
            cs.setBackground(table.selectedColor);

            if (cs.getComponentCount() > 0) {
                TableCell sc = (TableCell) cs.getComponent(0);
                sc.setBackground(table.selectedColor);
            }
        }

        header.setColored(true);

        // Reset the previously highlighted column
        for (int index = 0; index < table.headers.size(); index++) {
            SortableHeader head = (SortableHeader) table.headers.
                    get(index);

            // The break after the first match means only one previously coloured header is reset
            // per click.
            if (head == header || !head.isColored()) {
                continue;
            }

            head.setColored(false);
            comps2 = head.getCells();
            head.setBackground(table.savedColor);

            for (int i = 0; i < comps2.length; i++) {
                TableRow cs = (TableRow) comps2[i];

                // With alternateRows the old column takes the single saved colour; otherwise its
                // cells are striped by position, e.g. index 2 takes evenRowColor.
                if (table.alternateRows) {
                    cs.setBackground(table.savedColor);
                } else if ((i % 2) == 0) {
                    cs.setBackground(table.evenRowColor);
                } else {
                    cs.setBackground(table.oddRowColor);
                }

                if (cs.getComponentCount() > 0) {
                    TableCell sc = (TableCell) cs.getComponent(0);
                    sc.setBackground(cs.getBackground());
                }
            }

            break;
        }
    }
}
