/*
 * Titled panel that shows process information. While data loads, the constructor shows a "getting
 * data" message with a wait cursor. buildContent then puts in either a sortable tooltip table over
 * ProcessInfoTableModel or a no-data message. Each view is wrapped in a new scroll pane and
 * installed through setScroll, and the default cursor is restored afterwards.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Description: process panel
 */
public class ProcessInfoPanel extends FramedPanel {
    private static final String TITLE = MibBrowserUtil.getString("Process Information");
    private JScrollPane _scroll = null;

    public ProcessInfoPanel() throws Exception {
        super(TITLE);
        // The wait cursor stays until buildContent resets it, so buildContent is expected to be
        // called once the data arrives.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        initContent();
    }

    /**
     * Makes the scroll pane and its viewport transparent so the framed panel's background shows
     * through. It then installs the pane with setContent. _scroll has to be assigned before each
     * call.
     */
    private void setScroll() {
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _scroll.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
        setContent(_scroll);
    }

    private void initContent() throws Exception {
        JPanel panel = new JPanel();
        MibBrowserUtil.showErrorMessage(panel, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
        _scroll = new JScrollPane(panel);
        setScroll();
    }

    /**
     * trigger to build content.
     * @param content List
     * @param error boolean
     */
    public void buildContent(List content,boolean error) {
        boolean flag = isModern();
        boolean tableShown = false;
        // content must not be null, because size() is called on it with no check.
        if(content.size()>0) {
            ProcessInfoTableModel myModel = new ProcessInfoTableModel(this, content);
            // The table is built on TableModelWrapper. Giving it the table header lets the
            // sortable model respond to the column headers.
            TableModelWrapper sortedModel = new TableModelWrapper(myModel);
            JTable table = new TooltipTable(sortedModel);
            sortedModel.setTableHeader(table.getTableHeader());
            // The six widths, in pixels, are set by index to match the six columns of
            // ProcessInfoTableModel. A model with fewer columns would make getColumn throw.
            table.getColumnModel().getColumn(0).setPreferredWidth(80);
            table.getColumnModel().getColumn(1).setPreferredWidth(250);
            table.getColumnModel().getColumn(2).setPreferredWidth(180);
            table.getColumnModel().getColumn(3).setPreferredWidth(120);
            table.getColumnModel().getColumn(4).setPreferredWidth(100);
            table.getColumnModel().getColumn(5).setPreferredWidth(150);
            _scroll = new JScrollPane(table);
            // The table stays visible only when isModern() is true. Otherwise the message panel
            // below replaces the scroll pane that was just built.
            tableShown = flag;
        }
        if(!tableShown) {
            JPanel panel = new JPanel();
            // The short no-data message is used only when isModern() is true and error is set.
            // Every other case adds DeviceSnapshotPanel.LOADMIB_MSG on a second line.
            if(flag && error)
                MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
            else
                MibBrowserUtil.showErrorMessage(panel, "<BR>" + MibBrowserUtil.NO_DATA_AVAILABLE + "<BR>" + DeviceSnapshotPanel.LOADMIB_MSG);
            _scroll = new JScrollPane(panel);
        }
        setScroll();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
