package com.bratavik.mainframe.trapreceiver;

/**
 * One sorting column of the trap TableSorter: the column index and its direction
 * (TableSorter.ASCENDING, DESCENDING or NOT_SORTED).
 */
class TableSorter$Directive {

    private final int column;

    private final int direction;

    public TableSorter$Directive(int column, int direction) {
        this.column = column;
        this.direction = direction;
    }

    static int getColumn(TableSorter$Directive directive) {
        return directive.column;
    }

    static int getDirection(TableSorter$Directive directive) {
        return directive.direction;
    }
}
