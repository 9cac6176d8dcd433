/*
 * A TablePanel whose table shows the model handed to its constructor.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.TablePanel;

import javax.swing.table.AbstractTableModel;

public class ModelTable extends TablePanel
{
    public ModelTable(AbstractTableModel abstracttablemodel)
    {
        setTableModel(abstracttablemodel);
    }
}
