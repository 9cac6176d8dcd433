/*
 * Shows device status rows in a framed, scrollable table, starting with a getting-data message.
 * buildContent replaces that message with the table when the list has rows, or with a no-data
 * message otherwise. showScrollPane applies the shared transparent styling and installs whatever
 * pane scrollPane holds, so scrollPane must be assigned before it is called.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DeviceInfoPanel extends FramedPanel {
    private static final String title = MibBrowserUtil.getString("Device Information");
    private JScrollPane scrollPane = null;

    public DeviceInfoPanel() throws Exception {
        super(title);
        showLoadingPanel();
    }

    private void showScrollPane() {
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        setContent(scrollPane);
    }

    private void showLoadingPanel() throws Exception {
        JPanel p = new JPanel();
        MibBrowserUtil.showErrorMessage(p, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
        scrollPane = new JScrollPane(p);

        showScrollPane();
    }

    /**
     * The flag picks the empty-list message: true shows plain no data, and false adds the hint
     * about loading MIBs.
     */
    public void buildContent(List data, boolean b) {
        int size = data.size();

        if (size > 0) {
            StatusTableModel statusModel = new StatusTableModel(this, data);
            // jt takes the wrapper's header object, and the column widths go on the wrapper's
            // column model. That model needs at least three columns, or getColumn(2) throws.
            ModelTable jt = new ModelTable(statusModel);
            OidTable table = new OidTable(jt);

            jt.setTableHeader(table.getTableHeader());

            TableColumnModel columns = table.getColumnModel();
            TableColumn column = columns.getColumn(0);
            column.setPreferredWidth(350);
            column = columns.getColumn(1);
            column.setPreferredWidth(50);
            column = columns.getColumn(2);
            column.setPreferredWidth(30);

            scrollPane = new JScrollPane(table);

            showScrollPane();

            return;

        }

        JPanel p = new JPanel();
        if (b) {
            MibBrowserUtil.showErrorMessage(p, "<BR>" + MibBrowserUtil.NO_DATA_AVAILABLE + "<BR><BR>");
        } else {
            MibBrowserUtil.showErrorMessage(p, "<BR>" +
                    MibBrowserUtil.NO_DATA_AVAILABLE + "<BR>" + DeviceSnapshotPanel.LOADMIB_MSG + "<BR>");
        }


        scrollPane = new JScrollPane(p);
        showScrollPane();
    }
}
