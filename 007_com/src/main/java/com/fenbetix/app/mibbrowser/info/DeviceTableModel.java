/*
 * Read-only Swing table model that shows DeviceEntry rows in three localized columns: description,
 * status and error count. Rows are read by position from the list given to the constructor, and a
 * null list is replaced by an empty one, so the table shows no rows rather than failing.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

    public class DeviceTableModel extends AbstractTableModel {

        /**
         * The header texts are looked up once, when the model is built. Their order fixes the
         * column indexes that getValueAt switches on.
         */
        private String[] columnNames = new String[]{AppUtils.getMessage("Descr"), AppUtils.getMessage("Status"), AppUtils.getMessage("Errors")};

        private List rows;
        final DevicePanel owner;


        public DeviceTableModel(DevicePanel devicePanel1, List rows1) {
            super();
            owner = devicePanel1;
            rows = rows1;

            if (rows == null) {
                rows = new ArrayList();
            }
        }


        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public String getColumnName(int pos) {
            return columnNames[pos];
        }



        @Override
        public Object getValueAt(int r, int c) {
            Object result = null;
            // Every element of the list must be a DeviceEntry, or the cast throws
            // ClassCastException. A column index outside 0 to 2 leaves result null.
            DeviceEntry row = (DeviceEntry) rows.get(r);
            switch (c) {
                case 0:
                    result = row.getDescr();
                    break;
                case 1:
                    result = row.getStatus();
                    break;

                case 2:
                    result = Integer.valueOf(row.getErrors());
                    break;

            }
            return result;
        }
    }
