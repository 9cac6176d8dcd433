package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.VarBindTableModel;

import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Headerless two-column table of the snapshot's basic info; refresh rebuilds it completely.
 */
public class BasicInfoPanel2 extends FramedPanel implements Serializable {
    public BasicInfoPanel2(String title, DeviceSnapshot loader) {
        super(title);
        setContent(buildContent(loader, loader.getBasicInfos()));
    }

    public JComponent buildContent(DeviceSnapshot loader, List basicInfo) {
        InfoTable table = new InfoTable();
        VarBindTableModel otModel = new VarBindTableModel(basicInfo);
        table.setModel(otModel);
        TableColumnModel columns = table.getColumnModel();

        TableColumn column = columns.getColumn(0);
        // The 50 to 200 preferred widths give the value column four times the width of the key
        // column.
        column.setPreferredWidth(50);

        column = columns.getColumn(1);
        column.setPreferredWidth(200);

        table.setShowGrid(true);
        table.setTableHeader(null);

        JScrollPane output = new JScrollPane(table);
        output.getViewport().setOpaque(false);
        output.setOpaque(false);
        output.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        output.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        output.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

        return output;
    }


    /**
     * Swaps in a freshly built table instead of updating the existing model, so any selection or
     * scroll position is lost.
     */
    public void refresh(DeviceSnapshot loader) {
        setContent(buildContent(loader, loader.getBasicInfos()));
    }
}
