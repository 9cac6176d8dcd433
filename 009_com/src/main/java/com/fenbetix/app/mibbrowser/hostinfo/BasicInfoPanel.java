/*
 * Shows basic host information as a headerless two-column table inside a transparent scroll pane
 * framed with TITLE. The constructor first sets a wait cursor and installs a placeholder message
 * made by initContent. A later call to buildContent replaces it with a table that pairs each key
 * from a list with its value from a map, and at its end restores the default cursor.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BasicInfoPanel extends FramedPanel {
    public static final String TITLE = MibBrowserUtil.getString("Basic Information");
    private JScrollPane _scroll = null;

    public BasicInfoPanel() {
        super(TITLE);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        initContent();
        setContent(_scroll);
    }

    public void initContent() {
        JPanel jp = new JPanel();
        // The placeholder text is padded with HTML line breaks, one before and two after.
        MibBrowserUtil.showErrorMessage(jp, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
        _scroll = new JScrollPane(jp);
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Empty 20-pixel inset at the bottom only; buildContent repeats these same pane settings
        // for the table.
        _scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

    }

    public void buildContent(List basicInfos, Map basicAttributes) {

        _scroll.removeAll();
        boolean modern = FramedPanel.isModern();
        int len = basicInfos.size();
        // One row per list entry and two columns: column 0 holds the key and column 1 the value
        // that basicAttributes maps it to.
        TooltipTable tbasic = new TooltipTable(len, 2);
        // The preferred widths make the value column four times as wide as the key column (200
        // against 50).
        tbasic.getColumnModel().getColumn(0).setPreferredWidth(50);
        tbasic.getColumnModel().getColumn(1).setPreferredWidth(200);
        tbasic.setShowGrid(true);
        tbasic.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        tbasic.setTableHeader(null);// to make table without header;
        for (int i = 0; i < len; i++) {
            String oid = (String) basicInfos.get(i);

            tbasic.setValueAt(oid, i, 0);
            tbasic.setValueAt(basicAttributes.get(oid), i, 1);

            if (!modern)
                return;
        }
        // A new scroll pane wraps the filled table and goes in through setContent, replacing the
        // placeholder pane that _scroll held.
        _scroll = new JScrollPane(tbasic);
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        setContent(_scroll);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }


}
