/*
 * Gives the percent and color columns of the port threshold table a combo-box editor. On each edit
 * the combo is refilled with the cell's current value, followed by the values that the owning
 * dialog's getUnusedValues reports as not yet used in that column.
 */
package com.fenbetix.app.mibbrowser.interfacestats;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/** 可选类型的编辑器，实现单元格选择 */
public class ChoiceCellEditor extends DefaultCellEditor {
    /** 端口设置界面，用来获取可选值 */
    final PortSettingsDialog settingsDialog;

    /**
     * 构造ChoiceCellEditor
     * @param settingsDialog
     */
    public ChoiceCellEditor(PortSettingsDialog settingsDialog, JComboBox cb) {
        super(cb);
        this.settingsDialog = settingsDialog;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
    	boolean suppressFlag = MainFrame.flowGuard;
        JComboBox cb = (JComboBox) getComponent();

        List colorList = null;
        if (column == 0) {
            colorList = settingsDialog.getUnusedValues(
                    PortSettingsDialog.PERCENTS, column);
        } else if(column == 1){
            colorList = settingsDialog.getUnusedValues(
                    PortSettingsDialog.COLORS, column);
        }

        // Clearing drops the choices left from the previous edit. The cell's own value goes first
        // so that it stays selectable even though the column already contains it.
        cb.removeAllItems();
        cb.addItem(value);
        for (int i = 0, n = colorList.size(); i < n; i++) {
        	// The flag is read once on entry. When it is set, the combo is returned holding only
        	// the cell's value, and the super call that loads the value into the editor is
        	// skipped.
        	if (suppressFlag) return cb;
            cb.addItem(colorList.get(i));
        }

        return super.getTableCellEditorComponent(table, value, isSelected, row,
                                                 column);
    }

}
