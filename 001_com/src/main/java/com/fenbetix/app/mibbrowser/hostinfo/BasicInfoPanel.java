/*
 * Shows a two-column table of OID keys and their fetched values inside a framed panel. The
 * constructor puts up a wait cursor and a getting-data message. buildContent later swaps in the
 * filled table and restores the default cursor, so it should be called once the values arrive.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BasicInfoPanel extends FramedPanel {
    public static final String TITLE = MibBrowserUtil.getString("Basic Information");
    /**
     * Holds the loading pane first, then the table pane built by buildContent.
     */
    private JScrollPane scrollPane = null;

    public BasicInfoPanel() {
        super(TITLE);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        initContent();
        setContent(scrollPane);
    }

    public void initContent() {
        JPanel p = new JPanel();
        MibBrowserUtil.showErrorMessage(p, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
        scrollPane = new JScrollPane(p);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    }

    /**
     * Row i shows basicInfoOids[i] and the value result gives for that key. A key missing from
     * result leaves its value cell null, and each list item must be a String or the cast throws.
     */
    public void buildContent(List basicInfoOids, Map result) {
        int i = 0;
        scrollPane.removeAll();
        int rowCount = basicInfoOids.size();
        OidTable table = new OidTable(rowCount, 2);


        TableColumnModel columns = table.getColumnModel();
        TableColumn column = columns.getColumn(0);
        column.setPreferredWidth(50);
        column = columns.getColumn(1);
        column.setPreferredWidth(200);

        table.setShowGrid(true);
        // A null header hides the column titles, so the table reads as label and value pairs.
        table.setTableHeader(null);
        for (i = 0; i < rowCount; i++) {
            String key = (String) basicInfoOids.get(i);
            table.setValueAt(key, i, 0);
            table.setValueAt(result.get(key), i, 1);
        }
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        setContent(scrollPane);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


}
