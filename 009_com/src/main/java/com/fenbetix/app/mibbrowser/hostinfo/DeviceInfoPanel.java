/*
 * Shows a device's basic information as a headerless two-column table whose rows come from the OID
 * list that getBasicInfos returns. The constructor and refresh both build a new scroll-wrapped
 * table and pass it to setContent, so refresh replaces the whole view instead of updating cells.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class DeviceInfoPanel extends FramedPanel implements Serializable {
    public DeviceInfoPanel(String title, CiscoDeviceInfo ciscoDeviceInfo) {
        super(title);
        setContent(buildContent(ciscoDeviceInfo, ciscoDeviceInfo.getBasicInfos()));
    }

    public JComponent buildContent(CiscoDeviceInfo ciscoDeviceInfo, List oids) {
        TooltipTable ttable = new TooltipTable();
        // OidRowTableModel, built over the oids list, supplies the cells; the width settings below
        // need the model to report at least two columns, or getColumn(1) throws.
        ttable.setModel(new OidRowTableModel(oids));
        ttable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        ttable.getColumnModel().getColumn(0).setPreferredWidth(50);
        ttable.getColumnModel().getColumn(1).setPreferredWidth(200);
        ttable.setShowGrid(true);
        ttable.setTableHeader(null);// to make table without header;
        JScrollPane jScroll = new JScrollPane(ttable);
        jScroll.getViewport().setOpaque(false);
        jScroll.setOpaque(false);
        jScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Only a 20-pixel empty inset at the bottom, and both scroll bars appear only when needed.
        jScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return jScroll;
    }

    public void refresh(CiscoDeviceInfo ciscoDeviceInfo) {
        this.setContent(buildContent(ciscoDeviceInfo, ciscoDeviceInfo.getBasicInfos()));

    }
}
