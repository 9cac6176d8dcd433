/*
 * Titled panel that lists installed software. It shows a "getting data" placeholder and a wait
 * cursor until buildContent replaces it. That replacement is either a sortable tooltip table over
 * SoftwareInstallTableModel or a no-data message, put into a new scroll pane and installed by
 * setScroll.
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
 * Description: Software installation panel
 */
public class SoftwareInstallPanel extends FramedPanel {
    private static final String TITLE = MibBrowserUtil.getString("Installed Software Information");
    private JScrollPane _scroll = null;

    public SoftwareInstallPanel() throws Exception {
        super(TITLE);
        // The wait cursor is cleared only at the end of buildContent.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        initContent();
    }

    /**
     * Unlike the private setScroll in the sibling panels, this one is public. Calling it
     * reinstalls whatever _scroll holds at that moment, so it must not be null.
     */
    public void setScroll() {
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _scroll.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
        setContent(_scroll);
    }

    private void initContent() throws Exception {
        JPanel panel = new JPanel();
        // Placeholder text is shown until buildContent replaces the content.
        MibBrowserUtil.showErrorMessage(panel,"<BR>" +
                MibBrowserUtil.GETTING_DATA + "<BR><BR>");
        _scroll = new JScrollPane(panel);
        setScroll();
    }

    /**
     * trigger to build content.
     * @param content List
     */
    public void buildContent(List content) {
        boolean flag = isModern();
        boolean tableShown = false;
        // A null content list would throw here. An empty list goes straight to the no-data
        // message.
        if(content.size()>0){
            SoftwareInstallTableModel myModel = new SoftwareInstallTableModel(this, content);
            TableModelWrapper sortedModel = new TableModelWrapper(myModel);
            JTable table = new TooltipTable(sortedModel);
            sortedModel.setTableHeader(table.getTableHeader());
            // The four widths, in pixels, are set by column index and line up with the four
            // headers in SoftwareInstallTableModel.
            table.getColumnModel().getColumn(0).setPreferredWidth(80);
            table.getColumnModel().getColumn(1).setPreferredWidth(400);
            table.getColumnModel().getColumn(2).setPreferredWidth(150);
            table.getColumnModel().getColumn(3).setPreferredWidth(250);
            _scroll = new JScrollPane(table);
            // The table is kept only when isModern() is true. Otherwise the no-data panel built
            // below replaces it.
            tableShown = flag;
        }
        if(!tableShown){
            JPanel panel = new JPanel();
            // The same no-data message is shown whether the list was empty or the table was
            // dropped.
            MibBrowserUtil.showErrorMessage(panel,MibBrowserUtil.NO_DATA_AVAILABLE);
            _scroll = new JScrollPane(panel);
        }

        setScroll();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
