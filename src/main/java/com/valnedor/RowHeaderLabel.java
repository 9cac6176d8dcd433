package com.valnedor;

import javax.swing.JLabel;

/** One cell of a RowHeader: a label that looks like a table header cell. */
class RowHeaderLabel extends JLabel
{
    RowHeaderLabel(RowHeader header, String text)
    {
        super(text);
        header.setHeaderComponentProp(this);
    }
}
