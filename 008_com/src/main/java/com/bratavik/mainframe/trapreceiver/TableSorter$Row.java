package com.bratavik.mainframe.trapreceiver;

import java.util.Iterator;

    /**
     * Compare a table row, keeps model index, and supports multiple-column sorting.
     * 
     */
   class TableSorter$Row implements Comparable {
        
        /**
         * The model index is fixed when the row is created. Only the row's position in the array
         * changes during a sort.
         */
        private int modelIndex;
            final TableSorter sorter;
        public TableSorter$Row(com.bratavik.mainframe.trapreceiver.TableSorter sorter, int modelIndex) {
                    this.sorter = sorter;
            this.modelIndex = modelIndex;
        }
        
        /**
         * Compare two rows, performs multi-column comparasion.
         */
        public int compareTo(Object o) {
            // null object, shows later
            if (o == null) return 1;
            
            int row1 = modelIndex;
            int row2 = ((TableSorter$Row)o).modelIndex;
            
            // starts from directive list, performs comparasion
            for (Iterator it = sorter.sortingColumns.iterator(); it.hasNext(); ) {
                TableSorter$Directive directive = (TableSorter$Directive) it.next();
                int column = TableSorter$Directive.getColumn(directive);
                // Values are read from the underlying model by model index, never through the
                // sorter's view mapping.
                Object object1 = sorter.tableModel.getValueAt(row1, column);
                Object object2 = sorter.tableModel.getValueAt(row2, column);
                
                int comparison = 0;
                // Define null less than everything, except null.
                if (object1 == null && object2 == null) {
                    comparison = 0;
                } else if (object1 == null) {
                    comparison = -1;
                } else if (object2 == null) {
                    comparison = 1;
                } else {
                    comparison = sorter.getColumnComparator(column).compare(object1, object2);
                    
                }
                if (comparison != 0) {
                    // The first column that differs decides the result, and its direction applies
                    // only to that column.
                    return TableSorter$Directive.getDirection(directive) == com.bratavik.mainframe.trapreceiver.TableSorter.DESCENDING ? -comparison : comparison;
                }
                
            }
            // When all sort columns are equal the result is 0, so the stable sort keeps model
            // order.
            return 0;
        }
        
        /**
         * Gets the model row index of the given row.
         *
         * @param row the row
         * @return the model row index.
         */
        static int getModelIndex(TableSorter$Row row) {
            return row.modelIndex;
        }
    }
