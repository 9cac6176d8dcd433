/*
 * Shows a host's running processes as a six-column table in a titled framed panel. The constructor
 * sets the wait cursor and shows a "getting data" message through applyScrollPaneStyle.
 * buildContent later replaces that message with either the process table or a no-data message,
 * then restores the default cursor. The isMibLoaded flag chooses which no-data text appears.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class ProcessInfoPanel extends FramedPanel {

    private static final String title = MibBrowserUtil.getString("Process Information");
    private JScrollPane scrollPane = null;

    public ProcessInfoPanel() throws Exception{

        super(title);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        showLoadingPanel();

    }

    /**
     * Installs the current scrollPane as frame content with a transparent background, no
     * horizontal bar, an always-shown vertical bar and a 20-pixel bottom margin.
     */
    private void applyScrollPaneStyle() {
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
        applyScrollPaneStyle();
    }

    /**
     * processList must not be null. isMibLoaded matters only when the list is empty.
     */
    public void buildContent(List processList, boolean isMibLoaded){

        if(processList.size() > 0){
            ProcessTableModel processTableModel = new ProcessTableModel(this, processList);
            ModelTable modelTable = new ModelTable(processTableModel);
            OidTable oidTable = new OidTable(modelTable);
            modelTable.setTableHeader(oidTable.getTableHeader());

            // Widths 80/250/180/120/100/150 need the model to have at least six columns.
            oidTable.getColumnModel().getColumn(0).setPreferredWidth(80);
            oidTable.getColumnModel().getColumn(1).setPreferredWidth(250);
            oidTable.getColumnModel().getColumn(2).setPreferredWidth(180);
            oidTable.getColumnModel().getColumn(3).setPreferredWidth(120);
            oidTable.getColumnModel().getColumn(4).setPreferredWidth(100);
            oidTable.getColumnModel().getColumn(5).setPreferredWidth(150);

            scrollPane = new JScrollPane(oidTable);  
        }else{
            JPanel panel = new JPanel();

        // When no MIB is loaded, the no-data text is followed by DeviceSnapshotPanel.LOADMIB_MSG
        // on a new line, joined with <BR> tags.
        if(isMibLoaded){
            MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
        }else{
            MibBrowserUtil.showErrorMessage(panel,"<BR>"
                    + MibBrowserUtil.NO_DATA_AVAILABLE + "<BR>"
                    + DeviceSnapshotPanel.LOADMIB_MSG);
        }
        scrollPane = new JScrollPane(panel);
        }

        applyScrollPaneStyle();

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

}
