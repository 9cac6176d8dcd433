package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.performance.Timebucket;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a Timebucket in TimeEmailDialog's list by its name.
 */
class TimeEmailDialog$TimebucketComboBoxRenderer extends DefaultListCellRenderer {

    /** owner is not used (the dialog creating it). */
    TimeEmailDialog$TimebucketComboBoxRenderer(Object owner) {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        if (value instanceof Timebucket) {
            value = ((Timebucket) value).getTimebucketName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
