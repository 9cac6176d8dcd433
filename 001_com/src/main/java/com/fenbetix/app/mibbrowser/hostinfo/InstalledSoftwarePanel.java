/*
 * Shows a host's installed-software list as a table inside a titled framed panel. The constructor
 * sets the wait cursor and shows a "getting data" message. A later buildContent call swaps that
 * message for either a four-column table of the given entries or a no-data message, then restores
 * the default cursor. Every swap assigns a new scrollPane and then calls setScroll, which styles
 * that pane and hands it to setContent, so the field must be assigned before setScroll runs.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class InstalledSoftwarePanel extends FramedPanel {

    private static final String title = MibBrowserUtil.getString("Installed Software Information");
    /**
     * Null until showLoadingPanel runs in the constructor; each buildContent call replaces it with
     * a new pane, and the old one is dropped.
     */
    private JScrollPane scrollPane = null;

    public InstalledSoftwarePanel()throws Exception{
        super(title);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        showLoadingPanel();

    }

    /**
     * Styles whatever pane scrollPane currently holds and installs it as the frame's content. The
     * opaque(false) calls let the frame background show through, columns are squeezed to the width
     * instead of scrolling sideways, and a 20-pixel empty bottom border leaves a margin.
     */
    public void setScroll() {
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Border b = BorderFactory.createEmptyBorder(0, 0, 20, 0);
        scrollPane.setBorder(b);
        this.setContent(scrollPane);
    }

    private void showLoadingPanel() throws Exception    {
        JPanel loadingPanel = new JPanel();
        MibBrowserUtil.showErrorMessage(loadingPanel,"<BR>"
                +  MibBrowserUtil.GETTING_DATA+"<BR><BR>");
        scrollPane = new JScrollPane(loadingPanel);
        setScroll();
    }

    public void buildContent(List eventList){

        // eventList must not be null. The fixed widths below need the model to expose at least
        // four columns, or getColumn throws.
        if(eventList.size() > 0){
            EventTableModel eventTableModel = new EventTableModel(this, eventList);
            ModelTable modelTable = new ModelTable(eventTableModel);
            OidTable oidTable = new OidTable(modelTable);
            // The header comes from the OidTable and is attached to the ModelTable, so both share
            // one header.
            modelTable.setTableHeader(oidTable.getTableHeader());

            oidTable.getColumnModel().getColumn(0).setPreferredWidth(80);
            oidTable.getColumnModel().getColumn(1).setPreferredWidth(400);
            oidTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            oidTable.getColumnModel().getColumn(3).setPreferredWidth(250);

            scrollPane = new JScrollPane(oidTable);  
        }else{
            JPanel panel = new JPanel();
            MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
            scrollPane = new JScrollPane(panel);
        }

        setScroll();
        // The cursor goes back to default only after the new content is set.
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

}
