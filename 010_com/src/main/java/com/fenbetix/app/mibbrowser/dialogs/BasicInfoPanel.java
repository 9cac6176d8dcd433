/*
 * Shows a two-column key/value table of device properties in a transparent scroll pane, after
 * first showing a "getting data" placeholder under a wait cursor. The constructor builds the
 * placeholder through initContent and installs it. A caller later passes an ordered key list and a
 * value map to buildContent, which builds the table in a new scroll pane, installs it and restores
 * the default cursor. The _scroll field is the state these two steps share.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BasicInfoPanel extends AbstractInfoPanel {

    public static final String TITLE
            = MibBrowserUtil.getString("Basic Information");

    public BasicInfoPanel() {
        super(TITLE);
        // The wait cursor stays on until buildContent reaches its last line.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        initContent();
        setContent(_scroll);
    }

    public void initContent() {
        JPanel errorPanel = new JPanel();

        MibBrowserUtil.showErrorMessage(errorPanel, "<BR>" +
                MibBrowserUtil.GETTING_DATA + "<BR><BR>");

        // _scroll must be assigned here, because the constructor passes it to setContent right
        // after initContent returns.
        _scroll = new JScrollPane(errorPanel);
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    }

    private JScrollPane _scroll = null;

    /**
     * Rows follow the order of propertyKeys, not the map's own order, and each value is looked up
     * by its key, so a key missing from the map gives a null value cell. For example, keys
     * [sysName, sysUpTime] give two rows with the key in column 0 and its value in column 1. An
     * empty key list gives an empty table.
     */
    public void buildContent(List propertyKeys, Map properties) {
        _scroll.removeAll();

        int valueCount = propertyKeys.size();
        // The table has exactly one row per key and two columns, so every setValueAt index below
        // stays in range.
        InfoTable infoTable = new InfoTable(valueCount, 2);

        javax.swing.table.TableColumnModel tcm = infoTable.getColumnModel();
        tcm.getColumn(0).setPreferredWidth(50);
        tcm.getColumn(1).setPreferredWidth(200);
        infoTable.setShowGrid(true);
        String[] values = AbstractInfoPanel.getValues();

        infoTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        // Removing the header leaves only the key/value rows visible.
        infoTable.setTableHeader(null);

        int i = 0;
        while (i < valueCount) {
            String key = null;
            {
                key = (String) propertyKeys.get(i);
                infoTable.setValueAt(key, i, 0);
                infoTable.setValueAt(properties.get(key), i, 1);
            }
            i++;
            if (values == null) {
                return;
            }
        }


        // A fresh scroll pane replaces the placeholder's pane rather than reusing it, and
        // setContent swaps it in.
        _scroll = new JScrollPane(infoTable);
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        setContent(_scroll);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
