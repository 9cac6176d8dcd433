/*
 * Shows the traps of the last 24 hours in a dialog, with a sortable table on top and an HTML
 * detail pane below, joined in a split panel. The constructor borrows the table, model and detail
 * rendering from a TrapReceiverFrame. startBrowse then builds the panel on the event thread, which
 * creates the sorter and starts a background database load into the shared trap model. Selecting a
 * single row maps the view row through the sorter to the model row and renders that trap in the
 * detail pane.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.MessageUtil;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;
import com.belvario.SplitPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * View traps in a dialog.
 */

public class ViewTrapsDialog extends JPanel implements ActionListener, ListSelectionListener {
	static final Logger logger = Logger.getLogger(ViewTrapsDialog.class.getName());
    JDialog dialog;
    private JTable trapTable;
    TrapReceiverFrame receiverFrame;
    TrapModel trapModel;
    /**
     * Filter strings passed unchanged to the frame's database load.
     */
    private String[] filters;
    private SplitPanel splitPane = new SplitPanel(false);
    private JEditorPane detailPane;
    /**
     * Created by createTrapSorter; valueChanged needs it to turn a view row into a model row.
     */
    TableSorter sorter;
    /**
     * Passed as the limit argument of the loadTrapsFromDB call made by each loading thread.
     */
    public static final int DEFAULT_LIMIT = 1500;

    public ViewTrapsDialog(JDialog dialog, String[] filters) {
        this.splitPane.setPreferredSize(new Dimension(700, 400));
        this.splitPane.setDividerSize(5);
        this.detailPane = new JEditorPane();
        // The frame renders trap details into this dialog's own pane, so both share one
        // JEditorPane.
        this.receiverFrame = new TrapReceiverFrame("ViewTrapsAtDialog", detailPane);
        this.trapTable = receiverFrame.getTrapTable();
        this.trapModel = receiverFrame.getModel();
        this.dialog = dialog;
        this.filters = filters;
    }

    /**
     * Builds the table and detail pane and adds the close button to the dialog's south edge;
     * startBrowse places the returned split panel in the centre. The dialog must already be set,
     * because loading changes its cursor.
     */
    public JPanel initPanel() {
        JButton btnClose = new JButton(ICommonBundle.CLOSE);
        btnClose.setActionCommand("Close");
        btnClose.addActionListener(this);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(btnClose);

        // createTrapSorter assigns the sorter field as a side effect, and inside that call the
        // sorter is bound to the header of the frame's original table.
        trapTable = SwingUtil.createJTable(createTrapSorter(filters));
        trapTable.setModel(sorter);
        // Rebinds the sorter to the header of the newly created table, replacing the binding made
        // inside createTrapSorter.
        sorter.setTableHeader(trapTable.getTableHeader());

        receiverFrame.initTable(trapTable);
        receiverFrame.initTableColumn(trapTable);
        trapTable.getSelectionModel().addListSelectionListener(this);

        JPanel top = new JPanel(new BorderLayout());
        top.add(new JScrollPane(trapTable), BorderLayout.CENTER);

        configureDetailPane();
        splitPane.prependComponent(top, 4.0F);
        splitPane.insertBeforeLastWeighted(new JScrollPane(detailPane), 6.0F);

        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        return splitPane;
    }

    /** Puts the panel in the dialog and shows it. */
    public void startBrowse() {
        // Swing components must be built and shown on the event dispatch thread, so the whole
        // setup is queued there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.getContentPane().add(initPanel(), BorderLayout.CENTER);
                dialog.pack();
                SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
                dialog.setVisible(true);
            }
        });
    }

    private void configureDetailPane() {
        detailPane.setContentType("text/html");
        detailPane.setPreferredSize(new Dimension(700, 200));
        detailPane.setMinimumSize(new Dimension(700, 100));
    }

    void showTrapDetail(TrapObject item) {
        detailPane.setText(MessageUtil.getMessageInHtml(item, Startup.isMspEdition()));
        // Scrolls the pane back to the top after its text is replaced.
        detailPane.setCaretPosition(0);
    }

    private TableSorter createTrapSorter(String[] filters) {
        Date current = new Date();
        // 24 × 3600 × 1000 = 86,400,000 ms, so the window runs from exactly one day before now up
        // to now.
        long from = current.getTime() - 24L * 3600L * 1000L;
        long to = current.getTime();
        sorter = new TableSorter(loadTraps(from, to, filters, trapModel));
        sorter.setSortingStatus(4, -1);
        sorter.setTableHeader(trapTable.getTableHeader());
        return sorter;
    }

    public void actionPerformed(ActionEvent evt) {
        // Nulling dialog after disposing makes later clicks do nothing and tells the loader thread
        // not to touch the cursor of a disposed dialog.
        if (evt.getActionCommand().equals("Close") && dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Clears the model, shows a wait cursor and returns at once; the rows arrive later from a
     * separate thread, so the returned model may still be empty when the table is built.
     */
    private TrapModel loadTraps(long from, long to, String[] filters, TrapModel trapModel) {
        final Long iFrom = from;
        final Long iTo = to;
        final Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        trapModel.removeAllTrapObjects();
        new Thread() {
            public void run() {
                receiverFrame.loadTrapsFromDB(iFrom, iTo, filters, DEFAULT_LIMIT);
                if (dialog != null) {
                    // Restores the default cursor only while the dialog is still open.
                    dialog.setCursor(cursor);
                }
            }
        }.start();
        return receiverFrame.getModel();
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while the user is still dragging a selection.
        if (e.getValueIsAdjusting()) {
            return;
        }
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
            // no rows are selected
        } else {
            if (trapTable.getSelectedRowCount() > 1) {
                // With several rows selected, null is handed to the detail renderer instead of any
                // one trap.
                showTrapDetail(null);
            }
            if (trapTable.getSelectedRowCount() == 1) {
                // get the selected row in model
                int row = lsm.getMinSelectionIndex();
                // The sorter reorders rows, so the view index must be converted before indexing
                // the model's list; after a reverse sort, view row 0 may be the model's last row.
                row = sorter.modelIndex(row);
                TrapObject item = (TrapObject) trapModel.getAllTrapObjects().get(row);
                receiverFrame.showTrapDetail(item, detailPane);
            }
        }
    }
}
