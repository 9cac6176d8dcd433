/*
 * Supplies CsvExportAction with the header and rows of a fixed SnmpTableModel, stripping the HTML
 * color markup found in its column names and cell values. Rows are built fresh from getValueAt on
 * each call, so the export reflects the model at write time.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.StringUtil;

class ModelExportAction extends CsvExportAction {
   final SnmpTableModel model;

   ModelExportAction(SnmpTableModel model) {
      this.model = model;
   }

   /**
    * Only the blue font opening is removed from column names, so "<html><font color=blue>ifIndex"
    * becomes "ifIndex", while any closing tag stays.
    */
   protected String[] getCommentLine() {
      String[] bad = BuildFlags.getCachedStrings();
      int colCount = this.model.getColumnCount();
      String[] tmpRowArray = new String[colCount];
      int i = 0;

      while(bad == null && i < colCount) {
         String tmpColumn = this.model.getColumnName(i);
         tmpColumn = StringUtil.replaceString(tmpColumn, "<html><font color=blue>", "");
         tmpRowArray[i] = tmpColumn;
         ++i;
         if (bad != null) {
            break;
         }
      }

      return tmpRowArray;
   }

   protected String[] getRow(int rowIndex) {
      String[] bad = BuildFlags.getCachedStrings();
      int colCount = this.model.getColumnCount();
      String[] tmpRowArray = new String[colCount];

      for(int i = 0; bad == null && i < colCount; ++i) {
         Object tmpColumn = this.model.getValueAt(rowIndex, i);
         // A null cell leaves that array slot null, unlike TableExportAction, which writes an
         // empty string.
         if (tmpColumn != null) {
            String result = tmpColumn.toString();
            result = StringUtil.replaceString(result, "<html><font color=blue>", "");
            result = StringUtil.replaceString(result, "<html><font color=red>", "");
            result = StringUtil.replaceString(result, "<html><font color=green>", "");
            // Remove the first closing font tag
            int consoleIndex = result.indexOf("</font>");
            if (consoleIndex > 0) {
               // 7 is the length of "</font>", so "a</font>b" gives "ab". A tag at index 0 is left
               // in place.
               result = result.substring(0, consoleIndex) + result.substring(consoleIndex + 7);
            }

            tmpRowArray[i] = result;
         }

         if (bad != null) {
            break;
         }
      }

      return tmpRowArray;
   }

   protected int getRowCount() {
      return this.model.getRowCount();
   }
}
