/*
 * Supplies the exporter with a header line and rows taken from the table model reached through
 * owner.this$0. getCommentLine returns the column names with the blue HTML font prefix blanked.
 * getRow removes three colour prefixes and one closing font tag from each cell's text. getRowCount
 * is read from the same model, so the three methods always agree on its size.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.zd;

class rc extends pc{
    final qm owner;

	rc(qm exporter){
        owner = exporter;
	}

    protected String[] getCommentLine(){
        String[] ss = new String[owner.this$0._model.getColumnCount()];
        for(int i=0,n=ss.length; i<n; i++){
            String columnName = owner.this$0._model.getColumnName(i);

            columnName = zd.replaceString(columnName,"<html><font color=blue>","");

            ss[i] = columnName;
        }
        return ss;
    }

    protected String[] getRow(int row){
        String[] ss = new String[owner.this$0._model.getColumnCount()];
        for(int col=0,n=ss.length; col<n; col++){
            Object oo = owner.this$0._model.getValueAt(row,col);
            // A null cell is skipped, so it stays null in the returned array instead of becoming
            // an empty string.
            if(oo == null) continue;


            String s = oo.toString();
            s = zd.replaceString(s,"<html><font color=blue>","");
            s = zd.replaceString(s,"<html><font color=red>","");
            s = zd.replaceString(s,"<html><font color=green>","");
            int p = s.indexOf("</font>");
            // The first "</font>" is removed unless the tag sits at index 0, e.g. "up</font>"
            // becomes "up"; a leading "<font color=green>[3]</font> " row marker is dropped whole.
            if(p > 0) s = (s.startsWith("<font") ? "" : s.substring(0,p)) + s.substring(p+"</font>".length());

            ss[col] = s;
        }

        return ss;
    }

    protected int getRowCount(){
        return owner.this$0._model.getRowCount();
    }
}
