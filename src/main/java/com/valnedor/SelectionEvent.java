package com.valnedor;

import java.util.EventObject;

/**
 * Row selection change of a ColumnTable. The type tells what caused it: 0 the Up key, 1 the Down
 * key, 2 a mouse event other than a press, 3 a mouse press. The first and last rows are the
 * selection bounds the table reports; the modifiers are those of the input event.
 */
public class SelectionEvent extends EventObject {

    final int _type;
    final int _firstRow;
    final int _lastRow;
    int _modifiers;

    public SelectionEvent(Object source, int type, int firstRow, int lastRow) {
        super(source);
        _type = type;
        _firstRow = firstRow;
        _lastRow = lastRow;
    }

    public int getType() {
        return _type;
    }

    public int getFirstRow() {
        return _firstRow;
    }

    public int getLastRow() {
        return _lastRow;
    }

    public int getModifiers() {
        return _modifiers;
    }
}
